/*
 * Binds the invite button of an InviteSpouseViewBuilder.ViewHolder to its view in the source
 * layout and clears that reference on unbind.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class InviteSpouseViewBuilder$ViewHolder_ViewBinding<T extends InviteSpouseViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public InviteSpouseViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btnInvite = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInvite = null;

    this.target = null;
  }
}
