/*
 * Builds rows for the list of users who liked a post: avatar, name and a friend action button
 * whose label and handler follow the user's friendStatus. Tapping the row, the name or the avatar
 * opens that user's profile through the deeplink controller. Friend actions update friendStatus on
 * the model at once and rebind the row. If the FriendsHandler call fails, the old status is
 * restored and the row is rebound. The viewer's own row shows no friend controls, and neither does
 * any row when the viewer is a service admin.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ScreenUtils;

public class LikedUserBuilder {

    /**
     * Returns the view; the ViewHolder is kept in its tag.
     */
    public static View createView(Activity context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.liker_list_item, null);
        ViewHolder viewHolder = new ViewHolder(itemView, context);
        itemView.setTag(viewHolder);
        return itemView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public TextView nameText;
        public TextView statusText;
        public TextView actionText;
        View friendButton;
        Activity activity;
        ProfilePictureViewBuilder.ViewHolder profilePicture;

        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            nameText = (TextView) itemView.findViewById(R.id.friend_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_friends_status);
            actionText = (TextView) itemView.findViewById(R.id.top_right_button);
            friendButton = itemView.findViewById(R.id.btn_friend);
            rootView = itemView;
            View profileContainer = itemView.findViewById(R.id.profile);
            profilePicture = new ProfilePictureViewBuilder.ViewHolder(profileContainer, this.activity);
        }

        /**
         * The avatar click opens the same profile as the name and the row.
         */
        public void bindUserPicture(final DictionaryUser user) {
            profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_50);
            profilePicture.bind(user.profilePic, user.name, user.isMale, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile(user.userId, false);
                }
            });
        }

        /**
         * Every friend action redraws the row by calling this again, so each step sets visibility,
         * text and listeners outright rather than relying on earlier state.
         */
        public void bind(final DictionaryUser user) {
            bindUserPicture(user);
            updateFriendState(user);
            nameText.setText(user.name);
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile(user.userId, false);
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile(user.userId, false);

                }
            });
        }

        /**
         * Stops if the connectivity dialog check returns false. Otherwise it asks the deeplink
         * controller for the intent of a USER_PROFILE node with this id and starts it with
         * FLAG_ACTIVITY_NEW_TASK.
         */
        private void openUserProfile(String id, boolean isProfile) {
            if (!DialogUtils.checkInternetDialog(activity))
                return;



            Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, id));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);


        }

        private void updateFriendState(final DictionaryUser user) {
            // The comparison with the viewer's own id ignores case.
            Boolean isb2b = MainApplication.getInstance().data.userMain.isServiceAdmin();
            if (user.userId.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId()) || isb2b) {
                statusText.setVisibility(View.GONE);
                friendButton.setVisibility(View.GONE);
                return;
            }
            // This padding holds only for FRIEND, REQUEST_ACCEPTED and statuses not listed below.
            // The other cases call setupFriendButton, whose style step sets 10 by 5 instead.
            ScreenUtils.setPaddingDp(15, 5, actionText, activity);
            statusText.setVisibility(View.GONE);
            // Only USER rows get a visible button to start with; the status switch below may
            // change that.
            switch (user.userType) {
                case USER:
                    friendButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    friendButton.setVisibility(View.GONE);
                    break;
            }
            // Example for a USER with NONE: the button shows "Add Friend" in #3d668e,
            // setupFriendButton applies Roboto Light at 10sp, and the FONT_SLOT_5 call after it
            // replaces the typeface. REQUEST_SENT has no such call and keeps Roboto Light.
            // Statuses not listed here leave the label from the previous binding.
            switch (user.friendStatus) {

                case FRIEND:
                case REQUEST_ACCEPTED:
                    friendButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case FRIEND_UNFRIENDED:
                case REQUEST_DELETED:
                case NONE:
                    friendButton.setVisibility(View.VISIBLE);
                    actionText.setText("Add Friend");
                    actionText.setTextColor(Color.parseColor("#3d668e"));
                    setupFriendButton(user);
                    FontsController.applyTypeface(actionText, FontsController.getInstance().getTypeface(FontsController.FONT_SLOT_5));
                    break;
                case REQUEST_SENT:
                    friendButton.setVisibility(View.VISIBLE);
                    actionText.setText("Request Sent");
                    actionText.setTextColor(activity.getResources().getColor(R.color.text_black_shade_5));
                    setupFriendButton(user);
                    break;
                case REQUEST_PENDING:
                    friendButton.setVisibility(View.VISIBLE);
                    actionText.setText("Confirm Friend");
                    actionText.setTextColor(Color.parseColor("#3d668e"));
                    setupFriendButton(user);
                    FontsController.applyTypeface(actionText, FontsController.getInstance().getTypeface(FontsController.FONT_SLOT_5));
                    break;
            }

        }

        /**
         * Re-applies the userType rule, so a non-USER row is hidden again even when the status
         * case has just made the button visible. The click handler reads friendStatus when tapped,
         * so it follows any change made after binding.
         */
        private void setupFriendButton(final DictionaryUser user) {
            applyButtonStyle();

            switch (user.userType) {
                case USER:
                    friendButton.setVisibility(View.VISIBLE);//friend status for any other user
                    break;
                default:
                    friendButton.setVisibility(View.GONE);
                    break;
            }

            friendButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // FRIEND_UNFRIENDED and REQUEST_DELETED show "Add Friend" too, so a tap sends
                    // a request as for NONE.
                    switch (user.friendStatus) {
                        case NONE:
                        case FRIEND_UNFRIENDED:
                        case REQUEST_DELETED:
                            FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.addFriendPostLikes);
                            sendFriendRequest(user);
                            break;
                        // Sent requests ask for confirmation first. Statuses not listed, such as
                        // FRIEND, do nothing on tap.
                        case REQUEST_SENT:
                            confirmCancelRequest(user);
                            break;
                        case REQUEST_PENDING:
                            acceptRequest(user);
                            break;
                    }
                }
            });
        }

        /**
         * Shared by the three button states: sets 10sp text and Roboto Light on both labels, and
         * hides statusText.
         */
        private void applyButtonStyle() {
            ScreenUtils.setPaddingDp(10, 5, actionText, activity);
            statusText.setVisibility(View.GONE);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

            FontsController.applyTypeface(actionText, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(statusText, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        }

        /**
         * Only the positive choice cancels; a negative answer leaves the request and the row
         * untouched.
         */
        private void confirmCancelRequest(final DictionaryUser user) {
            DialogUtils.showCancelRequestDialog(activity, new DialogUtils.DialogUtilsBinaryCallback() {
                @Override
                public void onPositive() {
                    cancelRequest(user);
                }

                @Override
                public void onNegative() {
                }
            });
        }

        private void cancelRequest(final DictionaryUser user) {
            if (!DialogUtils.checkInternetDialog(activity))
                return;

            // Unlike the other two actions, the status is not changed before this rebind, so the
            // row redraws with its current status. onFailure restores the saved value and rebinds.
            final FriendObject.FriendStatus oldStatus = user.friendStatus;
            bind(user);

            FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                    user.friendStatus = oldStatus;
                    bind(user);
                }

            };

            FriendsHandler.cancelFriendRequest(user.userId, activity, callBack, FeatureId.LIKED_USERS);
        }

        private void acceptRequest(final DictionaryUser user) {

            if (!DialogUtils.checkInternetDialog(activity))
                return;

            final FriendObject.FriendStatus oldStatus = user.friendStatus;

            // Example: a REQUEST_PENDING user becomes FRIEND here, so bind hides the button and
            // shows statusText at once. If the FriendsHandler call fails, the row returns to
            // "Confirm Friend".
            user.friendStatus = FriendObject.FriendStatus.FRIEND;
            bind(user);
            FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    user.friendStatus = oldStatus;
                    bind(user);
                }

            };

            FriendsHandler.confirmFriendRequest(user.userId, activity, callBack);
        }

        private void sendFriendRequest(final DictionaryUser user) {
            if (!DialogUtils.checkInternetDialog(activity))
                return;

            final FriendObject.FriendStatus oldStatus = user.friendStatus;

            // The row shows "Request Sent" before the request is made. Success needs no redraw,
            // while failure puts back the earlier status, such as NONE, and rebinds.
            user.friendStatus = FriendObject.FriendStatus.REQUEST_SENT;
            bind(user);
            FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    user.friendStatus = oldStatus;
                    bind(user);
                }

            };

            FriendsHandler.sendFriendRequest(user.userId, activity, callBack, FeatureId.LIKED_USERS);

        }
    }
}
