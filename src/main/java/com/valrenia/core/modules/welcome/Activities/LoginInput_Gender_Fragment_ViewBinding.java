/*
 * Assigns the gender fragment's three view fields from the inflated layout, failing at bind time
 * if any of them is missing. unbind nulls those fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class LoginInput_Gender_Fragment_ViewBinding<T extends LoginInput_Gender_Fragment> implements Unbinder {
    protected T target;

    public LoginInput_Gender_Fragment_ViewBinding(T target, View source) {
        this.target = target;

        target.male = Utils.findRequiredView(source, R.id.male, "field 'male'");
        target.female = Utils.findRequiredView(source, R.id.female, "field 'female'");
        target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared once unbind finishes, so this check turns a repeated unbind into
        // an explicit error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.male = null;
        target.female = null;
        target.back = null;

        this.target = null;
    }
}
