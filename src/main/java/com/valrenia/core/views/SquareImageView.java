/*
 * ImageView that measures its height against the same constraint as its width, so a fixed width
 * yields an equal height.
 */
package com.valrenia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as the height spec: with an exact 120 px width, both dimensions
        // are measured as exactly 120 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
