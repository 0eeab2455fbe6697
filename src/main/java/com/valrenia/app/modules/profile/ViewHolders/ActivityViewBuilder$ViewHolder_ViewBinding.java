/*
 * Attaches the title TextView of an ActivityViewBuilder row to its holder by id, and sets it back
 * to null in unbind.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ActivityViewBuilder$ViewHolder_ViewBinding<T extends ActivityViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public ActivityViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no tv_title, or if that view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and returns.
    if (target == null) return;

    target.tvTitle = null;

    this.target = null;
  }
}
