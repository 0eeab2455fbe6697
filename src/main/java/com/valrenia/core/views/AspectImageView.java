package com.valrenia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps a given width-to-height ratio: it takes the width it is measured to and
 * sets its height to width / aspectRatio. Until a ratio is set (or with a ratio of 0 or less) it
 * measures like a plain ImageView.
 */
public class AspectImageView extends ImageView {

    private float aspectRatio = 0f;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * aspectRatio is width divided by height, e.g. 2 for an image twice as wide as it is high.
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0f) return;

        int width = getMeasuredWidth();
        int height = Math.round(width / aspectRatio);
        setMeasuredDimension(width, height);
    }
}
