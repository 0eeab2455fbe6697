/*
 * Looks up each view the poll holder needs by id in the inflated root, casts the container and
 * text views to their concrete types, and assigns them straight into the holder's package-visible
 * fields. unbind clears every one of those fields and the target, so the holder no longer keeps
 * the views alive, and the binding cannot be used again.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ForumPollViewHolder_ViewBinding<T extends ForumPollViewHolder> implements Unbinder {
  protected T target;

  public ForumPollViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", LinearLayout.class);
    target.tvQuestion = Utils.findRequiredViewAsType(view, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.btnSubmit = Utils.findRequiredView(view, R.id.btn_submit, "field 'btnSubmit'");
    target.btnOptions = Utils.findRequiredView(view, R.id.btn_options, "field 'btnOptions'");
    target.tv_info = Utils.findRequiredViewAsType(view, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.view_addComment = Utils.findRequiredView(view, R.id.view_addComment, "field 'view_addComment'");
    target.view_checkbox = Utils.findRequiredView(view, R.id.view_checkbox, "field 'view_checkbox'");
    target.tv_votes = Utils.findRequiredView(view, R.id.tv_votes, "field 'tv_votes'");
    target.tv_votingClosed = Utils.findRequiredView(view, R.id.tv_votingClosed, "field 'tv_votingClosed'");
    target.view_header = Utils.findRequiredView(view, R.id.view_header, "field 'view_header'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once, and a second call reports this by throwing rather than
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.tvQuestion = null;
    target.tvSubtitle = null;
    target.btnSubmit = null;
    target.btnOptions = null;
    target.tv_info = null;
    target.view_addComment = null;
    target.view_checkbox = null;
    target.tv_votes = null;
    target.tv_votingClosed = null;
    target.view_header = null;

    this.target = null;
  }
}
