/*
 * Looks up the three views that CompoundImageViewBuilder.ViewHolder reads directly (iv_dummy,
 * cont_bg and tv_comp) and stores them in the holder. The six tile holders are not set here,
 * because the holder finds their views itself.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CompoundImageViewBuilder$ViewHolder_ViewBinding<T extends CompoundImageViewBuilder.ViewHolder> implements Unbinder {
    protected T target;

    public CompoundImageViewBuilder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.iv_dummy = Utils.findRequiredViewAsType(source, R.id.iv_dummy, "field 'iv_dummy'", ImageView.class);
        target.cont_bg = Utils.findRequiredView(source, R.id.cont_bg, "field 'cont_bg'");
        target.tv_comp = Utils.findRequiredViewAsType(source, R.id.tv_comp, "field 'tv_comp'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call fails here instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_dummy = null;
        target.cont_bg = null;
        target.tv_comp = null;

        this.target = null;
    }
}
