package com.valrenia.core.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A LinkMovementMethod that swallows taps landing in the blank space after a line's text, so a
 * link ending that line does not fire from there.
 */
public class MovementMethod extends LinkMovementMethod {

    private static MovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        try {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The touch point is first moved into layout coordinates by subtracting the
                // padding and adding the scroll offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // consume touches that land past the end of the touched line's text
                // The count is the end of the visible text of the touched layout line. For
                // "ab\ncd", a tap on line 1 gives 5, the end of that line.
                int charCount = layout.getLineVisibleEnd(line);

                if (off >= charCount) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Lazy singleton with no synchronisation, so it is meant to be called from the UI thread.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new MovementMethod();

        return instance;
    }

}
