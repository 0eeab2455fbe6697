// Stand-in for com.theartofdev.edmodo.cropper (Android Image Cropper), which no registry here serves.
// CropImageView: shows a bitmap with a crop rectangle over it (the rest dimmed); the rectangle is set with
// setCropRect or dragged with a finger, and getCroppedImage() cuts the bitmap to it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** The crop rectangle, in the bitmap's pixels. */
    private final Rect cropRect = new Rect();
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the bitmap, with the crop rectangle over all of it. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
        } else {
            cropRect.setEmpty();
        }
        super.setImageBitmap(bm);
    }

    /** Sets the crop rectangle in the bitmap's pixels; it is kept inside the bitmap. */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) return;
        cropRect.set(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(bitmap.getWidth(), rect.right), Math.min(bitmap.getHeight(), rect.bottom));
        if (cropRect.isEmpty()) cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    /** The part of the bitmap inside the crop rectangle, or null when there is no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) return null;
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /** The crop rectangle in this view's pixels. */
    private RectF cropRectOnView() {
        RectF r = new RectF(cropRect);
        Matrix m = getImageMatrix();
        m.mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = cropRectOnView();
        canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
        canvas.drawRect(r, borderPaint);
    }

    /** Dragging moves the crop rectangle over the bitmap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] scale = new float[9];
                getImageMatrix().getValues(scale);
                float sx = scale[Matrix.MSCALE_X] == 0 ? 1 : scale[Matrix.MSCALE_X];
                float sy = scale[Matrix.MSCALE_Y] == 0 ? 1 : scale[Matrix.MSCALE_Y];
                int dx = Math.round((event.getX() - lastX) / sx);
                int dy = Math.round((event.getY() - lastY) / sy);
                dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
                dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
