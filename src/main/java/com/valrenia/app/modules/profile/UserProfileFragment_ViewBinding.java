/*
 * Links UserProfileFragment's refresh container and list fields to views found by id in the given
 * root view, and clears them on unbind.
 */
package com.valrenia.app.modules.profile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class UserProfileFragment_ViewBinding<T extends UserProfileFragment> implements Unbinder {
  protected T target;

  public UserProfileFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id or a view of the wrong class throws instead of
    // leaving the field null.
    target.refreshCont = Utils.findRequiredViewAsType(source, R.id.userprofile_swipeRefresh, "field 'refreshCont'", SwipeRefreshLayout.class);
    target.rlvList = Utils.findRequiredViewAsType(source, R.id.userprofile_rlv, "field 'rlvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshCont = null;
    target.rlvList = null;

    this.target = null;
  }
}
