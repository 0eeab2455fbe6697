/*
 * Builds and fills list rows that each show one open chat group: its picture, name, member and
 * friend counts, address, a crown for high activity, and either a join or a chat button.
 * createView inflates the row layout and stores a ViewHolder in the view's tag, and
 * createViewWithData reads that tag back, sets the feature id and calls bind. bind copies the
 * group's fields into the views and attaches three click handlers. The join handler calls
 * GroupInviteController and, on success, marks the group joined, swaps join for chat and
 * broadcasts GROUP_JOINED; the chat and row handlers open the group's chat or its details screen.
 * featureId and source only decide which analytics event a click logs.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.controllers.GroupInviteController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;

public class OpenGroupViewBuilder {

    /**
     * Shared by every row because it is static. The group icon placeholder is shown while loading,
     * for an empty URI and on failure. resetViewBeforeLoading clears a recycled row's old picture
     * first, and the pre-processor crops each decoded bitmap to a square before it is cached.
     */
    static DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.open_groups_icon)
                    .showImageForEmptyUri(R.drawable.open_groups_icon)
                    .showImageOnFail(R.drawable.open_groups_icon)
                    .resetViewBeforeLoading(true)
                    .preProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            return BitmapUtils.cropToSquare(bitmap);
                        }
                    })
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

    /**
     * Keeps the row's views and the activity used for dialogs, navigation and the join request.
     * featureId and source are read when a click happens, not at bind time, so setting them after
     * bind still changes what gets logged.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        Activity activity;
        /**
         * Only null versus non-null matters here. When featureId is EXPLORE_GROUPS, null logs the
         * browse-groups events and any value logs the search-groups events.
         */
        private String source;
        /**
         * May be null; the join and row click handlers check it before use.
         */
        FeatureId featureId;

        public TextView nameText, addressText,membersText,friendsText;
        public ImageView iconView, crownView;
        public View friendsContainer, addressContainer, joinContainer, chatContainer;
        public View rootView;

        /**
         * Looks up every child view once, so each later bind on a recycled holder reuses these
         * references.
         */
        public ViewHolder(View view,Activity activity) {
            super(view);
            this.activity = activity;
            this.rootView = view;

            iconView = view.findViewById(R.id.iv_icon);
            crownView = view.findViewById(R.id.activity_crown_iv);
            friendsContainer = view.findViewById(R.id.cont_friends);
            addressContainer = view.findViewById(R.id.cont_address);

            joinContainer = view.findViewById(R.id.cont_join_group);
            chatContainer = view.findViewById(R.id.cont_chat_group);

            nameText = view.findViewById(R.id.tv_name);
            addressText = view.findViewById(R.id.tv_address);
            membersText = view.findViewById(R.id.tv_members_num);
            friendsText = view.findViewById(R.id.tv_friends_num);
        }
        public void setFeatureId(FeatureId featureId){
            this.featureId = featureId;
        }
        public void setSource(String source){
            this.source = source;
        }

        /**
         * Reassigns all three listeners on every call, so a recycled holder never keeps the
         * previous group's handlers. Appending "" passes each count to setText as a String; an int
         * passed directly would be read as a string resource id.
         */
        public void bind(final OpenGroupObject openGroup) {
            Logg.logDebug("OPENGROUPVIEW", "Inflating data in OpenGroup view");
            nameText.setText(openGroup.getName());
            membersText.setText(openGroup.getUsersNum() + "");
            friendsText.setText(openGroup.getFriendsNum() + "");
            addressText.setText(openGroup.getAddress() + "");
            // A friend count of 0 hides the whole friends block. For example, 3 shows the block
            // with the text "3".
            friendsContainer.setVisibility(openGroup.getFriendsNum() == 0 ? View.GONE : View.VISIBLE);

            // The picture path is turned into an s150-sized URL by ImageController and loaded with
            // the shared square-crop options.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(openGroup.getGroupPic(), ImageController.Size.s150), iconView, displayOptions);

            crownView.setVisibility(openGroup.activityLevel == Constants.ActivityLevel.HIGH ? View.VISIBLE : View.GONE);

            openGroup.isUserGoing();
            // Favorite status from ChatMainDataHandler decides the buttons. A favorited group
            // shows chat and hides join, any other group shows join, so exactly one of the two is
            // visible.
            joinContainer.setVisibility(ChatMainDataHandler.getInstance().isFavorite(openGroup.groupId) ? View.GONE : View.VISIBLE);
            chatContainer.setVisibility(ChatMainDataHandler.getInstance().isFavorite(openGroup.groupId) ? View.VISIBLE : View.GONE);

            addressContainer.setVisibility(openGroup.hasAddress() ? View.VISIBLE : View.GONE);


            // If checkInternetDialog returns false, the click ends without a request. Otherwise a
            // loading dialog appears and the join request starts.
            joinContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!DialogUtils.checkInternetDialog(activity))
                        return;
                    final TSDialog dialog = DialogUtils.showLoadingDialog(activity,"",true);

                    GroupInviteController.joinOpenGroup(openGroup.groupId, activity, new GroupInviteController.Callback() {
                        @Override
                        public void onResult(boolean success, ChatGroupEditorObject group, PopupData popup) {

                            // The loading dialog is dismissed only while the activity is still
                            // alive; a null or finishing activity skips dismissal.
                            if (activity == null || activity.isFinishing()) {
                            }
                            else
                            {
                                dialog.dismiss();
                            }

                            // Only a successful join changes the row; on failure the buttons and
                            // userGoing stay as they were.
                            if (success) {


                                // Analytics run only with a featureId. First comes a
                                // joinGroupClicked event carrying the feature key, then a second
                                // event chosen by that key: recommended groups logs the name, and
                                // explore groups logs the name and id to the browse or the search
                                // event depending on source.
                                if(featureId != null) {
                                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.joinGroupClicked, "Calling Feature:",
                                            featureId.getKey());

                                    if (featureId.getKey().equals(FeatureId.RECOMMENDED_GROUPS))
                                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.recommendedGroupsJoinCard, "groupName", openGroup.getName());

                                    else if (featureId.getKey().equals(FeatureId.EXPLORE_GROUPS)) {
                                        if (source == null) {
                                            // Built by plain concatenation. For example, a group
                                            // named Cafe with id 42 gives {"groupName":"Cafe",
                                            // "groupId":"42"}.
                                            String params = "{\"groupName\":\"" + openGroup.getName() + "\", \"groupId\":\"" + openGroup.groupId + "\"}";
                                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.joinCardBrowseGroups, "Params", params);
                                        } else {
                                            String params = "{\"groupName\":\"" + openGroup.getName() + "\", \"groupId\":\"" + openGroup.groupId + "\"}";
                                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.joinCardSearchGroups, "Params", params);
                                        }
                                    }


                                }

                                // Updates the row locally so no reload is needed. Setting
                                // userGoing makes a later row click open the chat instead of the
                                // details screen, the buttons swap, and GROUP_JOINED is sent as a
                                // local broadcast.
                                openGroup.userGoing = true;
                                joinContainer.setVisibility(View.GONE);
                                chatContainer.setVisibility(View.VISIBLE);
                                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.GROUP_JOINED);
                            }

                        }
                    });
                    ToastMain.showToast("Clicked", null);

                }
            });

            // Opens the group's chat through the intent the deep-link controller resolves for an
            // EACH_CHAT node with this group id. Nothing happens when activity is null.
            chatContainer.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (activity != null) {
                        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.EACH_CHAT, (openGroup.groupId)));
                        activity.startActivity(intent);
                    }
                }
            });

            // Requires connectivity, like the join button. A group with userGoing set, which a
            // successful join also sets, opens its chat; any other group opens
            // GroupDetailsActivity.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Logg.logDebug("OPENGROUPVIEW", "Suggested group clicked");
                    if(!DialogUtils.checkInternetDialog(activity))
                        return;


                        if (activity != null) {

                            if (openGroup.userGoing) {
                                Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.EACH_CHAT, openGroup.groupId));
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, GroupDetailsActivity.class);
                                // GroupDetailsActivity receives the group id under the extra key
                                // "groupId".
                                intent.putExtra("groupId", openGroup.groupId);
                                activity.startActivity(intent);

                                // Without a featureId no open-details event is logged.
                                if (featureId != null && featureId.getKey().equals(FeatureId.RECOMMENDED_GROUPS))
                                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.recommendedGroupsOpenDetails, "groupName", openGroup.getName());

                                else if (featureId != null && featureId.getKey().equals(FeatureId.EXPLORE_GROUPS)) {
                                    // The same browse-versus-search choice as the join handler,
                                    // but logged to the open-details events.
                                    if(source == null)
                                    {
                                        String params = "{\"groupName\":\"" + openGroup.getName() + "\", \"groupId\":\"" + openGroup.groupId + "\"}";
                                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.openDetailsBrowseGroups, "Params", params);
                                    }
                                    else{
                                        String params = "{\"groupName\":\"" + openGroup.getName() + "\", \"groupId\":\"" + openGroup.groupId + "\"}";
                                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.openDetailsSearchGroups, "Params", params);
                                    }

                                }


                            }
                        }
                    }


            });
        }

    }


    /**
     * Inflates with a null parent, so the layout root's params are not resolved against a parent
     * here. The holder is kept in the view's tag for callers to read back.
     */
    public static View createView(Activity activity){
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_opengroup,null);
        view.setTag(new ViewHolder(view,activity));
        return view;
    }

    /**
     * source is left null on this path, so explore-groups clicks from views built here log the
     * browse events.
     */
    public static View createViewWithData(Activity activity, OpenGroupObject openGroup, FeatureId featureId){
        View view = createView(activity);
        ViewHolder feedViewHolder = (ViewHolder) view.getTag();
        feedViewHolder.setFeatureId(featureId);
        feedViewHolder.bind(openGroup);
        return view;
    }
}
