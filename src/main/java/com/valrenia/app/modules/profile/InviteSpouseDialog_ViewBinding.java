/*
 * Binds the seven views that InviteSpouseDialog uses by id from a source view: two radio buttons,
 * their group, the header and description texts, and the cancel and OK buttons. unbind clears them
 * all again. The typed lookups cast to RadioButton, RadioGroup or TextView, and a missing id stops
 * construction with an exception that names the field.
 */
package com.valrenia.app.modules.profile;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class InviteSpouseDialog_ViewBinding<T extends InviteSpouseDialog> implements Unbinder {
  protected T target;

  public InviteSpouseDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.radioYes = Utils.findRequiredViewAsType(source, R.id.radio_yes, "field 'radioYes'", RadioButton.class);
    target.radioNo = Utils.findRequiredViewAsType(source, R.id.radio_no, "field 'radioNo'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.tvInviteHeader = Utils.findRequiredViewAsType(source, R.id.tv_inviteHeader, "field 'tvInviteHeader'", TextView.class);
    target.tvInviteDesc = Utils.findRequiredViewAsType(source, R.id.tv_inviteDesc, "field 'tvInviteDesc'", TextView.class);
    target.btnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnOk = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by setting this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioYes = null;
    target.radioNo = null;
    target.radioGroup = null;
    target.tvInviteHeader = null;
    target.tvInviteDesc = null;
    target.btnCancel = null;
    target.btnOk = null;

    this.target = null;
  }
}
