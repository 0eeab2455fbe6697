/*
 * Links UserInfoUpdateActivity's main layout and back button to their views by id, and nulls both
 * references on unbind; unbind throws if no target is held.
 */
package com.valrenia.app.modules.profile;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class UserInfoUpdateActivity_ViewBinding<T extends UserInfoUpdateActivity> implements Unbinder {
  protected T target;

  public UserInfoUpdateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The main view must be a LinearLayout, since it is looked up as that type.
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main = null;
    target.back = null;
  }
}
