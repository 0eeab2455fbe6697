/*
 * Connects GroupInfoUIHandler's fields to views. The constructor looks up each id under the source
 * view and stores the view in the matching field; unbind sets each of those fields back to null.
 * Utils.findRequiredView and findRequiredViewAsType throw if an id is absent, and the AsType form
 * also throws on a wrong view type. The quoted field name goes into the error message, so a layout
 * missing any of these ids fails at bind time.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GroupInfoUIHandler_ViewBinding<T extends GroupInfoUIHandler> implements Unbinder {
  /**
   * The bound handler; unbind clears it so that a second unbind can be detected.
   */
  protected T target;

  /**
   * The target's fields are package-private, so assigning them directly works only from this same
   * package.
   */
  public GroupInfoUIHandler_ViewBinding(T target, View source) {
    this.target = target;

    target.viewGroupInfo = Utils.findRequiredView(source, R.id.view_group_info, "field 'viewGroupInfo'");
    target.btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.imgGroup = Utils.findRequiredViewAsType(source, R.id.img_group, "field 'imgGroup'", ImageView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'groupName'", TextView.class);
    target.groupInfo = Utils.findRequiredViewAsType(source, R.id.tv_gp_info, "field 'groupInfo'", TextView.class);
    target.groupDesc = Utils.findRequiredViewAsType(source, R.id.tv_gpDesc, "field 'groupDesc'", TextView.class);
    target.adminLayout = Utils.findRequiredViewAsType(source, R.id.view_admins, "field 'adminLayout'", LinearLayout.class);
    target.gpMembers = Utils.findRequiredView(source, R.id.view_members, "field 'gpMembers'");
    target.btnLeave = Utils.findRequiredViewAsType(source, R.id.btn_leave, "field 'btnLeave'", TextView.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once: a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewGroupInfo = null;
    target.btnBack = null;
    target.tvHeader = null;
    target.imgGroup = null;
    target.groupName = null;
    target.groupInfo = null;
    target.groupDesc = null;
    target.adminLayout = null;
    target.gpMembers = null;
    target.btnLeave = null;
    target.errorView = null;

    this.target = null;
  }
}
