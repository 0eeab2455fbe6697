package com.valrenia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, when its height is wrap content, grows to show all rows instead of scrolling,
 * for use inside another scrolling parent.
 */
public class SpannedGridView extends GridView {

    public SpannedGridView(Context context) {
        super(context);
    }

    public SpannedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;

        // Integer.MAX_VALUE shifted right by 2 is the largest size that fits in the 30 size bits,
        // so AT_MOST with it lets the grid take its full content height.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        } else {
            // Any other height should be respected as is.
            heightSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
