package com.valrenia.core.activities.groupdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.chatscreen.curategroups.EditGroupNameActivity;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a chat group: cover, name, description, members, type and location, with the actions
 * its members and admins may take (join, invite, leave, rename, change the type, edit the cover
 * and location, manage members). Opened with the group's "groupId", or with the "shareId" of a
 * share link.
 */
public class GroupDetailsActivity extends ValreniaActivity {

    private static final int REQUEST_EDIT_NAME = 8011;
    private static final int REQUEST_EDIT_DESCRIPTION = 8012;
    private static final int REQUEST_COVER_PIC = 8013;
    private static final int REQUEST_PLACE = 8014;

    public ChatGroupEditorObject chatGroup;
    public String chatGroupId;
    /**
     * True when opened from a share link, which lets a non-member join a private group.
     */
    public boolean isDeepLink = false;

    private GroupdetailsUIHandler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        chatGroupId = getIntent().getStringExtra("groupId");
        String shareId = getIntent().getStringExtra("shareId");
        isDeepLink = chatGroupId == null && shareId != null;

        uiHandler = new GroupdetailsUIHandler(this);
        loadGroup(chatGroupId != null ? chatGroupId : shareId);
    }

    private void loadGroup(String id) {
        if (id == null) {
            finish();
            return;
        }
        ChatGroupEditorObject.fetch(id, new ChatGroupEditorObject.FetchCallback() {
            @Override
            public void onFetched(ChatGroupEditorObject group) {
                if (isFinishing()) return;
                if (group == null) {
                    ToastMain.showToast(null, "This group is not available");
                    finish();
                    return;
                }
                chatGroup = group;
                chatGroupId = group.groupId;
                refreshUi();
            }
        });
    }

    public ChatGroupEditorObject getGroupEditor() {
        return chatGroup;
    }

    public void refreshUi() {
        if (chatGroup == null || isFinishing()) return;
        uiHandler.updateGroupDetails(chatGroup);
    }

    /**
     * Opens the group's chat, with the popup the join answered with when there is one.
     */
    public void openEachChat(PopupData popupData) {
        Intent intent = new EachChatActivity.IntentBuilder()
                .setThreadId(chatGroupId)
                .setPopupData(popupData)
                .buildIntent(this);
        startActivity(intent);
    }

    public void showShareDialog() {
        if (chatGroup == null) return;
        EachChatUIHandler.showInviteDialog(this, chatGroup);
    }

    public void leaveGroup() {
        if (chatGroup == null || !DialogUtils.checkInternetDialog(this)) return;
        chatGroup.getEditor().leave(new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
                if (!success) {
                    ToastMain.showToast(null, "Error in leaving the group");
                    return;
                }
                ToastMain.showToast(null, "You left " + chatGroup.groupName);
                setResult(RESULT_OK);
                refreshUi();
            }
        });
    }

    public void openEditDescription() {
        if (chatGroup == null || !chatGroup.canManageMembers()) return;
        Intent intent = new Intent(this, EditGroupNameActivity.class);
        intent.putExtra(EditGroupNameActivity.currentTextExtra, chatGroup.description);
        intent.putExtra(EditGroupNameActivity.isDescriptionExtra, true);
        startActivityForResult(intent, REQUEST_EDIT_DESCRIPTION);
    }

    /**
     * Lets those who may edit the picture pick a new cover from the gallery or the camera.
     */
    public void showImageChooser() {
        if (chatGroup == null || !chatGroup.canEditGroupPic()) return;
        if (!DialogUtils.checkInternetDialog(this)) return;
        pickPhotos(1, true, "Add", REQUEST_COVER_PIC, FeatureId.GROUPDETAIL);
    }

    public void pickPlace() {
        if (chatGroup == null || !chatGroup.canEditGroupPic()) return;
        pickPlace(REQUEST_PLACE, FeatureId.GROUPDETAIL);
    }

    public void showConfirmDialog(String message, String positiveText, String negativeText,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create()
                .show();
    }

    public void changeGroupType(String type) {
        if (chatGroup == null || !DialogUtils.checkInternetDialog(this)) return;
        chatGroup.getEditor().updateType(type, refreshCallback("Error in changing the group type"));
    }

    public void removeMember(DictionaryUser user) {
        if (chatGroup == null || !DialogUtils.checkInternetDialog(this)) return;
        chatGroup.getEditor().removeMember(user.userId, refreshCallback("Error in removing " + user.name));
    }

    public void addAdmin(DictionaryUser user) {
        if (chatGroup == null || !DialogUtils.checkInternetDialog(this)) return;
        chatGroup.getEditor().makeAdmin(user.userId, refreshCallback("Error in making " + user.name + " an admin"));
    }

    public void removeAdmin(DictionaryUser user) {
        if (chatGroup == null || !DialogUtils.checkInternetDialog(this)) return;
        chatGroup.getEditor().removeAdmin(user.userId, refreshCallback("Error in removing " + user.name + " as admin"));
    }

    private ValreniaCallbacks.TaskCompletedCallback refreshCallback(final String errorMessage) {
        return new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
                if (!success) {
                    ToastMain.showToast(null, errorMessage);
                }
                refreshUi();
            }
        };
    }

    /**
     * The group's own placeholder shows while the cover loads and when it has none.
     */
    public DisplayImageOptions buildImageOptions(ChatGroupEditorObject group) {
        int placeholder = group != null && group.isPublic() ? R.drawable.open_groups_icon : R.drawable.def_coverpic_creategroup;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.preprocessBitmap(bitmap);
                    }
                })
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || chatGroup == null) return;

        if (requestCode == REQUEST_EDIT_NAME) {
            String name = data.getStringExtra(EditGroupNameActivity.currentTextExtra);
            if (name == null || name.equals(chatGroup.groupName)) return;
            chatGroup.getEditor().updateName(name, refreshCallback("Error in renaming the group"));

        } else if (requestCode == REQUEST_EDIT_DESCRIPTION) {
            String description = data.getStringExtra(EditGroupNameActivity.currentTextExtra);
            if (description == null) return;
            chatGroup.getEditor().updateDescription(description, refreshCallback("Error in updating the description"));

        } else if (requestCode == REQUEST_PLACE) {
            Place place = PlacePicker.getPlace(this, data);
            if (place == null || place.getLatLng() == null) return;
            chatGroup.getEditor().updateLocation(place.getLatLng().latitude, place.getLatLng().longitude,
                    LocationUtils.getPlaceDisplayName(place), refreshCallback("Error in updating the location"));

        } else if (requestCode == REQUEST_COVER_PIC) {
            AddMedia.ResultData result = AddMedia.ResultData.fromIntent(data);
            uploadCover(new ArrayList<>(result.getLocalMedia()));
        }
    }

    private void uploadCover(List<LocalMediaObj> media) {
        if (media.isEmpty()) return;
        uiHandler.setPicLoading(true);
        chatGroup.getEditor().uploadCoverPic(media, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
                uiHandler.setPicLoading(false);
                if (!success) return;
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.GroupDetails.groupPicChanged);
                refreshUi();
            }
        });
    }

    /**
     * The view follows the group's kind: automatic, irc or one the users made.
     */
    @Override
    public AppState.View getDefaultView() {
        if (chatGroup != null && chatGroup.isAutoType()) return AppState.View.GROUP_DETAILS_AUTO;
        if (chatGroup != null && ChatGroupEditorObject.TYPE_IRC.equals(chatGroup.groupType)) return AppState.View.GROUP_DETAILS_IRC;
        return AppState.View.GROUP_DETAILS_CUSTOM;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.GROUPDETAIL, chatGroupId);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
