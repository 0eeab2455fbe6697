/*
 * Shows a service provider's public profile as one RecyclerView list whose adapter is built from a
 * ParentProfileData object passed in through newInstance. Pull-to-refresh reloads the whole
 * profile, and scrolling to the bottom appends pages of post activities. The chat, call, follow
 * and review actions all read that same profileData, so when fetchProfile replaces it, the adapter
 * is rebuilt and button visibility applied again. Three local broadcast receivers keep the data
 * current: profile updates trigger a refetch, the current user's picture changes patch the shown
 * user, and post events patch like, save and comment fields in place before the adapter redraws.
 * Boolean flags stop profile, page and follow requests from overlapping.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.forum.models.Expert_Types;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostActivityObject;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.networkers.OthersProfileNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be built through newInstance, which is where profileId and profileData are set;
 * onCreateView and the network calls read both of them.
 */
public class ServiceProviderProfileFragment extends ValreniaFragment {

    public static String extraPagesDataKey = "EXTRA_PAGES_DATA";
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View rootView;
    Activity activity;
    ParentProfileData profileData;
    String profileId;
    /**
     * Set while fetchProfile's request is outstanding, so a second call returns at once instead of
     * sending a duplicate request.
     */
    boolean profileLoading = false;
    boolean refreshing = false;
    /**
     * True once the server reports that no further activities exist; loadMoreActivities and the
     * scroll listener stop until a swipe refresh clears it.
     */
    boolean endReached = false;
    /**
     * Keeps loadMoreActivities to one outstanding page request at a time.
     */
    boolean activitiesLoading = false;
    /**
     * Number of activities asked for per page. The offset is the count already held, so with 10
     * loaded the next request starts at 10.
     */
    int pageSize = 10;
    ServiceProviderActivityAdapter adapter;
    FrameLayout ratingContainer;
    View actionsView;
    View followView;
    View chatButton;
    View callButton;
    View separator;
    /**
     * Held from sending a follow or unfollow request until its response or error, so repeated taps
     * send only one request.
     */
    boolean followRequestPending = false;

