/*
 * Binds the two per-slot fields of a joined-group slot, its image and its name, from ids under the
 * slot view. itemView, parent and imageOptions are not touched here. unbind nulls both fields and
 * can run only once.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ItemUserGPViewHolder$GroupViewHolder_ViewBinding<T extends ItemUserGPViewHolder.GroupViewHolder> implements Unbinder {
    protected T target;

    public ItemUserGPViewHolder$GroupViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.imgGroup = Utils.findRequiredViewAsType(source, R.id.img_gp, "field 'imgGroup'", ImageView.class);
        // tvGPName is looked up as a TextView because bind calls setText on it.
        target.tvGPName = Utils.findRequiredViewAsType(source, R.id.tv_gpName, "field 'tvGPName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgGroup = null;
        target.tvGPName = null;

        this.target = null;
    }
}
