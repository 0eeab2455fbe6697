/*
 * Binds sixteen views of the user info card onto a UserInfoViewBuilder.ViewHolder, and clears them
 * again. The constructor resolves every id in the source view. It types the six text fields as
 * TextView and leaves the other ten as plain View. unbind nulls each of those fields and then its
 * own target, so the binding can be released only once.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class UserInfoViewBuilder$ViewHolder_ViewBinding<T extends UserInfoViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public UserInfoViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class in a typed lookup, fails here, so the layout must
    // contain all sixteen ids.
    target.tvDob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tvDob'", TextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tv_followers, "field 'tvFollowers'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDom = Utils.findRequiredViewAsType(source, R.id.tv_dom, "field 'tvDom'", TextView.class);
    target.tvMomloves = Utils.findRequiredViewAsType(source, R.id.tv_momloves, "field 'tvMomloves'", TextView.class);
    // These lookups return an untyped View, so the layout may use any widget for these ids,
    // including btnUpdate.
    target.viewFollowers = Utils.findRequiredView(source, R.id.view_followers, "field 'viewFollowers'");
    target.viewDob = Utils.findRequiredView(source, R.id.view_dob, "field 'viewDob'");
    target.viewAddress = Utils.findRequiredView(source, R.id.view_address, "field 'viewAddress'");
    target.viewDom = Utils.findRequiredView(source, R.id.view_dom, "field 'viewDom'");
    target.viewMomloves = Utils.findRequiredView(source, R.id.view_momloves, "field 'viewMomloves'");
    target.viewUpdate = Utils.findRequiredView(source, R.id.view_update, "field 'viewUpdate'");
    target.btnUpdate = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate'");
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view_supermom = Utils.findRequiredView(source, R.id.view_supermom, "field 'view_supermom'");
    target.tv_supermoms = Utils.findRequiredViewAsType(source, R.id.tv_supermoms, "field 'tv_supermoms'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDob = null;
    target.tvFollowers = null;
    target.tvAddress = null;
    target.tvDom = null;
    target.tvMomloves = null;
    target.viewFollowers = null;
    target.viewDob = null;
    target.viewAddress = null;
    target.viewDom = null;
    target.viewMomloves = null;
    target.viewUpdate = null;
    target.btnUpdate = null;
    target.view1 = null;
    target.view2 = null;
    target.view_supermom = null;
    target.tv_supermoms = null;

    // Dropping the holder reference is what the null check above tests on a later call.
    this.target = null;
  }
}
