/*
 * Assigns the parent type fragment's two option views and its name text view from the inflated
 * layout; a missing view fails at bind time. The text view comes from R.id.name but is stored in
 * tv_name. unbind nulls all three fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class LoginInput_PType_Fragment_ViewBinding<T extends LoginInput_PType_Fragment> implements Unbinder {
    protected T target;

    public LoginInput_PType_Fragment_ViewBinding(T target, View source) {
        this.target = target;

        target.ptype_expecting = Utils.findRequiredView(source, R.id.ptype_expecting, "field 'ptype_expecting'");
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'tv_name'", TextView.class);
        target.ptype_parent = Utils.findRequiredView(source, R.id.ptype_parent, "field 'ptype_parent'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared once unbind finishes, so this check turns a repeated unbind into
        // an explicit error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ptype_expecting = null;
        target.tv_name = null;
        target.ptype_parent = null;

        this.target = null;
    }
}
