/*
 * Builds and fills the rows of a friends list. createView inflates the row layout and stores a
 * FriendViewHolder in the view's tag, and populate fills that holder from a FriendObject. populate
 * picks which action controls show from the friend's sex and friendStatus, then calls bind to
 * attach click listeners that lead to the request methods. Each request method except
 * sendFriendRequest records the friend's current status so that its failure callback can restore
 * it. sendFriendRequest sets REQUEST_SENT before the network call and puts NONE back on error or
 * popup, so the FriendObject's status field is shared between the row and the network callbacks.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.settings.CommunityGuidelines;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.utils.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendViewBuilder {

    /**
     * Inflating with a null parent drops the layout parameters declared on the layout's root, so
     * full width and wrapped height are set here explicitly for the RecyclerView. The new holder
     * goes into the view's tag so it can be fetched from the view later.
     */
    public static View createView(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View convertView = inflater.inflate(R.layout.friend_list_item, null);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        ));
        convertView.setTag(new FriendViewHolder(convertView, activity));
        return convertView;
    }

    /**
     * Caches the subviews of one friend row. The activity is used to show dialogs, read resources
     * and start activities, so the holder must not outlive it.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder
    {
        Activity activity;
        public View rootView;

        public View addFriendView, separator;
        public TextView addFriendButton, confirmButton, deleteButton;
        public View confirmDeleteLayout;
        public TextView friendNameView;
        public TextView mutualFriendsView;
        public TextView mutualText;
        public TextView postConfirmText;
        public TextView parentStatusView;
        public View mutualLayout;



        /**
         * Draws the friend's picture inside the R.id.profile view; its size and shape are set
         * again on every populate through bindProfilePicture.
         */
        ProfilePictureViewBuilder.ViewHolder profilePictureHolder;

        /**
         * Looks up every subview once so that later binds do no view lookups. The mutual count,
         * mutual label, post-action message and parent status texts all get the light Roboto face.
         */
        public FriendViewHolder(View view, Activity activity) {
            super(view);
            this.activity = activity;

            rootView = view;
            addFriendView = view.findViewById(R.id.add_friend);
            addFriendButton = (TextView) view.findViewById(R.id.add_friend_button);
            confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
            deleteButton = (TextView) view.findViewById(R.id.btn_delete);
            confirmDeleteLayout = view.findViewById(R.id.confirm_delete_layout);
            friendNameView = (TextView) view.findViewById(R.id.friend_name);
            mutualFriendsView = (TextView) view.findViewById(R.id.mutual_friends);
            mutualText = (TextView) view.findViewById(R.id.tv_mutual);
            postConfirmText = (TextView) view.findViewById(R.id.post_confirm_text);
            parentStatusView = (TextView) view.findViewById(R.id.parent_status);
            mutualLayout = view.findViewById(R.id.ll_mutual);
            separator = view.findViewById(R.id.seperator);
            View profilePictureView  = view.findViewById(R.id.profile);

            profilePictureHolder = new ProfilePictureViewBuilder.ViewHolder(profilePictureView, activity);

            FontsController.applyTypeface(mutualText, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(mutualFriendsView, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(postConfirmText, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(parentStatusView, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        }
        /**
         * Replaces all four click listeners on every call, so a recycled row always acts on the
         * friend passed last. Every listener first calls DialogUtils.checkInternetDialog and does
         * nothing more when it returns false.
         */
        public void bind(final FriendObject friend){
            confirmButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(!DialogUtils.checkInternetDialog(activity))  return;
                    acceptFriendRequest(friend);
                }
            });

            deleteButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(!DialogUtils.checkInternetDialog(activity))  return;
                    deleteFriendRequest(friend);
                }
            });

            // One button does three things depending on the status at click time: FRIEND asks to
            // unfriend, REQUEST_SENT opens a cancel confirmation, and any other status sends a new
            // request.
            addFriendView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v)
                {
                    if(!DialogUtils.checkInternetDialog(activity))  return;
                    if(friend.friendStatus.equals(FriendObject.FriendStatus.FRIEND))
                    {   unfriendByName(friend, friend.name);        }
                    else if (friend.friendStatus.equals(FriendObject.FriendStatus.REQUEST_SENT))
                    {   confirmCancelFriendRequest(friend);     }
                    else
                    {   sendFriendRequest(friend);  }
                }
            });

            // A tap on the row logs an analytics event tagged with a label for the current status,
            // then opens that user's profile. REQUEST_PENDING has no case, so for it no event is
            // logged, but the profile still opens.
            rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if(!DialogUtils.checkInternetDialog(activity)) return;
                    switch (friend.friendStatus){

                        case REQUEST_SENT:
                            if(activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked, "Type", "Request_JustSent");
                            break;
                        case REQUEST_ACCEPTED:
                            if(activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked, "Type", "Request_JustAccepted");
                            break;
                        case REQUEST_DELETED:
                            if(activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked, "Type", "Request_JustDeleted");
                            break;
                        case FRIEND_UNFRIENDED:
                            if(activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked, "Type", "Friend_JustUnfriended");
                            break;
                        case FRIEND:
                            if(activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked, "Type", "Friend");
                            break;
                        case SELF:
                            if(activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked, "Type", "Self");
                            break;
                        case NONE:
                            if(activity != null)
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.userProfileClicked, "Type", "Suggestion");
                            break;
                    }

                    // The profile screen is resolved through the deep link controller as a
                    // USER_PROFILE node carrying the friend's id, and NEW_TASK is added before
                    // starting it.
                    Intent intent = MainApplication.getMainController()
                            .getDeeplinkController()
                            .resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, friend.userId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * Holders are recycled, so the post-action text is hidden and the mutual layout is shown
         * first; the status cases below then hide or show them again as needed. The name goes
         * through StringUtils.truncate with a limit of 20.
         */
        public void populate(final FriendObject friend, boolean showConfirmDelete, boolean showParentStatus)
        {
            Logg.logDebug("FriendViewBuilder", "Inflating data in Friend view");
            postConfirmText.setVisibility(View.GONE);
            mutualLayout.setVisibility(View.VISIBLE);
            bindProfilePicture(friend);
            friendNameView.setText(StringUtils.truncate(friend.name, 20));
            if(showParentStatus){
                parentStatusView.setText(friend.getKidsSummary());
                parentStatusView.setVisibility(View.VISIBLE);
            }
            else{
                parentStatusView.setVisibility(View.GONE);
            }

            mutualFriendsView.setText(String.valueOf(friend.mutualFriendCount));
            // Zero mutual friends hides the whole block, one gives the singular label and more
            // give the plural; for example, 3 shows "3" with "Mutual Friends". Some status cases
            // below hide the block regardless of the count.
            mutualLayout.setVisibility(friend.mutualFriendCount == 0? View.GONE : View.VISIBLE);
            mutualText.setText(friend.mutualFriendCount == 1 ? "Mutual Friend" : "Mutual Friends");
            ScreenUtils.setPaddingDp(8,8,addFriendButton , activity);






            // Friend actions are only offered between users of the same sex

            if(friend.isMale != MainApplication.getInstance().data.userMain.isMale){
                // Both action areas are hidden, so a friend of the other sex only shows the name,
                // picture, mutual count and optional parent status.
                addFriendView.setVisibility(View.GONE);
                confirmDeleteLayout.setVisibility(View.GONE);
            }
            else{
                // Each case sets the visibility of both action areas because a recycled row may
                // still show the controls of a different status.
                switch (friend.friendStatus){
                    case NONE:
                        confirmDeleteLayout.setVisibility(View.GONE);
                        addFriendView.setVisibility(View.VISIBLE);
                        addFriendButton.setText("Add Friend");
                        addFriendButton.setBackground(activity.getResources().getDrawable(R.drawable.friend_blue_button));
                        addFriendButton.setTextColor(activity.getResources().getColor(R.color.white));
                        break;
                    case REQUEST_SENT:
                        confirmDeleteLayout.setVisibility(View.GONE);
                        mutualLayout.setVisibility(View.GONE);
                        postConfirmText.setVisibility(View.GONE);
                        confirmDeleteLayout.setVisibility(View.GONE);
                        addFriendView.setVisibility(View.VISIBLE);
                        addFriendButton.setText("Request Sent");
                        addFriendButton.setBackground(activity.getResources().getDrawable(R.drawable.add_friend_btn));
                        break;
                    case FRIEND:
                        confirmDeleteLayout.setVisibility(View.GONE);
                        addFriendView.setVisibility(View.VISIBLE);
                        addFriendButton.setText("Friends");
                        addFriendButton.setBackground(activity.getResources().getDrawable(R.drawable.add_friend_btn));
                        break;
                    case SELF:
                        addFriendView.setVisibility(View.GONE);
                        confirmDeleteLayout.setVisibility(View.GONE);
                        mutualLayout.setVisibility(View.GONE);
                        break;

                    // REQUEST_ACCEPTED, REQUEST_DELETED and FRIEND_UNFRIENDED are states reached
                    // right after an action. They replace the buttons and the mutual block with a
                    // message.
                    case REQUEST_ACCEPTED:
                        confirmDeleteLayout.setVisibility(View.GONE);
                        mutualLayout.setVisibility(View.GONE);
                        addFriendView.setVisibility(View.GONE);
                        postConfirmText.setVisibility(View.VISIBLE);
                        postConfirmText.setText("You are now friends with " + friend.name);
                        break;

                    // An incoming request shows the confirm and delete pair, which bind wires to
                    // acceptFriendRequest and deleteFriendRequest.
                    case REQUEST_PENDING:
                        addFriendView.setVisibility(View.GONE);
                        confirmDeleteLayout.setVisibility(View.VISIBLE);
                        break;

                    case REQUEST_DELETED:
                        addFriendView.setVisibility(View.GONE);
                        confirmDeleteLayout.setVisibility(View.GONE);
                        mutualLayout.setVisibility(View.GONE);
                        postConfirmText.setVisibility(View.VISIBLE);
                        postConfirmText.setText("Friend request deleted");
                        break;

                    case FRIEND_UNFRIENDED:
                        postConfirmText.setText("You are no longer friends");
                        confirmDeleteLayout.setVisibility(View.GONE);
                        mutualLayout.setVisibility(View.GONE);
                        addFriendView.setVisibility(View.GONE);
                        postConfirmText.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Listeners are attached after the visuals, so a click acts on the same friend whose
            // data is shown.
            bind(friend);

            if(showParentStatus)
                onParentStatusShown();
        }

        /**
         * Size and shape are set before every bind because the picture holder is reused across
         * rows; the null last argument goes straight to the picture holder's bind.
         */
        private void bindProfilePicture(FriendObject friend){
            profilePictureHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_65);
            profilePictureHolder.disableCircle();
            profilePictureHolder.bind(friend.profilePic, friend.name, friend.isMale, null);
        }

        /**
         * Changes the status before the request goes out, so the local object already reads
         * REQUEST_SENT while the PUT is in flight. The body carries the current user's id as
         * userId and the friend's id as requesteeId. On success the new status is broadcast
         * through FriendsHandler.
         */
        private void sendFriendRequest(final FriendObject friend){

            final String url = Router.Friend.friendsIndex();
            friend.friendStatus = FriendObject.FriendStatus.REQUEST_SENT;
            JSONObject params = new JSONObject();
            try {
                params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                params.put("requesteeId", friend.userId);
                // Along with the listeners, the failure text and a popup callback are passed to
                // sendRequestWithDialog for the error cases.
                MainApplication.getInstance().sendRequestWithDialog(Request.Method.PUT, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logg.logDebug("SendFriendRequest success", jsonObject.toString());
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.sentFriendRequest,
                                "friendId",friend.userId );
                        FriendsHandler.broadcastFriendStatus(friend.userId, FriendObject.FriendStatus.REQUEST_SENT, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logg.logDebug("SERVER ERROR", "SendFriendRequest" + volleyError.getLocalizedMessage());
                        friend.friendStatus = FriendObject.FriendStatus.NONE;
                    }
                }, "SendFriendRequest Failed!", new NetworkController.DialogCallback() {
                    @Override
                    public void onPopup(PopupData popupData) {
                        // A popup from the server means the request did not go through, so the
                        // status goes back to NONE. The popup's button opens CommunityGuidelines,
                        // and the dialog is shown with its confirm button visible.
                        friend.friendStatus = FriendObject.FriendStatus.NONE;
                        popupData.button.setClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent intent = new Intent(activity, CommunityGuidelines.class);
                                activity.startActivity(intent);
                            }
                        });
                        new GenericBigDialog(activity , FeatureId.FRIENDS)
                                .bindPopupData(popupData).setConfirmButtonVisible(true).showDialog(true);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Hands the unfriend to FriendsHandler. Only failure restores the status saved here;
         * success changes nothing in this holder.
         */
        private void unfriendByName(final FriendObject friend, String name) {

            final FriendObject.FriendStatus previousFriendStatus = friend.friendStatus;

            FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    friend.friendStatus = previousFriendStatus;
                }
            };

            FriendsHandler.unfriend(friend.userId, name, activity, callBack);
        }

        /**
         * Only a positive answer cancels the request; a negative answer leaves everything as it
         * was.
         */
        private void confirmCancelFriendRequest(final FriendObject friend) {
            DialogUtils.showCancelRequestDialog(activity, new DialogUtils.DialogUtilsBinaryCallback() {
                @Override
                public void onPositive() {
                    cancelFriendRequest(friend);
                }

                @Override
                public void onNegative() {

                }
            });
        }

        private void cancelFriendRequest(final FriendObject friend) {
            // Connectivity is checked again because the dialog answer can come some time after the
            // check made on click.
            if(!DialogUtils.checkInternetDialog(activity))
                return;
            final FriendObject.FriendStatus previousFriendStatus = friend.friendStatus;

            FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onFailure() {
                    friend.friendStatus = previousFriendStatus;
                }
            };
            FriendsHandler.cancelFriendRequest(friend.userId, activity, callBack, FeatureId.FRIENDS);
        }

        /**
         * Rejects an incoming request through FriendsHandler and restores the saved status if the
         * call fails.
         */
        private void deleteFriendRequest(final FriendObject friend)
        {
            final FriendObject.FriendStatus previousFriendStatus = friend.friendStatus;
            FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onFailure() {
                    friend.friendStatus = previousFriendStatus;
                }
            };
            FriendsHandler.deleteFriendRequest(friend.userId, activity, callBack);
        }

        /**
         * Accepts an incoming request through FriendsHandler and restores the saved status if the
         * call fails.
         */
        private void acceptFriendRequest(final FriendObject friend)
        {
            final FriendObject.FriendStatus previousFriendStatus = friend.friendStatus;
            FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onFailure() {
                    friend.friendStatus = previousFriendStatus;
                }
            };

            FriendsHandler.confirmFriendRequest(friend.userId, activity, callBack);
        }

        // Hook run after the parent status is shown; currently does nothing.
        private void onParentStatusShown(){
        }
    }

}
