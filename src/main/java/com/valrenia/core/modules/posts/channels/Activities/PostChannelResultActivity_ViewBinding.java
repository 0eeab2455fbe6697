/*
 * Connects PostChannelResultActivity's two view fields to an inflated layout. The constructor
 * looks up rv_allposts and swiperefresh by id as RecyclerView and SwipeRefreshLayout, and unbind
 * clears both fields and the target. A second unbind throws IllegalStateException because the
 * target is already null.
 */
package com.valrenia.core.modules.posts.channels.Activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostChannelResultActivity_ViewBinding<T extends PostChannelResultActivity> implements Unbinder {
  protected T target;

  public PostChannelResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_allposts = Utils.findRequiredViewAsType(source, R.id.rv_allposts, "field 'rv_allposts'", RecyclerView.class);
    target.srl_posts = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'srl_posts'", SwipeRefreshLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_allposts = null;
    target.srl_posts = null;

    this.target = null;
  }
}
