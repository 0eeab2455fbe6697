/*
 * Builds and fills one row of a chat message list. `create` inflates the row, looks up its child
 * views once, builds a sub-holder for each kind of content and stores the holder as the root
 * view's tag. `bindContent` works out from the message and the one before it whether the row is
 * grouped, incoming or outgoing, and what it contains. It then shows one region (left bubble,
 * right bubble, logger card or chatfeed card), binds it, and refreshes the date breaker, unseen
 * banner, selection overlays and click listeners. The media click listeners find their message by
 * the id string in the clicked view's tag, through the `ChatMainDataHandler` singleton.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Date;

public class ChatViewHolder {

    Activity activity;
    ContState contState;

    ParentState parentState;

    Type type;

    /**
     * Recomputed on every bind from the current and previous message; reused rows keep no earlier
     * values.
     */
    boolean isSameDate, isGrouped, isOutgoing;
    ChatfeedViewHolder chatfeedHolder;

    /**
     * Inflated by `create` for every row.
     */
    static int layoutRes = R.layout.eachchat_list_item;
    EachChatActivity chatActivity;

    /**
     * Looked up once in `create` and reused on every later bind of the same row.
     */
    private View
            selectedOverlay,unselectedOverlay,
            leftBubble, rightBubble, loggerCard, rootView,
            itemContainer, chatfeedCard;

    private TextView timeBreakerView;
    private TextView unseenBannerView;
    private RightBubbleHolder rightBubbleHolder;
    private LeftBubbleHolder leftBubbleHolder;
    private ChatLoggerHolder loggerHolder;

    public enum ParentState {
        MAIN, parentState, SUB
    }

    public enum ContState {
        TEXT, ATTCH_TEXT, IMAGE, IMAGE_TEXT, LOCATION, STICKER, LOG, contState, UNKNOWN, VIDEO, VIDEO_TEXT, CHATFEED
    }

    public enum Type {
        LEFT, RIGHT, COMMON, CHATFEED
    }

    public enum DownloadStatus{
        NOTCOMPLETED, COMPLETED, TRANSIENT
    }

    /**
     * Set to the bound message's timestamp; the click listeners instead take their id from the
     * clicked view's tag.
     */
    private long messageId = 0;

    /**
     * Must run before `bindContent`, because it sets every view and holder field that binding
     * uses. The holder is stored as the view's tag so a caller can get it back when the row is
     * reused, and the time taken is logged.
     */
    public static View create(Activity activity, final EachChatActivity chatActivity) {
        Long startTime = new Date().getTime();
        ChatViewHolder holder = new ChatViewHolder();
        holder.activity = activity;
        holder.chatActivity = chatActivity;

        // The null parent means the layout root's own layout parameters are not applied at
        // inflation time.
        View view = activity.getLayoutInflater().inflate(layoutRes, null);
        holder.rootView = view;

        holder.selectedOverlay = view.findViewById(R.id.selected_overlay);
        holder.unselectedOverlay = view.findViewById(R.id.unselected_overlay);
        holder.timeBreakerView = (TextView) view.findViewById(R.id.tv_timeBreaker);
        holder.unseenBannerView = (TextView) view.findViewById(R.id.tv_unseenBanner);
        holder.itemContainer = view.findViewById(R.id.tv_allchats_item_cont);

        //find views related to bubbles
        holder.leftBubble = view.findViewById(R.id.left_bubble);
        holder.rightBubble = view.findViewById(R.id.right_bubble);
        holder.loggerCard = view.findViewById(R.id.logger_card);
        holder.chatfeedCard = view.findViewById(R.id.chatfeed_card);

        // All four sub-holders are built up front, so a reused row can later show any kind of
        // message.
        holder.leftBubbleHolder = new LeftBubbleHolder(holder.leftBubble,chatActivity);
        holder.rightBubbleHolder = new RightBubbleHolder(holder.rightBubble,chatActivity);
        holder.loggerHolder = new ChatLoggerHolder(holder.loggerCard,chatActivity);
        holder.chatfeedHolder = new ChatfeedViewHolder(holder.chatfeedCard,chatActivity);


        view.setTag(holder);
        Logg.logDebug("ChatViewHolder", "created UI in " + (new Date().getTime() - startTime) + " msecs");

        // Returning true marks a long press on the date breaker or unseen banner as handled by
        // that view.
        setLongClickConsumed(holder.timeBreakerView, true);
        setLongClickConsumed(holder.unseenBannerView, true);

        return view;
    }

    /**
     * Order matters: state is resolved, regions are shown or hidden, and only then is content
     * bound. Example: the previous message is from the same sender on the same formatted date and
     * is not a logger, so the row is SUB. If the dates differed, the row would be MAIN and would
     * show the breaker.
     */
    public void bindContent(ChatMessageObject message, ChatMessageObject previousMessage, boolean isSelected,
                            int unseenMessages, boolean isFirstUnseen) {

        Logg.logDebug("ChatViewHolder", "setContent");
        Long startTime = new Date().getTime();
        // True when both messages share a formatted date. It drives the date breaker, not sender
        // grouping.
        isSameDate = (previousMessage != null) && previousMessage.getFormattedDate().equals(message.getFormattedDate());
        // `message.sender` and `previousMessage.sender` must be non-null, or `equals` throws.
        isGrouped = previousMessage != null && previousMessage.sender.equals(message.sender);
        isGrouped = isGrouped && isSameDate;
        isGrouped = isGrouped && isSameDate;
        // The short-circuit `&&` means `previousMessage` is dereferenced only when `isGrouped` is
        // still true, which implies it is non-null.
        isGrouped = isGrouped && !previousMessage.isLogger();

        String ownerId = MainApplication.getInstance().data.userMain.getUserId();

        // A message is outgoing when its sender matches the signed-in user's id from the
        // application singleton.
        isOutgoing = message.sender.equals(ownerId);

        messageId = message.timestamp;

        parentState = isGrouped ? ChatViewHolder.ParentState.SUB : ChatViewHolder.ParentState.MAIN;
        contState = resolveContState(message);
        type = resolveType(isOutgoing, message);

        // Visibility is set before binding, so a reused row never shows the region left over from
        // its previous message.
        applyState(parentState, contState, type);
        bindBubble(message, activity);

        updateOverlays(isSelected);
        // `isSameDate` is false when there is no previous message, so the first row always shows
        // its date.
        setTimeBreaker(!isSameDate, message.getFormattedDate());
        setUnseenCount(unseenMessages);

        // Only logger messages touch `loggerHolder`; for other types `applyState` has already
        // hidden the logger card.
        if(message.isLogger())bindLogger(message, isFirstUnseen);

        // Listeners are set again on every bind because each one captures the message currently
        // shown by this reused row.
        setOverlayClicks(message);

        bindBubbleClicks();

        Logg.logDebug("ChatViewHolder", "updated UI in " + (new Date().getTime() - startTime) + " msecs");
    }

    /**
     * Both overlays lead to the same `selectMessage` call; `updateOverlays` decides which one, if
     * either, is visible.
     */
    public void setOverlayClicks(final ChatMessageObject message){
        selectedOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logg.logDebug("CLICCKEDDD","selected_overlay.setOnClickListener");
                chatActivity.getUiHandler().selectMessage(message);
            }
        });

        unselectedOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logg.logDebug("CLICCKEDDD","unselected_overlay.setOnClickListener");
                chatActivity.getUiHandler().selectMessage(message);
            }
        });
    }

    /**
     * Hiding both cards first, then showing only the matching region, leaves exactly one of the
     * four regions visible for each `Type`. For example, COMMON hides both bubbles and shows only
     * the logger card.
     */
    public void applyState( ParentState parentState, ContState contState,
            Type bubbleState) {

        loggerCard.setVisibility(View.GONE);
        chatfeedCard.setVisibility(View.GONE);

        leftBubble.setVisibility(bubbleState.equals(Type.LEFT)?View.VISIBLE:View.GONE);
        rightBubble.setVisibility(bubbleState.equals(Type.RIGHT)?View.VISIBLE:View.GONE);

        switch (bubbleState){
            case LEFT:
                leftBubbleHolder.setState(parentState,contState);
                break;

            case RIGHT:
                rightBubbleHolder.setState(parentState,contState);
                break;

            case COMMON:
                loggerCard.setVisibility(View.VISIBLE);
                break;

            case CHATFEED:
                chatfeedCard.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * COMMON has no case here; logger content is bound separately by `bindLogger` in
     * `bindContent`.
     */
    private void bindBubble(ChatMessageObject message, Activity activity) {

        switch (type) {
            case LEFT:
                leftBubbleHolder.bindMessage(message,activity);
                break;

            case RIGHT:
                rightBubbleHolder.updateWithData(message,activity);
                break;

            case CHATFEED:
                chatfeedHolder.bind(message);
                break;
        }
    }

    /**
     * Left bubbles route the image tap to download and the loader tap to clearing the download.
     * Right bubbles route the image tap to upload and the loader click to cancelling the upload.
     */
    private void bindBubbleClicks( ) {

        switch (type) {
            case LEFT:
                leftBubbleHolder.getImageHolder().setPrimaryClickListener(downloadClickListener);
                leftBubbleHolder.getImageHolder().setLoaderTapListener(deleteClickListener);
                break;

            case RIGHT:
                rightBubbleHolder.getImageHolder().setPrimaryClickListener(mediaClickListener);
                rightBubbleHolder.getImageHolder().setLoaderClickListener(actionClickListener);
                break;
        }
    }

    /**
     * The known media and text types keep the sender's direction, LOGGER maps to COMMON and
     * CHATFEED to CHATFEED. Any other type string also maps to COMMON and so shows the logger
     * card. A null type throws, as does any switch on a null String. Example: "VIDEO" sent by the
     * owner gives RIGHT.
     */
    private Type resolveType( boolean isOutgoing, ChatMessageObject message) {

        Type type = isOutgoing ? Type.RIGHT : Type.LEFT;

        switch (message.type){
            case "IMAGE": return type;
            case "MESSAGE": return type;
            case "STICKER": return type;
            case "LOCATION": return type;
            case "VIDEO": return type;
            case "LOGGER" : return Type.COMMON;
            case "CHATFEED" : return Type.CHATFEED;
        }

        return Type.COMMON;
    }

    /**
     * Image and video messages take their _TEXT variant only when the caption is non-null and
     * non-empty. MESSAGE needs a non-null `attachments` list: one or more attachments give
     * ATTCH_TEXT. Unlisted types give UNKNOWN.
     */
    private ContState resolveContState(ChatMessageObject message) {

        switch (message.type){
            case "IMAGE":
                if(message.getCaption()!= null && !message.getCaption().isEmpty()) return ContState.IMAGE_TEXT;
                else return ContState.IMAGE;

            case "MESSAGE":
                if(message.attachments.size()>0) return ContState.ATTCH_TEXT;
                else return ContState.TEXT;

            case "STICKER":
                return ContState.STICKER;

            case "LOCATION":
                return ContState.LOCATION;

            case "VIDEO":
                if(message.getCaption()!= null && !message.getCaption().isEmpty())
                    return ContState.VIDEO_TEXT;
                else
                    return ContState.VIDEO;

            case "LOGGER" :  return ContState.LOG;

            case "CHATFEED" :  return ContState.CHATFEED;

        }

        return ContState.UNKNOWN;
    }

    private void bindLogger(ChatMessageObject message, boolean isFirstUnseen) {
        loggerHolder.bind(message, isFirstUnseen);
    }

    /**
     * The text is set even when the banner is hidden. A count of 3 shows "3 NEW MESSAGES", and any
     * non-zero count, negative included, makes it visible.
     */
    private void setUnseenCount(int unseenMessages) {
        unseenBannerView.setVisibility((unseenMessages != 0) ? View.VISIBLE : View.GONE);
        unseenBannerView.setText(unseenMessages + " NEW MESSAGES");
    }

    private void setTimeBreaker(boolean showBreakerDate, String date) {
        timeBreakerView.setVisibility(showBreakerDate ? View.VISIBLE : View.GONE);
        timeBreakerView.setText(date);
    }

    /**
     * Overlays appear only while some message is selected: selected rows get the selected overlay
     * and the rest get the unselected one. Outside selection mode both are gone, so neither can
     * catch taps.
     */
    private void updateOverlays(boolean isSelected){
        boolean inSelectionMode = chatActivity.getUiHandler().hasSelectedMessages();
        selectedOverlay.setVisibility(inSelectionMode && isSelected ?   View.VISIBLE:View.GONE);
        unselectedOverlay.setVisibility(inSelectionMode && !isSelected ?   View.VISIBLE:View.GONE);
    }

    /**
     * Stops quietly once the internet check returns false. The casts need the activity given to
     * `create` to be an `EachChatActivity`. The message's media URI is used both as the source
     * path and as the compressed path of the upload.
     */
    private View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DialogUtils.checkInternetDialog(activity)) {
                return;
            }

            // The tapped view's tag must hold the message id as a String, or the cast throws.
            String messageId = (String) v.getTag();
            ChatMessageObject messageObject = ChatMainDataHandler.getInstance().getMessage(messageId);
            if (messageObject != null) {
                Constants.MediaType
                        type = messageObject.isVideo() ? Constants.MediaType.VIDEO
                        : Constants.MediaType.PHOTO;
                LocalMediaObj localMedia = LocalMediaObj.Builder.fromPath(messageObject.getMediaUri(),
                        type);
                localMedia.setCompressedPath(messageObject.getMediaUri());

                ((EachChatActivity) activity).getActionsHandler().uploadImage((EachChatActivity) activity,
                        messageObject, localMedia);
            }
            else ToastMain.showToast("This message is not in current screen");
        }
    };

    /**
     * Downloads only after the storage-write permission is granted; a refusal is recorded as a
     * permission analytics event instead.
     */
    private View.OnClickListener
            downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DialogUtils.checkInternetDialog(activity)) {
                return;
            }

            String messageId = (String) v.getTag();
            final ChatMessageObject messageObject = ChatMainDataHandler.getInstance().getMessage(messageId);
            if (messageObject == null) {
                ToastMain.showToast("This message is not in current screen", null);
                return;
            }

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);

            chatActivity.askPermissions(permissions, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        ChatMainDataHandler.getInstance().downloadMedia(messageObject);
                    }
                    else {
                        FlurryObject
                                .logPermissionEvent(FeatureId.CHAT, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                    }
                }
            }, null, FeatureId.CHAT);
        }
    };

    /**
     * Unlike the other listeners, it does no internet check and silently ignores a message that
     * cannot be found.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String messageId = (String) v.getTag();
            ChatMessageObject messageObject = ChatMainDataHandler.getInstance().getMessage(messageId);
            if (messageObject != null)
                ChatMainDataHandler.getInstance().clearDownload(messageObject);
        }
    };

    /**
     * Cancels the message's upload, or shows a toast when the id is not known to the data handler.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String messageId = (String) v.getTag();
            ChatMessageObject messageObject = ChatMainDataHandler.getInstance().getMessage(messageId);
            if (messageObject != null) ChatMainDataHandler.getInstance().cancelUpload(activity, messageObject);
            else ToastMain.showToast("This message is not in current screen");
        }
    };

    /**
     * The flag is captured, so every later long press on `v` returns the same value.
     */
    private static void setLongClickConsumed(View v, final boolean consumed){
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return consumed;
            }
        });
    }

}
