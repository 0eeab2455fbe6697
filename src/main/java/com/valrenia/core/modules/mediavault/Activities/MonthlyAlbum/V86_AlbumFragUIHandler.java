/*
 * Owns the album fragment's views: it binds them with ButterKnife and sets up the list, a one-time
 * privacy alert, swipe-to-refresh, the upload progress bar and a summary banner. The fragment
 * calls it to show progress, set the adapter's summary state, rebuild rows and scroll. Two
 * summaries are kept apart: showSummary toggles the banner view, while updateSummary only stores a
 * flag and text on the adapter for its next rebuild.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.views.SingleClickListener;

class V86_AlbumFragUIHandler {
    static  final int layoutId = R.layout.fragment_v86_albums;
    @BindView(R.id.journey_rv_allthreads)
    RecyclerView journey_rv_allthreads;

    @BindView(R.id.journey_swiperefresh)
    SwipeRefreshLayout refresh_cont;

    @BindView(R.id.view_progress)
    View view_progress;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.view_summary)
    View view_summary;

    @BindView(R.id.summary_close)
    View summary_close;

    @BindView(R.id.tv_summary)
    TextView tv_summary;

    @BindView(R.id.top_status)
    View top_status;

    @BindView(R.id.journey_top_alert_close)
    View journey_top_alert, journey_top_alert_close;

    private final V86_AlbumFrag fragment;

    /**
     * Views are bound before listeners are set, because bindListeners uses the bound fields.
     */
    V86_AlbumFragUIHandler(V86_AlbumFrag frag, View rootView){
        fragment = frag;
        bindViews(rootView);
        bindListeners();
    }
    public void bindViews(View rootview){
        ButterKnife.bind(this,rootview);
        journey_rv_allthreads.setHasFixedSize(true);
        journey_rv_allthreads.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        journey_rv_allthreads.setItemAnimator(new DefaultItemAnimator());
        // The alert shows until the user dismisses it once. The dismissal is recorded in the user
        // session, so later views start with it hidden.
        if(!UserSessionHandler.getInstance().hasPerformedAction(UserAction.DISMISSED_JOURNEY_PRIVACY_ALERT)){
            journey_top_alert.setVisibility(View.VISIBLE);
            journey_top_alert_close.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    journey_top_alert.setVisibility(View.GONE);
                    UserSessionHandler.getInstance().recordUserAction(UserAction.DISMISSED_JOURNEY_PRIVACY_ALERT);
                }
            });
        } else{
            journey_top_alert.setVisibility(View.GONE);
        }
        journey_rv_allthreads.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.JourneyTab.scroll);
            }
        });
    }
    private void bindListeners(){
        refresh_cont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once rather than when loading ends. A forced reload starts,
                // and both the banner and the adapter's summary flag are turned off.
                refresh_cont.setRefreshing(false);
                fragment.loadAlbums(true);
                showSummary(false, "");
                updateSummary(false, "");
            }
        });
        summary_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_summary.setVisibility(View.GONE);
            }
        });
    }
    public void setAdapter(V86_AlbumFragAdapter adapter){
        journey_rv_allthreads.setAdapter(adapter);
    }
    /**
     * Must follow setAdapter, since it casts and uses the list's current adapter; when the summary
     * flag is set it also scrolls to the top.
     */
    public void refreshAdapter(){
        V86_AlbumFragAdapter adapter = (V86_AlbumFragAdapter) journey_rv_allthreads.getAdapter();
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
        if(adapter.isSummaryVisible()){
            scrollToPosition(0);
        }
    }

    /**
     * Showing progress also hides the summary banner, so a new batch does not show an old summary
     * beside its progress.
     */
    public void showProgress(Boolean show){
        progressBar.setIndeterminate(true);
        if(show){
            progressBar.setVisibility(View.VISIBLE);
            view_progress.setVisibility(View.VISIBLE);
            showSummary(false, "");
        } else {
            progressBar.setVisibility(View.GONE);
            view_progress.setVisibility(View.GONE);
        }
    }
    public void showSummary(Boolean show, String summary){
        if(show){
            view_summary.setVisibility(View.VISIBLE);
            tv_summary.setText(summary);
        } else {
            view_summary.setVisibility(View.GONE);
        }
    }
    /**
     * Changes only the adapter's stored state; refreshAdapter must run for the list to reflect it.
     */
    public void updateSummary(boolean show, String summary){
        V86_AlbumFragAdapter adapter = (V86_AlbumFragAdapter) journey_rv_allthreads.getAdapter();
        adapter.setSummary(show, summary);
    }
    public void scrollToPosition(int position){
        journey_rv_allthreads.scrollToPosition(position);
    }
}
