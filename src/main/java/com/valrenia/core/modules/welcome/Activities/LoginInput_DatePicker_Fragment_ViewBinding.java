/*
 * Assigns the date picker fragment's six view fields from the inflated layout, and clears them
 * again on unbind. Each lookup is required, and the text fields are also checked to be TextView
 * instances, so a missing or mistyped view fails at bind time. unbind nulls every field and the
 * target, so a second call throws IllegalStateException.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class LoginInput_DatePicker_Fragment_ViewBinding<T extends LoginInput_DatePicker_Fragment> implements Unbinder {
    protected T target;

    /**
     * The description strings name the fragment field each view belongs to, so a lookup failure
     * points to that field.
     */
    public LoginInput_DatePicker_Fragment_ViewBinding(T target, View source) {
        this.target = target;

        target.date_selector_layout = Utils.findRequiredView(source, R.id.date_selector_layout, "field 'date_selector_layout'");
        target.next = Utils.findRequiredView(source, R.id.next, "field 'next'");
        target.date_selector = Utils.findRequiredViewAsType(source, R.id.date_selector, "field 'date_selector'", TextView.class);
        target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end, so this check turns a repeated unbind into an explicit
        // error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.date_selector_layout = null;
        target.next = null;
        target.date_selector = null;
        target.back = null;
        target.name = null;
        target.header = null;

        this.target = null;
    }
}
