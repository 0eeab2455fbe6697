/*
 * Builds the action row of a profile: follow button, chat button, friendship-status button and a
 * gender icon. bindProfile stores the ParentProfileData in a field that updateFollowButton and
 * every click handler read and change. On one's own profile the three buttons are disabled and no
 * listeners are set. A follow tap sends a broadcast at once, then a DELETE or PUT request that
 * flips isFollowing only on success. Friendship taps go through FriendsHandler, whose callbacks
 * set the new status and redraw on success, or put back the old status on failure.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.settings.CommunityGuidelines;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ButtonObject;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBarViewBuilder {
    public static  View createView(Activity activity) {
        View actionBarView = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_actionbar,null);
        // Layout params are set because inflating with a null parent leaves them unset: full
        // width, height wrapping its content.
        actionBarView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(actionBarView,activity);
        actionBarView.setTag(holder);
        return actionBarView;
    }

    public static class ViewHolder  extends  RecyclerView.ViewHolder implements UserProfileBaseViewHolder{
        @BindView(R.id.status_ripple) View status_ripple;
        @BindView(R.id.chat_ripple) View chat_ripple;
        @BindView(R.id.btn_follow_3p) View btn_follow_3p;
        @BindView(R.id.friend_button) TextView friend_button;
        @BindView(R.id.thirdp_follow_button) TextView tv_follow_3p;
        @BindView(R.id.thirdp_follow_image) ImageView iv_follow_3p;
        @BindView(R.id.friendship_icon) ImageView friendship_icon;
        @BindView(R.id.friend_gender_icon) ImageView friendGenderIcon;

        /**
         * Shared state for this holder. It is replaced on each bind and changed in place by the
         * follow and friendship callbacks, which then redraw from it.
         */
        ParentProfileData profileData;
        Activity activity;
        /**
         * The same view as itemView; ButterKnife binds against it.
         */
        public View rootView;

        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity =activity;
            this.rootView = itemView;
            ButterKnife.bind(this,this.rootView);
        }

        @Override
        public void bindProfile(ParentProfileData profileData) {
            // The field must be set before updateFollowButton, which reads it.
            this.profileData = profileData;
            updateFollowButton();
            if (!profileData.isOwnProfile()) {
                setupClickListeners();
            } else {
                // On one's own profile the buttons are disabled rather than hidden, and
                // setupClickListeners is never called.
                btn_follow_3p.setEnabled(false);
                chat_ripple.setEnabled(false);
                status_ripple.setEnabled(false);
            }
        }

        private void updateFollowButton(){
            try {
                // The chat button is made visible only when the stored userPoints is above 40, so
                // 41 shows it and 40 does not. At 40 or less this code leaves its visibility
                // unchanged. getInt throws JSONException for a missing or non-numeric value; that
                // is printed and the rest of the method still runs.
                if(SharedPrefs.getInstance().userData.getInt("userPoints")>40){
                    chat_ripple.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            btn_follow_3p.setVisibility(View.VISIBLE);

            // The label names the action a tap would take: "Unfollow" while already following,
            // "Follow" otherwise.
            tv_follow_3p.setText(profileData.publicUser.isFollowing?"Unfollow":"Follow");

            // A colour resource id is chosen first and resolved through the view's resources on
            // the next line.
            int color = profileData.publicUser.isFollowing?R.color.blue:R.color.forum_darker_text_color;
            iv_follow_3p.setBackgroundColor(iv_follow_3p.getResources().getColor(color));

            if(profileData.publicUser.isMale){
                friendGenderIcon.setImageResource(R.drawable.boy);
            }else {
                friendGenderIcon.setImageResource(R.drawable.girl);
            }
            // A null friendStatus is shown as NONE, because switching on a null enum throws; the
            // status click handler also checks for null.
            switch (profileData.friendStatus == null ? FriendObject.FriendStatus.NONE : profileData.friendStatus){
                // FRIEND and REQUEST_ACCEPTED both read "Friends". The default branch covers NONE,
                // a null status, FRIEND_UNFRIENDED and any other value.
                case FRIEND:
                case REQUEST_ACCEPTED:
                    friend_button.setText("Friends");
                    friendship_icon.setImageResource(R.drawable.sign_tick);
                    break;
                case REQUEST_SENT:
                    friend_button.setText("Cancel");
                    friendship_icon.setImageResource(R.drawable.sign_request);
                    break;
                case REQUEST_PENDING:
                    friend_button.setText("Confirm");
                    friendship_icon.setImageResource(R.drawable.sign_request);
                    break;
                default:
                    friend_button.setText("Add Friend");
                    friendship_icon.setImageResource(R.drawable.sign_plus);
                    break;
            }

        }

        /**
         * Called only for other users' profiles; each listener reads the profileData field at
         * click time, not at setup.
         */
        private void setupClickListeners(){

            btn_follow_3p.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    toggleFollow(false);
                }
            });

            chat_ripple.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // A logged-in user who is not a friend (any status but FRIEND or
                    // REQUEST_ACCEPTED, including null) gets a dialog asking to add a friend, and
                    // the method returns without opening chat. Logged-out users and friends fall
                    // through to the availability check.
                    if(MainApplication.getInstance().data.userMain.isLoggedIn()&&profileData.friendStatus!= FriendObject.FriendStatus.FRIEND&&profileData.friendStatus!= FriendObject.FriendStatus.REQUEST_ACCEPTED){
                        new GenericBigDialog(activity,FeatureId.POSTS)
                                .setImageUrl("http://cdn.example/popup-icons/filter.png",
                                        new DisplayImageOptions.Builder()
                                                .showImageOnLoading(R.drawable.dummy_level_icon)
                                                .showImageForEmptyUri(R.drawable.dummy_level_icon)
                                                .showImageOnFail(R.drawable.dummy_level_icon)
                                                .cacheInMemory(false)
                                                .cacheOnDisk(false)
                                                .considerExifParams(true)
                                                .build())
                                .setTitle("Hey there!", false)
                                .setMessage("Add this user as a friend to start chatting :)",true)
                                .setPrimaryButton(new ButtonObject("Ready why?", new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        // The dialog's primary button opens the community
                                        // guidelines screen.
                                        Intent guidelinesIntent  = new Intent(activity,CommunityGuidelines.class);
                                        activity.startActivity(guidelinesIntent);
                                    }
                                }),true)
                                .setConfirmButtonVisible(true)
                                .showDialog(true);
                        return;
                    }
                    // Chat opens only when the other user is active on chat; otherwise a toast is
                    // shown.
                    if (!profileData.publicUser.activeOnChat) {
                        ToastMain.showToast("", "Sorry, this person is not available to chat");
                    } else {
                        FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.ViewProfile.chatButtonClicked,"","");
                        // The chat thread id is the profile user's id. The screen is started for a
                        // result with request code 200.
                        Intent i = new EachChatActivity.IntentBuilder().setThreadId(profileData.publicUser.userId).buildIntent(activity);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivityForResult(i,200);
                    }

                }
            });

            status_ripple.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (profileData.friendStatus == null) {
                        return;
                    }
                    // Each case logs the action type, then calls the matching wrapper below. The
                    // default covers NONE and FRIEND_UNFRIENDED, so an unfriended user can be sent
                    // a new request.
                    switch (profileData.friendStatus) {
                        case FRIEND:
                        case REQUEST_ACCEPTED:
                            FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.friendshipAction, "Type", "Unfriend");
                            unfriend(profileData.publicUser.userId, profileData.publicUser.name);
                            break;

                        case REQUEST_SENT:
                            FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.friendshipAction, "Type", "CancelRequest");
                            cancelFriendRequest(profileData.publicUser.userId);
                            break;

                        case REQUEST_PENDING:
                            FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.friendshipAction, "Type", "ConfirmRequest");
                            confirmFriendRequest(profileData.publicUser.userId);
                            break;

                        default:
                            FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.friendshipAction, "Type", "AddFriend");
                            sendFriendRequest(profileData.publicUser.userId);
                            break;
                    }
                }
            });
        }

        private void toggleFollow(boolean flowInbox) {

            String url_unfollow;
            int requestType;
            final int previousFollowerCount = profileData.totalFollowerCount;
            // Both branches build the same URL; the follow and the unfollow differ only by
            // requestType, DELETE or PUT.
            if (profileData.publicUser.isFollowing) {
                // Unfollow
                url_unfollow = Router.User.followUser(MainApplication.getInstance().data.userMain.token, profileData.publicUser.userId);
                requestType = Request.Method.DELETE;
                // The broadcast carries the new follow state for this profile id and goes out
                // before the request is sent, so receivers hear of the change before the server
                // answers.
                Intent intent = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
                intent.putExtra("profileId",profileData.publicUser.userId);
                intent.putExtra("isFollowing",false);
                LocalBroadcastHandler.send(intent);
            } else {
                // New Follow
                UserSessionHandler.getInstance().recordUserAction(UserAction.PAGES_FOLLOW, true);
                url_unfollow = Router.User.followUser(MainApplication.getInstance().data.userMain.token, profileData.publicUser.userId);
                requestType = Request.Method.PUT;
                Intent intent = new Intent(LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
                intent.putExtra("profileId",profileData.publicUser.userId);
                intent.putExtra("isFollowing",true);
                LocalBroadcastHandler.send(intent);
            }

            MainApplication.getInstance().sendRequest(requestType, url_unfollow, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The flag is flipped rather than read from the response. If it was true, the
                    // DELETE succeeded, and it becomes false, so the label turns to "Follow". The
                    // event is then logged with the new state.
                    profileData.publicUser.isFollowing = !profileData.publicUser.isFollowing ;
                    updateFollowButton();

                    Map<String,Object> map = new HashMap<>();
                    map.put("isFollowing",profileData.publicUser.isFollowing);
                    map.put("userId",profileData.publicUser.userId);
                    map.put("callingFeature","Profile");
                    FlurryObject.logEventMap(FlurryObject.EventTags.Profile.userFollow,map);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    profileData.followersCount = previousFollowerCount;
                }
            },("Could not unfollow!"));
        }

        private void unfriend(final String profileId, String profileName) {
            // The status is not changed before the call, so restoring it on failure leaves the
            // field as it was and needs no redraw. The three methods below follow the same
            // pattern.
            final FriendObject.FriendStatus oldStatus = profileData.friendStatus;
            FriendsHandler.FriendsHandlerCallBack unfriendCallback = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {
                    // FRIEND_UNFRIENDED falls to the default in both switches, so the button reads
                    // "Add Friend" and a next tap sends a request. Following is cleared as well.
                    profileData.friendStatus = FriendObject.FriendStatus.FRIEND_UNFRIENDED;
                    profileData.publicUser.isFollowing = false;
                    updateFollowButton();
                }

                @Override
                public void onFailure() {
                    profileData.friendStatus = oldStatus;
                }
            };
            FriendsHandler.unfriend(profileId, profileName, activity, unfriendCallback);
        }

        private void sendFriendRequest(final String userId) {
            final FriendObject.FriendStatus lastStatus = profileData.friendStatus;

            FriendsHandler.FriendsHandlerCallBack sendFriendCallback = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {
                    // REQUEST_SENT makes the button read "Cancel"; a friend request also marks the
                    // user as followed.
                    profileData.friendStatus = FriendObject.FriendStatus.REQUEST_SENT;
                    profileData.publicUser.isFollowing = true;
                    updateFollowButton();
                }

                @Override
                public void onFailure() {
                    profileData.friendStatus = lastStatus;
                }
            };

            FriendsHandler.sendFriendRequest(userId, activity, sendFriendCallback, FeatureId.PROFILE);
        }

        private void cancelFriendRequest(final String userId) {
            final FriendObject.FriendStatus oldStatus = profileData.friendStatus;

            FriendsHandler.FriendsHandlerCallBack cancelRequestCallback = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {
                    // After a cancel the status is NONE, so the button reads "Add Friend", and
                    // following is cleared.
                    profileData.friendStatus = FriendObject.FriendStatus.NONE;
                    profileData.publicUser.isFollowing = false;
                    updateFollowButton();
                }

                @Override
                public void onFailure() {
                    profileData.friendStatus = oldStatus;
                }
            };

            FriendsHandler.cancelFriendRequest(userId, activity, cancelRequestCallback, FeatureId.PROFILE);
        }

        private void confirmFriendRequest(final String userId) {
            final FriendObject.FriendStatus lastFriendStatus = profileData.friendStatus;

            FriendsHandler.FriendsHandlerCallBack acceptRequestCallback = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {
                    // After confirming, the status is FRIEND and following is set. This is the
                    // only friendship callback that also sends an UPDATE_PROFILE broadcast.
                    profileData.friendStatus = FriendObject.FriendStatus.FRIEND;
                    profileData.publicUser.isFollowing = true;
                    updateFollowButton();
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.UPDATE_PROFILE);
                }

                @Override
                public void onFailure() {
                    profileData.friendStatus = lastFriendStatus;
                }
            };

            // Unlike the send and cancel calls, this call passes no FeatureId.
            FriendsHandler.confirmFriendRequest(userId, activity, acceptRequestCallback);
        }
    }
}
