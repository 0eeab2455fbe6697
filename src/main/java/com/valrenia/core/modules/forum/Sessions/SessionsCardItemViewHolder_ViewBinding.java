/*
 * Connects the session card holder to its layout through ButterKnife. The constructor finds the
 * name, description, timing, button, thread-limit text, picture container and sponsor logo by id
 * and stores them on the holder. unbind sets each of them back to null.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SessionsCardItemViewHolder_ViewBinding<T extends SessionsCardItemViewHolder> implements Unbinder {
  protected T target;

  public SessionsCardItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.card_name = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'card_name'", TextView.class);
    target.card_description = Utils.findRequiredViewAsType(source, R.id.card_description, "field 'card_description'", TextView.class);
    target.card_timing = Utils.findRequiredViewAsType(source, R.id.card_timing, "field 'card_timing'", TextView.class);
    target.btn_session_click = Utils.findRequiredViewAsType(source, R.id.btn_session_click, "field 'btn_session_click'", TextView.class);
    target.tvThreadLimit = Utils.findRequiredViewAsType(source, R.id.tv_thread_limit, "field 'tvThreadLimit'", TextView.class);
    // The picture container is bound as a plain View with no type cast, unlike the text and image
    // fields around it.
    target.card_img = Utils.findRequiredView(source, R.id.card_img, "field 'card_img'");
    target.imgSponsorer = Utils.findRequiredViewAsType(source, R.id.img_sponsorer, "field 'imgSponsorer'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, once the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.card_name = null;
    target.card_description = null;
    target.card_timing = null;
    target.btn_session_click = null;
    target.tvThreadLimit = null;
    target.card_img = null;
    target.imgSponsorer = null;

    this.target = null;
  }
}
