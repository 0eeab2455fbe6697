/*
 * Shows a paged leaderboard in a RecyclerView, plus a pinned row with the current user's rank and
 * like count. onCreate binds the views, wires the back button and the scroll, swipe-refresh and
 * error-view listeners, then asks for the first page. fetchLeaderboard requests pageSize items
 * starting at an offset. Its callback either replaces the list, reading the user's stats and
 * redrawing the pinned row, or appends to it, and then notifies the adapter. The flags loading,
 * refreshing and reachedEnd are shared by the listeners and the callback, and they decide when
 * another fetch may start.
 */
package com.valrenia.core.modules.mom_leaderboard.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.mom_leaderboard.Controllers.MomLeaderboardNetworker;
import com.valrenia.core.modules.mom_leaderboard.Model.MomLeaderBoardObj;
import com.valrenia.core.modules.mom_leaderboard.Views.MomLeaderboardAdapter;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomLeaderboardActivity extends ValreniaActivity {

    //region Initializations/Declarations

    Activity activity;
    /**
     * This same list instance is handed to the adapter when it is created, so it is only ever
     * cleared and refilled in place. Its size is also the offset for the next page.
     */
    ArrayList<MomLeaderBoardObj> leaderboardItems = new ArrayList<>();

    //endregion

    //region UI

    @BindView(R.id.back) ImageView back;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swiperefresh;
    @BindView(R.id.rv_momlist) RecyclerView rv_momlist;
    @BindView(R.id.no_results) RelativeLayout no_results;
    @BindView(R.id.bottom_sticky_layout) View bottom_sticky_layout;
    @BindView(R.id.error_view) View error_view;

    //endregion

    //region Data
    boolean loading = false;
    /**
     * Set when a page comes back shorter than pageSize. Only a swipe refresh clears it again.
     */
    boolean reachedEnd = false;
    /**
     * When true, the next response replaces the list instead of appending to it, and the user's
     * stats are re-read.
     */
    boolean refreshing = false;
    /**
     * Shown in the pinned row only when userLikes is at least 5.
     */
    int userRank = -1;
    int userLikes = 0;
    /**
     * While it stays at the default -1, the scroll check lastVisibleItem < userIndex is false even
     * for the no-item position -1, so the pinned row stays hidden.
     */
    int userIndex = -1; //Where in this list the current user falls
    /**
     * Used both as the number of items requested and as the threshold for detecting the last page.
     */
    int pageSize = 10;

    //endregion

    //region LifeCycle

    static int layoutId = R.layout.activity_mom_leaderboard;

    /**
     * The order matters: the layout must be inflated and bound before the listeners touch the
     * views, and the first fetch comes last so that everything a response uses already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = MomLeaderboardActivity.this;
        initViews();
        setupViews();
        fetchLeaderboard();
    }

    /**
     * setContentView must run before ButterKnife.bind, because binding looks up each view id in
     * the inflated layout.
     */
    private void initViews() {
        setContentView(layoutId);
        ButterKnife.bind(this);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MomLeaderboardActivity.this.finish();
                activity.overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }
        });
    }

    private void setupViews() {
        setupRecyclerView();
        setupListeners();

        // The error view appears when there is no network, but the first fetch still runs.
        if(!NetworkUtils.isNetworkAvailable()) {
            error_view.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() {

        rv_momlist.setHasFixedSize(true);
        rv_momlist.setLayoutManager(new LinearLayoutManager(activity));
        rv_momlist.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Called only from the refresh branch of the fetch callback. It fills the pinned row with the
     * signed-in user's picture and name, using white text on blue_green. For example, userRank 12
     * with userLikes 4 shows "-", while the same rank with 5 likes shows "12". The empty-state
     * toggle at the end is also re-evaluated only on refreshes.
     */
    private void updateUserRow() {
        bottom_sticky_layout.setBackgroundColor(getResources().getColor(R.color.blue_green));

        TextView rank_value = (TextView) bottom_sticky_layout.findViewById(R.id.rank_value);
        TextView like_count = (TextView) bottom_sticky_layout.findViewById(R.id.like_count);
        TextView user_name = (TextView) bottom_sticky_layout.findViewById(R.id.user_name);

        View mom_profile_pic = bottom_sticky_layout.findViewById(R.id.motw_profile_image);
        ImageView best_answer_img = (ImageView) bottom_sticky_layout.findViewById(R.id.best_answer_img);

        best_answer_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.best_answer_white));

        rank_value.setTextColor(Color.WHITE);
        like_count.setTextColor(Color.WHITE);
        user_name.setTextColor(Color.WHITE);

        ProfilePictureViewBuilder.ViewHolder viewHolder = new ProfilePictureViewBuilder.ViewHolder(mom_profile_pic, activity);
        viewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
        viewHolder.bind(MainApplication.getInstance().data.userMain.profilePic, MainApplication.getInstance().data.userMain.name,MainApplication.getInstance().data.userMain.isMale,null);
        user_name.setText("You");

        if(userLikes >= 5) {
            rank_value.setText(""+userRank);
        } else {
            rank_value.setText("-");
        }
        like_count.setText(""+userLikes);

        if(leaderboardItems.size() == 0) {
            no_results.setVisibility(View.VISIBLE);
            swiperefresh.setVisibility(View.GONE);
        } else {
            no_results.setVisibility(View.GONE);
            swiperefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space reserved, so the list does not resize as
     * the row toggles.
     */
    private void setStickyVisible(boolean visible) {

        if(visible) {
            bottom_sticky_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_sticky_layout.setVisibility(View.INVISIBLE);
        }
    }

    private void setupListeners() {

        rv_momlist.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logg.logDebug("MOM_LEADERBOARD_ACTIVITY","onScrolled");

                // The cast relies on the LinearLayoutManager installed in setupRecyclerView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 10 items loaded and item 6 the last one visible, 10 - 6 = 4
                // triggers the next page; with item 5 visible the difference is 5 and nothing is
                // fetched.
                int totalItems = layoutManager.getItemCount();

                // Loads the next page once fewer than 5 items remain past the last visible one;
                // the loading and reachedEnd checks keep it from firing again while a page is in
                // flight or after the last page.
                if (totalItems - lastVisibleItem < 5
                        && totalItems > 1
                        && !reachedEnd
                        && !loading) {

                    Logg.logDebug("MOM_LEADERBOARD_ACTIVITY","fetching more results");
                    fetchLeaderboard();
                }

                // The user's own row is above the fold while the last visible item is before
                // userIndex, so the sticky copy stands in for it.
                if(lastVisibleItem < userIndex) {
                    setStickyVisible(true);
                } else {
                    setStickyVisible(false);
                }
            }
        });

        // If a load is already running, the gesture starts nothing new, and the spinner stops when
        // that load's callback runs. Clearing reachedEnd lets scroll paging resume after the
        // reload.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(!NetworkUtils.isNetworkAvailable()) {
                    error_view.setVisibility(View.VISIBLE);
                }

                if(!loading) {
                    refreshing = true;
                    reachedEnd = false;
                    fetchLeaderboard();
                }

            }
        });

        error_view.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // A tap does nothing while still offline. Once online, it reloads from the first
                // item.
                if(NetworkUtils.isNetworkAvailable()) {
                    error_view.setVisibility(View.GONE);
                    refreshing = true;
                    fetchLeaderboard();
                }
            }
        });
    }

    private void fetchLeaderboard() {

        // Set before the request so that scrolling and swipe refresh cannot start an overlapping
        // one.
        loading = true;

        // a refresh reloads the list from the first item
        int skip = leaderboardItems.size();
        if(refreshing) {
            skip = 0;
        }

        // An empty list also forces a refresh. The first call from onCreate therefore has skip 0
        // and goes through the replace branch, which reads the user's stats and draws the pinned
        // row.
        if(skip == 0) {
            refreshing = true;
        }

        MomLeaderboardNetworker.fetchLeaderboardPage(new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject response) {
                Logg.logDebug("MOM_LEADERBOARD_ACTIVITY","response"+response);

                try {

                    ArrayList<MomLeaderBoardObj> items = new ArrayList<>();

                    // A response without "leaderboard" counts as an empty page, which also marks
                    // the end.
                    if(response.has("leaderboard")) {
                        JSONArray them = response.getJSONArray("leaderboard");
                        items = MomLeaderBoardObj.fromJsonArray(them);
                    }

                    if(refreshing) {
                        // Each stat is overwritten only when its key is present; otherwise the
                        // previous value is kept.
                        if(response.has("userRank")) {
                            userRank = response.getInt("userRank");
                        }

                        if(response.has("userLikes")) {
                            userLikes = response.getInt("userLikes");
                        }

                        if(response.has("userIndex")) {
                            userIndex = response.getInt("userIndex");
                        }

                        leaderboardItems.clear();
                        leaderboardItems.addAll(items);

                        refreshing = false;

                        updateUserRow();
                    } else {
                        leaderboardItems.addAll(items);
                    }

                    // Example: 10 requested and 7 returned marks the end. Exactly 10 returned
                    // allows one more request, and if that one returns 0 items, the end is marked
                    // then.
                    if(items.size() < pageSize) {
                        reachedEnd = true;
                    }

                    loading = false;
                    swiperefresh.setRefreshing (false);

                    // The adapter is created on the first successful response and wraps
                    // leaderboardItems itself. Later responses only notify it.
                    if(rv_momlist.getAdapter() == null) {
                        MomLeaderboardAdapter adapter = new MomLeaderboardAdapter(leaderboardItems, activity);
                        rv_momlist.setAdapter(adapter);
                    }
                    rv_momlist.getAdapter().notifyDataSetChanged();

                } catch (Exception e) {
                    // If the failure happens before the refresh branch finishes, refreshing stays
                    // true, so the next fetch starts again at offset 0.
                    e.printStackTrace();
                    loading = false;
                }

            }
            // Errors clear the loading state so scroll paging and swipe refresh can try again.
            @Override
            public void onError() {
                loading = false;
                swiperefresh.setRefreshing(false);
            }
        }, skip, pageSize);

    }

    //endregion

    //region Navigation Intent
    public static class IntentBuilder {

        /**
         * Builds a plain explicit intent for this screen, with no extras.
         */
        public Intent build(Context callingContext) {
            return new Intent(callingContext, MomLeaderboardActivity.class);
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
