/*
 * Looks up btn_add and tv_line1 in the source view and stores them in a
 * CompoundHeaderViewBuilder.ViewHolder, and unbind clears them again. Because unbind also nulls
 * target, a second call throws IllegalStateException instead of clearing the fields twice.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CompoundHeaderViewBuilder$ViewHolder_ViewBinding<T extends CompoundHeaderViewBuilder.ViewHolder> implements Unbinder {
    protected T target;

    public CompoundHeaderViewBuilder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent, so the layout passed in must contain both
        // views.
        target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
        target.tv_line1 = Utils.findRequiredViewAsType(source, R.id.tv_line1, "field 'tv_line1'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btn_add = null;
        target.tv_line1 = null;

        this.target = null;
    }
}
