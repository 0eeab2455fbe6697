/*
 * Shows the members of one group in a paged, pull-to-refresh list, with the group taken from the
 * launching Intent. loadMembers asks GroupsNetworkController for a page and merges the results
 * into members, using memberIds to skip users already shown. The first successful load creates the
 * adapter over that same list, so later loads and removals only notify it. The loading flag is
 * shared by the scroll, pull-to-refresh and error-view triggers, so only one request runs at a
 * time. A local broadcast for a removed member drops that user from the list while the activity is
 * alive.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsNetworkController;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.User;
import com.valrenia.core.utils.AppState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupMembersActivity extends ValreniaActivity {


    @BindView(R.id.swipe_members)
    SwipeRefreshLayout swipeMembers;
    @BindView(R.id.rlv_members)
    RecyclerView rlvMembers;
    @BindView(R.id.error_view)
    View errorView;
    @BindView(R.id.btn_back)
    View btnBack;

    int layoutId = R.layout.activity_group_members;

    /**
     * Set before a request starts and cleared in both callbacks; while true, any new load request
     * is dropped.
     */
    boolean loading = false;
    /**
     * Page size sent as the limit of each fetch.
     */
    int pageSize = 30;
    boolean hasMore = false;

    /**
     * The adapter holds this same list, so changes here show after notifyDataSetChanged.
     */
    ArrayList<User> members = new ArrayList<>();
    /**
     * User ids already in members, used to skip duplicates when pages overlap; an offset 0 load
     * clears it.
     */
    Set<String> memberIds = new HashSet<>();
    GroupObject group = null;

    @Override
    public void onCreate(Bundle bun) {
        super.onCreate(bun);

        setContentView(layoutId);
        ButterKnife.bind(this);

        IntentBuilder.IntentData intentData = IntentBuilder.parseIntent(getIntent());
        group = intentData.group;
        if (group == null) {
            ToastMain.showToast("Invalid groupId being  passed");
            // The return stops setup, since loadMembers would dereference group.groupId.
            finish();
            return;
        }

        rlvMembers.setHasFixedSize(true);
        rlvMembers.setLayoutManager(new LinearLayoutManager(this));
        rlvMembers.setItemAnimator(new DefaultItemAnimator());

        // Starts the first page at offset 0, replacing any list content.
        loadMembers(0);
        setupListeners();

        LocalBroadcastHandler.register(membersReceiver, LocalBroadcastHandler.GP_MEMBER_REMOVED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(membersReceiver);
    }

    void setupListeners() {

        // Checks only when a drag starts, so flings already in progress do not trigger loads.
        rlvMembers.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount, totalItemCount, firstVisibleItem;
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Example: 40 items, 8 visible, first visible at 25 gives 40 - 33 = 7, which is
                // under 10, so the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && totalItemCount - (visibleItemCount + firstVisibleItem) < 10) {

                    // Returning here keeps the spinner from being turned on again for a request
                    // already running.
                    if (loading) return;
                    if (hasMore) return;
                    showRefreshing(true);
                    // The offset is the number of unique members kept so far.
                    loadMembers(members.size());

                }
            }
        });

        swipeMembers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The layout turned its indicator on when the user pulled, so it is cleared here
                // because no new request starts.
                if (loading) {
                    showRefreshing(false);
                    return;
                }
                loadMembers(0);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupMembersActivity.this.finish();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the error view and retries from the first page.
                errorView.setVisibility(View.GONE);
                loadMembers(0);
            }
        });

    }

    /**
     * With offset 0 the results replace the list; any other offset appends the results after the
     * current members.
     */
    void loadMembers(final int offSet) {

        // A call made while loading is dropped, not queued.
        if (loading) return;
        showRefreshing(true);
        loading = true;
        GroupsNetworkController.fetchGroupMembers(group.groupId, offSet, pageSize, new GroupsNetworkController.GroupMembersCallback() {
            @Override
            public void onLoaded(List<User> results, boolean hasMore) {

                loading = false;
                showRefreshing(false);
                errorView.setVisibility(View.GONE);
                // A reload from the start resets the list, the id set and hasMore before the new
                // page is merged.
                if (offSet == 0) {
                    members.clear();
                    memberIds.clear();
                    GroupMembersActivity.this.hasMore = false;
                }

                for (User user : results) {
                    // For example, if a user from the previous page comes back again, they are
                    // skipped and not shown twice.
                    if (memberIds.contains(user.userId)) continue;
                    memberIds.add(user.userId);
                    members.add(user);
                }
                GroupMembersActivity.this.hasMore = hasMore;
                // The adapter is made once over members, and later results only refresh it.
                if (rlvMembers.getAdapter() != null) {
                    rlvMembers.getAdapter().notifyDataSetChanged();
                } else {
                    rlvMembers.setAdapter(new GroupMembersAdapter(GroupMembersActivity.this, members, group));
                }


            }

            @Override
            public void onError() {
                showRefreshing(false);
                // The full-screen error shows only when nothing is listed; otherwise the old list
                // stays and only the toast reports the failure.
                errorView.setVisibility(members.size() == 0 ? View.VISIBLE : View.GONE);
                loading = false;
                ToastMain.showToast("Error in fetching group members");
            }
        });

    }


    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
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
    public Context provideContext() {
        return this;
    }

    /**
     * Builds and reads the launch Intent; build and parseIntent share the two extra keys.
     */
    public static class IntentBuilder {

        IntentData intentData = new IntentData();

        public Intent build(Context context) {
            Intent intent = new Intent(context, GroupMembersActivity.class);
            intent.putExtra("intent_groupId", intentData.groupId);
            if (intentData.group != null) {
                intent.putExtra("intent_groupData", intentData.group);
            }
            return intent;
        }

        public IntentBuilder setGroup(GroupObject group) {
            this.intentData.group = group;
            return this;
        }

        /**
         * Any extra that is missing keeps its default: "" for groupId and null for group.
         */
        public static IntentData parseIntent(Intent data) {
            IntentData intentData = new IntentData();
            if (data.hasExtra("intent_groupId")) {
                intentData.groupId = data.getStringExtra("intent_groupId");
            }
            if (data.hasExtra("intent_groupData")) {
                // The cast expects the extra that build stored as a GroupObject.
                intentData.group = (GroupObject) data.getSerializableExtra("intent_groupData");
            }

            return intentData;
        }

        public static class IntentData {
            public String groupId = "";
            public GroupObject group = null;
        }

    }

    /**
     * Posts to the view's queue, so the change takes effect after the current work on that thread,
     * including calls made from callbacks.
     */
    public void showRefreshing(final boolean isRefreshing) {
        swipeMembers.post(new Runnable() {
            @Override
            public void run() {
                swipeMembers.setRefreshing(isRefreshing);
            }
        });
    }


    // Receivers
    BroadcastReceiver membersReceiver = new BroadcastReceiver() {
        // Reads the groupId and userId extras, which default to "" when absent.
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupId = "";
            String userId = "";

            if (intent.hasExtra("groupId")) {
                groupId = intent.getStringExtra("groupId");
            }
            if (intent.hasExtra("userId")) {
                userId = intent.getStringExtra("userId");
            }

            if (group == null) return;
            // Ignores broadcasts for other groups or with no group id.
            if (TextUtils.isEmpty(groupId) || !group.groupId.equals(groupId)) {
                return;
            } // Returns on grounds not being matched

            if (TextUtils.isEmpty(userId)) return;

            // Removes the first member whose id matches and returns at once, so the loop never
            // goes on over the changed list.
            for (User m : members) {
                if (m.userId.equals(userId)) {
                    members.remove(m);
                    if (rlvMembers != null) rlvMembers.getAdapter().notifyDataSetChanged();
                    return;
                }
            }


        }
    };
}
