/*
 * Assigns GroupMemberViewHolder's four view fields by id from the item view and nulls them on
 * unbind. A missing id, or a name or tv_desc view that is not a TextView, throws while binding,
 * and a second unbind throws because target has been cleared.
 */
package com.valrenia.app.modules.groups.eachgroup.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GroupMemberViewHolder_ViewBinding<T extends GroupMemberViewHolder> implements Unbinder {
    protected T target;

    /**
     * The source is the row root passed to ButterKnife.bind in the holder's constructor, so all
     * four ids must be inside item_group_members.
     */
    public GroupMemberViewHolder_ViewBinding(T target, View source) {

        this.target = target;

        target.profile = Utils.findRequiredView(source, R.id.profile, "field 'profile'");
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.userDescription = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'userDescription'", TextView.class);
        target.btnRemove = Utils.findRequiredView(source, R.id.btn_remove, "field 'btnRemove'");


    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.profile = null;
        target.name = null;
        target.userDescription = null;
        target.btnRemove = null;

        this.target = null;
    }
}
