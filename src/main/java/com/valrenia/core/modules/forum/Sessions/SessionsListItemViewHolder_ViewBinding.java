/*
 * Connects a session row's views to the holder's fields by id, and clears them again. The
 * constructor assigns each field from the source view and fails when a required view is absent or
 * has another type. unbind nulls every field and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SessionsListItemViewHolder_ViewBinding<T extends SessionsListItemViewHolder> implements Unbinder {
  protected T target;

  public SessionsListItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // card_img and img_arrow are taken as plain views; every other field must be a TextView.
    target.card_name = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'card_name'", TextView.class);
    target.card_description = Utils.findRequiredViewAsType(source, R.id.card_description, "field 'card_description'", TextView.class);
    target.card_num_questions = Utils.findRequiredViewAsType(source, R.id.card_num_questions, "field 'card_num_questions'", TextView.class);
    target.btn_session_click = Utils.findRequiredViewAsType(source, R.id.btn_session_click, "field 'btn_session_click'", TextView.class);
    target.card_img = Utils.findRequiredView(source, R.id.card_img, "field 'card_img'");
    target.img_arrow = Utils.findRequiredView(source, R.id.img_arrow, "field 'img_arrow'");
    target.session_date_text = Utils.findRequiredViewAsType(source, R.id.session_date_text, "field 'session_date_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.card_name = null;
    target.card_description = null;
    target.card_num_questions = null;
    target.btn_session_click = null;
    target.card_img = null;
    target.img_arrow = null;
    target.session_date_text = null;

    this.target = null;
  }
}
