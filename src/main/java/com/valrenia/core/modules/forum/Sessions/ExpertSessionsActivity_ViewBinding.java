/*
 * Connects the expert sessions screen to its layout through ButterKnife. The constructor finds the
 * back button, the pull-to-refresh container, the session list and the title inside the given root
 * view and stores them on the target activity. unbind clears those references again and is meant
 * to run once per binding.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ExpertSessionsActivity_ViewBinding<T extends ExpertSessionsActivity> implements Unbinder {
  protected T target;

  public ExpertSessionsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredView(source, R.id.back, "field 'back_btn'");
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.rv_sessions = Utils.findRequiredViewAsType(source, R.id.rv_sessions, "field 'rv_sessions'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_btn = null;
    target.swiperefresh = null;
    target.rv_sessions = null;
    target.title = null;

    this.target = null;
  }
}
