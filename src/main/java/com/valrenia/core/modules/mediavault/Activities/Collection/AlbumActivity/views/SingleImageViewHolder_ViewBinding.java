/*
 * Looks up the six views that SingleImageViewHolder uses in its tile layout and stores them in its
 * fields. unbind nulls those fields and the target, so it can run only once before throwing
 * IllegalStateException.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SingleImageViewHolder_ViewBinding<T extends SingleImageViewHolder> implements Unbinder {
    protected T target;

    public SingleImageViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing, and the AsType variants also check that
        // tv_bottom is a TextView and iv is an ImageView.
        target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tv_bottom'", TextView.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        target.play = Utils.findRequiredView(source, R.id.play, "field 'play'");
        target.status_uploaded = Utils.findRequiredView(source, R.id.status_uploaded, "field 'status_uploaded'");
        target.status_uploading = Utils.findRequiredView(source, R.id.status_uploading, "field 'status_uploading'");
        target.overlay_selection = Utils.findRequiredView(source, R.id.overlay_selection, "field 'overlay_selection'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_bottom = null;
        target.iv = null;
        target.play = null;
        target.status_uploaded = null;
        target.status_uploading = null;
        target.overlay_selection = null;

        // Clearing target last makes any later unbind call hit the null check above.
        this.target = null;
    }
}
