package com.valrenia.core.modules.forum.Sessions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

/**
 * Binds the item view's fields by id; each id must exist in sessions_list_item.
 */
public class SessionsListItemViewHolder_ViewBinding<T extends SessionsListItemViewHolder> implements Unbinder {
  protected T target;

  public SessionsListItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.card_name = Utils.a(source, R.id.card_name, "field 'card_name'", TextView.class);
    target.card_description = Utils.a(source, R.id.card_description, "field 'card_description'", TextView.class);
    target.card_num_questions = Utils.a(source, R.id.card_num_questions, "field 'card_num_questions'", TextView.class);
    target.btn_session_click = Utils.a(source, R.id.btn_session_click, "field 'btn_session_click'", TextView.class);
    target.card_img = Utils.a(source, R.id.card_img, "field 'card_img'");
    target.img_arrow = Utils.a(source, R.id.img_arrow, "field 'img_arrow'");
    target.session_date_text = Utils.a(source, R.id.session_date_text, "field 'session_date_text'", TextView.class);
  }
}
