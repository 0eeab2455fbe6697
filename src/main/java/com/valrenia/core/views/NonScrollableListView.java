package com.valrenia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that expands to show all of its rows instead of scrolling, for use inside another
 * scrolling parent.
 */
public class NonScrollableListView extends ListView {

    public NonScrollableListView(Context context)
    {
        super(context);
    }
    public NonScrollableListView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public NonScrollableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure with a very large height limit so every row is laid out and the list takes its full height.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Assumes layout params are set, which holds once the view is in a layout. It fixes the
        // height so the parent uses the full measured size.
        params.height = getMeasuredHeight();
    }

}
