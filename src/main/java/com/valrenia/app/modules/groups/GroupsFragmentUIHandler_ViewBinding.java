/*
 * Binds the swipe layout, list and error view of GroupsFragmentUIHandler through ButterKnife,
 * failing if the layout lacks any of them. Unbind clears all three fields and the target.
 */
package com.valrenia.app.modules.groups;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GroupsFragmentUIHandler_ViewBinding<T extends GroupsFragmentUIHandler> implements Unbinder {
  protected T target;

  public GroupsFragmentUIHandler_ViewBinding(T target, View source) {
    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_groups, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.rlvGroups = Utils.findRequiredViewAsType(source, R.id.rlv_groups, "field 'rlvGroups'", RecyclerView.class);
    // The error view is looked up as a plain View, so no type check is made on it.
    target.error_view = Utils.findRequiredView(source, R.id.error_view, "field 'error_view'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefresh = null;
    target.rlvGroups = null;
    target.error_view = null;

    this.target = null;
  }
}
