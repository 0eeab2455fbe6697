/*
 * Fills the thread container, header, see-all and arrow fields of NewUserUnansweredCardHolder from
 * the card layout and clears them on unbind. The holder's constructor triggers this through
 * ButterKnife.bind.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class NewUserUnansweredCardHolder_ViewBinding<T extends NewUserUnansweredCardHolder> implements Unbinder {
  protected T target;

  public NewUserUnansweredCardHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Only the container is cast to LinearLayout, since bind adds and removes rows in it; the
    // others only change visibility or take clicks.
    target.new_user_unanswered_threads = Utils.findRequiredViewAsType(source, R.id.new_user_unanswered_threads, "field 'new_user_unanswered_threads'", LinearLayout.class);
    target.header_fcnu = Utils.findRequiredView(source, R.id.header_fcnu, "field 'header_fcnu'");
    target.see_all = Utils.findRequiredView(source, R.id.see_all, "field 'see_all'");
    target.arrow_header_fcnu = Utils.findRequiredView(source, R.id.arrow_header_fcnu, "field 'arrow_header_fcnu'");
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.new_user_unanswered_threads = null;
    target.header_fcnu = null;
    target.see_all = null;
    target.arrow_header_fcnu = null;

    this.target = null;
  }
}
