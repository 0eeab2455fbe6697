/*
 * Connects ForumCategorySearchResultsActivity's five @BindView fields to views under a given root
 * and clears them again. The constructor looks up each view by id, failing with a message that
 * names the field if a view is missing or has the wrong type. unbind sets the five fields to null
 * and drops the target, so a second call to it throws IllegalStateException.
 */
package com.valrenia.core.activities.forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ForumCategorySearchResultsActivity_ViewBinding<T extends ForumCategorySearchResultsActivity> implements Unbinder {
    protected T target;


    public ForumCategorySearchResultsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rv_allThreads = Utils.findRequiredViewAsType(source, R.id.rv_allthreads, "field 'rv_allThreads'", RecyclerView.class);
        target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
        target.no_threads = Utils.findRequiredView(source, R.id.no_threads, "field 'no_threads'");
        target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);


    }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_allThreads = null;
    target.back = null;
    target.no_threads = null;
    target.swiperefresh = null;
    target.title = null;

    this.target = null;
  }
}
