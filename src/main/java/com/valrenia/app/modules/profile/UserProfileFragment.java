/*
 * Renders one profile as a RecyclerView list through UserProfileFragmentAdapter, with
 * swipe-to-refresh fetching it again. newInstance keeps the data in a field and only the id and
 * target section in the arguments, so a recreated fragment starts with no data and fetches it in
 * onCreateView. Each successful fetch repopulates the shared profileData, caches it when the
 * profile has no actions, and scrolls once to targetFeature before resetting it to ABOUT. Three
 * local broadcast receivers, registered in onCreateView and unregistered in onDestroy, patch
 * profileData and refresh the matching adapter rows.
 */
package com.valrenia.app.modules.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.NotificationsDataHandlerOld;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.modules.profile.Interfaces.AbstractProfileFragment;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.profile.Model.ProfileDataHelpers;
import com.valrenia.core.networkers.OthersProfileNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import org.json.JSONObject;

public class UserProfileFragment extends AbstractProfileFragment {

    /**
     * Assigned in onCreate by casting the host; used for the internet dialog and as
     * provideContext's result.
     */
    ValreniaActivity activity;
    private View rootView;

    /**
     * Set by newInstance or by a fetch; null after recreation from saved state, because the
     * arguments carry no profile data.
     */
    ParentProfileData profileData;
    String profileId;


    UserProfileFragmentAdapter adapter;

    @BindView(R.id.userprofile_swipeRefresh) SwipeRefreshLayout refreshCont;
    @BindView(R.id.userprofile_rlv) RecyclerView rlvList;

    /**
     * Section to scroll to after the next successful fetch; reset to ABOUT once used.
     */
    UserProfileFragmentAdapter.Type targetFeature = UserProfileFragmentAdapter.Type.ABOUT;

    private int pageSize = 30;
    private int maxPageSize = 30;
    /**
     * True while a request is in flight; fetchProfile returns at once while it is set, so a second
     * request is dropped, not queued.
     */
    boolean isLoading = false;
    boolean isRefreshing = false;

    /**
     * profileData must be non-null, since its user id is read immediately for both the field and
     * the arguments.
     */
    public static UserProfileFragment newInstance(ParentProfileData profileData, UserProfileFragmentAdapter.Type targetFeature) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.profileData = profileData;
        fragment.profileId = profileData.getUserId();
        fragment.targetFeature = targetFeature;
        Bundle bundle = new Bundle();
        bundle.putSerializable("targetFeature", targetFeature);
        bundle.putString("profileId",profileData.getUserId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ValreniaActivity, or this cast throws ClassCastException.
        activity = (ValreniaActivity) getActivity();

        Bundle bundle = getArguments();
        // Requires the arguments set by newInstance; a fragment created another way has none, and
        // this line throws.
        this.targetFeature = (UserProfileFragmentAdapter.Type) bundle.getSerializable("targetFeature");
        this.profileId = bundle.getString("profileId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.logDebug("UserProfileFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_userprofile, container, false);
        ButterKnife.bind(this, rootView);

        rlvList.setHasFixedSize(true);
        rlvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlvList.setItemAnimator(new DefaultItemAnimator());
        if (profileData != null) {
            // The list state is set before the adapter is built, so the first binding already
            // reflects it.
            if (profileData.shouldShowActions()) {
                profileData.setListState(ProfileDataHelpers.ListState.TOPANSWEREDTHREADS);
            }
            adapter = new UserProfileFragmentAdapter(this, profileData);
            rlvList.setAdapter(adapter);
        }

        setupRefresh();
        // No data means a fetch without edit forcing; data without actions is fetched again with
        // its stored flag; data with actions is shown as is, with no request.
        if (profileData == null) {
            fetchProfile(profileId, false);
        } else if (!profileData.shouldShowActions()) {
            fetchProfile(profileId, profileData.isEditForced);
        }

        // Registered per view creation and unregistered in onDestroy(); registering elsewhere would leave
        // receivers leaking or unmatched.
        LocalBroadcastHandler.register(myDetailsReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);
        LocalBroadcastHandler.register(friendStatusReceiver, LocalBroadcastHandler.FRIEND_STATUS_UPDATED);
        LocalBroadcastHandler.register(adapterRefreshReceiver, LocalBroadcastHandler.INVITE_SPOUSE_FEEDBACK_SENT);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the three receivers registered in onCreateView.
        super.onDestroy();
        LocalBroadcastHandler.unregister(myDetailsReceiver);
        LocalBroadcastHandler.unregister(friendStatusReceiver);
        LocalBroadcastHandler.unregister(adapterRefreshReceiver);
    }