    /**
     * Writes nothing into the bundle, so the profile, paging flags and id are not carried across
     * recreation through saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Inflates the layout and wires the views through bindViews. Any exception is caught and
     * printed, and rootView is returned anyway; it stays null if inflation itself threw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.activity_service_provider, container, false);
            activity = getActivity();
            bindViews(rootView);
            // Reset so that a view recreated for the same fragment can page again.
            endReached = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; these receivers are removed only in onDestroy, through
        // unregisterReceivers.
        LocalBroadcastHandler.register(profileUpdateReceiver, LocalBroadcastHandler.UPDATE_PROFILE);
        LocalBroadcastHandler.register(myDetailsReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);
    }


    /**
     * Any profile-update broadcast triggers a full refetch; if a fetch is already running,
     * fetchProfile's own flag drops the extra call.
     */
    BroadcastReceiver profileUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("Receiver", "profile update received");
            fetchProfile();
        }
    };

    /**
     * Acts only when the shown profile belongs to the logged-in user. It copies the new picture
     * into profileData, then builds and attaches a fresh adapter over that data so the list
     * redraws with it.
     */
    private BroadcastReceiver myDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onProfilePictureChanged() {
                    UserMain me = MainApplication.getInstance().data.userMain;
                    // Comparing user ids keeps another provider's profile from picking up the
                    // current user's picture.
                    if (!profileData.publicUser.userId.equals(me.getUserId())) return;
                    profileData.publicUser.profilePic = me.profilePic;
                    adapter = new ServiceProviderActivityAdapter(activity, profileData);
                    adapter.setCallback(callback);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onCoverPicChanged() {
                    UserMain me = MainApplication.getInstance().data.userMain;
                    if (!profileData.publicUser.userId.equals(me.getUserId())) return;
                    profileData.publicUser.coverPic = me.coverPic;
                    adapter = new ServiceProviderActivityAdapter(activity, profileData);
                    adapter.setCallback(callback);
                    recyclerView.setAdapter(adapter);
                }
            });
        }
    };

    /**
     * Patches the matching PostActivityObject in profileData.postActivities and asks the adapter
     * to redraw. Events for posts outside the loaded pages are ignored, and nothing happens before
     * the profile and activity are available.
     */
    private BroadcastReceiver postsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (profileData == null || activity == null) return;
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onCommentEdited(final String postId, final PostComment newComment) {
                    PostActivityObject activityObject = findPostActivity(postId);
                    if (activityObject == null) return;
                    if (activityObject != null) {
                        // Replaces the stored first comment only when it is the comment that was
                        // edited; edits to other comments on the post leave it alone.
                        if (activityObject.post.firstComment != null
                                && activityObject.post.firstComment.commentId != null
                                && activityObject.post.firstComment.commentId.equals(newComment.commentId)) {
                            activityObject.post.firstComment = newComment;
                        }
                        if (adapter != null) {
                            adapter.refreshData();
                        }
                    }
                }

                @Override
                public void onCommented(final String postId, final PostComment comment, final int totalCommentCount) {
                    PostActivityObject activityObject = findPostActivity(postId);
                    if (activityObject == null) return;
                    if (activityObject != null) {
                        // The broadcast carries the new total, which overwrites the count rather
                        // than adding to it, so a repeated event gives the same result.
                        activityObject.post.commentNum = totalCommentCount;
                        activityObject.post.firstComment = comment;
                    }
                    if (adapter != null) {
                        adapter.refreshData();
                    }
                }

                @Override
                public void onCommentDeleted(final String postId, final String commentId, final PostComment comment, final int totalAnswerCount) {
                    PostActivityObject activityObject = findPostActivity(postId);
                    if (activityObject == null) return;
                    if (activityObject != null) {
                        activityObject.post.commentNum = totalAnswerCount;
                        // The comment sent with the deletion becomes the new first comment, and
                        // the total replaces the stored count.
                        activityObject.post.firstComment = comment;
                    }
                    if (adapter != null) {
                        adapter.refreshData();
                    }
                }

                // Removal, draft and option events leave the loaded list unchanged.
                public void onPostRemoved(String postId) {

                }

                public void onDraftUpdated(String postId, String draftId) {

                }

                public void onOptionSelected(String postId, String optionId) {

                }

                @Override
                public void onLiked(String postId, String editedDraftId, boolean isLiked, int totalLikesCount) {
                    PostActivityObject activityObject = findPostActivity(postId);
                    if (activityObject == null) return;
                    if (activityObject != null) {
                        // The like count and liked flag are taken straight from the event: a like
                        // that raises 4 to 5 stores 5 and true.
                        activityObject.post.favouritesNum = totalLikesCount;
                        activityObject.post.isLiked = isLiked;
                    }
                    if (adapter != null) {
                        adapter.refreshData();
                    }
                }

                @Override
                public void onSavedChanged(String postId, boolean isSaved) {
                    PostActivityObject activityObject = findPostActivity(postId);
                    if (activityObject == null) return;
                    if (activityObject != null) {
                        activityObject.post.isSaved = isSaved;
                    }
                    if (adapter != null) {
                        adapter.refreshData();
                    }
                }
            });
        }
    };


    /**
     * Runs once per onCreateView and needs profileData to be set, because updateActionVisibility
     * and the click handlers read its publicUser and pagesData. The adapter is created first, but
     * it gets the callback and is attached to the list only after the callback object below is
     * built.
     */
    private void bindViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_cont);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_sp);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ServiceProviderActivityAdapter(activity, profileData);

        ratingContainer = (FrameLayout) rootView.findViewById(R.id.rating_fragment_container);
        actionsView = rootView.findViewById(R.id.view_actions);
        followView = rootView.findViewById(R.id.view7);
        chatButton = rootView.findViewById(R.id.btn_chat);
        callButton = rootView.findViewById(R.id.btn_call);
        separator = rootView.findViewById(R.id.seperator);


        chatButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Shows a toast instead of opening chat when the provider is not active on chat.
                if(!profileData.publicUser.activeOnChat){
                    ToastMain.showToast("Active on chat is false","Service Provider is not availaible for chat");
                    return;
                }

                EachChatActivity.IntentBuilder builder = new EachChatActivity.IntentBuilder();
                // The chat thread is keyed by the provider's user id. The chat is started from the
                // host activity with request code 200, so its result goes to that activity and not
                // to this fragment's onActivityResult.
                builder.setThreadId(profileData.publicUser.userId);
                Intent intent = builder.buildIntent(activity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 200);
            }
        });

        callButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // ACTION_DIAL opens the dialer with the trimmed number filled in but does not
                // place the call. updateActionVisibility shows this button only when the phone
                // string is non-empty.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + profileData.publicUser.phone.trim()));
                activity.startActivity(intent);
            }
        });

        // Applied here from the profileData passed to newInstance, and again each time
        // rebuildAdapter runs.
        updateActionVisibility();

        // Handlers that the adapter's rows call for the back, follow and review actions.
        callback = new SPCallback() {
            @Override
            public void onBackClicked() {
                activity.finish();

            }

            @Override
            public void onFollowClicked() {
                toggleFollow();
            }

            @Override
            public void onWriteReviewClicked() {
                // Both review actions send the same payload: pagesData serialized under
                // profileData inside a bundle extra named values, plus profileId. Only the action
                // extra differs, write or read.
                Bundle bundle = new Bundle();
                bundle.putSerializable("profileData", profileData.pagesData);
                Intent intent = new Intent(activity, ServiceReviewsActvity.class);
                intent.putExtra("values", bundle);
                intent.putExtra("action", "write");
                intent.putExtra("profileId", profileId);
                startActivity(intent);
            }

            @Override
            public void onReadReviewsClicked() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("profileData", profileData.pagesData);
                Intent intent = new Intent(activity, ServiceReviewsActvity.class);
                intent.putExtra("values", bundle);
                intent.putExtra("action", "read");
                intent.putExtra("profileId", profileId);
                startActivity(intent);
            }
        };
        adapter.setCallback(callback);
        recyclerView.setAdapter(adapter);

        // Without a connection the spinner stops at once and nothing is fetched. Otherwise
        // endReached is cleared so that paging can resume after the profile reloads.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!DialogUtils.checkInternetDialog(activity)) {
                    refreshLayout.setRefreshing(false);
                    return;
                }

                endReached = false;
                refreshing = true;
                fetchProfile();
            }
        });

        // Loads the next page only when scrolling stops with the last item in view. For example,
        // with 20 items, 5 visible and the first visible at 15, 15 + 5 equals 20, so a page is
        // requested. Nothing happens while a refresh is showing or once endReached is set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.profileScroll);
                if (refreshLayout.isRefreshing()) return;
                // detect if we have reached the bottom
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = manager.getChildCount();
                int totalItems = manager.getItemCount();
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //check if we are at the end of the list
                    if (endReached) {
                        return;
                    } else if (totalItems == firstVisiblePosition + visibleItemCount) {
                        // The spinner is turned on here and turned off by every outcome of
                        // loadMoreActivities.
                        refreshLayout.setRefreshing(true);
                        loadMoreActivities();
                    }
                }
            }
        });

        // This receiver is registered once per view creation, unlike the other two registered in
        // onResume(); all three are removed together in unregisterReceivers.
        LocalBroadcastHandler.register(postsUpdateReceiver, LocalBroadcastHandler.POST_BROADCAST);
    }

    /**
     * Hides the call button and its separator for expert categories or a missing or empty phone.
     * Hides the action and follow views when the logged-in user is a service admin, and hides chat
     * when the provider is not active on chat. Only the call button is ever set visible again
     * here; the other views keep whatever state an earlier pass left.
     */
    void updateActionVisibility(){
        boolean isExpert = Expert_Types.containsExpertType(profileData.pagesData.categoryTags);
        boolean isAdmin = MainApplication.getInstance().data.userMain.isServiceAdmin();
        if(isExpert || profileData.publicUser.phone == null || profileData.publicUser.phone.equals("")){
            callButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }else{
            callButton.setVisibility(View.VISIBLE);
        }

        if(isAdmin){
            actionsView.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        }

        if(!profileData.publicUser.activeOnChat) {
            chatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the next page from the count already held: with 10 activities loaded and pageSize
     * 10, it requests 10 more from offset 10 and appends them. endReached becomes true only when
     * the response has that key set to true, so a response without it allows further pages. Every
     * outcome clears activitiesLoading and the spinner.
     */
    private void loadMoreActivities() {
        if (activitiesLoading) return;
        if (endReached) {
            refreshLayout.setRefreshing(false);
            return;
        }
        activitiesLoading = true;
        OthersProfileNetworker.fetchPostActivity(profileId, profileData.postActivities.size(), pageSize, new OthersProfileNetworker.NetworkCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    refreshLayout.setRefreshing(false);
                    JSONArray activities = response.getJSONArray("activities");
                    endReached = response.has("endReached") && response.getBoolean("endReached");
                    ArrayList<PostActivityObject> activityObjects = PostActivityObject.fromJsonArray(activities);
                    profileData.postActivities.addAll(activityObjects);
                    adapter.refreshData();
                    activitiesLoading = false;
                    refreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    activitiesLoading = false;
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure() {
                activitiesLoading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Sends DELETE to unfollow or PUT to follow, on the same URL built from the current user and
     * the shown user, depending on isFollowing at tap time. The flag is flipped only after the
     * server responds, and a FOLLOW_STATUS_UPDATED broadcast then carries the profile id and new
     * state. On error the flag stays as it was, and followersCount is set back to the value read
     * before sending.
     */
    private void toggleFollow() {
        if (followRequestPending) return;
        followRequestPending = true;
        final int previousFollowersCount = profileData.followersCount;
        String followRequestUrl;
        int method;
        if (profileData.publicUser.isFollowing) {
            method = Request.Method.DELETE;
            followRequestUrl = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), profileData.publicUser.userId);
        } else {
            // Only the follow direction is recorded as a user action.
            UserSessionHandler.getInstance().recordUserAction(UserAction.PAGES_FOLLOW, true);
            method = Request.Method.PUT;
            followRequestUrl = Router.User.followUser(MainApplication.getInstance().data.userMain.getUserId(), profileData.publicUser.userId);
        }
        MainApplication.getInstance().sendRequest(method, followRequestUrl, new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        followRequestPending = false;
                        // isFollowing still holds the state from before the request here, so each
                        // branch sets the opposite of the state it tests.
                        if (profileData.publicUser.isFollowing) {
                            Intent intent = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
                            intent.putExtra("profileId", profileData.publicUser.userId);
                            intent.putExtra("isFollowing", false);
                            LocalBroadcastHandler.send(intent);
                            profileData.publicUser.isFollowing = false;
                        } else {
                            Intent intent = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
                            intent.putExtra("profileId", profileData.publicUser.userId);
                            intent.putExtra("isFollowing", true);
                            LocalBroadcastHandler.send(intent);
                            profileData.publicUser.isFollowing = true;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        followRequestPending = false;
                        profileData.followersCount = previousFollowersCount;
                    }
                },
                "Could not unfollow!"
        );
    }


    /**
     * Replaces profileData with a new object built from the response and then rebuilds the
     * adapter. Loaded activity pages and any in-place patches therefore give way to the server's
     * copy. Every outcome clears profileLoading, refreshing and the spinner.
     */
    private void fetchProfile() {
        if (profileLoading) return;
        profileLoading = true;
        refreshLayout.setRefreshing(true);
        OthersProfileNetworker.fetchProfile(profileId, new OthersProfileNetworker.NetworkCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logg.logDebug("user profile fetched", "successfully");
                try {
                    // A response without "profile" changes nothing except clearing the loading
                    // state, so later fetches can run.
                    if (response.has("profile")) {
                        profileData = new ParentProfileData();
                        profileData.populateFromJson(response);
                        refreshing = false;
                        refreshLayout.setRefreshing(false);
                        profileLoading = false;
                        rebuildAdapter();
                    } else {
                        refreshing = false;
                        refreshLayout.setRefreshing(false);
                        profileLoading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                    profileLoading = false;
                }
            }

            @Override
            public void onFailure() {
                refreshing = false;
                refreshLayout.setRefreshing(false);
                profileLoading = false;
            }
        });
    }

    /**
     * Creates a new adapter over the current profileData instead of updating the old one, because
     * profileData may now be a different object. The callback and button visibility are then
     * applied again to match.
     */
    public void rebuildAdapter() {
        adapter = new ServiceProviderActivityAdapter(activity, profileData);
        adapter.setCallback(callback);
        recyclerView.setAdapter(adapter);
        adapter.refreshData();
        updateActionVisibility();
    }

    /**
     * Linear search that returns the first activity whose post id equals postId, or null when none
     * match, which includes a null postId.
     */
    private PostActivityObject findPostActivity(String postId) {
        PostActivityObject activityObject = null;
        for (PostActivityObject activity : profileData.postActivities) {
            if (activity.post.postId.equals(postId)) {
                activityObject = activity;
                break;
            }
        }
        return activityObject;
    }

    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(postsUpdateReceiver);
        LocalBroadcastHandler.unregister(profileUpdateReceiver);
        LocalBroadcastHandler.unregister(myDetailsReceiver);
    }

    /**
     * Receivers stay registered through pauses and are removed here; after that the adapter's
     * showError is called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        adapter.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any activity given to newInstance with the one the fragment is actually
        // attached to.
        activity = (Activity) context;
    }


    @Override
    protected Context provideContext() {
        return getActivity();
    }

    /**
     * Sets profileId and profileData directly on the instance, not in fragment arguments. The
     * activity set here is overwritten later by onAttach.
     */
    public static ServiceProviderProfileFragment newInstance(Activity activity, String profileId, ParentProfileData profileData) {
        ServiceProviderProfileFragment fragment = new ServiceProviderProfileFragment();
        fragment.activity = activity;
        fragment.profileId = profileId;
        fragment.profileData = profileData;
        return fragment;
    }

    /**
     * Fixed values for the ValreniaFragment overrides: the public service-admin profile view, the
     * parent profile content node, and tracking turned on.
     */
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.PROFILE_PUBLIC_SERVICEADMIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.PARENT_PROFILE);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    /**
     * Built in bindViews and handed to every adapter this fragment creates, so rebuilt adapters
     * keep the same handlers.
     */
    SPCallback callback;

    /**
     * Implemented in bindViews: back finishes the host activity, follow calls toggleFollow, and
     * the two review methods open ServiceReviewsActvity in write or read mode.
     */
    public interface SPCallback {
        void onBackClicked();

        void onFollowClicked();

        void onWriteReviewClicked();

        void onReadReviewsClicked();
    }

}
