/*
 * Connects a poll option row's title, percentage text, checkbox and progress bar to views found by
 * id, and fails at bind time if any of them is missing. unbind nulls all four so the holder no
 * longer keeps the row views alive.
 */
package com.valrenia.core.modules.forum.Views;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ForumPollViewHolder$PollItemViewHolder_ViewBinding<T extends ForumPollViewHolder.PollItemViewHolder> implements Unbinder {
  protected T target;

  public ForumPollViewHolder$PollItemViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.option_title = Utils.findRequiredViewAsType(view, R.id.option_title, "field 'option_title'", TextView.class);
    target.option_percentage = Utils.findRequiredViewAsType(view, R.id.option_percentage, "field 'option_percentage'", TextView.class);
    target.viewCheckbox = Utils.findRequiredViewAsType(view, R.id.view_checkbox, "field 'viewCheckbox'", AppCompatCheckBox.class);
    target.option_progress = Utils.findRequiredViewAsType(view, R.id.option_progress, "field 'option_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.option_title = null;
    target.option_percentage = null;
    target.viewCheckbox = null;
    target.option_progress = null;

    this.target = null;
  }
}
