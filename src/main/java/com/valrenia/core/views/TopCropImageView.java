/*
 * ImageView that scales its drawable uniformly until it covers the padded area and pins it at the
 * top-left, so overflow is cut only from the right and bottom. The matrix is recomputed on each
 * frame change and each layout.
 */
package com.valrenia.core.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView subclass replacing ScaleType with ScaleType.MATRIX and simulating ScaleType.CENTER_CROP
 * with top crop support. Crop as much as possible from right side and bottom before moving on to
 * crop left and top.
 */
public class TopCropImageView extends ImageView {

	public TopCropImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public TopCropImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public TopCropImageView(final Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, 
			final int bottom) {
       super.onLayout(changed, left, top, right, bottom);
       updateTopCropMatrix();
    } 

	@Override
	protected boolean setFrame(final int l, final int t, final int r, final int b) {
		// Runs before super.setFrame, so getWidth and getHeight still report the old frame here;
		// the call in onLayout recomputes with the new size.
		updateTopCropMatrix();
	    return super.setFrame(l, t, r, b);
    }
	
	private void updateTopCropMatrix(){
		final Matrix matrix = getImageMatrix();
		// Without a drawable the matrix is left untouched.
		if (getDrawable() != null) {
            final float scaleFactor;
            final int viewWidth    = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            final int viewHeight    = getHeight() - this.getPaddingTop() - this.getPaddingBottom();
            final int drawableWidth     = getDrawable().getIntrinsicWidth();
            final int drawableHeight   = getDrawable().getIntrinsicHeight();
            
            // Cross-multiplied aspect comparison: a drawable wider than the view is scaled to the
            // view's height, otherwise to its width. For example, a 200×100 image in a 100×100
            // view gives 20000 > 10000, so the scale is 1.0 and 100 px spill off the right.
            if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                scaleFactor = (float) viewHeight / (float) drawableHeight;
            } else {
                scaleFactor = (float) viewWidth / (float) drawableWidth;
            }
            // Only a scale is set, with no translation, which keeps the image's top-left corner at
            // the content area's origin.
            matrix.setScale(scaleFactor, scaleFactor);
            setImageMatrix(matrix);
        }
	}
}
