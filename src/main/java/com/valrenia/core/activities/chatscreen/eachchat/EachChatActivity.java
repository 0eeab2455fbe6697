package com.valrenia.core.activities.chatscreen.eachchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.AddChatVideoActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatActionsHandler;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatImageHandler;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatListViewHandler;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;
import com.valrenia.core.activities.chatscreen.eachchat.stickers.KeyboardHandler;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.activities.search.ThreadSearchFragment;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ThreadIdAnalyzer;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.ChatThreadObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation screen of one chat thread, one-to-one or group. It loads the thread's messages
 * from the chat store, hosts the UI, list, actions and sticker keyboard handlers, keeps the list in
 * step with the chat broadcasts, and handles the pickers the handlers open (images, video, place,
 * forward target, group cover).
 */
public class EachChatActivity extends ValreniaActivity {

    private static final String TAG = "EachChatActivity";

    /**
     * Messages loaded when the thread opens and on each history fetch.
     */
    private static final int PAGE_SIZE = 30;

    public static final int REQUEST_PICK_IMAGE = 3138;
    public static final int REQUEST_ADD_VIDEO = 3139;
    public static final int REQUEST_PLACE_PICKER = 3140;
    /**
     * The forward target picker (ThreadSearchActivity), started by the UI handler.
     */
    public static final int REQUEST_FORWARD = 3490;
    /**
     * The group cover picker, started by the group-created card.
     */
    public static final int REQUEST_GROUP_COVER = 3137;
    public static final int REQUEST_GROUP_DETAILS = 3141;

    public String threadId;
    public boolean isGroupThread;
    /**
     * The open thread's messages; the chat store keeps this list up to date.
     */
    public List<ChatMessageObject> messages = new ArrayList<>();
    /**
     * Messages picked for forwarding, waiting for the target thread.
     */
    public ArrayList<ChatMessageObject> messageList = new ArrayList<>();
    public ChatGroupEditorObject groupEditorObject;
    public EachChatUIHandler uiHandler;

