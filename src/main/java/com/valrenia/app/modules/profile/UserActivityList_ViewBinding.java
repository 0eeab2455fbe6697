/*
 * Connects UserActivityList's view fields to the views in its layout by id, and clears them again
 * on unbind.
 */
package com.valrenia.app.modules.profile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class UserActivityList_ViewBinding<T extends UserActivityList> implements Unbinder {
  protected T target;

  public UserActivityList_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is by layout id; the quoted field name goes into the error ButterKnife raises
    // when a required view is missing.
    target.btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.rlvActivities = Utils.findRequiredViewAsType(source, R.id.rlv_activities, "field 'rlvActivities'", RecyclerView.class);
    target.refreshCont = Utils.findRequiredViewAsType(source, R.id.refresh_cont, "field 'refreshCont'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails fast when no target is held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the view references so the activity no longer points at its views.
    target.btnBack = null;
    target.emptyView = null;
    target.tvEmpty = null;
    target.tvHeader = null;
    target.rlvActivities = null;
    target.refreshCont = null;
  }
}
