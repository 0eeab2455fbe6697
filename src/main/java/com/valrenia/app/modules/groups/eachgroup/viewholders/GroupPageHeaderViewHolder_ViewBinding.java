/*
 * Fills ten view fields of a GroupPageHeaderViewHolder by looking up ids in the source view, and
 * clears them again on unbind. The constructor uses findRequiredView for plain View fields and
 * findRequiredViewAsType for the TextView and LinearLayout fields, so a missing id fails binding
 * at once rather than leaving a null field. unbind nulls every field and then drops the target, so
 * it can run only once per binding.
 */
package com.valrenia.app.modules.groups.eachgroup.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GroupPageHeaderViewHolder_ViewBinding<T extends GroupPageHeaderViewHolder> implements Unbinder {
    protected T target;

    public GroupPageHeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is the label used in the error raised when this id is absent from
        // source.
        target.infoHeader = Utils.findRequiredView(source, R.id.gp_info_header, "field 'infoHeader'");
        target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join, "field 'btnJoin'", TextView.class);
        target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
        target.tvGPDescription = Utils.findRequiredViewAsType(source, R.id.tv_gpDesc, "field 'tvGPDescription'", TextView.class);
        target.adminHeader = Utils.findRequiredView(source, R.id.header_admin, "field 'adminHeader'");
        target.adminLayout = Utils.findRequiredViewAsType(source, R.id.view_admins, "field 'adminLayout'", LinearLayout.class);
        target.viewActions = Utils.findRequiredView(source, R.id.view_actions, "field 'viewActions'");
        target.btnOptions = Utils.findRequiredView(source, R.id.btn_options, "field 'btnOptions'");
        target.btnAddMembers = Utils.findRequiredView(source, R.id.btn_addMembers, "field 'btnAddMembers'");
        target.btnInfo = Utils.findRequiredView(source, R.id.btn_info, "field 'btnInfo'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so the caller must keep one unbind
        // per constructor call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.infoHeader = null;
        target.btnJoin = null;
        target.seperator = null;
        target.tvGPDescription = null;
        target.adminHeader = null;
        target.adminLayout = null;
        target.viewActions = null;
        target.btnOptions = null;
        target.btnAddMembers = null;
        target.btnInfo = null;

        // Clearing target last is what arms the guard above for any later call.
        this.target = null;
    }
}
