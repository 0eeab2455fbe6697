/*
 * Shows the groups tab: a swipe-to-refresh list of the user's joined and recommended groups. The
 * list is fetched from the network and kept current by hourly staleness checks and local
 * broadcasts. loadGroups fetches the feed through GroupsNetworkController and hands results to
 * GroupsFragmentUIHandler, which owns the views and creates the list adapter. One GroupsFeedObject
 * is shared by the fragment and the adapter, so fetches and broadcast updates change it in place
 * and then ask the handler to redraw. initView runs before the first loadGroups in onCreateView,
 * so views are bound before any result arrives.
 */
package com.valrenia.app.modules.groups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.app.modules.groups.models.GroupsFeedObject;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.DateUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GroupsFragment extends ValreniaFragment implements NavTabFragment {

    ContentNode contentNode = null;
    GroupsFragmentUIHandler uiHandler = null;
    /**
     * Never reassigned in this class. Loads copy their lists into it, so the adapter built around
     * this same object sees new data after a redraw.
     */
    GroupsFeedObject groupsFeed = new GroupsFeedObject();
    /**
     * True while a fetch is in flight. loadGroups ignores further calls until a callback clears
     * it.
     */
    boolean loading = false;
    /**
     * Clock time in millis when the last fetch started. Zero means none yet, so the first
     * staleness check passes.
     */
    long lastRefreshTime = 0;

    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new GroupsFragmentUIHandler(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_groups, null);
        uiHandler.initView(view);

        // The broadcast receivers are registered here and unregistered in onDestroyView(), so each
        // view creation has one matching registration.
        loadGroups();
        LocalBroadcastHandler.register(joinedReceiver, LocalBroadcastHandler.GP_MEMBERSHIP_CHANGED);
        LocalBroadcastHandler.register(leaveReceiver, LocalBroadcastHandler.GP_MEMBER_REMOVED);
        LocalBroadcastHandler.register(memberCountReceiver, LocalBroadcastHandler.GP_MEMBERS_ADDED);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastHandler.unregister(joinedReceiver);
        LocalBroadcastHandler.unregister(leaveReceiver);
        LocalBroadcastHandler.unregister(memberCountReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiHandler == null) return;
        // Skips the reload if the last fetch began under an hour ago, for example 30 minutes
        // earlier.
        if ((Calendar.getInstance().getTimeInMillis() - lastRefreshTime) < DateUtils.hourMillis)
            return;

        // The stored hint is true only when the tab was shown with a view already created (see
        // setUserVisibleHint), so a hidden tab does not fetch.
        if (getUserVisibleHint())
            loadGroups();
    }

    /**
     * Starts at most one fetch at a time. It shows the refresh spinner until either callback runs.
     */
    public void loadGroups() {
        if (loading) return;

        // Stamped when the request starts, not on success, so a failed fetch also holds off the
        // hourly automatic reload.
        lastRefreshTime = Calendar.getInstance().getTimeInMillis();
        uiHandler.setRefreshing(true);
        loading = true;
        GroupsNetworkController.fetchGroupsFeed(new GroupsNetworkController.GroupsFeedCallback() {
            @Override
            public void onLoaded(GroupsFeedObject feed) {
                loading = false;

                // Lists are copied into the existing object instead of replacing it, keeping the
                // adapter's reference valid.
                groupsFeed.userGroups = feed.userGroups;
                groupsFeed.recommendedGroups = feed.recommendedGroups;
                if (uiHandler != null) {
                    uiHandler.setRefreshing(false);
                    uiHandler.showGroups(groupsFeed);
                }
                uiHandler.setErrorVisible(false);
            }

            @Override
            public void onError() {
                loading = false;

                if (uiHandler != null) uiHandler.setRefreshing(false);

                // The error view appears only when there is nothing to show. Otherwise the
                // previous list stays visible. The toast appears in both cases.
                if (groupsFeed == null || groupsFeed.isEmpty()) uiHandler.setErrorVisible(true);
                else uiHandler.setErrorVisible(false);

                ToastMain.showToast("Unable to fetch groups data");
            }
        });
    }

    @Override
    public void refresh() {
        if (uiHandler != null)
            uiHandler.scrollToTop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the view exists the stored hint stays false, which onResume relies on.
        super.setUserVisibleHint(isVisibleToUser && this.getView() != null);
        if (isVisibleToUser) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tab", "groups");
            FlurryObject.logEventMap(FlurryObject.EventTags.tabViewed, map);

            // The tab view is logged on every show, but the reload happens only when data is over
            // an hour old.
            if (Calendar.getInstance().getTimeInMillis() - lastRefreshTime > DateUtils.hourMillis && uiHandler != null) {
                loadGroups();
            }
        }
    }

    BroadcastReceiver joinedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Missing extras become empty strings, so the check below treats them as absent.
            String groupId = intent.hasExtra("groupId") ? intent.getStringExtra("groupId") : "";
            String membership = intent.hasExtra("membership") ? intent.getStringExtra("membership") : "";

            // Any membership change reloads the feed. Only a JOINED change with a group id also
            // scrolls the list to the top.
            loadGroups();

            if (TextUtils.isEmpty(groupId) || !GroupObject.Membership.JOINED.toString().equals(membership))
                return;

            GroupsFragment.this.refresh();
        }
    };

    BroadcastReceiver leaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String groupId = "";
            if (intent.hasExtra("groupId")) groupId = intent.getStringExtra("groupId");

            if (TextUtils.isEmpty(groupId)) return;

            /**
             * Update Group obj on leave event.
             */
            if (uiHandler == null || groupsFeed == null) return;

            // Updates the local copy without fetching: the first matching group in each list loses
            // one member. A group listed in both lists is adjusted in both, then the list is
            // redrawn.
            for (GroupObject obj : groupsFeed.userGroups) {
                if (obj.groupId.equals(groupId)) {
                    obj.memberCount--;
                    break;
                }
            }
            for (GroupObject obj : groupsFeed.recommendedGroups) {
                if (obj.groupId.equals(groupId)) {
                    obj.memberCount--;
                    break;
                }
            }
            uiHandler.showGroups(groupsFeed);
        }
    };

    BroadcastReceiver memberCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String groupId = "";
            if (intent.hasExtra("groupId")) groupId = intent.getStringExtra("groupId");

            int diff = 0;
            // count is a signed change applied as-is. For example, count 3 turns a memberCount of
            // 10 into 13, and a missing count adds 0.
            if (intent.hasExtra("count")) diff = intent.getIntExtra("count", 0);

            /**
             * no group_id found, return.
             */
            if (TextUtils.isEmpty(groupId)) return;

            /**
             * Update Group member count by the received diff.
             */
            if (uiHandler == null || groupsFeed == null) return;

            for (GroupObject obj : groupsFeed.userGroups) {
                if (obj.groupId.equals(groupId)) {
                    obj.memberCount += diff;
                    break;
                }
            }
            for (GroupObject obj : groupsFeed.recommendedGroups) {
                if (obj.groupId.equals(groupId)) {
                    obj.memberCount += diff;
                    break;
                }
            }
            uiHandler.showGroups(groupsFeed);
        }
    };

    @Override
    public void onContentNodeChanged(ContentNode node) {
        this.contentNode = node;
    }

    @Override
    protected Context provideContext() {
        return getActivity();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_COMMUNITY;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