    void setupRefresh() {
        refreshCont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection the spinner the gesture started is stopped and no request
                // is made.
                if (!DialogUtils.checkInternetDialog(activity)) {
                    refreshCont.setRefreshing(false);
                    return;
                }
                isRefreshing = true;
                // Falls back to false for isEditForced while no data has loaded yet.
                fetchProfile(profileId, profileData != null && profileData.isEditForced);
            }
        });
    }


    @Override
    public void applyListState(ProfileDataHelpers.ListState state) {
        Logg.logDebug("UserProfileFragment", state.toString());
        // profileData must be loaded before this is called; the adapter refresh is skipped if it
        // has not been built.
        profileData.setListState(state);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void fetchProfile(String profileId, final boolean isEditForced) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Posted to the view's message queue so the indicator is set from a later UI pass rather
        // than during the current one.
        refreshCont.post(new Runnable() {
            @Override
            public void run() {
                refreshCont.setRefreshing(true);
            }
        });


        OthersProfileNetworker.fetchProfile(profileId, isEditForced, new OthersProfileNetworker.NetworkCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logg.logDebug("UserProfileFragment", "successfully");
                // The person may have left the screen while the request was in flight.
                if (getActivity() == null) return;
                if (response.has("profile")) {

                    // An existing profileData object is repopulated in place rather than replaced.
                    if (profileData == null) {
                        profileData = new ParentProfileData();
                    }
                    profileData.populateFromJson(response);
                    profileData.isEditForced = isEditForced;

                    // Profiles without actions are cached in preferences; profiles with actions
                    // get the TOPANSWEREDTHREADS list state instead.
                    if (!profileData.shouldShowActions()) {
                        ParentProfileData.saveToPrefs(UserProfileFragment.this.getActivity(), profileData);
                    } else {
                        profileData.setListState(ProfileDataHelpers.ListState.TOPANSWEREDTHREADS);
                    }
                    // The adapter is built here on the first fetch that follows a view created
                    // without data.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new UserProfileFragmentAdapter(UserProfileFragment.this, profileData);
                        rlvList.setAdapter(adapter);
                    }

                    LinearLayoutManager layoutManager = ((LinearLayoutManager) rlvList.getLayoutManager());
                    // Example: after a friend status change sets FRIENDS, this fetch scrolls to
                    // the FRIENDS row, then targetFeature returns to ABOUT, so a later refresh
                    // scrolls to the ABOUT row.
                    int scrollTo = adapter.positionOf(targetFeature);
                    layoutManager.scrollToPositionWithOffset(scrollTo, 0);
                    targetFeature = UserProfileFragmentAdapter.Type.ABOUT;
                }

                // Reached even when the response lacks a "profile" key, so the spinner always
                // stops after a response.
                isRefreshing = false;
                refreshCont.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onFailure() {
                // A failure only resets the loading flags; the list keeps its previous data and
                // nothing retries.
                isRefreshing = false;
                refreshCont.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Routes through the parent fragment when nested, so the result is delivered to the parent
        // fragment that started the request.
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public Context provideContext() {
        // Null until onCreate has run.
        return this.activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.PARENT_PROFILE;
    }

    @Override
    public ContentNode getContentNode() {
        // Identifies this screen as the profile feature for the id taken from the arguments.
        return new ContentNode(FeatureId.PROFILE, this.profileId);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    /**
     * Handles profile detail updates from the signed-in user: each callback copies the changed
     * value into publicUser where one applies, then refreshes only that section's row. All
     * callbacks do nothing before the adapter exists.
     */
    private BroadcastReceiver myDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("UserProfileFragment", "Broadcast received");

            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onProfilePictureChanged() {
                    if (adapter == null) {
                        return;
                    }
                    if (profileData != null) {
                        // Expects publicUser to be set whenever profileData is.
                        profileData.publicUser.profilePic = MainApplication.getInstance().data.userMain.profilePic;
                    }
                    adapter.notifyItemChanged(adapter.positionOf(UserProfileFragmentAdapter.Type.ABOUT));
                }

                @Override
                public void onKidAdded(String kidId) {
                    if (adapter == null) {
                        return;
                    }
                    // Every kid event, whether add, delete, birth date or details, refreshes the
                    // same KIDS row.
                    adapter.notifyItemChanged(adapter.positionOf(UserProfileFragmentAdapter.Type.KIDS));
                }

                @Override
                public void onKidDeleted(String kidId) {
                    if (adapter == null) {
                        return;
                    }
                    adapter.notifyItemChanged(adapter.positionOf(UserProfileFragmentAdapter.Type.KIDS));
                }

                @Override
                public void onKidDobUpdated(String kidId) {
                    if (adapter == null) {
                        return;
                    }
                    adapter.notifyItemChanged(adapter.positionOf(UserProfileFragmentAdapter.Type.KIDS));
                }

                @Override
                public void onKidDetailsUpdated(String kidId) {
                    if (adapter == null) {
                        return;
                    }
                    adapter.notifyItemChanged(adapter.positionOf(UserProfileFragmentAdapter.Type.KIDS));
                }

                @Override
                public void onInputDob() {
                    if (adapter == null) {
                        return;
                    }
                    if (profileData != null) {
                        // Birth date and location updates both redraw the USERINFO row.
                        profileData.publicUser.dob = MainApplication.getInstance().data.userMain.inputtedBirthday;
                    }
                    adapter.notifyItemChanged(adapter.positionOf(UserProfileFragmentAdapter.Type.USERINFO));
                }

                @Override
                public void onInputLocation() {
                    if (adapter == null) {
                        return;
                    }
                    if (profileData != null) {
                        profileData.publicUser.address = MainApplication.getInstance().data.userMain.address;
                    }
                    adapter.notifyItemChanged(adapter.positionOf(UserProfileFragmentAdapter.Type.USERINFO));
                }
            });
        }
    };

    /**
     * Rebuilds the adapter's item list before the full refresh, so sections that appear or
     * disappear are picked up.
     */
    BroadcastReceiver adapterRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter == null) {
                return;
            }
            adapter.rebuildItems();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Applies a friend status change for one user to the loaded lists, may clear the friend
     * request badge, and for some statuses refetches the profile.
     */
    BroadcastReceiver friendStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter == null) {
                return;
            }
            String profileId = intent.getStringExtra("profileId");

            FriendObject.FriendStatus status = (FriendObject.FriendStatus) intent.getSerializableExtra("status");

            // Every matching entry in all three lists is updated, since one user can appear in
            // several.
            for (FriendObject f : profileData.friendRequests) {
                if (f.userId.equals(profileId)) {
                    f.friendStatus = status;
                }
            }

            for (FriendObject f : profileData.friends) {
                if (f.userId.equals(profileId)) {
                    f.friendStatus = status;
                }
            }

            for (FriendObject f : profileData.mutualFriends) {
                if (f.userId.equals(profileId)) {
                    f.friendStatus = status;
                }
            }

            if (status.equals(FriendObject.FriendStatus.REQUEST_ACCEPTED) || status.equals(FriendObject.FriendStatus.REQUEST_DELETED)) {
                // clear the request badge if the updated user is among the first two requests
                int len = profileData.friendRequests.size() > 2 ? 2 : profileData.friendRequests.size();
                // Example: with five requests only indices 0 and 1 are checked, with one request
                // only index 0, and with none the loop does nothing.
                for (int i = 0; i < len; i++) {
                    if (profileId.equals(profileData.friendRequests.get(i).userId)) {
                        NotificationsDataHandlerOld.getInstance().setBadgeCount(0);
                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.FRIEND_REQUEST_UPDATED);
                    }
                }

            }
            if (status.equals(FriendObject.FriendStatus.FRIEND_UNFRIENDED) || status.equals(FriendObject.FriendStatus.REQUEST_ACCEPTED)
                    || status.equals(FriendObject.FriendStatus.FRIEND)) {
                // Setting FRIENDS makes the next successful fetch scroll to the friends section;
                // if a fetch is already in flight, the call below is dropped, but that fetch's
                // completion still uses this target.
                targetFeature = UserProfileFragmentAdapter.Type.FRIENDS;
                // shouldShowActions() is passed as the isEditForced argument.
                fetchProfile(profileData.getUserId(), profileData.shouldShowActions());
            }

            // Redraws at once with the patched statuses, before any refetch returns.
            adapter.notifyDataSetChanged();
        }
    };
}
