/*
 * Looks up the activity's four views by id in source and assigns them to its fields, throwing if a
 * required view is missing or has the wrong type. unbind clears those fields and the target, so
 * the binding no longer references the views.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GroupMembersActivity_ViewBinding<T extends GroupMembersActivity> implements Unbinder {
  protected T target;

  public GroupMembersActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.swipeMembers = Utils.findRequiredViewAsType(source, R.id.swipe_members, "field 'swipeMembers'", SwipeRefreshLayout.class);
    target.rlvMembers = Utils.findRequiredViewAsType(source, R.id.rlv_members, "field 'rlvMembers'", RecyclerView.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call does nothing, since the target is cleared at the end of the first.
    if (target == null) return;

    target.btnBack = null;
    target.swipeMembers = null;
    target.rlvMembers = null;
    target.errorView = null;

    this.target = null;
  }

}
