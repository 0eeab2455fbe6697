/*
 * Binds the five ButterKnife-annotated views of UserProfileActivity from a root view and clears
 * them again on unbind; each lookup fails immediately when its id is missing from the layout.
 */
package com.valrenia.app.modules.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> implements Unbinder {
  protected T target;

  public UserProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws with the quoted field name when the id is absent, so a layout change
    // surfaces here at bind time.
    target.profileHeader = Utils.findRequiredViewAsType(source, R.id.tv_userprofile_header, "field 'profileHeader'", TextView.class);
    target.btnBack = Utils.findRequiredView(source, R.id.btn_userprofile_back, "field 'btnBack'");
    target.frameLayout = Utils.findRequiredView(source, R.id.framelayout_userprofile, "field 'frameLayout'");
    target.topbar = Utils.findRequiredView(source, R.id.topbar_userprofile, "field 'topbar'");
    target.error = Utils.findRequiredView(source, R.id.error_userprofile_activity, "field 'error'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileHeader = null;
    target.btnBack = null;
    target.frameLayout = null;
    target.topbar = null;
    target.error = null;
  }
}
