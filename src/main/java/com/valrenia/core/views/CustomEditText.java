package com.valrenia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Message input of the chat screen (R.id.et_send_message). It is a plain EditText; the chat screen
 * and its KeyboardHandler drive it through the EditText API.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
