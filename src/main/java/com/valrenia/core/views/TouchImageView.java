package com.valrenia.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture view with pinch zoom. The image starts fitted and centred in the view; two
 * fingers zoom it between 1x and MAX_ZOOM around the pinch point, one finger drags it while it is
 * zoomed, and a double tap zooms in to DOUBLE_TAP_ZOOM or back out to the fitted size. A single
 * tap is delivered as a click, so setOnClickListener works as on a plain ImageView. While the
 * image is not zoomed, the parent (for example a ViewPager) may take horizontal swipes. A video's
 * thumbnail (setIsVideo(true)) stays fitted: it only takes taps.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private float zoom = 1f;
    private boolean dragging;
    private boolean isVideo;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isVideo) return false;
                if (zoom > 1f) {
                    fitImageToView();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
        fitImageToView();
    }

    /**
     * Sets the zoom relative to the fitted image, around the view's centre: 1 shows the whole
     * image fitted, 2 doubles it. Values are kept between 1 and MAX_ZOOM.
     */
    public void setZoom(float scale) {
        fitImageToView();
        zoomBy(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * A video's thumbnail is shown fitted and is not zoomed or dragged.
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        if (isVideo) fitImageToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImageToView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImageToView();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImageToView();
    }

    /**
     * Scales the drawable to fit inside the view, centred, and resets the zoom to 1x. Does nothing
     * until both the drawable and the view have a size.
     */
    private void fitImageToView() {
        // The ImageView constructor can set a drawable before this class's fields exist.
        if (matrix == null) return;
        zoom = 1f;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        float fitScale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - drawableWidth * fitScale) / 2f + getPaddingLeft(),
                (viewHeight - drawableHeight * fitScale) / 2f + getPaddingTop());
        setImageMatrix(matrix);
    }

    /**
     * Multiplies the zoom by factor around (focusX, focusY), keeping the total between 1x and
     * MAX_ZOOM, then keeps the image inside the view.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) return;
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        keepImageInView();
        setImageMatrix(matrix);
    }

    private void dragBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        keepImageInView();
        setImageMatrix(matrix);
    }

    /**
     * An image side smaller than the view is centred on that axis; a larger one may not leave a
     * gap at either edge.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float dx = 0, dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isVideo) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !scaleDetector.isInProgress() && zoom > 1f && event.getPointerCount() == 1) {
                    dragBy(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }

        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || scaleDetector.isInProgress());
        }
        return true;
    }
}
