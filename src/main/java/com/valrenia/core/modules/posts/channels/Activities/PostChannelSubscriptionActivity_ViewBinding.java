/*
 * Looks up the selector view by id in the given source and stores it on the subscription activity.
 * unbind clears that field and the target, and it throws IllegalStateException if called again.
 */
package com.valrenia.core.modules.posts.channels.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostChannelSubscriptionActivity_ViewBinding<T extends PostChannelSubscriptionActivity> implements Unbinder {
  protected T target;

  public PostChannelSubscriptionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.selector = Utils.findRequiredView(source, R.id.selector, "field 'selector'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selector = null;

    this.target = null;
  }
}