    private boolean isSupportChat;
    private boolean isReadOnly;
    private int unseenCount;
    private EachChatListViewHandler listViewHandler;
    private EachChatActionsHandler actionsHandler;
    private EachChatImageHandler imageHandler;
    private KeyboardHandler keyboardHandler;
    private IntentBuilder intentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eachchat);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        intentData = IntentBuilder.parseIntent(getIntent());
        threadId = intentData.threadId;
        if (threadId == null) {
            Logg.logError(TAG, "opened without a thread id");
            finish();
            return;
        }

        ChatMainDataHandler dataHandler = ChatMainDataHandler.getInstance();
        isGroupThread = ThreadIdAnalyzer.isGroupId(threadId);
        String otherUserId = ThreadIdAnalyzer.getOtherUserId(threadId);
        isSupportChat = !isGroupThread && UserUtils.isSupportId(otherUserId);
        isReadOnly = !isGroupThread && UserUtils.isAdminId(otherUserId);

        // The unseen count is read before loading, which marks the thread as seen.
        ChatThreadObject thread = dataHandler.getThread(threadId);
        unseenCount = thread != null ? thread.getUnseenMsgsCount() : 0;
        dataHandler.addThreadIfAbsent(threadId);
        messages = dataHandler.loadMessages(threadId, PAGE_SIZE);
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHATNOTIF_COUNT_UPDATED);

        if (isGroupThread) {
            groupEditorObject = new ChatGroupEditorObject();
            groupEditorObject.groupId = threadId;
        }

        uiHandler = new EachChatUIHandler(this, dataHandler, isGroupThread, isSupportChat, isReadOnly);
        listViewHandler = new EachChatListViewHandler(this, uiHandler, dataHandler, messages);
        actionsHandler = new EachChatActionsHandler(this, uiHandler, dataHandler, messages);
        imageHandler = new EachChatImageHandler(this, uiHandler);
        keyboardHandler = new KeyboardHandler(this, uiHandler);

        uiHandler.etSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHandler.onTextViewClicked();
            }
        });

        if (isGroupThread) {
            loadGroupEditor();
        }
        if (ThreadIdAnalyzer.isP2PItem(threadId)) {
            uiHandler.loadP2PItem();
        }

        refreshListPosition(false, true);
        registerReceivers();
        handleLaunchExtras();

        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.activityOpened, "ChatThreadId", threadId);
    }

    /**
     * Acts on what the launching intent carries: a popup to show, messages to send into this
     * thread and an image shared into it.
     */
    private void handleLaunchExtras() {
        if (intentData.popupJson != null) {
            try {
                PopupData popupData = PopupData.fromJson(new JSONObject(intentData.popupJson));
                DialogUtils.showPopup(this, popupData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!intentData.forwardedMessages.isEmpty()) {
            for (ChatMessageObject message : intentData.forwardedMessages) {
                message.threadId = threadId;
                actionsHandler.sendMessage(message);
            }
            refreshListPosition(false, true);
        }

        if (intentData.imageUri != null && !intentData.imageUri.isEmpty() && !Uri.EMPTY.toString().equals(intentData.imageUri)) {
            LocalMediaObj media = LocalMediaObj.Builder.fromPath(intentData.imageUri, Constants.MediaType.PHOTO);
            List<LocalMediaObj> list = new ArrayList<>();
            list.add(media);
            sendImages(list);
        }
    }

    private void loadGroupEditor() {
        ChatGroupEditorObject.fetch(threadId, new ChatGroupEditorObject.FetchCallback() {
            @Override
            public void onFetched(ChatGroupEditorObject group) {
                if (group == null || isFinishing()) return;
                groupEditorObject = group;
                uiHandler.setChatGroupEditorObject(group);
                // A group its creator just made asks first for its category (then invites, location).
                if (intentData.isNewGroup) {
                    intentData.isNewGroup = false;
                    uiHandler.showEditGroupDialog(group);
                }
            }
        });
    }

    private void registerReceivers() {
        LocalBroadcastHandler.register(messagesReceiver, LocalBroadcastHandler.CHAT_NEWMSG);
        LocalBroadcastHandler.register(messagesReceiver, LocalBroadcastHandler.CHAT_MSGSENT);
        LocalBroadcastHandler.register(mediaReceiver, LocalBroadcastHandler.CHAT_IMAGE_UPLOAD);
        LocalBroadcastHandler.register(mediaReceiver, LocalBroadcastHandler.CHAT_IMAGE_DOWNLOADED);
        LocalBroadcastHandler.register(stateReceiver, LocalBroadcastHandler.CHAT_BLOCKED_UPDATED);
        LocalBroadcastHandler.register(stateReceiver, LocalBroadcastHandler.CHAT_GROUPS_UPDATED);
        LocalBroadcastHandler.register(stickersReceiver, LocalBroadcastHandler.CHAT_STICKERS_UPDATED);
    }

    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(messagesReceiver);
        LocalBroadcastHandler.unregister(mediaReceiver);
        LocalBroadcastHandler.unregister(stateReceiver);
        LocalBroadcastHandler.unregister(stickersReceiver);
    }

    private BroadcastReceiver messagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Follows new messages only while the list is at the bottom, so reading older ones is
            // not interrupted.
            refreshListPosition(false, uiHandler.isNearBottom());
        }
    };

    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessages();
        }
    };

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            uiHandler.refreshChatState();
            uiHandler.updateMuteButtons();
        }
    };

    private BroadcastReceiver stickersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            keyboardHandler.release();
        }
    };

    @Override
    protected void onDestroy() {
        if (threadId != null) {
            unregisterReceivers();
            keyboardHandler.hidePopup();
            // The thread is no longer open, so new messages for it count as unseen again.
            ChatMainDataHandler.getInstance().resetMessageState();
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------
    //  Handlers and state read by the helpers
    // ------------------------------------------------------------------

    public EachChatListViewHandler getListViewHandler() {
        return listViewHandler;
    }

    public EachChatActionsHandler getActionsHandler() {
        return actionsHandler;
    }

    public EachChatUIHandler getUiHandler() {
        return uiHandler;
    }

    public EachChatImageHandler getImageHandler() {
        return imageHandler;
    }

    public String getCurrentUserId() {
        return MainApplication.getInstance().data.userMain.getUserId();
    }

    /**
     * True while at least one message is selected.
     */
    public boolean isSelectionMode() {
        return listViewHandler != null && listViewHandler.getSelectedCount() != 0;
    }

    /**
     * The list adapter passes this on to each row's unseen banner: the number of messages that
     * were unseen when the thread was opened.
     */
    public int getOwnMessageColor() {
        return unseenCount;
    }

    /**
     * Greeting suggestions are offered in a group until the user has written in it.
     */
    public boolean shouldShowPlacesPrompt() {
        if (!isGroupThread) return false;
        if (!ChatMainDataHandler.getInstance().isFavorite(threadId)) return false;
        for (ChatMessageObject message : messages) {
            if (message.isFromMe()) return false;
        }
        return true;
    }

    /**
     * Redraws the list from the open thread's messages and updates the states that depend on
     * them.
     */
    public void refreshMessages() {
        if (listViewHandler == null) return;
        listViewHandler.getAdapter().notifyDataSetChanged();
        uiHandler.setEmptyStateVisible(messages.isEmpty());
        uiHandler.applyDbPrefs();
        uiHandler.updateSelectionActions();
    }

    /**
     * Refreshes the list; keepPosition holds the rows at the same distance from the end (after
     * older messages were put in front), scrollToLast moves to the newest message.
     */
    public void refreshListPosition(boolean keepPosition, boolean scrollToLast) {
        int fromEnd = uiHandler.getListView().getCount() - uiHandler.getListView().getFirstVisiblePosition();
        refreshMessages();
        if (keepPosition) {
            uiHandler.scrollToPositionFromEnd(fromEnd - 1);
        } else if (scrollToLast) {
            uiHandler.scrollToLast();
        }
    }

    /**
     * Puts the next page of older messages in front of the loaded ones.
     */
    public void loadMoreMessages() {
        uiHandler.setHeaderLoadingVisible(true);
        ChatMainDataHandler.getInstance().setLoadedCount(PAGE_SIZE);
        uiHandler.setHeaderLoadingVisible(false);
        refreshListPosition(true, false);
    }

    // ------------------------------------------------------------------
    //  Navigation and pickers
    // ------------------------------------------------------------------

    public void openUserProfile(String userId) {
        if (userId == null) return;
        Intent intent = MainApplication.getMainController().getDeeplinkController()
                .resolveIntent(this, new ContentNode(FeatureId.USER_PROFILE, userId));
        if (intent != null) {
            intent.putExtra("profileId", userId);
            startActivity(intent);
        }
    }

    public void openGroupDetails() {
        Intent intent = new Intent(this, GroupDetailsActivity.class);
        intent.putExtra("groupId", threadId);
        startActivityForResult(intent, REQUEST_GROUP_DETAILS);
    }

    /**
     * source is "fromCamera" or "fromGallery"; the camera is offered only for the former.
     */
    public void openMediaPicker(final String source) {
        boolean fromCamera = Constants.IntentExtrasConstants.fromCameraExtra.equals(source);
        pickPhotos(10, fromCamera, "Send", REQUEST_PICK_IMAGE, FeatureId.ADDCHATIMAGE);
    }

    /**
     * Opens the video screen, which picks and captions a video and hands it back.
     */
    public void openVideoEditor(String source, Uri uri) {
        Intent intent = new Intent(this, AddChatVideoActivity.class);
        intent.putExtra(Constants.IntentExtrasConstants.fromDashboardExtra, source);
        if (uri != null) {
            intent.putExtra(Constants.IntentExtrasConstants.uriDashboardExtra, uri.toString());
        }
        startActivityForResult(intent, REQUEST_ADD_VIDEO);
    }

    public void openPlacePicker() {
        pickPlace(REQUEST_PLACE_PICKER, FeatureId.EACH_CHAT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GROUP_DETAILS) {
            // The group may have been left, blocked or edited meanwhile.
            uiHandler.refreshChatState();
            uiHandler.bindChatHeader();
            uiHandler.loadGroupDetails();
            if (isGroupThread) loadGroupEditor();
            return;
        }

        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == REQUEST_PICK_IMAGE) {
            AddMedia.ResultData result = AddMedia.ResultData.fromIntent(data);
            sendImages(new ArrayList<>(result.getLocalMedia()));

        } else if (requestCode == REQUEST_ADD_VIDEO) {
            LocalMediaObj media = LocalMediaObj.Builder.fromIntent(data);
            if (media == null) {
                ToastMain.showToast(null, "Error in reading the video file");
                return;
            }
            sendVideo(media);

        } else if (requestCode == REQUEST_PLACE_PICKER) {
            Place place = PlacePicker.getPlace(this, data);
            if (place == null || place.getLatLng() == null) return;
            actionsHandler.sendLocationMessage(place.getLatLng().latitude, place.getLatLng().longitude,
                    place.getName() != null ? place.getName().toString() : "",
                    place.getAddress() != null ? place.getAddress().toString() : "");

        } else if (requestCode == REQUEST_FORWARD) {
            String targetThreadId = data.getStringExtra(ThreadSearchFragment.resultThreadIdKey);
            forwardMessages(targetThreadId);

        } else if (requestCode == REQUEST_GROUP_COVER) {
            AddMedia.ResultData result = AddMedia.ResultData.fromIntent(data);
            uploadGroupCover(new ArrayList<>(result.getLocalMedia()));
        }
    }

    /**
     * Compresses the picked images, then sends them one after another.
     */
    private void sendImages(List<LocalMediaObj> media) {
        if (media.isEmpty()) return;
        MediaProcessor.getInstance().compressMedia(media, new BaseTasks.CompressMediaCallback() {
            @Override
            public void onCompressed(List<LocalMediaObj> lms, List<LocalMediaObj> failed) {
                if (failed != null && !failed.isEmpty()) {
                    ToastMain.showToast(null, "Error in reading the file");
                }
                if (lms == null || lms.isEmpty() || isFinishing()) return;
                try {
                    actionsHandler.sendImageMessages(new ArrayList<>(lms), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves the picked video's file (the compress step does that for videos), then sends it.
     */
    private void sendVideo(LocalMediaObj media) {
        List<LocalMediaObj> list = new ArrayList<>();
        list.add(media);
        MediaProcessor.getInstance().compressMedia(list, new BaseTasks.CompressMediaCallback() {
            @Override
            public void onCompressed(List<LocalMediaObj> lms, List<LocalMediaObj> failed) {
                if (lms == null || lms.isEmpty()) {
                    ToastMain.showToast(null, "Error in reading the video file");
                    return;
                }
                if (isFinishing()) return;
                try {
                    actionsHandler.sendVideoMessage(lms.get(0), true);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastMain.showToast(null, "Error in reading the video file");
                }
            }
        });
    }

    /**
     * Sends copies of the picked messages into the chosen thread and opens it.
     */
    private void forwardMessages(String targetThreadId) {
        if (targetThreadId == null || messageList.isEmpty()) return;
        String userId = getCurrentUserId();
        List<ChatMessageObject> copies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ChatMessageObject message : messageList) {
            ChatMessageObject copy = ChatMessageObject.fromJson(message.toJson());
            copy.threadId = targetThreadId;
            copy.sender = userId;
            copy.timestamp = now;
            copy.messageId = now + "-" + userId;
            copies.add(copy);
            now++;
        }
        messageList = new ArrayList<>();
        EachChatActionsHandler.sendMessages(copies, true);

        Intent intent = new IntentBuilder().setThreadId(targetThreadId).buildIntent(this);
        startActivity(intent);
        finish();
    }

    /**
     * Uploads the picked cover and sets it as the group's picture.
     */
    private void uploadGroupCover(final List<LocalMediaObj> media) {
        if (media.isEmpty() || groupEditorObject == null) return;
        groupEditorObject.getEditor().uploadCoverPic(media, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
                if (!success) return;
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.CreateGroup.AddGroup.groupPicChanged);
                refreshMessages();
            }
        });
    }

    // ------------------------------------------------------------------
    //  Back handling
    // ------------------------------------------------------------------

    /**
     * The back key goes to the sticker keyboard first; it closes the sticker panel, or calls
     * onBackPressed when nothing is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardHandler != null) {
            keyboardHandler.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears a selection first; otherwise leaves the conversation.
     */
    @Override
    public void onBackPressed() {
        if (isSelectionMode()) {
            listViewHandler.refreshList();
            uiHandler.updateSelectionActions();
            return;
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.EACH_CHAT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.EACH_CHAT, threadId);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * Builds the intent that opens a thread, and reads it back in the screen.
     */
    public static class IntentBuilder {

        static final String threadIdExtra = "threadId";
        static final String imageUriExtra = "imageUri";
        static final String forwardedMessagesExtra = "forwardedMessages";
        static final String isMemberExtra = "isMember";
        static final String newGroupExtra = "newGroup";
        /**
         * A popup (PopupData JSON) to show when the thread opens, such as the notice of being
         * added to a group.
         */
        public static final String groupIntimationExtra = "groupIntimation";

        String threadId;
        String imageUri;
        String popupJson;
        boolean isMember = true;
        boolean isNewGroup;
        ArrayList<ChatMessageObject> forwardedMessages = new ArrayList<>();

        public IntentBuilder setThreadId(String threadId) {
            this.threadId = threadId;
            return this;
        }

        public IntentBuilder setImageUri(String imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /**
         * The message is sent into the thread when it opens.
         */
        public IntentBuilder addForwardedMessage(ChatMessageObject message) {
            forwardedMessages.add(message);
            return this;
        }

        public IntentBuilder setPopupData(PopupData popupData) {
            this.popupJson = popupData != null ? PopupData.toJson(popupData).toString() : null;
            return this;
        }

        public IntentBuilder setMember(boolean isMember) {
            this.isMember = isMember;
            return this;
        }

        /**
         * The group was just created by the user (CreateGroupActivity).
         */
        public IntentBuilder setNewGroup(boolean isNewGroup) {
            this.isNewGroup = isNewGroup;
            return this;
        }

        public String getThreadId() {
            return threadId;
        }

        /**
         * False only when the launcher said the user is no longer in the group.
         */
        public boolean isMember() {
            return isMember;
        }

        public Intent buildIntent(Context context) {
            Intent intent = new Intent(context, EachChatActivity.class);
            intent.putExtra(threadIdExtra, threadId);
            if (imageUri != null) intent.putExtra(imageUriExtra, imageUri);
            if (popupJson != null) intent.putExtra(groupIntimationExtra, popupJson);
            if (!forwardedMessages.isEmpty()) {
                intent.putExtra(forwardedMessagesExtra, ChatMessageObject.toJsonArray(forwardedMessages).toString());
            }
            intent.putExtra(isMemberExtra, isMember);
            intent.putExtra(newGroupExtra, isNewGroup);
            return intent;
        }

        public static IntentBuilder parseIntent(Intent intent) {
            IntentBuilder builder = new IntentBuilder();
            if (intent == null) return builder;
            builder.threadId = intent.getStringExtra(threadIdExtra);
            builder.imageUri = intent.getStringExtra(imageUriExtra);
            builder.popupJson = intent.getStringExtra(groupIntimationExtra);
            builder.isMember = intent.getBooleanExtra(isMemberExtra, true);
            builder.isNewGroup = intent.getBooleanExtra(newGroupExtra, false);
            String forwarded = intent.getStringExtra(forwardedMessagesExtra);
            if (forwarded != null) {
                try {
                    builder.forwardedMessages = ChatMessageObject.fromJsonArray(new JSONArray(forwarded));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return builder;
        }
    }
}
