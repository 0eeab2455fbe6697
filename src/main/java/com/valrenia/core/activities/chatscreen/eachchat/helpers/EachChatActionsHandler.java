/*
 * Turns user input in a chat thread into outgoing messages. Text, location, image and video are
 * each wrapped in a ChatMessageObject tied to the activity's threadId, stored through
 * ChatMainDataHandler and handed to ChatMsgsNetworkHandler. Media goes through extra stages: a
 * thumbnail is built on an AsyncTask, the message is stored and shown on the main thread, and the
 * upload then runs on its own thread, started only when the network is available. sendMessage
 * chooses the direct or group path from activity.isGroupThread, logs analytics and bumps a stored
 * send count. The static send helpers work without an instance.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.feedback.RateUsDialog;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.Base64Utils;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ControllerActivity to process any further actions of EachChatActivity which is dependent on UI data or the user input
 * Responsibility lies with processing all the inputs required to process and send created message
 * Anything OUTSIDE OF INPUT TRIGGERED FLOW should go to other handlers
 */
public class EachChatActionsHandler {
    /**
     * The chat screen this handler serves; its threadId and isGroupThread decide where each built
     * message goes, and its refresh methods redraw the list after a send.
     */
    private final EachChatActivity activity;
    private final EachChatUIHandler uiHandler;
    private final ChatMainDataHandler dataHandler;

    public EachChatActionsHandler(EachChatActivity activity, EachChatUIHandler uiHandler,
                                  ChatMainDataHandler dataHandler, List<ChatMessageObject> messages){
        this.dataHandler = dataHandler;
        this.activity = activity;
        this.uiHandler=uiHandler;
    }

    /**
     * Build a message using unicode or string
     * @param message the message to be sent
     * @return message object to be sent to server
     */
    public ChatMessageObject buildMessage(String message) {
        // Leading and trailing whitespace is trimmed, so "  hi " is built as "hi"; message must
        // not be null or trim() throws.
        return  ChatMessageObject.createMessage(message.trim(), activity.threadId);
    }

    /**
     * Only wraps the four media values with the activity's current threadId; nothing is stored or
     * sent here.
     */
    public ChatMessageObject buildMediaMessage( String mediaPath, String mediaUrl, String thumbnail, String messageType ) {
        return ChatMessageObject.createMediaMessage(mediaPath,  mediaUrl,thumbnail, activity.threadId,messageType);
    }

    /**
     * Shows the selected message in uiHandler
     */
    public void showText(String message) {
        uiHandler.insertText(message);
    }

    /**
     * Send text message to server
     */
    public void sendTextMessage(String txt) {
        // The text is wrapped with createSticker and threadId is then assigned again, so the
        // message carries the open thread's id before sendMessage uses it for the group lookup.
        ChatMessageObject cmo = ChatMessageObject.createSticker(txt, activity.threadId);
        cmo.threadId = activity.threadId;
        sendMessage(cmo);
        // Runs only after sendMessage has already stored the message, and the scroll then moves to
        // the newest row.
        activity.refreshListPosition(false, false);
        uiHandler.scrollToBottom();
    }

    /**
     * Sends the message to the server
     *
     * @param latitude      Latitude of the location
     * @param longitude     Longitude of the location
     * @param locationUrl   Url of the location
     * @param locationImage Thumbnail of the location
     */
    public void sendLocationMessage(double latitude, double longitude, String locationUrl, String locationImage) {
        ChatMessageObject cmo = ChatMessageObject.createLocation(latitude, longitude, locationUrl, locationImage, activity.threadId);
        cmo.threadId = activity.threadId;
        sendMessage(cmo);

        /*Flurry tacker*/
        String threadId = cmo.threadId != null ? cmo.threadId : "";
        // A null threadId is logged as an empty string, so the event still carries the
        // ChatThreadId key.
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.locationShared, "ChatThreadId", threadId);

        activity.refreshListPosition(false,false);

