/*
 * Fills the four view fields of NewUserAnswersCardHolder from the card layout and clears them on
 * unbind. The holder's constructor reaches this class through ButterKnife.bind.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class NewUserAnswersCardHolder_ViewBinding<T extends NewUserAnswersCardHolder> implements Unbinder {
  protected T target;

  public NewUserAnswersCardHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The thread container has to be a LinearLayout because bind adds rows to it; the other three
    // are plain views.
    target.new_user_answer_threads = Utils.findRequiredViewAsType(source, R.id.new_user_answer_threads, "field 'new_user_answer_threads'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.seeAll = Utils.findRequiredView(source, R.id.tv_action, "field 'seeAll'");
    target.headerView = Utils.findRequiredView(source, R.id.header, "field 'headerView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.new_user_answer_threads = null;
    target.tvTitle = null;
    target.seeAll = null;
    target.headerView = null;

    this.target = null;
  }
}
