/*
 * Binds each grouped SmartNotification to a list row and handles what happens when one is opened.
 * getView fills a recycled row through a ViewHolder and attaches a click listener that calls
 * openNotification; NotificationsActivity reaches the same path through openNotificationWithId.
 * openNotification checks connectivity, removes the group's notifications from
 * NotificationsDataHandler and refreshes the activity. It then shows a popup dialog shaped by the
 * popup type, starts the deep-link intent for the content node, or shows a toast. The backing list
 * is the activity's own field, so each refresh there changes what this adapter shows.
 */
package com.valrenia.core.activities.notificationscreen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.gamification.RewardsActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.Notification;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.ShareContentObject;
import com.valrenia.core.models.SmartNotification;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivityAdapter extends ArrayAdapter<SmartNotification> {
    /**
     * Host activity, used to inflate rows, start activities, show dialogs and call
     * refreshNotifications after a row is opened.
     */
    private final NotificationsActivity    activity;
    /**
     * Same list object as NotificationsActivity.notifications. That activity clears and refills it
     * in place, and getCount reads its size on every call.
     */
    private final ArrayList<SmartNotification> notifications;
    private final DisplayImageOptions  imageOptions;

    /**
     * Reads the shared list directly, so after an in-place refill and notifyDataSetChanged the row
     * count matches the new contents.
     */
    @Override
    public int getCount() {
        return notifications.size();
    }

    public NotificationsActivityAdapter(NotificationsActivity context,
                                        ArrayList<SmartNotification> nots) {

        super(context, R.layout.notifications_list_item, nots);

        this.activity = context;
        this.notifications = nots;

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ws_logo)
                .showImageForEmptyUri(R.drawable.ws_logo)
                .showImageOnFail(R.drawable.ws_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A new row has its child views looked up once and stored as a ViewHolder tag. A recycled
        // convertView already carries one, so the lookups are skipped.
        if (convertView == null) {
            rowView = activity.getLayoutInflater().inflate(
                    R.layout.notifications_list_item, null);

            ViewHolder holder = new ViewHolder();

            holder.mainContainer = (LinearLayout) rowView.findViewById(R.id.main_cont);
            holder.userText = (TextView) rowView.findViewById(R.id.notification_user_tv);
            holder.bodyText = (TextView) rowView.findViewById(R.id.notification_body_tv);
            holder.timestampText = (TextView) rowView
                    .findViewById(R.id.notification_humanized_timestamp_tv);
            holder.thankButton = (LinearLayout) rowView.findViewById(R.id.thank_button);
            holder.thankText = (TextView) rowView.findViewById(R.id.thank_text);
            holder.separator = rowView.findViewById(R.id.seperator);

            View  profileImageView = rowView.findViewById(R.id.profile);

            holder.profilePicture = new ProfilePictureViewBuilder.ViewHolder(profileImageView, activity);

            rowView.setTag(holder);
        }

        // Every row reaching this point has a ViewHolder tag, set by either the branch above or an
        // earlier bind.
        final ViewHolder viewHolder = (ViewHolder) rowView.getTag();

        final SmartNotification notification  = notifications.get(position);

        Logg.logDebug("Current notification =>", notification.toString() + " \n position => " + position);

        bindViewHolder(viewHolder, notification);

        viewHolder.userText.setText(notification.message);
        viewHolder.bodyText.setText(notification.subText);
        viewHolder.timestampText.setText(StringUtils.humanize(notification.getLatestTime(), false));


        // Non-collapsible entries get a light grey background and collapsible ones white. Both
        // branches set a color because a recycled row would otherwise keep the previous row's
        // background.
        if (!notification.collapsible) {
            viewHolder.mainContainer
                    .setBackgroundColor(activity.getResources().getColor(R.color.light_grey_bg));
        } else {
            viewHolder.mainContainer
                    .setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        // The thank button and its separator appear only when the notification carries a button.
        // Hiding them in the else branch stops a recycled row from showing a button left over from
        // another notification.
        if(notification.button != null){
            viewHolder.thankButton.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.VISIBLE);
        }else{
            viewHolder.thankButton.setVisibility(View.GONE);
            viewHolder.separator.setVisibility(View.GONE);
        }

        // Set again on every bind so a recycled row opens the notification now at this position,
        // not the one it showed before.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openNotification(notification);
            }
        });

        viewHolder.userText.setText(notification.message);
        viewHolder.bodyText.setText(notification.subText);

        viewHolder.timestampText.setText(StringUtils.humanize(notification.getLatestTime(),false));

        return rowView;

    }

    /**
     * Sets the small_50 size category, then binds the image URL with the message text. Because
     * message is converted with toString, it must not be null.
     */
    public void bindViewHolder(ViewHolder viewHolder, SmartNotification notification) {

        viewHolder.profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_50);
        viewHolder.profilePicture.bind(
                notification.imageUrl,
                notification.message.toString(),
                null,
                null);
    }

    /**
     * Caches a row's child views so that binding while scrolling does not repeat findViewById.
     */
    static class ViewHolder {

        LinearLayout mainContainer;
        public TextView userText;
        public TextView bodyText;
        public TextView timestampText;
        public TextView thankText;
        LinearLayout thankButton;
        View separator;
        ProfilePictureViewBuilder.ViewHolder profilePicture;
    }

    /**
     *
     * @param notificationId notification ID
     * @return true if a notification with this ID was found and opened
     */
    public boolean openNotificationWithId(String notificationId) {
        // Scans every group, and every Notification inside it, for a matching notificationId; the
        // first match opens its whole group and returns true at once. For example, if the id sits
        // in the second group, the first group is scanned fully, then handleClick receives the
        // second group. Returning at once also stops the for-each before it reads the list again,
        // which opening refills.
        for (SmartNotification notification: notifications){
            for (Notification notif: notification.notifications) {
                // Each stored notificationId must be non-null, since equals is called on it.
                if (notif.notificationId.equals(notificationId)) {
                    handleClick(notification);
                    return true;
                }
            }
        }

        return false;
    }

    private boolean handleClick(SmartNotification notification) {

        // Without popup data, the matching group is found in the list and opened. The break
        // matters because openNotification refreshes the activity, which clears and refills the
        // list being iterated. With popup data, only the plain popup is shown: the notifications
        // are not marked seen and the big dialog is not used.
        if (notification.popupData == null) {
            for (SmartNotification not: notifications){
                if (notification.equals(not)) {
                    openNotification(not);
                    break;
                }
            }

        } else {
            DialogUtils.showPopup(activity, notification.popupData);
        }

        return false;
    }

    /**
     * Marks the group seen before choosing an outcome, so even the toast path removes it from the
     * list. The deep-link intent is resolved first, but popup data takes precedence over it.
     */
    private void openNotification(SmartNotification notification) {

        // If the connectivity check fails, nothing is removed and nothing opens.
        if(DialogUtils.checkInternetDialog(activity)==false)
            return;

        ///Mark Seen
        NotificationsDataHandler.getInstance().removeNotifications(notification.notifications);
        // Refreshing refills the shared list without this group. Everything below uses only the
        // captured notification object.
        activity.refreshNotifications();

        Intent intent = MainApplication.getMainController().getDeeplinkController()
                .resolveIntent(activity, notification.contentNode);

        if(notification.popupData != null){
            // The rate-and-review popup uses the simple popup and returns before a
            // GenericBigDialog is built.
            if (notification.popupData.popupType.equals(PopupData.Type.VIRALITY_RATE_AND_REVIEW)) {
                DialogUtils.showPopup(activity, notification.popupData);
                return;
            }
            // Created before the switch so each case can adjust it; only CHATGROUP_INVITE replaces
            // it with a padded version that uses a disk-cached level icon as placeholder.
            GenericBigDialog dialog = new GenericBigDialog(activity, FeatureId.NOTIFICATIONS);

            // Each case edits popupData in place before it is bound at the end: its content, its
            // share settings and its button's click action. Types without a case keep popupData as
            // received.
            switch (notification.popupData.popupType) {

                case SIGNUP: {
                    // counter receives a drawable resource id and the remote image URLs are
                    // cleared, so the dialog has no downloaded images; the button opens the user's
                    // own profile.
                    notification.popupData.counter = R.drawable.update_now_image;
                    notification.popupData.popupImageUrls.clear();
                    notification.popupData.hasShare = false;
                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent selfProfileIntent = MainApplication.getMainController().getDeeplinkController()
                                    .resolveIntent(activity, new ContentNode(FeatureId.SELF_PROFILE));
                            activity.startActivity(selfProfileIntent );
                        }
                    });
                    break;
                }

                // The button opens the app's store listing through ActivityUtils.
                case UPDATE_APP: {
                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            ActivityUtils.openInPlayStore(activity);
                        }
                    });
                    break;
                }

                case VIRALITY_POST_LIKED: {
                    // The share content stored on the popup and the button's share dialog are both
                    // built from the same self-post text generators and the popup's shareId.
                    notification.popupData.hasShare = true;
                    notification.popupData.shareContent = new ShareContentObject(null, null,
                            TextHandler.SelfPost.createSelfPostShare(notification.popupData.shareId),
                            TextHandler.SelfPost.createSelfPostIntroShare(notification.popupData.shareId));

                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                        new ShareExternalDialogBuilder().setTitle("Share via").setSeeMoreLimit(3).setIncludeValrenia(false)
                                .setSubjectGenerator(TextHandler.SelfPost.createSelfPostIntroShare(notification.popupData.shareId))
                                .setTextGenerator(TextHandler.SelfPost.createSelfPostShare(notification.popupData.shareId)).createDialog(activity).show();
                        }
                    });
                    break;
                }

                case VIRALITY_CHATGROUP_JOINED: {
                    // Works like the post-liked case, but the texts come from the group name and
                    // shareId, with the email invite text as the share subject.
                    notification.popupData.hasShare = true;
                    notification.popupData.shareContent = new ShareContentObject(null, null,
                            TextHandler.InviteGroup.createGroupInviteMessage(notification.popupData.groupName, notification.popupData.shareId, false),
                            TextHandler.InviteGroup.createGroupEmailInviteMessage(notification.popupData.groupName, notification.popupData.shareId, false));
                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            new ShareExternalDialogBuilder().setTitle("Share via").setSeeMoreLimit(3).setIncludeValrenia(false)
                                    .setSubjectGenerator(TextHandler.InviteGroup.createGroupEmailInviteMessage(notification.popupData.groupName, notification.popupData.shareId, false))
                                    .setTextGenerator(TextHandler.InviteGroup.createGroupInviteMessage(notification.popupData.groupName, notification.popupData.shareId, false)).createDialog(activity).show();
                        }
                    });
                    break;
                }

                case CHATGROUP_INVITE: {
                    notification.popupData.hasShare = false;
                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The popup's shareId is passed as the group id and popupAction as the
                            // inviter.
                            joinGroup(notification.popupData.shareId, notification.popupData.popupAction);
                        }
                    });
                    dialog = dialog.enableExtraPadding().setImageOptions(MDisplayOptionsController.createDiskCacheOptions(R.drawable.dummy_level_icon));
                    break;
                }

                case VALRENIA_FRIENDS: {
                    // setupBadgePopup runs on popupData first; the button reads shareContent from
                    // popupData only when it is clicked.
                    PopupData.setupBadgePopup(notification.popupData);
                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            new ShareExternalDialogBuilder().setTitle("Share via").setSeeMoreLimit(3).setIncludeValrenia(false)
                                    .setTextGenerator(notification.popupData.shareContent.titleGenerator)
                                    .setSubjectGenerator(notification.popupData.shareContent.messageGenerator).createDialog(activity).show();
                        }
                    });
                    break;
                }

                case JOINED_FRIENDS: {
                    PopupData.setupRewardPopup(notification.popupData);
                    // Only a non-empty rewards list wires the button to RewardsActivity; otherwise
                    // the button keeps the listener it already had.
                    if (notification.popupData.rewards != null && notification.popupData.rewards.size() > 0) {
                        notification.popupData.button.setClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent intent = new Intent(activity, RewardsActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                    }
                    break;
                }

                // Both monthly types share one action: the button opens the MEMORYLANE feature
                // through the deep-link controller.
                case LOCAL_BABYMONTHLY:
                case LOCAL_EXPECTINGMONTHLY: {
                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent memoryIntent = MainApplication.getMainController().getDeeplinkController()
                                    .resolveIntent(activity, new ContentNode(FeatureId.MEMORYLANE));
                            activity.startActivity(memoryIntent);
                        }
                    });
                    break;
                }

                case GAMIFICATION_LEVEL_UP: {
                    // Without level details the popup falls back to fixed text with no share and
                    // no button action. The break inside the if ends the whole switch, so the
                    // dialog below is still shown.
                    if (notification.popupData.level == null) {
                        notification.popupData.popupTitle = "You just reached a new level!";
                        notification.popupData.popupMessage = "Congratulations on a new milestone :)";
                        notification.popupData.popupSmallTitle = null;
                        notification.popupData.hasShare = false;
                        notification.popupData.button.setClickListener(null);
                        break;
                    }
                    notification.popupData.popupTitle = PopupData.getMessage(notification.popupData);
                    notification.popupData.popupMessage = PopupData.getDescription(notification.popupData);
                    // Only an upgraded level replaces the images with the level's active icon;
                    // otherwise popupImageUrls stays as received.
                    if (notification.popupData.level.isUpgrade) {
                        notification.popupData.popupImageUrls = new ArrayList<>();
                        notification.popupData.popupImageUrls.add(notification.popupData.level.activeIconUrl);
                    }
                    notification.popupData.popupSmallTitle = null;
                    notification.popupData.hasShare = true;
                    notification.popupData.shareContent = new ShareContentObject(null, null,
                            TextHandler.GamificationLevel.createLevelShareWithTitle(notification.popupData.level.level, notification.popupData.level.title),
                            TextHandler.GamificationLevel.createLevelTitleShare(notification.popupData.level.title));
                    notification.popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            new ShareExternalDialogBuilder()
                                    .setTitle("Share").setSeeMoreLimit(3).setIncludeValrenia(false)
                                    .setTextGenerator(TextHandler.GamificationLevel.createLevelShareWithTitle(notification.popupData.level.level, notification.popupData.level.title))
                                    .setSubjectGenerator(TextHandler.GamificationLevel.createLevelTitleShare(notification.popupData.level.title))
                                    .createDialog(activity).show();
                        }
                    });
                    break;
                }
                default:
                    break;
            }

            // Binding happens after the switch so the dialog sees every change made above.
            dialog.bindPopupData(notification.popupData).showDialog(true);
        } else if (intent != null) {
            activity.startActivity(intent);
        } else {
            ToastMain.showToast("Not yet implemented", null);
        }
    }

    /**
     * Builds the POST body from groupId and inviter, then sends a GROUP_ACTION local broadcast
     * marked ACTION_JOIN before the request goes out. Receivers therefore hear of the join whether
     * or not the server later accepts it. A JSONException while building the body shows an error
     * toast, and neither the broadcast nor the request is sent.
     */
    private void joinGroup(final String groupId, String inviter) {
        String url = Router.OpenGroup.joinGroup();
        JSONObject postData = new JSONObject();
        try {
            postData.put("groupId", groupId);
            postData.put("inviter", inviter);
            Intent broadcastIntent = new Intent(LocalBroadcastHandler.GROUP_ACTION);
            broadcastIntent.putExtra("GROUP_ID", groupId);
            broadcastIntent.putExtra("ACTION_TYPE", "ACTION_JOIN");
            broadcastIntent.putExtra(Constants.CALLING_ACTIVITY_KEY, FeatureId.GROUP_CARD);
            LocalBroadcastHandler.send(broadcastIntent);
        } catch (JSONException e) {
            ToastMain.showToast(null, "Oops, there was an error in joining this group!");
            e.printStackTrace();
            return;
        }

        // On success the join is recorded as a user action, the group is added to chat favorites
        // and its details screen opens. On failure the error is only logged and no screen changes.
        MainApplication.getInstance().sendRequest(
                Request.Method.POST, url, postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UserSessionHandler.getInstance().recordUserAction(UserAction.CHAT_JOIN_GROUP, true);
                        ChatMainDataHandler.getInstance().addFavorite(groupId);
                        Intent i = new Intent(activity, GroupDetailsActivity.class);
                        i.putExtra("groupId", groupId);
                        activity.startActivity(i);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug("ERROR", "Failed to join open group : " + error.getLocalizedMessage());
                    }
                },
                "Error joining group");
    }


}
