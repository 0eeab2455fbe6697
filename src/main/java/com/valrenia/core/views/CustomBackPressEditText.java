package com.valrenia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key while it has the soft keyboard open. The back key then goes
 * to the input method first and never reaches the activity, so screens that need to react to it
 * (for example to close an answer editor) register a BackButtonCallback here. The key is not
 * consumed, so the keyboard still closes as usual.
 */
public class CustomBackPressEditText extends EditText {

    public interface BackButtonCallback {
        void onBack();
    }

    private BackButtonCallback backButtonCallback;

    public CustomBackPressEditText(Context context) {
        super(context);
    }

    public CustomBackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBackPressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackButtonCallback(BackButtonCallback backButtonCallback) {
        this.backButtonCallback = backButtonCallback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reported once per press, when the key is released.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backButtonCallback != null) {
            backButtonCallback.onBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
