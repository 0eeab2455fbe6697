/*
 * Connects PollCommentViewHolder's four view fields to the row's views by id, and clears them
 * again on unbind. The constructor fills all of them in one pass from the source view. unbind
 * nulls them and the target, so a second unbind throws IllegalStateException.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PollCommentViewHolder_ViewBinding<T extends PollCommentViewHolder> implements Unbinder {
  protected T target;

  public PollCommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids fails here instead of
    // leaving a null field.
    target.profilePic = Utils.findRequiredView(source, R.id.profilePic, "field 'profilePic'");
    target.btn_options = Utils.findRequiredView(source, R.id.btn_options, "field 'btn_options'");
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profilePic = null;
    target.btn_options = null;
    target.tv_name = null;
    target.tv_comment = null;

    this.target = null;
  }
}
