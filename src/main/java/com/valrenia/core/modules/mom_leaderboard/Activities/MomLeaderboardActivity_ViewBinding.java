/*
 * Attaches and detaches the view fields of MomLeaderboardActivity. The constructor looks up each
 * id under source and assigns it to the matching field, throwing when a required view is missing
 * or has the wrong type. unbind nulls the same fields and then drops target, so a second unbind
 * throws.
 */
package com.valrenia.core.modules.mom_leaderboard.Activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MomLeaderboardActivity_ViewBinding<T extends MomLeaderboardActivity> implements Unbinder {
  protected T target;

  public MomLeaderboardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.rv_momlist = Utils.findRequiredViewAsType(source, R.id.rv_momlist, "field 'rv_momlist'", RecyclerView.class);
    target.no_results = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'no_results'", RelativeLayout.class);
    // These two are bound as plain View with no type check, matching their field types.
    target.bottom_sticky_layout = Utils.findRequiredView(source, R.id.bottom_sticky_layout, "field 'bottom_sticky_layout'");
    target.error_view = Utils.findRequiredView(source, R.id.error_view, "field 'error_view'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.swiperefresh = null;
    target.rv_momlist = null;
    target.no_results = null;
    target.bottom_sticky_layout = null;
    target.error_view = null;

    this.target = null;
  }
}
