package com.valrenia.core.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valrenia.core.controllers.FontsController;

/**
 * A TextView whose typeface is one of the app's fonts, chosen by FontsController slot.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the font of the given FontsController slot (for example FONT_NUNITO_BOLD).
     */
    public void setFont(int fontKey) {
        setTypeface(FontsController.getInstance().getTypeface(fontKey));
    }
}
