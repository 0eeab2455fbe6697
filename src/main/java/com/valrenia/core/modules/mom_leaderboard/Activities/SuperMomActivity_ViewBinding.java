/*
 * Attaches and detaches the view fields of SuperMomActivity. The constructor assigns each required
 * view found under source and throws when one is missing or has the wrong type. unbind nulls the
 * same fields and then drops target, so a second call throws.
 */
package com.valrenia.core.modules.mom_leaderboard.Activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SuperMomActivity_ViewBinding<T extends SuperMomActivity> implements Unbinder {
  protected T target;

  public SuperMomActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.rv_momlist = Utils.findRequiredViewAsType(source, R.id.rv_momlist, "field 'rv_momlist'", RecyclerView.class);
    // no_results is bound as a plain View here, with no type check.
    target.no_results = Utils.findRequiredView(source, R.id.no_results, "field 'no_results'");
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
    target.error_view = null;

    this.target = null;
  }
}
