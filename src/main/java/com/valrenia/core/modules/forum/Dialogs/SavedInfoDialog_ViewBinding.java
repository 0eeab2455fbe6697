/*
 * Binds and releases the tvAction view of a SavedInfoDialog for ButterKnife. The constructor finds
 * R.id.tv_action in the inflated view and assigns it, and unbind nulls that field again.
 */
package com.valrenia.core.modules.forum.Dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SavedInfoDialog_ViewBinding<T extends SavedInfoDialog> implements Unbinder {
    protected T target;

    public SavedInfoDialog_ViewBinding(T target, View view) {
        this.target = target;

        target.tvAction = Utils.findRequiredViewAsType(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    }

    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAction = null;

        this.target = null;
    }
}
