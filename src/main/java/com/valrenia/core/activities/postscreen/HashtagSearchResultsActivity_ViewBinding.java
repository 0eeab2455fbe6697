/*
 * Connects the annotated view fields of HashtagSearchResultsActivity to views in its layout, and
 * clears them again later. The constructor looks up each view by id in source and stores it on
 * target; unbind sets those fields and target back to null.
 */
package com.valrenia.core.activities.postscreen;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

// Access property with this.target.xyz
@SuppressWarnings("ALL") public class HashtagSearchResultsActivity_ViewBinding<T extends HashtagSearchResultsActivity> implements Unbinder {
  protected T target;

  public HashtagSearchResultsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing from source, naming
    // the field in the message.
    target.rv_allposts = Utils.findRequiredViewAsType(source, R.id.rv_allposts, "field 'rv_allposts'", RecyclerView.class);
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.no_posts = Utils.findRequiredView(source, R.id.no_posts, "field 'no_posts'");
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_allposts = null;
    target.back = null;
    target.no_posts = null;
    target.swiperefresh = null;
    target.title = null;

    this.target = null;
  }
}
