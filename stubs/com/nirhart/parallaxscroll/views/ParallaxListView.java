// Stand-in for com.nirhart.parallaxscroll (ParallaxScroll), which no registry here serves.
// ParallaxListView: a ListView whose parallaxed header moves at half the speed of the list as it scrolls
// off; the app's own scroll listener still gets every scroll event.
package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class ParallaxListView extends ListView {

    private static final float PARALLAX_FACTOR = 0.5f;

    private FrameLayout parallaxHolder;
    private View parallaxed;
    private OnScrollListener appScrollListener;

    public ParallaxListView(Context context) {
        super(context);
        init();
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (appScrollListener != null) appScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                moveParallaxed();
                if (appScrollListener != null) {
                    appScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** Adds a header, held in a clipping frame, whose content scrolls at half the list's speed. */
    public void addParallaxedHeaderView(View header) {
        parallaxHolder = new FrameLayout(getContext());
        parallaxHolder.setClipChildren(true);
        parallaxHolder.addView(header);
        parallaxed = header;
        addHeaderView(parallaxHolder);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        appScrollListener = listener;
    }

    private void moveParallaxed() {
        if (parallaxHolder == null || parallaxHolder.getParent() != this) return;
        // the holder is scrolled off by -top pixels; its content goes down by half of that
        int scrolledOff = -parallaxHolder.getTop();
        parallaxed.setTranslationY(Math.max(0, scrolledOff) * PARALLAX_FACTOR);
    }
}
