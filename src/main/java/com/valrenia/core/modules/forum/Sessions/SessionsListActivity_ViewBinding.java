/*
 * Connects the layout's views to the activity's fields by id, and clears them again. The
 * constructor assigns each field from the source view and fails when a required view is missing or
 * has another type. unbind sets every field to null and may run only once.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SessionsListActivity_ViewBinding<T extends SessionsListActivity> implements Unbinder {
  protected T target;

  public SessionsListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredView(source, R.id.back, "field 'back_btn'");
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.rv_sessions = Utils.findRequiredViewAsType(source, R.id.rv_sessions, "field 'rv_sessions'", RecyclerView.class);
    target.error_detail = Utils.findRequiredView(source, R.id.error_detail, "field 'error_detail'");
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check makes a repeated call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_btn = null;
    target.swiperefresh = null;
    target.rv_sessions = null;
    target.error_detail = null;
    target.empty_layout = null;
    target.title = null;

    this.target = null;
  }
}
