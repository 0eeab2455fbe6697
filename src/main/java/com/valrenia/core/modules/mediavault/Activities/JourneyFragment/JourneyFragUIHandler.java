/*
 * Holds the journey screen's views: the capture button, a closable top alert, the list of all
 * threads and its swipe-to-refresh container, all injected from the fragment_journey layout.
 */
package com.valrenia.core.modules.mediavault.Activities.JourneyFragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.valrenia.core.R;

class JourneyFragUIHandler  {
    static final int layoutId = R.layout.fragment_journey;
    @BindView (R.id.btn_capture) View btn_capture;
    @BindView (R.id.journey_top_alert_close) View journey_top_alert_close;
    @BindView (R.id.journey_top_alert) View journey_top_alert;
    @BindView (R.id.journey_rv_allthreads) RecyclerView journey_rv_allthreads;
    @BindView (R.id.journey_swiperefresh)SwipeRefreshLayout refresh_cont;
}
