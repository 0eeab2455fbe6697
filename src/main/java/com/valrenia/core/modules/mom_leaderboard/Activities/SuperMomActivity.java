/*
 * Shows one unpaged list of entries together with a date range for the period. onCreate runs
 * initViews, which inflates and binds the layout, sets up the list and the listeners, and then
 * calls fetchSuperMoms. Each successful response formats startTime and endTime into dateRange and
 * refills superMoms in place. It then creates the adapter or notifies the existing one. The
 * loading flag keeps a swipe refresh from overlapping a request that is still running.
 */
package com.valrenia.core.modules.mom_leaderboard.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.mom_leaderboard.Controllers.MomLeaderboardNetworker;
import com.valrenia.core.modules.mom_leaderboard.Model.MomLeaderBoardObj;
import com.valrenia.core.modules.mom_leaderboard.Views.SuperMomAdapter;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperMomActivity extends ValreniaActivity {

    //region Initializations/Declarations

    Activity activity;
    /**
     * Passed to the adapter only when the adapter is created, so later responses update this field
     * but not an adapter that already exists.
     */
    String dateRange;
    /**
     * This same list instance is held by the adapter, so it is only cleared and refilled in place.
     */
    ArrayList<MomLeaderBoardObj> superMoms = new ArrayList<>();

    //endregion

    //region UI

    @BindView(R.id.back) ImageView back;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swiperefresh;
    @BindView(R.id.rv_momlist) RecyclerView rv_momlist;
    @BindView(R.id.no_results) View no_results;
    @BindView(R.id.error_view) View error_view;

    //endregion

    //region Data
    boolean loading = false;
    boolean refreshing = false;

    //endregion

    //region LifeCycle

    static int layoutId = R.layout.activity_super_moms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = SuperMomActivity.this;
        initViews();
    }

    /**
     * setupViews must run first, because it inflates and binds the views the later steps use.
     */
    private void initViews() {
        setupViews();
        setupRecyclerView();
        setupListeners();

        fetchSuperMoms();
    }

    private void setupViews() {
        setContentView(layoutId);
        ButterKnife.bind(this);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SuperMomActivity.this.finish();
                activity.overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }


        });
    }

    private void setupRecyclerView() {

        rv_momlist.setHasFixedSize(true);
        rv_momlist.setLayoutManager(new LinearLayoutManager(activity));
        rv_momlist.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupListeners() {

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Offline, the error view appears, but a fetch is still attempted when none is
                // running.
                if(!NetworkUtils.isNetworkAvailable()) {
                    error_view.setVisibility(View.VISIBLE);
                }

                if(!loading) {
                    refreshing = true;
                    fetchSuperMoms();
                }

            }
        });

        error_view.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // A tap does nothing until the network is available again.
                if(NetworkUtils.isNetworkAvailable()) {
                    error_view.setVisibility(View.GONE);
                    refreshing = true;
                    fetchSuperMoms();
                }

            }
        });
    }

    /**
     * Always requests the whole leaderboard; there is no offset or page size here.
     */
    private void fetchSuperMoms() {

        loading = true;

        MomLeaderboardNetworker.fetchLeaderboard(new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject response) {
                Logg.logDebug("SUPER_MOM_ACTIVITY","response"+response);

                try {

                    // getLong throws when either key is missing, which jumps to the catch before
                    // dateRange or the list is touched.
                    long start = response.getLong("startTime");
                    long end = response.getLong("endTime");
                    String endDate = formatDate(end);
                    String startDate = formatDate(start);

                    // The formatted end date comes first, then the start date, each in "MMM dd"
                    // form.
                    dateRange = endDate + " - " + startDate;

                    // Without "leaderboard", the previous entries stay in the list.
                    if(response.has("leaderboard")) {
                        JSONArray themList = response.getJSONArray("leaderboard");
                        // The new entries go into the same list the adapter holds, so a refresh
                        // updates what is shown.
                        superMoms.clear();
                        superMoms.addAll(MomLeaderBoardObj.fromJsonArray(themList));
                    }

                    loading = false;
                    swiperefresh.setRefreshing (false);

                    if(rv_momlist.getAdapter() == null) {
                        SuperMomAdapter adapter = new SuperMomAdapter(superMoms, activity, dateRange);
                        rv_momlist.setAdapter(adapter);
                    } else {
                        rv_momlist.getAdapter().notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError() {
                loading = false;
                swiperefresh.setRefreshing(false);
            }
        });
    }


    /**
     * new Date(long) reads the timestamp as milliseconds since the epoch. "MMM dd" gives the
     * abbreviated month and a two-digit day, formatted in the default locale and time zone. Any
     * exception yields "xx" instead.
     */
    private static String formatDate(long timestamp) {
        try {
            Date date = new Date(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");

            return sdf.format(date);
        } catch (Exception e) {
            return "xx";
        }
    }

    //endregion

    //region Navigation Intent
    public static class IntentBuilder {

        /**
         * Builds a plain explicit intent for this screen, with no extras.
         */
        public Intent build(Context callingContext) {
            return new Intent(callingContext, SuperMomActivity.class);
        }
    }
    //endregion

    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }
}
