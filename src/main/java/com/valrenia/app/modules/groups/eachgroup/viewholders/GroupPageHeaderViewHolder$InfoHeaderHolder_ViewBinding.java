/*
 * Fills the group-info part of the page header, the cover image, the name and the subtitle, by id
 * from the view given to InfoHeaderHolder. A missing id or wrong view class throws while binding;
 * unbind nulls the three fields once and throws if it is called again.
 */
package com.valrenia.app.modules.groups.eachgroup.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GroupPageHeaderViewHolder$InfoHeaderHolder_ViewBinding<T extends GroupPageHeaderViewHolder.InfoHeaderHolder>
        implements Unbinder {
    protected T target;

    /**
     * The source is infoHeader, not the whole header, so these ids are looked up only inside that
     * subtree.
     */
    public GroupPageHeaderViewHolder$InfoHeaderHolder_ViewBinding(T target, View source) {

        this.target = target;

        target.imgGroup = Utils.findRequiredViewAsType(source, R.id.img_group, "field 'imgGroup'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvGPInfo = Utils.findRequiredViewAsType(source, R.id.tv_gp_info, "field 'tvGPInfo'", TextView.class);


    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgGroup = null;
        target.tvName = null;
        target.tvGPInfo = null;

        this.target = null;
    }
}
