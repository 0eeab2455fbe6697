/*
 * Connects the session header holder to its layout through ButterKnife. The constructor finds the
 * host picture, name, description, follow button, timing text, ask-question row, user avatar,
 * asker name, ask prompt and sponsor logo by id and stores them on the holder. unbind sets each of
 * them back to null and releases the holder.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SessionsHeaderViewHolder_ViewBinding<T extends SessionsHeaderViewHolder> implements Unbinder {
  protected T target;

  public SessionsHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The two picture containers and the ask row are bound as plain Views, while the rest are
    // found as TextView or ImageView.
    target.doctor_img = Utils.findRequiredView(source, R.id.doctor_img, "field 'doctor_img'");
    target.doctor_name = Utils.findRequiredViewAsType(source, R.id.doctor_name, "field 'doctor_name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    target.timing_text = Utils.findRequiredViewAsType(source, R.id.timing_text, "field 'timing_text'", TextView.class);
    target.askQuestionView = Utils.findRequiredView(source, R.id.layout_ask_question, "field 'askQuestionView'");
    target.profile = Utils.findRequiredView(source, R.id.profile, "field 'profile'");
    target.tvAskerName = Utils.findRequiredViewAsType(source, R.id.tv_askerName, "field 'tvAskerName'", TextView.class);
    target.tvAskText = Utils.findRequiredViewAsType(source, R.id.tv_ask_text, "field 'tvAskText'", TextView.class);
    target.imgSponsorer = Utils.findRequiredViewAsType(source, R.id.img_sponsorer, "field 'imgSponsorer'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.doctor_img = null;
    target.doctor_name = null;
    target.description = null;
    target.btnFollow = null;
    target.timing_text = null;
    target.askQuestionView = null;
    target.profile = null;
    target.tvAskerName = null;
    target.tvAskText = null;
    target.imgSponsorer = null;

    this.target = null;
  }
}
