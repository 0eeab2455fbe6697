package com.valrenia.core.modules.posts.channels.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

/**
 * Binds the selector container by id, when ButterKnife.bind is called from setUpViews.
 */
public class PostChannelSubscriptionActivity_ViewBinding<T extends PostChannelSubscriptionActivity> implements Unbinder {
  protected T target;

  public PostChannelSubscriptionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // This is the only field bound here, and it stays a plain View with no cast.
    target.selector = Utils.a(source, R.id.selector, "field 'selector'");
  }
}
