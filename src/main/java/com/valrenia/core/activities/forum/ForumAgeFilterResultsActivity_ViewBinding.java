/*
 * Binds the activity's view fields: the constructor finds each required view by id in the source
 * view, casting it where a type is given, and unbind sets the same fields back to null.
 */
package com.valrenia.core.activities.forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ForumAgeFilterResultsActivity_ViewBinding<T extends ForumAgeFilterResultsActivity> implements Unbinder {
  protected T target;

  public ForumAgeFilterResultsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if its view is missing from the layout, and the message names the field.
    target.rv_allThreads = Utils.findRequiredViewAsType(source, R.id.rv_allthreads, "field 'rv_allThreads'", RecyclerView.class);
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.no_threads = Utils.findRequiredView(source, R.id.no_threads, "field 'no_threads'");
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_allThreads = null;
    target.back = null;
    target.no_threads = null;
    target.swiperefresh = null;
    target.title = null;

    this.target = null;
  }
}
