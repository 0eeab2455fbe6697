/*
 * Wires the ask-header holder's title and profile fields to views found by id in the given root,
 * and clears them again in unbind.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ForumAskHeaderViewBuilder$ViewHolder_ViewBinding<T extends ForumAskHeaderViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public ForumAskHeaderViewBuilder$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(view, R.id.ask_question_bar_text, "field 'title'", TextView.class);
    target.profile = Utils.findRequiredView(view, R.id.profile, "field 'profile'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.profile = null;

    this.target = null;
  }
}
