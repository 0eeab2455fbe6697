/*
 * A ViewPager whose paging by touch can be turned off. While swipeEnabled is false, both touch
 * handlers return false without calling the pager, so drags neither scroll nor are consumed.
 * Swiping is on by default.
 */
package com.valrenia.core.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean swipeEnabled=true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(swipeEnabled)
            return super.onInterceptTouchEvent(event);
        else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(swipeEnabled)
            return super.onTouchEvent(event);
        else return false;
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setSwipable(boolean swipable)
    {
        this.swipeEnabled=swipable;
    }

}