        uiHandler.scrollToBottom();
    }

    /**
     * Process and send video message
     */
    public void sendVideoMessage(final LocalMediaObj media, final Boolean scrollToBottom) throws IOException {

        // The thumbnail is read off the main thread, while storing the message and starting the
        // upload happen in onPostExecute on the main thread, because storeMessage touches the list
        // and the input field.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return loadThumbnail(voids);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                onThumbnailReady(bitmap);
            }

            protected Bitmap loadThumbnail(Void... params) {


                Bitmap bitmap = null;
                try {
                    // The thumbnail comes from the compressed file, the same path later stored and
                    // uploaded; OutOfMemoryError is caught with exceptions, so a failed read
                    // yields a null bitmap instead of a crash.
                    bitmap = VideoUtils.getScaledVideoThumbnail(media.getCompressedPath(), 2);

                } catch(Exception | OutOfMemoryError e) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.addImageFailure, "Error", e.getMessage());
                    ToastMain.showToast(null, "Error in reading the file");
                }
                return bitmap;
            }

            protected void onThumbnailReady(Bitmap bitmap) {
                // A null bitmap means the read failed: no message is stored and a toast is shown.
                // Otherwise a null caption becomes "", the bitmap is Base64-encoded as the
                // thumbnail and the message is tagged "VIDEO".
                if (bitmap != null) {
                    ChatMessageObject messageObject  =  storeMessage(media.getCompressedPath(), media.getCaption() != null ? media.getCaption() : "",Base64Utils.encodeBitmap(bitmap),scrollToBottom,"VIDEO");

                    // Offline, the message stays stored without server media and no upload is
                    // started here.
                    if(NetworkUtils.isNetworkAvailable()) {
                        uploadImage(activity,messageObject, media);
                    }
                }
                else
                    ToastMain.showToast(null, "Error in reading the video file");

            }
        }.execute();

    }


    /**
     * Sends images one at a time. The first entry gets its own AsyncTask; when it finishes, that
     * entry is removed from compressedImages and the method calls itself for the rest. Three
     * images therefore run as three chained tasks and are stored in list order. The list must
     * support remove(), and it is emptied as images are sent; an empty list returns at once.
     */
    public void sendImageMessages(final List<LocalMediaObj> compressedImages, final Boolean scrollToBottom) throws IOException {

        // Created fresh for each call, so each holds at most the one image of this step;
        // bitmapList is filled on the worker thread and read in onPostExecute.
        final ArrayList<Bitmap> bitmapList = new ArrayList<>();
        final ArrayList<ChatMessageObject> messages = new ArrayList<>();
        if (compressedImages.size() < 1) {
            return;
        }
        final LocalMediaObj media = compressedImages.get(0);

        AsyncTask<Void, Void, Void> av = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return loadBitmap(voids);
            }

            @Override
            protected void onPostExecute(Void bitmap) {
                onImageReady(bitmap);
            }

            protected Void loadBitmap(Void... params) {
                try {
                    File compressedImagePath = new File( media.getCompressedPath() );
                    // Builds a blurred thumbnail from the compressed file; on failure bitmapList
                    // stays empty and the message is still stored, with "" as its thumbnail.
                    bitmapList.add(BitmapUtils.loadBlurredThumbnail(compressedImagePath, 2 , activity));

                } catch (IOException | OutOfMemoryError e) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.addImageFailure, "Error", e.getMessage());
                    ToastMain.showToast(null, "Error in reading the file");
                }

                return null;
            }

            protected void onImageReady(Void bitmap) {
                // Tagged "IMAGE"; a null caption becomes "", as on the video path.
                ChatMessageObject cmo = storeMessage(media.getCompressedPath(), media.getCaption() != null ? media.getCaption() : "", bitmapList.size() > 0 ? Base64Utils.encodeBitmap(bitmapList.get(0)) : "", scrollToBottom,"IMAGE");

                messages.add(cmo);

                if (NetworkUtils.isNetworkAvailable()) {
                    // messages.get(0) is the cmo just added, because the list starts empty on
                    // every call.
                    uploadImage(activity,messages.get(0), media);
                }

                // Call itself to send remaining images
                compressedImages.remove(media);
                // The next image starts only after this one is stored, which keeps messages in
                // order and keeps tasks from running in parallel on the same list.
                if (compressedImages.size() > 0) {
                    try {
                        sendImageMessages(compressedImages, scrollToBottom);
                    } catch ( IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        };

        av.execute();


    }

    /**
     * Used by both the image and video paths and run on the main thread. It builds the media
     * message and adds it through the ChatMainDataHandler singleton. It then redraws, scrolls and
     * clears the input box, and returns the message for uploadImage.
     */
    private ChatMessageObject storeMessage(String imagePath,String caption, String thumbnail, Boolean scrollToBottom,String msgType) {
        // The message's text is the media's caption (the factory takes path, thumbnail, message).
        ChatMessageObject messageObject = ChatMessageObject.createMediaMessage(imagePath,thumbnail,caption,activity.threadId,msgType);

        messageObject.threadId = activity.threadId;

        ChatMainDataHandler.getInstance().addNewMessage(messageObject);


        activity.refreshMessages();


        // scrollToBottom must not be null, because it is unboxed here; false calls scrollToLast
        // instead.
        if (scrollToBottom)
            uiHandler.scrollToBottom();
        else
            uiHandler.scrollToLast();

        uiHandler.etSendMessage.setText("");

        return messageObject;
    }

    /**
     * Starts an upload only for a media message with no server media yet, so an already uploaded
     * message is skipped. startUpload runs on a new thread, where an IOException is logged and
     * other exceptions are printed; failures stay on that thread.
     */
    public void uploadImage(final EachChatActivity activity,final ChatMessageObject imageMessage,final LocalMediaObj media) {
        Logg.logDebug("EachChatListViewHandler", "Trying to upload image");
        if (imageMessage.isMedia() && !imageMessage.hasServerMedia()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        try {
                            ChatMainDataHandler.getInstance().startUpload(activity,media,imageMessage);
                        } catch (IOException e) {
                            Logg.logError("DEBUGAWS","Error : "+e.getMessage());
                            e.printStackTrace();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }).start();
        }


    }

    public void sendMessage(ChatMessageObject chatMessageObject) {
        // For groups, analytics run in a callback from ChatGroupDictionaryController, and the send
        // further down does not depend on that callback.
        if (activity.isGroupThread) {
            ChatGroupDictionaryController.DictionaryCallback callback = new ChatGroupDictionaryController.DictionaryCallback() {
                @Override
                public void onResult(DictionaryChatGroup chatGroup) {
                    // A group with no type logs nothing, not even groupChatSend.
                    if(chatGroup.type == null ) {
                        Logg.logDebug("EachChatListViewHandler", "chat group not updated in dictionary");
                        return;
                    }

                    // Each known type logs its own event before groupChatSend; an unrecognised
                    // type such as "other" logs only groupChatSend.
                    switch (chatGroup.type){
                        case "auto" :
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.SentChatType.autoGroup,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);break;
                        case "irc" :
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.SentChatType.ircGroup,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);break;
                        case "private" :
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.SentChatType.privateGroup,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);break;
                        case "moderated" :
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.SentChatType.moderatedGroup,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);break;
                        case "public" :
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.SentChatType.publicGroup,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);break;
                        case "meetup":
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.SentChatType.meetupGroup,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);break;
                    }
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.groupChatSend,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);
                }
            };

            ChatGroupDictionaryController.getInstance().requestGroup(chatMessageObject.threadId, callback);

        } else {
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.SentChatType.chatSend,MainApplication.getInstance().data.userMain.getUserId(),activity.threadId);
        }

        // Both paths store the message (storeInDb true) before the network call, and only when
        // activity is non-null.
        if (activity.isGroupThread) {
            sendGroupMessageIfContext(chatMessageObject,activity);
        } else {
            sendMessageIfContext(chatMessageObject, activity);
        }

        // The stored counter rises on every send; once it passes 100 (reaching 101 from 100),
        // every later send calls suppressRateUs again.
        SharedPrefs.getInstance().incrementChatSendCount();

        if (SharedPrefs.getInstance().getChatSendCount() > 100) {
            RateUsDialog.suppressRateUs();
        }

    }

    /**
     * The context only gates the send: if it is null, nothing is stored or sent; otherwise the
     * message goes out as a direct message and is stored.
     */
    public static void sendMessageIfContext(ChatMessageObject chatMessageObject,Context context){
        if(context!=null) {
            sendDirectMessage(chatMessageObject,true);
        }
    }

    public static void sendDirectMessage(ChatMessageObject chatMessageObject ,boolean storeInDb) {
        Logg.logDebug("EachChatListViewHandler", "Sending message : " + chatMessageObject.message + " to " + chatMessageObject.threadId);

        // identify msg as sent (before sending)
        chatMessageObject.markSent();

        // markSent has already run, so the stored message and the one passed to the sender both
        // carry the sent mark; storeInDb false skips storage and only sends.
        ChatMainDataHandler chatMainDataHandler = ChatMainDataHandler.getInstance();
        ChatMsgsNetworkHandler chatMessageSender = ChatMsgsNetworkHandler.getInstance();


        /*default is store should be true*/
        if(storeInDb) {
            chatMainDataHandler.addNewMessage(chatMessageObject);
        }
        chatMessageSender.sendMessage(chatMessageObject);
    }

    /**
     * Group counterpart of sendMessageIfContext: a null context drops the message, and otherwise
     * it is stored and sent through sendGroupMessage.
     */
    public static void sendGroupMessageIfContext(ChatMessageObject chatMessageObject,Context context){
        if(context!=null) {
            sendGroupMessage(chatMessageObject,true);
        }
    }

    public static void sendGroupMessage(ChatMessageObject chatMessageObject ,boolean storeInDb) {
        Logg.logDebug("EachChatListViewHandler", "Sending message : " + chatMessageObject.message + " to group : " + chatMessageObject.threadId);

        // identify msg as sent (before sending)
        chatMessageObject.markSent();

        // Same order as sendDirectMessage (mark, optionally store, then send), but the network
        // call is sendGroupMessage.
        ChatMainDataHandler chatMainDataHandler = ChatMainDataHandler.getInstance();
        ChatMsgsNetworkHandler chatMessageSender = ChatMsgsNetworkHandler.getInstance();

        /*default is store should be true*/
        if(storeInDb) {
            chatMainDataHandler.addNewMessage(chatMessageObject);
        }
        chatMessageSender.sendGroupMessage(chatMessageObject);
    }

    /*send multiple group messages at once*/
    public static void sendMessages(List<ChatMessageObject> objects , boolean storeInDb) {

        // Each message is marked, and stored if storeInDb, inside the loop, but the whole list
        // goes to the network in one sendBulkMessage call afterwards; an empty list still reaches
        // that call.
        ChatMainDataHandler chatMainDataHandler = ChatMainDataHandler.getInstance();
        ChatMsgsNetworkHandler chatMessageSender = ChatMsgsNetworkHandler.getInstance();

        for(ChatMessageObject chatMessageObject:objects) {

            Logg.logDebug("EachChatListViewHandler", "Sending message : " + chatMessageObject.message + " to group : " + chatMessageObject.threadId);

            // identify msg as sent (before sending)
            chatMessageObject.markSent();

            /*default is store should be true*/
            if(storeInDb) {
                chatMainDataHandler.addNewMessage(chatMessageObject);
            }

        }
        chatMessageSender.sendBulkMessage(objects);
    }





}
