/*
 * Binds the five per-slot fields of a recommended-group slot inside one of the row's group views.
 * GroupViewHolder calls ButterKnife.bind with itself and that slot view, which reaches this
 * binding. Lookups are scoped to that slot view, so both slots can share the same ids without
 * clashing. unbind nulls all five fields and can run only once.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ItemRecommendedGPViewHolder$GroupViewHolder_ViewBinding<T extends ItemRecommendedGPViewHolder.GroupViewHolder> implements Unbinder {
    protected T target;

    public ItemRecommendedGPViewHolder$GroupViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Ids are resolved under source, the single slot view, not the whole row.
        target.imgGroup = Utils.findRequiredViewAsType(source, R.id.img_gp, "field 'imgGroup'", ImageView.class);
        target.gradient = Utils.findRequiredView(source, R.id.gradient, "field 'gradient'");
        target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join, "field 'btnJoin'", TextView.class);
        target.tvMembersCount = Utils.findRequiredViewAsType(source, R.id.tv_membersCount, "field 'tvMembersCount'", TextView.class);
        target.tvGPName = Utils.findRequiredViewAsType(source, R.id.tv_gpName, "field 'tvGPName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgGroup = null;
        target.gradient = null;
        target.btnJoin = null;
        target.tvMembersCount = null;
        target.tvGPName = null;

        this.target = null;
    }
}
