/*
 * Finds each of the five journey screen views in a root view and stores it on the handler, then
 * clears them all on unbind. The handler's fields are valid only between construction and unbind,
 * which may run only once.
 */
package com.valrenia.core.modules.mediavault.Activities.JourneyFragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class JourneyFragUIHandler_ViewBinding<T extends JourneyFragUIHandler> implements Unbinder {
  protected T target;

  public JourneyFragUIHandler_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_capture = Utils.findRequiredView(source, R.id.btn_capture, "field 'btn_capture'");
    target.journey_top_alert = Utils.findRequiredView(source, R.id.journey_top_alert, "field 'journey_top_alert'");
    target.journey_top_alert_close = Utils.findRequiredView(source, R.id.journey_top_alert_close, "field 'journey_top_alert_close'");
    target.journey_rv_allthreads = Utils.findRequiredViewAsType(source, R.id.journey_rv_allthreads, "field 'journey_rv_allthreads'", RecyclerView.class);
    // Resolves the journey_swiperefresh id into the field refresh_cont; the id and the field name
    // differ, and this lookup also checks the view's type.
    target.refresh_cont = Utils.findRequiredViewAsType(source, R.id.journey_swiperefresh, "field 'refresh_cont'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_capture = null;
    target.journey_top_alert = null;
    target.journey_top_alert_close = null;
    target.journey_rv_allthreads = null;
    target.refresh_cont = null;

    this.target = null;
  }
}
