/*
 * Connects PostAnswerDialog's view fields to the views with matching ids in the inflated layout,
 * and clears them on unbind. The constructor looks up each id under source, casting to TextView,
 * EditText or ImageView where the field type needs it; a missing view raises an error that names
 * the field. unbind nulls every bound field and drops the target, so calling it a second time
 * throws IllegalStateException.
 */
package com.valrenia.core.modules.forum.Dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostAnswerDialog_ViewBinding<T extends PostAnswerDialog> implements Unbinder {
  protected T target;

  public PostAnswerDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.btnClose = Utils.findRequiredView(source, R.id.close, "field 'btnClose'");
    target.viewScroll = Utils.findRequiredView(source, R.id.view_scroll, "field 'viewScroll'");
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.etvAnswer = Utils.findRequiredViewAsType(source, R.id.etv_answer, "field 'etvAnswer'", EditText.class);
    target.btnCamera = Utils.findRequiredView(source, R.id.img_camera, "field 'btnCamera'");
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", TextView.class);
    target.viewImg = Utils.findRequiredView(source, R.id.rl_img, "field 'viewImg'");
    target.uploadedImg = Utils.findRequiredViewAsType(source, R.id.uploaded_img, "field 'uploadedImg'", ImageView.class);
    target.btnCancelImg = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'btnCancelImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check rejects any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnClose = null;
    target.viewScroll = null;
    target.tvQuestion = null;
    target.etvAnswer = null;
    target.btnCamera = null;
    target.btnSend = null;
    target.viewImg = null;
    target.uploadedImg = null;
    target.btnCancelImg = null;

    this.target = null;
  }
}
