/*
 * Shows a paged follower list for the profile id passed in the "profileId" extra, fetching 20
 * users at a time and using the current list size as the offset. Three flags coordinate the
 * paging: loading stops overlapping requests, endReached stops further pages, and touchBlocked
 * freezes the list during a refresh. Pull-to-refresh clears the list and starts again from offset
 * zero, and scrolling near the bottom fetches the next page. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, copies follow-status changes from
 * FollowUserBuilder rows into the stored users.
 */
package com.valrenia.app.modules.followers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrenia.app.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.networkers.SelfProfileNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowersActivity extends ValreniaActivity {


    //UI
    private RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    private ValreniaActivity activity;


    //Adapter
    private PersonFollowerAdapter adapter;


    //Models
    int layoutId = R.layout.activity_post_likes;
    /**
     * PersonFollowerAdapter reads this list directly by position, and its size is also the offset
     * for the next page request.
     */
    public ArrayList<DictionaryUser> followers = new ArrayList<>();
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(layoutId);
        bindViews();
        registerReceiver();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Returning true consumes every touch, so the list cannot be scrolled or tapped while a
        // refresh has emptied it.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchBlocked;
            }
        });
        getSupportActionBar().hide();

        ((TextView)findViewById(R.id.textView6)).setText("Followers");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner the swipe started is stopped here, because no load
                // will run to stop it.
                if(!DialogUtils.checkInternetDialog(MyFollowersActivity.this)) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if(loading) return;
                touchBlocked = true;
                // Clearing the list resets the next offset to 0, and resetting endReached lets
                // loadFollowers run again instead of returning early.
                followers.clear();
                endReached = false;
                loadFollowers();
                // Notifies right away so the cleared list is shown before the first page arrives.
                adapter.notifyDataSetChanged();
            }
        });



        // Called before the adapter exists; safe only because adapter.notifyDataSetChanged() runs inside the async
        // callback, after the adapter is set below.
        loadFollowers();

        adapter = new PersonFollowerAdapter(MyFollowersActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View rootView) {
                finish();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logg.logDebug("TSACTIVITY","onScrolled listener");
                LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                int total = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.friendsScroll, "", "");
                if(loading) return;
                if (endReached) return;
                // Prefetches when fewer than 10 items lie past the last visible one; for example,
                // 20 items with position 11 visible gives 9, which triggers a load, while position
                // 9 gives 11, which does not.
                if(total-lastVisibleItemPosition  < 10 && total > 1) {
                    loadFollowers();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * All four base-class hooks return null here, whereas FriendsActivity returns concrete values
     * for the same methods.
     */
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

    private void registerReceiver() {
        LocalBroadcastHandler.register(receiver, LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
    }

    private void unregisterReceiver() {
        LocalBroadcastHandler.unregister(receiver);
    }

    /**
     * Sets isFollowing on every stored user whose userId matches the broadcast and then redraws
     * the whole list; a broadcast without a profileId is ignored, and a missing isFollowing extra
     * reads as false.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String profileId = intent.getStringExtra("profileId");
            boolean isFollowing = intent.getBooleanExtra("isFollowing", false);
            if(profileId == null) return;
            for(DictionaryUser user: followers) {
                if(user == null) continue;
                if (user.userId.equals(profileId)) {
                    user.isFollowing = isFollowing;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    boolean loading = false;

    boolean endReached = false;
    boolean touchBlocked = false;




    /**
     * The early return on loading makes the refresh, scroll and onCreate calls safe to overlap;
     * only one request is ever in flight.
     */
    private void loadFollowers() {
        if (loading) return;
        if (endReached) {
            // Clears the flags and the spinner even though no request is made, so a refresh that
            // reaches this point does not leave the list frozen.
            loading = false;
            touchBlocked = false;
            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        // Posted to the view's queue so the spinner is set after layout, because this also runs
        // from onCreate before the view is measured.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // The profile id comes from the "profileId" intent extra and may be null when the extra is
        // absent.
        SelfProfileNetworker.fetchPrelimFriends(20, followers.size(),getIntent().getStringExtra("profileId"), new SelfProfileNetworker.NetworkCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The flags are reset before parsing, so the empty-page return and the JSON
                // exception path both leave them cleared.
                touchBlocked = false;
                refreshLayout.setRefreshing(false);
                loading = false;
                try {
                    ArrayList<DictionaryUser> newFollowers;
                    if(obj.has("list")) {
                        newFollowers = DictionaryUser.fromJsonArray(obj.getJSONArray("list"));
                    }else {
                        newFollowers = new ArrayList<>();
                    }
                    // An empty page ends paging and shows the error view only when the list is
                    // empty; it skips the adapter refresh.
                    if(newFollowers.size() == 0){
                        endReached = true;
                        if(followers.isEmpty()) findViewById(R.id.error_detail).setVisibility(View.VISIBLE);
                        return;
                    }
                    findViewById(R.id.error_detail).setVisibility(View.GONE);
                    // A non-empty page ends paging only if the server sends endReached true;
                    // otherwise more pages are requested as the user scrolls.
                    endReached = obj.has("endReached") ? obj.getBoolean("endReached") : false;
                    followers.addAll(newFollowers);
                    // Pages can overlap when the server list shifts between requests, so the
                    // merged list is filtered by userId after every append.
                    removeDuplicates(followers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure() {
                // On failure, endReached is left unchanged, so the next scroll or refresh retries
                // at the same offset.
                touchBlocked = false;
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    /**
     * Collects each entry whose userId was already seen earlier in the list, then removes those
     * entries with removeAll, which matches by equals; for example, [a, b, a'] with a'.userId
     * equal to a.userId collects [a'].
     */
    private void removeDuplicates(ArrayList<DictionaryUser> friends) {
        Set<String> set = new HashSet<>();
        ArrayList<DictionaryUser> duplicates = new ArrayList<>();
        for (DictionaryUser object: friends){
            if(set.contains(object.userId)) duplicates.add(object);
            set.add(object.userId);
        }
        friends.removeAll(duplicates);
    }



    /**
     * Must run after setContentView, since it looks up views in the inflated layout.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_likes);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_cont);
        backButton = findViewById(R.id.back);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the receiver cannot fire on a destroyed
        // activity.
        unregisterReceiver();
        super.onDestroy();
    }
}
