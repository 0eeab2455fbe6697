/*
 * Wires FriendsActivity's three ButterKnife fields by looking each view id up in the source view;
 * the required-view lookups fail when an id is absent from the layout. unbind clears the same
 * fields and the target, so a second unbind throws.
 */
package com.valrenia.app.modules.friends;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valrenia.app.R;

public class FriendsActivity_ViewBinding<T extends FriendsActivity> implements Unbinder {
  protected T target;

  public FriendsActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.btnBack = butterknife.internal.Utils.findRequiredView(source,R.id.btn_friends_back, "field 'btnBack'");
    target.tvFriendsHeader = butterknife.internal.Utils.findRequiredViewAsType(source,R.id.tv_friends_header, "field 'tvFriendsHeader'", TextView.class);
    target.frameLayout = butterknife.internal.Utils.findRequiredView(source,R.id.framelayout_friends, "field 'frameLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, which is what makes a repeated call
    // throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.tvFriendsHeader = null;
    target.frameLayout = null;

    this.target = null;
  }
}
