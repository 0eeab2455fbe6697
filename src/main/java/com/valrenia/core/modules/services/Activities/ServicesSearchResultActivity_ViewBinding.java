/*
 * Wires the @BindView fields of ServicesSearchResultActivity to views found in a given root view,
 * and clears them again on unbind.
 */
package com.valrenia.core.modules.services.Activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ServicesSearchResultActivity_ViewBinding<T extends ServicesSearchResultActivity> implements Unbinder {
  protected T target;

  public ServicesSearchResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: ButterKnife's Utils fails with the quoted field name when an id is
    // absent from source, so each bound id must exist in the layout.
    target.rv_allServices = Utils.findRequiredViewAsType(source, R.id.rv_allservices, "field 'rv_allServices'", RecyclerView.class);
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.no_services = Utils.findRequiredView(source, R.id.no_services, "field 'no_services'");
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.search_button = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'search_button'", ImageView.class);
    target.no_results_text = Utils.findRequiredViewAsType(source, R.id.no_results_text, "field 'no_results_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_allServices = null;
    target.back = null;
    target.no_services = null;
    target.swiperefresh = null;
    target.title = null;
    target.search_button = null;
    target.no_results_text = null;

    // Dropping the reference lets the activity be released and marks the binding as spent.
    this.target = null;
  }
}
