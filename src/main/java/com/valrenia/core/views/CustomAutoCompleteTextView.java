package com.valrenia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Search box whose suggestions are objects fetched from the server (e.g. ConnectionUser), not
 * strings. Picking a suggestion leaves the typed text as it is instead of replacing it with the
 * object's toString(): that text would be meaningless and, through the screen's TextWatcher,
 * would start a search for it. The screen handles the picked item in its OnItemClickListener.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // The selection is not written into the box; see the class comment.
    }
}
