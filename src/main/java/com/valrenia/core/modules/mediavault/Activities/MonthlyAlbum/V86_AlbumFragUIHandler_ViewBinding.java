/*
 * Binds the album fragment UI handler's ten view fields to views found by id in source, and nulls
 * them all on unbind. The fields cover the top alert and its close control, the list, the swipe
 * refresh container, the progress views, the top status view and the summary panel with its text
 * and close control.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class V86_AlbumFragUIHandler_ViewBinding<T extends V86_AlbumFragUIHandler> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: if the source layout lacks one of the ten ids, construction throws
   * at that lookup and the fields after it stay unset.
   */
  public V86_AlbumFragUIHandler_ViewBinding(T target, View source) {
    this.target = target;

    target.journey_top_alert = Utils.findRequiredView(source, R.id.journey_top_alert, "field 'journey_top_alert'");
    target.journey_top_alert_close = Utils.findRequiredView(source, R.id.journey_top_alert_close, "field 'journey_top_alert_close'");
    target.journey_rv_allthreads = Utils.findRequiredViewAsType(source, R.id.journey_rv_allthreads, "field 'journey_rv_allthreads'", RecyclerView.class);
    // The field name differs from its id: refresh_cont is bound to journey_swiperefresh and typed
    // as SwipeRefreshLayout.
    target.refresh_cont = Utils.findRequiredViewAsType(source, R.id.journey_swiperefresh, "field 'refresh_cont'", SwipeRefreshLayout.class);
    target.view_progress = Utils.findRequiredView(source, R.id.view_progress, "field 'view_progress'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.top_status = Utils.findRequiredView(source, R.id.top_status, "field 'top_status'");
    target.view_summary = Utils.findRequiredView(source, R.id.view_summary, "field 'view_summary'");
    target.tv_summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tv_summary'", TextView.class);
    target.summary_close = Utils.findRequiredView(source, R.id.summary_close, "field 'summary_close'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind fails here rather than touching the cleared
    // handler.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.journey_top_alert = null;
    target.journey_top_alert_close = null;
    target.journey_rv_allthreads = null;
    target.refresh_cont = null;
    target.view_progress = null;
    target.progressBar = null;
    target.top_status = null;
    target.view_summary = null;
    target.tv_summary = null;
    target.summary_close = null;

    this.target = null;
  }
}
