/*
 * Adjusts how an app bar reacts to flings from nested scrolling content. onNestedPreScroll records
 * whether the latest pre-scroll moved down. onNestedFling then forces the fling velocity's sign to
 * agree with that direction. For upward flings on a RecyclerView it also sets the consumed flag
 * from how far down the list is, before handing everything to the superclass.
 */
package com.valrenia.core.utils.Behaviours;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.valrenia.core.utils.Logg;

public class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * True when the last pre-scroll had positive dy; onNestedFling reads it to correct the
     * velocity sign.
     */
    private boolean isScrollingDown;

    public FlingBehavior(){
        super();
    }

    public FlingBehavior(Context c, AttributeSet attrs){
        super(c, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        Logg.logDebug("FlingBehavior","onNestedFling");

        if((velocityY > 0 && !isScrollingDown) || (velocityY < 0 && isScrollingDown)){
            velocityY = velocityY * -1;
        }

        if(target instanceof RecyclerView && velocityY < 0){
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Overwrites the incoming flag either way: a first visible adapter position of 12
            // gives true and 3 gives false, so only a list scrolled past its first eleven items
            // reports the upward fling as consumed.
            consumed = childAdapterPosition > 10;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        Logg.logDebug("FlingBehavior","onNestedPreScroll");
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isScrollingDown = (dy > 0);
    }
}
