package com.valrenia.core.modules.mediavault.Activities.AddMedia.stickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A sticker laid over the canvas: one finger drags it, two fingers scale and turn it. When a
 * gesture ends, the {@link EditListener} hears the sticker's rotation, position and scale.
 */
public abstract class StickerView extends FrameLayout {

    /**
     * Told once per finished gesture.
     */
    public interface EditListener {
        /**
         * @param rotation degrees, as {@link View#getRotation()}
         * @param x        left edge in the parent, as {@link View#getX()}
         * @param y        top edge in the parent, as {@link View#getY()}
         * @param scale    size factor, as {@link View#getScaleX()}
         */
        void onEdited(float rotation, float x, float y, float scale);
    }

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    private EditListener editListener;

    // drag: where the finger was, in the parent's coordinates
    private float lastRawX;
    private float lastRawY;
    // pinch: distance and angle between the two fingers when the gesture began
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;
    private boolean twoFingers;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View mainView = getMainView();
        if (mainView.getParent() == null) {
            addView(mainView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view that shows the sticker's content.
     */
    protected abstract View getMainView();

    public void setOnEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                twoFingers = false;
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twoFingers = true;
                    MotionEvent parentEvent = toParent(event);
                    startDistance = distance(parentEvent);
                    startAngle = angle(parentEvent);
                    parentEvent.recycle();
                    startScale = getScaleX();
                    startRotation = getRotation();
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (twoFingers && event.getPointerCount() >= 2) {
                    MotionEvent parentEvent = toParent(event);
                    if (startDistance > 0) {
                        float scale = startScale * distance(parentEvent) / startDistance;
                        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    setRotation(startRotation + angle(parentEvent) - startAngle);
                    parentEvent.recycle();
                } else if (!twoFingers) {
                    float dx = event.getRawX() - lastRawX;
                    float dy = event.getRawY() - lastRawY;
                    setX(getX() + dx);
                    setY(getY() + dy);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twoFingers = false;
                if (editListener != null) {
                    editListener.onEdited(getRotation(), getX(), getY(), getScaleX());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private MotionEvent toParent(MotionEvent event) {
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        return parentEvent;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
