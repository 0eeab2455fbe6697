/*
 * Keeps the app's chat state in one shared instance: an ordered list of conversation threads with
 * preview, time and unseen-message data, plus favorite, archived, blocked and mute lists, all
 * restored from SharedPrefs when the instance is built and written back whenever they change.
 * Incoming messages enter through addNewMessages, which updates or creates threads, sorts and
 * saves them, then hands the batch to the message repository reached through DbPrefs, whose linker
 * holds the loaded messages of the currently open thread. Media downloads and uploads are tracked
 * in two maps keyed by message id; removing an entry is how a transfer is cancelled, and progress
 * is announced as a CHAT_IMAGE_UPLOAD local broadcast. A finished upload is stored on its message,
 * and the message is then sent through EachChatActionsHandler. Post categories are cached in
 * memory and in prefs for four days.
 */
package com.valrenia.core.models;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatActionsHandler;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.ChatNotificationController;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.controllers.ThreadIdAnalyzer;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserDictionaryController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.modules.chat.opengroups.Controllers.ChatGroupNetworker;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.Controller.Uploader.ChatUploadHandler;
import com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners.ChatUploadListener;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.CollectionUtils;
import com.valrenia.core.utils.utils.FileNameUtils;
import com.valrenia.core.utils.utils.FileUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.TimeUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainDataHandler {

    /**
     * Tag passed to Logg for most of the handler's own log lines.
     */
    private static String logTag = "CHATHANDLER";

    /**
     * Kept in sortThreads order and persisted as a whole by saveThreads; being a
     * CopyOnWriteArrayList, loops here walk a snapshot while other calls add or remove threads.
     */
    private final List<ChatThreadObject> threads = new CopyOnWriteArrayList<>();

    /**
     * Favorite thread ids, stored in the connectedGroups preference; getVisibleThreads uses them
     * to let special threads through and getInactiveGroups to pick the groups it reports.
     */
    private List<String> favoriteIds = new ArrayList<>();
    /**
     * Archived ids, stored in the autoRemovedGroups preference and only read back through
     * isArchived.
     */
    private List<String> archivedIds = new ArrayList<>();
    /**
     * Public, but only blockThread, unblockThread and setBlockedThreads write changes to prefs;
     * edits made directly on the list are lost at the next load.
     */
    public List<String> blockedThreadIds = new ArrayList<>();
    /**
     * Thread id to the absolute epoch-millisecond instant the mute ends; isMuted compares against
     * the current time, so past entries stop counting but stay in the map.
     */
    private Map<String, Long> mutedUntil = new HashMap<>();

    private boolean sortPending = false;
    /**
     * Categories last loaded from prefs or the server; fetchCategories serves this list while it
     * is non-empty and younger than the cache duration.
     */
    private ArrayList<PostForumCategory> postCategories = new ArrayList<>();
    /**
     * Epoch millis of the last category request; starting at zero makes the first fetchCategories
     * call always request.
     */
    private long categoriesFetchedAt = 0;
    /**
     * Four days: a cached category list older than this is requested again.
     */
    private static long categoriesCacheDuration = DateUtils.dayMillis * 4;
    /**
     * Downloaded chat images are cached on disk only, with EXIF orientation applied; downloadImage
     * purges the loaded entry from both caches once it has saved its own file.
     */
    private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();

    private SharedPrefs sharedPrefs;
    private DbPrefs dbPrefs;
    private ChatUploadHandler uploadHandler;

    /**
     * Result callback for fetchCategories; when the server fetch fails, the caller's callback
     * receives nothing.
     */
    public interface FetchCategoriesCallback {
        void onCategoriesLoaded(ArrayList<PostForumCategory> categories);
        void onCategoriesFailed();
    }

    private static ChatMainDataHandler instance;

    /**
     * Creates the single handler on the first call, which runs the constructor and so reads all
     * persisted chat state from prefs.
     */
    public static ChatMainDataHandler getInstance() {
        if (instance == null) {
            instance = new ChatMainDataHandler();
        }
        return instance;
    }

    /**
     * Receives events from ChatUploadHandler; each event is mapped back to a message id through
     * getBody, and whether that id is still in uploadTasks decides if the upload is still wanted.
     */
    private ChatUploadListener uploadListener = new ChatUploadListener() {
        @Override
        public void onItemFinished(LocalMediaObj mediaObj) {
            String messageId = uploadHandler.getBody(mediaObj);
            // A missing server URL or unknown message id is treated as failure: the task is
            // dropped, the uploader status cleared, and a zero progress resets the message view;
            // with a null id notifyProgress sends nothing.
            if(StringUtils.isEmpty(mediaObj.getServerUrl())||messageId==null){
                ToastMain.showToast("Could not upload to s3");
                if (uploadTasks.containsKey(messageId)) {
                    uploadTasks.remove(messageId);
                    uploadHandler.clearStatus(mediaObj);
                }
                notifyProgress(0,messageId);
                return;
            }
            // cancelUpload removes the task before stopping the uploader, so a finish that still
            // arrives afterwards lands here and is ignored.
            if (!uploadTasks.containsKey(messageId)) {
                Logg.logDebug(logTag,"Looks like upload was cancelled");
                return;
            }

            ChatMessageObject messageObject = uploadTasks.get(messageId).message;
            // The server location is stored on the message and written through updateMessage
            // before sending, so the stored copy has it whatever the send does.
            messageObject.mediaServerId = mediaObj.getServerUrl();
            ChatMainDataHandler.getInstance().updateMessage(messageObject);
            int percent = 100;
            // Progress 100 is announced while the task is still in uploadTasks; after removal
            // notifyProgress would drop every non-zero value.
            notifyProgress(percent,messageObject.messageId);    //done
            uploadTasks.remove(messageObject.messageId);
            uploadHandler.clearStatus(mediaObj);

            //showing toast on completion
            ToastMain.showToast("Successfully uploaded to S3");
            // Analytics event for a successful image upload, tagged with the current user's id.
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.imageUploadSuccess, "UserId",
                    MainApplication.getInstance().data.userMain.getUserId());
            // sendMessage checks again that the message now has server media and picks the group
            // or direct send path.
            sendMessage(messageObject);
        }

        @Override
        public void onItemFailed(LocalMediaObj mediaObj, BaseTasks.FailReason failReason) {
            // On failure the task is dropped and the view reset, but the uploader status is not
            // cleared as it is on finish; the analytics event is logged even when the id is
            // unknown.
            String messageId = uploadHandler.getBody(mediaObj);
            if(messageId !=null) {
                Logg.logError(logTag, "ERROR Uplaod fail: " + failReason);
                if (uploadTasks.containsKey(messageId)) {
                    uploadTasks.remove(messageId);
                }
                notifyProgress(0, messageId);       //reset
            }
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatActionsHandler.addImageFailure, "Error", failReason + "");
        }

        @Override
        public void onItemProgress(LocalMediaObj mediaObj, int progress) {
            // Progress is forwarded only for a known id; notifyProgress then keeps only multiples
            // of 5 for a task still being tracked.
            Logg.logError("KAVYA","Received Progress: "+progress);
            String messageId = uploadHandler.getBody(mediaObj);
            if(messageId !=null) {
                notifyProgress(progress, messageId);
            }
        }
    };

    /**
     * Pairs the uploading media with its message, so the finish callback can update and send the
     * message and getUploadProgress can ask the uploader about the media.
     */
    static class UploadTask {
        LocalMediaObj media;
        ChatMessageObject message;

        public UploadTask(LocalMediaObj media, ChatMessageObject message) {
            this.media = media;
            this.message = message;
        }
    }

    /**
     * Message id to download percent; an entry exists only while a download runs, and removing it
     * is the cancel signal that the image and video download code checks.
     */
    Map<String, Integer> downloadProgress = new HashMap<>();
    /**
     * Message id to running upload; presence means uploading, and once cancelUpload or a callback
     * removes an id, later events for it are ignored.
     */
    Map<String, UploadTask> uploadTasks = new HashMap<>();

    /**
     * The upload listener is registered first so upload events reach uploadListener; threads, id
     * lists, mutes and categories are then rebuilt from prefs and the threads sorted once.
     */
    private ChatMainDataHandler() {
        sharedPrefs = SharedPrefs.getInstance();
        dbPrefs = DbPrefs.getInstance();
        uploadHandler = ChatUploadHandler.getInstance();
        uploadHandler.setListener(uploadListener);

        threads.clear();
        threads.addAll(ChatThreadObject.fromJsonArray(sharedPrefs.allConversations));
        loadBlockedThreads();
        loadMutedUntil();
        loadFavoriteIds();
        loadArchivedIds();
        this.postCategories = PostForumCategory.listFromJson(sharedPrefs.chatCategories);
        sortThreads();
    }

    /**
     * Copies the stored JSON array of blocked ids; an entry that cannot be read as a string is
     * printed and skipped, so one bad value does not stop the rest.
     */
    private void loadBlockedThreads() {
        blockedThreadIds.clear();
        for (int i=0; i<sharedPrefs.allBlockedThreads.length(); i++) {
            try {
                blockedThreadIds.add(sharedPrefs.allBlockedThreads.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each key of the stored JSON object is a thread id and its value the mute end time; a key
     * whose value cannot be read as a long is skipped.
     */
    private void loadMutedUntil() {
        mutedUntil.clear();
        Iterator<String> iterator = sharedPrefs.mutedThreadsTime.keys();
        while (iterator.hasNext()) {
            String s = iterator.next();
            try {
                Long t = sharedPrefs.mutedThreadsTime.getLong(s);
                mutedUntil.put(s, t);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same pattern as loadBlockedThreads, reading favorite ids from the connectedGroups array.
     */
    private void loadFavoriteIds() {
        favoriteIds.clear();
        for (int i=0; i<sharedPrefs.connectedGroups.length(); i++) {
            try {
                favoriteIds.add(sharedPrefs.connectedGroups.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern again, reading archived ids from the autoRemovedGroups array.
     */
    private void loadArchivedIds() {
        archivedIds.clear();
        for (int i=0; i<sharedPrefs.autoRemovedGroups.length(); i++) {
            try {
                archivedIds.add(sharedPrefs.autoRemovedGroups.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan returning the first thread with this id, or null when the list has none.
     */
    public ChatThreadObject getThread(String threadId) {
        for (ChatThreadObject obj : threads) {
            if (obj.threadId.equals(threadId)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Null is ignored; saveThreads serializes only members of the list, so the touched access time
     * is persisted only when obj is one of them.
     */
    public void updateThread(ChatThreadObject obj) {
        if(obj==null)
            return;
        obj.touchLastAccess();
        saveThreads();
    }

    /**
     * Returns the live list, not a copy; changes made by callers reach prefs only when a handler
     * method next calls saveThreads.
     */
    public List<ChatThreadObject> getThreads() {
        return threads;
    }

    /**
     * Drops blocked threads, and drops custom group, private group, views, inbox and team threads
     * unless they are favorites; e.g. a favorited inbox thread shows, an unfavorited one does not,
     * a blocked favorite does not. Sorted order is kept.
     */
    public List<ChatThreadObject> getVisibleThreads(){
        ArrayList<ChatThreadObject> displayThreads = new ArrayList<>();
        for(ChatThreadObject threadObject :threads){
            if(!isBlocked(threadObject.threadId)){
                if(!isSpecialThread(threadObject.threadId) || isFavorite(threadObject.threadId)){
                    displayThreads.add(threadObject);
                }
            }
        }
        return displayThreads;
    }

    /**
     * threadId must not be null, since equals is called on it. The matching thread's unseen count
     * and notification are cleared and saved first; then the newest initialMessageCount messages
     * are loaded into the repository linker, whose list is returned.
     */
    public List<ChatMessageObject> loadMessages(String threadId, int initialMessageCount) {
        for (ChatThreadObject threadObject : threads) {
            if (threadId.equals(threadObject.threadId)) {
                threadObject.clearUnseenMessages();
                ChatNotificationController.getInstance().removeThreadNotifier(threadObject.threadId);
                saveThreads();
                break;
            }
        }
        dbPrefs.getMessagesRepo().loadLatestMessages(threadId, initialMessageCount);
        return dbPrefs.getMessagesRepo().getLinker().getMessages();
    }

    /**
     * Pages backwards: asks the repository for count more messages before the linker's current
     * first index, e.g. first index 40 and count 20 requests the 20 before index 40.
     */
    public void setLoadedCount(int count) {
        int currentCount = dbPrefs.getMessagesRepo().getLinker().getFirstIndex();
        dbPrefs.getMessagesRepo().loadMessagesBefore(currentCount, count);
    }

    /**
     * Synchronized so overlapping batches do not interleave thread updates. Threads are updated in
     * memory, sorted and saved before the repository stores the batch; callback must not be null
     * because the completion always calls it.
     */
    public synchronized void addNewMessages(final List<ChatMessageObject> messages, final ValreniaCallbacks.TaskCompletedCallback callback) {
        final long startTime = System.currentTimeMillis();
        List<String> newThreadWithGroupIds = new ArrayList<>();
        List<String> newUserThreadIds = new ArrayList<>();

        // Ids from this batch that are already stored: a single message gets an exact lookup, a
        // larger batch gets the ids found in its time range. A stored message still refreshes its
        // thread preview but never adds an unseen count or creates a thread.
        final Set<String> echoIds = messages.size() == 1 ? dbPrefs.getMessagesRepo().findExistingIds(messages.get(0)) :
                dbPrefs.getMessagesRepo().findIdsInTimeRange(messages);

        // Thread whose messages the linker holds, or null when none is open.
        String openThreadId = dbPrefs.getMessagesRepo().getLinker().getThreadId();
        // Built once so each message finds its thread without scanning the list; new threads are
        // put in it as well, so several messages for one unknown thread create it only once.
        Map<String, ChatThreadObject> threadObjectMap = mapThreadsById(threads);
        for (ChatMessageObject chatMessageObject : messages) {
            boolean isOpenThread = openThreadId != null && openThreadId.equals(chatMessageObject.threadId);
            // Messages sent by the current user are treated like ones in the open thread, so they
            // never raise an unseen count.
            if (chatMessageObject.sender.equals(MainApplication.getInstance().data.userMain.getUserId()))
                isOpenThread = true;
            boolean alreadyContains = echoIds.contains(chatMessageObject.messageId);
            if (threadObjectMap.containsKey(chatMessageObject.threadId)) {
                ChatThreadObject threadObject = threadObjectMap.get(chatMessageObject.threadId);
                // Invalid messages leave preview and time untouched, but can still be counted as
                // unseen below.
                if (chatMessageObject.isValid()) {
                    threadObject.addLastMsgData(buildPreviewText(chatMessageObject),
                            chatMessageObject.sender, chatMessageObject.messageId);
                    threadObject.lastMsgTime = chatMessageObject.getEffectiveTime();
                    // A zero display timestamp keeps the old sortWeightage, so the thread does not
                    // move in the list.
                    if (chatMessageObject.getDisplayTimestamp() != 0L)
                        threadObject.sortWeightage = chatMessageObject.getDisplayTimestamp();

                    // Only ever clears the flag: a flagged thread is cleared by the user's own
                    // message and stays flagged otherwise, and an unflagged thread is never
                    // flagged here.
                    if (threadObject.hasNewMessage) {
                        threadObject.hasNewMessage = !chatMessageObject.isFromMe();
                    }
                }
                if (!isOpenThread && !alreadyContains) {
                    threadObject.addUnseenMessage(chatMessageObject);
                }
            } else if(!alreadyContains) {
                ChatThreadObject newThread = new ChatThreadObject();
                newThread.threadId = chatMessageObject.threadId;
                if (chatMessageObject.isValid()) {
                    newThread.addLastMsgData(buildPreviewText(chatMessageObject),
                            chatMessageObject.sender, chatMessageObject.messageId);
                    newThread.lastMsgTime = chatMessageObject.getEffectiveTime();
                    if (chatMessageObject.getDisplayTimestamp() != 0L)
                        newThread.sortWeightage = chatMessageObject.getDisplayTimestamp();
                    newThread.hasNewMessage = !chatMessageObject.isFromMe();
                }
                if (!isOpenThread) {
                    newThread.addUnseenMessage(chatMessageObject);
                }
                threadObjectMap.put(newThread.threadId, newThread);
                threads.add(newThread);

                // Open-group lists are told at once; group details and user data are fetched after
                // the loop.
                if (ThreadIdAnalyzer.isOpenGroupId(newThread.threadId)) {
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_GROUPS_UPDATED);
                }

                // Group threads have their group refreshed; other threads have the other
                // participant prefetched, both collected until the loop ends.
                if (ThreadIdAnalyzer.isGroupId(chatMessageObject.threadId)) {
                    newThreadWithGroupIds.add(chatMessageObject.threadId);
                } else {
                    newUserThreadIds.add(chatMessageObject.getOtherUserId());
                }
            }
        }

        for (String groupId : newThreadWithGroupIds) {
            ChatGroupDictionaryController.getInstance().refreshGroup(groupId);
        }

        for (String userId : newUserThreadIds) {
            UserDictionaryController.getInstance().prefetchUser(userId);
        }

        // Threads are sorted and saved before the repository write, so they are already current
        // when the completion callback runs.
        sortThreads();
        saveThreads();
        dbPrefs.getMessagesRepo().addMessagesAndNotify(messages, echoIds, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
                Logg.logDebug(logTag, "Added "+messages.size()+" messages in addNewChatMessage in " +
                        (System.currentTimeMillis() - startTime) + " ms");
                callback.onCompleted(success);
            }
        });
    }

    /**
     * Indexes threads by id; if two threads share an id, the later one wins.
     */
    private Map<String, ChatThreadObject> mapThreadsById(List<ChatThreadObject> threads){
        Map<String, ChatThreadObject> threadObjectMap = new HashMap<>();
        for(ChatThreadObject obj : threads){
            threadObjectMap.put(obj.threadId, obj);
        }
        return threadObjectMap;
    }

    /**
     * Single-message form whose result is not reported; the one-element list makes addNewMessages
     * use the exact id lookup.
     */
    public void addNewMessage(final ChatMessageObject chatMessageObject) {
        addNewMessages(CollectionUtils.toSingletonList(chatMessageObject),
                new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean success) {

                    }
                });
    }

    public boolean isDownloading(String messageId) {
        return downloadProgress.containsKey(messageId);
    }

    /**
     * Zero when no download runs for the id, otherwise the last stored percent.
     */
    public int getDownloadProgress(String messageId) {
        if (!isDownloading(messageId))
            return 0;
        return downloadProgress.get(messageId);
    }

    /**
     * Nothing happens when a local copy exists; image and video messages go to their downloader
     * and other types are ignored.
     */
    public void downloadMedia(final ChatMessageObject message) {

        if(message.hasLocalMedia())
            return;

        if (message.isImage())
            downloadImage(message);
        if (message.isVideo())
            downloadVideo(message);
    }

    /**
     * Cancels by removing the id from downloadProgress; the running download sees the missing
     * entry and discards its result, and the broadcast lets the view redraw without progress.
     */
    public void clearDownload(final ChatMessageObject message) {
        if(message.hasLocalMedia())
            return;
        if (!isDownloading(message.messageId))
            return;
        if (message.isMedia()) {
            downloadProgress.remove(message.messageId);
            LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
        }
    }

    public void downloadImage(final ChatMessageObject message) {
        String mediaUrl = message.mediaServerId;
        // A bare file name matching this pattern and ending in .jpg, .png or .webp is treated as a
        // server id and turned into a URL by Router; a full URL containing ':' or '/' does not
        // match and is used as given. E.g. "photo1.jpg" goes through Router.
        Pattern p = Pattern.compile("[0-9a-zA-Z-_]*\\.(jpg|png|webp)");
        boolean isUniversalMediaServerId = p.matcher(mediaUrl).matches();
        if(isUniversalMediaServerId){
            mediaUrl = Router.Chat.getChat(message.mediaServerId);
        }

        // Loads without a target view; the loading listener manages the downloadProgress entry and
        // the progress listener updates its percent.
        ImageLoader.getInstance().loadImage(mediaUrl, (ImageSize) null, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logg.logDebug("DEBUGAWS", "Download started");
                // The entry is created at start, so clearDownload and the completion check can act
                // from here on.
                downloadProgress.put(message.messageId, 0);
                LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logg.logDebug("DEBUGAWS", "Download onLoadingFailed : " + imageUri);
                downloadProgress.remove(message.messageId);
                LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logg.logDebug("DEBUGAWS", "Download onLoadingComplete");
                // A download cancelled mid-way has no entry and is discarded instead of saved.
                if (downloadProgress.containsKey(message.messageId)) {
                    // The bitmap is written to a file and its path stored as mediaLocalUri and
                    // persisted, so later downloadMedia calls skip this message.
                    String path = FileUtils.saveBitmap(loadedImage);
                    message.mediaLocalUri = path;
                    ChatMainDataHandler.this.updateMessage(message);
                    ToastMain.showToast("Successfully Downloaded");
                    downloadProgress.remove(message.messageId);
                    LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
                } else {
                    Logg.logDebug("DEBUGAWS", "Looks like download was cancelled");
                }
                // Purged in both branches, so the library keeps no copy of the image.
                MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getDiskCache());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logg.logDebug("DEBUGAWS", "Download onLoadingCancelled");
                // Removing the entry makes isDownloading false for this message.
                downloadProgress.remove(message.messageId);
            }


        }, new ImageLoadingProgressListener() {
            // Whatever the ratio, the stored value is clamped to the range 0 to 100.
            private int toPercent(int current, int total) {
                int percentage = current * 100 / (total * 3);
                if (percentage < 0) percentage = 0;
                if (percentage > 100) percentage = 100;
                return percentage;
            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The percent is stored only while the entry exists, so a cancelled download is
                // not revived; the broadcast goes out either way.
                if (downloadProgress.containsKey(message.messageId)) {
                    downloadProgress.put(message.messageId, toPercent(current, total));
                }
                LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
                Logg.logDebug("DEBUGAWS", "Downloaded : " + current + " : " + total + " : " + toPercent(current, total));
            }
        });
    }

    /**
     * Streams the file on a background thread into a path from FileNameUtils in 1 KB reads;
     * publishProgress passes the percent to updateProgress on the main thread.
     */
    private void downloadVideo(final ChatMessageObject message) {

        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logg.logDebug("DEBUGAWS", "Video Download started: " + message.mediaServerId);
                // The entry exists before the background work starts, so a clearDownload can stop
                // the download from its first read.
                downloadProgress.put(message.messageId, 1);
                LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return downloadVideoFile((Void[]) objects);
            }

            protected String downloadVideoFile(Void... Void) {
                try {
                    String url = message.mediaServerId;
                    URLConnection conection = new URL(url).openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    Logg.logDebug("DEBUGAWS", "Lenght of video file: " + lenghtOfFile);
                    InputStream input = new BufferedInputStream(conection.getInputStream());

                    String filepath = FileNameUtils.getVideoPath();
                    Logg.logDebug("DEBUGAWS", "Output video file: " + filepath);

                    OutputStream output = new FileOutputStream(filepath);
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    // Stops at end of stream or as soon as the entry disappears; each chunk
                    // publishes total * 100 / length, e.g. 512000 of 1024000 bytes gives 50.
                    while ((count = input.read(data)) != -1 && (downloadProgress.containsKey(message.messageId))) {
                        total += count;
                        //publishing progress update her
                        publishProgress(new String[]{"" + (int) (total * 100 / lenghtOfFile)});
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();


                    // A cancelled download returns before touching the message, so mediaLocalUri
                    // keeps its old value.
                    if (!downloadProgress.containsKey(message.messageId)) {
                        Logg.logDebug("DEBUGAWS", "Looks like video download was cancelled");
                        return null;
                    }

                    // Path is stored and persisted through updateMessage before the entry is
                    // removed and the view notified.
                    message.mediaLocalUri = filepath;
                    Logg.logDebug("DEBUGAWS", "Download Video Complete");
                    ChatMainDataHandler.this.updateMessage(message);
                    ToastMain.showToast("Successfully Downloaded Video");
                    downloadProgress.remove(message.messageId);
                    LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logg.logDebug("DEBUGAWS", "Video Download failed");
                    downloadProgress.remove(message.messageId);
                    LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
                }
                return null;
            }

            // Only multiples of 5 that differ from the stored value are stored and broadcast: 43
            // is dropped, 45 stored, a repeated 45 dropped, giving at most one broadcast per 5%
            // step.
            protected void updateProgress(String... progress) {
                //log current progress as percentage : eg. 45
                int progressInPercent = Integer.parseInt(progress[0]);
                Logg.logDebug("DEBUGAWS", "Video Download Status:" + progressInPercent + "%");
                if (progressInPercent % 5 != 0 || getDownloadProgress(message.messageId) == progressInPercent) {
                    return;
                }
                downloadProgress.put(message.messageId, progressInPercent);
                LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, message.messageId);
            }

            // Runs on the main thread with the values given to publishProgress.
            protected void onProgressUpdate(Object[] objects) {
                updateProgress((String[]) objects);
                //provide progress data to listeners
            }

            protected void logDownloadComplete(String file) {
                Logg.logDebug("DEBUGAWS", "Download Complete. onPostExecute");
            }

            // Only logs; downloadVideoFile always returns null.
            protected void onPostExecute(Object object) {
                logDownloadComplete((String) object);
            }
        }.execute(new Void[0]);

    }

    /**
     * Starts the upload for the message id, then records the task so the listener and the progress
     * queries can find it.
     */
    public void startUpload(final EachChatActivity activity, final LocalMediaObj mediaObject, final ChatMessageObject chatMessageObject) throws IOException {
        final UploadTask task = new UploadTask(mediaObject, chatMessageObject);

        uploadHandler.startUpload(mediaObject,chatMessageObject.messageId);

        uploadTasks.put(chatMessageObject.messageId, task);

    }

    public boolean isMediaUploading(String messageId) {
        //check if message is currently uploading
        Logg.logDebug(logTag, "isMediaUploading : " + messageId);
        return uploadTasks.containsKey(messageId);
    }

    /**
     * Zero when the id is not uploading; otherwise the uploader's own progress for the task's
     * media.
     */
    public int getUploadProgress(String messageId) {
        if (!isMediaUploading(messageId))
            return 0;
        //return upload progress
        return uploadHandler.getItemProgress(uploadTasks.get(messageId).media);
    }

    /**
     * The task is removed first, so any late finish or progress event for this id is ignored by
     * uploadListener; the zero notification still broadcasts because notifyProgress always lets 0
     * through. Video uploads also have their network requests cancelled by the media's unique id.
     */
    public void cancelUpload(final Activity activity, final ChatMessageObject message) {
        ToastMain.showToast("Cancelling this message");
        final UploadTask task = uploadTasks.get(message.messageId);
        if (task != null) {
            uploadTasks.remove(message.messageId);
            notifyProgress(0, message.messageId);
            uploadHandler.cancelUpload(task.media);
            Logg.logError(logTag, "cancelUploading message: " + message.messageId);
            if (message.isVideo()) {
                NetworkController.getInstance().cancelRequests(task.media.getUniqueId());
            }
        } else {
            Logg.logError(logTag, "cancelUploading failed " + message.messageId);
        }
    }

    /**
     * Broadcasts only for a non-null id that is still uploading or at progress 0, and only at
     * multiples of 5: 37 is dropped, 40 sent, and 0 sent even after the task is gone.
     */
    private void notifyProgress(int progressInPercent, String messageId) {
        //notify message status of the progress given
        if (messageId != null && (uploadTasks.containsKey(messageId)||progressInPercent==0) ) {
            if (progressInPercent % 5 == 0) {    //show progress msg status
                LocalBroadcastHandler.sendWithParam(LocalBroadcastHandler.CHAT_IMAGE_UPLOAD, messageId);
            }
        }
    }

    /**
     * Serializes a copy of the current list and rewrites the whole conversations preference each
     * time.
     */
    private void saveThreads() {
        sharedPrefs.allConversations = ChatThreadObject.toJsonArray(CollectionUtils.copyList(threads));
        sharedPrefs.saveAllConversations();
    }

    //add threadObj to contain the given threadId if needed
    public void addThreadIfAbsent(String threadId){
        boolean contains = false;
        for(ChatThreadObject obj : threads){
            if(obj.threadId.equals(threadId))
                contains = true;
        }
        if(!contains){
            //add ThreadObject
            ChatThreadObject newObj = new ChatThreadObject();
            newObj.threadId = threadId;
            // A null lastMsgTime marks a thread that exists only as a placeholder with no
            // message yet.
            newObj.lastMsgTime = null;
            // Sorted into place and saved at once, so the placeholder survives a restart even
            // before any message arrives.
            threads.add(newObj);
            sortThreads();
            saveThreads();
        }
    }


    /**
     * Long.MIN_VALUE sorts below every real weight but above null weights, which the comparator
     * puts last; e.g. weights 9, null, hidden, 5 sort to 9, 5, hidden, null. Hidden threads stay
     * in the list, and a message with a display timestamp sets a new weight.
     */
    public void hideThreads(ArrayList<String> threadIds) {
        for (ChatThreadObject object : threads) {
            if (threadIds.contains(object.threadId)) {
                object.sortWeightage = Long.MIN_VALUE;
            }
        }
        sortThreads();
        saveThreads();
    }

    /**
     * True for custom group, private group, views, inbox and team ids; getVisibleThreads shows
     * such threads only when they are favorites.
     */
    public boolean isSpecialThread(String threadId) {
        if (ThreadIdAnalyzer.isCustomGroupId(threadId)) {
            return true;
        } else if (ThreadIdAnalyzer.isPrivateGroupId(threadId)) {
            return true;
        } else if (ThreadIdAnalyzer.isViewsId(threadId)) {
            return true;
        } else if (ThreadIdAnalyzer.isInboxId(threadId)) {
            return true;
        } else if (ThreadIdAnalyzer.isTeamId(threadId)) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as any thread id is an open-group id.
     */
    public boolean hasOpenGroups() {
        for (ChatThreadObject threadObject : threads) {
            if (ThreadIdAnalyzer.isOpenGroupId(threadObject.threadId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBlocked(String threadId) {
        return blockedThreadIds.contains(threadId);
    }

    /**
     * Muted only strictly before the stored instant: with a stored 1000, a current time of 999 is
     * muted and 1000 is not.
     */
    public boolean isMuted(String threadId) {
        Long mutedTime = mutedUntil.get(threadId);
        if (mutedTime == null) {
            return false;
        }
        Long currentTime = (new Date()).getTime();
        return currentTime < mutedTime;
    }

    /**
     * muteTime is an absolute epoch-millisecond end time, not a duration; calling again replaces
     * the earlier end.
     */
    public void muteThread(String threadId, Long muteTime) {
        mutedUntil.put(threadId, muteTime);
        saveMutedUntil();
    }

    public void unmuteThread(String threadId) {
        mutedUntil.remove(threadId);
        saveMutedUntil();
    }

    /**
     * False for ids not in the thread list, even when they are favorites.
     */
    public boolean isThreadPinned(String threadId) {
        ChatThreadObject t = getThread(threadId);
        if (t != null)
            return isFavorite(t.threadId);
        return false;
    }
    /**
     * Sorts newest sortWeightage first; threads with a null sortWeightage go last. The array is
     * written back index by index because the list is a CopyOnWriteArrayList, so its size must not
     * change in between.
     */
    public void sortThreads() {
        Object[] r;
        // The snapshot is taken under the list's lock; sorting then works on the array without
        // holding it.
        synchronized (this.threads) {
            r = this.threads.toArray();
        }

        if(r != null) {
            // Descending by sortWeightage with nulls last, e.g. 5, null, 9 becomes 9, 5, null.
            Arrays.sort(r,new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ChatThreadObject lthreadObj  = (ChatThreadObject)lhs;
                    ChatThreadObject rthreadObj  = (ChatThreadObject) rhs;

                    if(lthreadObj.sortWeightage == null && rthreadObj.sortWeightage == null)
                        return 0;
                    else if(lthreadObj.sortWeightage == null)
                        return 1;
                    else if(rthreadObj.sortWeightage == null)
                        return -1;
                    else if(lthreadObj.sortWeightage.equals(rthreadObj.sortWeightage))
                        return 0;
                    else if(lthreadObj.sortWeightage > rthreadObj.sortWeightage)
                        return -1;
                    else return 1;
                }
            });

            for (int i = 0; i < r.length; i++) {
                this.threads.set(i, (ChatThreadObject) r[i]);
            }
        }

    }


    /**
     * Looks only in the linker, so only loaded messages of the open thread are found.
     */
    public ChatMessageObject getMessage(String messageId) {
        return dbPrefs.getMessagesRepo().getLinker().getMessageById(messageId);
    }

    public int getMessageCount() {
        return dbPrefs.getMessagesRepo().getLinker().getCount();
    }

    /**
     * No duplicate check; removeFavorite removes a single occurrence.
     */
    public void addFavorite(String threadId) {
        favoriteIds.add(threadId);
        saveFavorites();
    }

    public void removeFavorite(String threadId) {
        favoriteIds.remove(threadId);
        saveFavorites();
    }

    /**
     * First favorite that is a custom group id, in stored order, or null.
     */
    public String getFavoriteGroupId() {
        for (String id : favoriteIds) {
            if (ThreadIdAnalyzer.isCustomGroupId(id)) {
                return id;
            }
        }
        return null;
    }

    public boolean isArchived(String threadId) {
        return archivedIds.contains(threadId);
    }

    public boolean isFavorite(String threadId) {
        return favoriteIds.contains(threadId);
    }

    /**
     * Replaces the whole list and saves it locally only; nothing is sent to the server.
     */
    public void setFavorites(ArrayList<String> favs) {
        favoriteIds.clear();
        favoriteIds.addAll(favs);
        saveFavorites();
    }

    /**
     * Replaces the archived list and saves it to prefs.
     */
    public void setArchivedIds(ArrayList<String> ids) {
        archivedIds.clear();
        archivedIds.addAll(ids);
        saveArchivedIds();
    }

    /**
     * Replaces and saves the blocked list locally; unlike blockThread, nothing is posted to the
     * server.
     */
    public void setBlockedThreads(ArrayList<String> threadIds) {
        blockedThreadIds.clear();
        blockedThreadIds.addAll(threadIds);
        saveBlockedThreads();
    }

    /**
     * One message copies just its caption; several copy one line each in the form "[timeAgo] name:
     * caption". Each message also logs an analytics event; an empty list only logs an error.
     */
    public void copyMessages(ArrayList<ChatMessageObject> messages) {
        String copyStr = "";
        if (messages.size() <= 0) {
            Logg.logError(logTag, "0 chat msg selected for copy");
            return;
        }
        if (messages.size() == 1) {
            for (ChatMessageObject message : messages) {
                copyStr = message.getCaption();
                String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", "
                        + "\"MsgId\":\"" + (message != null ? message.messageId : "") + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.copyButtonClicked, "Params", params);
            }
        } else {
            for (ChatMessageObject message : messages) {
                String name = getSenderName(message);
                copyStr = copyStr.concat("[" + message.getTimeAgo() + "] " + name + ": " + message.getCaption() + "\n");
                String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", "
                        + "\"MsgIdId\":\"" + (message != null ? message.messageId : "") + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.copyButtonClicked, "Params", params);
            }
        }
        ClipboardManager clipboard = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("MSGS", copyStr);
        clipboard.setPrimaryClip(clip);
        Logg.logError(logTag, "Copied msgs: " + copyStr);
    }

    /**
     * Only messages of the open thread are removed from the linker, but every given id is deleted
     * from storage; the open thread's preview is then rebuilt from the linker's last message, or
     * cleared with lastMsgTime 0 when none remain.
     */
    public void removeMessages(ArrayList<ChatMessageObject> messages) {
        ArrayList<String> removedMessageIds = new ArrayList<>();
        for (ChatMessageObject message : messages) {
            if(message.threadId.equals(dbPrefs.getMessagesRepo().getLinker().getThreadId())) {
                String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", "
                        + "\"ChatThreadId\":\"" + (message != null ? message.threadId : "") + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.deleteButtonClicked, "Params", params);
                dbPrefs.getMessagesRepo().getLinker().removeMessage(message);
            }else {
                Logg.logError(logTag, "Thread id didn't match. error");
            }
            removedMessageIds.add(message.messageId);
        }
        dbPrefs.getMessagesRepo().deleteMessagesByIds(removedMessageIds);
        int messageCount = dbPrefs.getMessagesRepo().getLinker().getCount();
        // The thread updated is the open one, not each message's own thread.
        ChatThreadObject threadObj = getThread(dbPrefs.getMessagesRepo().getLinker().getThreadId());
        if (threadObj == null) {
            Logg.logError(logTag, "threadObj is null");
            return;
        }
        threadObj.removeLastMsgs(removedMessageIds);
        if (messageCount > 0) {
            ChatMessageObject lastMessage = dbPrefs.getMessagesRepo().getLinker().getLastMessage();
            threadObj.lastMsgTime = lastMessage.getEffectiveTime();
            threadObj.addLastMsgData(buildPreviewText(lastMessage), lastMessage.sender, lastMessage.messageId);
        } else {
            threadObj.clearLastMsgsData();
            threadObj.lastMsgTime = 0L;
        }
        saveThreads();
    }

    /**
     * Requests when the list is missing, empty or older than four days, otherwise hands the cached
     * list back at once. The fetch time is set when the request goes out, but an empty list still
     * forces a request, so a failed first fetch is retried on the next call.
     */
    public void fetchCategories(FetchCategoriesCallback callback) {
        if (postCategories == null ||
                System.currentTimeMillis() - categoriesFetchedAt > categoriesCacheDuration || postCategories.size() == 0 ) {
            requestCategories(callback);
            categoriesFetchedAt = System.currentTimeMillis();
        } else {
            if (callback != null) {
                callback.onCategoriesLoaded(postCategories);
            }
        }
    }

    /**
     * On success the in-memory list is replaced in place, saved to prefs, and the caller receives
     * the server's list.
     */
    private void requestCategories(final FetchCategoriesCallback callback) {
        ChatGroupNetworker.fetchTagCategories(new FetchCategoriesCallback() {
            @Override
            public void onCategoriesLoaded(ArrayList<PostForumCategory> categories) {
                postCategories.clear();
                postCategories.addAll(categories);
                saveCategories();
                if (callback != null)
                    callback.onCategoriesLoaded(categories);
            }

            @Override
            public void onCategoriesFailed() {

            }
        });
    }

    /**
     * Rewrites the chatCategories preference from the current list.
     */
    private void saveCategories(){
        JSONArray categoriesArray = new JSONArray();
        for(int i=0; i<postCategories.size(); i++)
            categoriesArray.put(PostForumCategory.toJson(postCategories.get(i)));
        sharedPrefs.chatCategories = categoriesArray;
        sharedPrefs.saveChatCategories();
    }

    /**
     * Stores the message through the repository's addMessage; the download and upload paths both
     * use it to persist changed media fields.
     */
    public void updateMessage(ChatMessageObject messageObj) {
        handleMessageUpdate(messageObj);
        dbPrefs.getMessagesRepo().addMessage(messageObj);
    }

    /**
     * Deletes from the repository without touching thread previews, unlike removeMessages.
     */
    public void deleteMessages(List<ChatMessageObject> messages) {
        handleRemovedMessages(messages);
        dbPrefs.getMessagesRepo().deleteMessages(messages);
    }
    /**
     * Falls back in order: the dictionary name, the current user's own name when they are the
     * sender, then "user".
     */
    private String getSenderName(ChatMessageObject chatMessageObject){
        String name = "user";
        if(chatMessageObject.sender == null){
            Logg.logError(logTag, "Userid is NULL");
        } else {
            DictionaryUser user = UserDictionaryController.getInstance().getUser(chatMessageObject.sender);
            if (user != null && user.name != null) {
                name = user.name;
            } else if (chatMessageObject.sender.equals(MainApplication.getInstance().data.userMain.getUserId())) {
                name = MainApplication.getInstance().data.userMain.name;
            } else {
                Logg.logError(logTag, "User not found in dictionary");
            }
        }
        return name;
    }
    /**
     * The first switch fills default text for empty captions, fixed text for stickers and
     * locations, and the extras' display text for logger messages; the second adds a fixed symbol
     * prefix for VIDEO, STICKER, IMAGE and LOCATION. E.g. an IMAGE with empty caption gives the
     * prefix plus "Image "; other types keep their caption as is.
     */
    private String buildPreviewText(ChatMessageObject chatMessageObject) {
        String captionText = chatMessageObject.getCaption();
        switch (chatMessageObject.type) {
            // An empty MESSAGE caption also becomes "Image ", but MESSAGE gets no prefix in the
            // second switch.
            case "MESSAGE":
                if (StringUtils.isEmpty(captionText)) {
                    captionText = "Image ";
                }
                break;
            case "STICKER":
                captionText = "Sticker";
                break;
            case "IMAGE":
                if (StringUtils.isEmpty(captionText)) {
                    captionText = "Image ";
                }
                break;
            case "VIDEO":
                if (StringUtils.isEmpty(captionText)) {
                    captionText = "Video ";
                }
                break;
            case "LOCATION":
                captionText = "Location";
                break;
            case "CHATFEED":
                if (StringUtils.isEmpty(captionText)){
                    captionText = "ChatFeed ";
                }
                break;
            case "LOGGER":
                captionText = chatMessageObject.getExtras().getDisplayText();
        }

        switch (chatMessageObject.type) {
            case "VIDEO":
                captionText = "\uD83D\uDCF9 " + captionText;
                break;
            case "STICKER":
            case "IMAGE":
                captionText = "\uD83D\uDCF7 " + captionText;
                break;
            case "LOCATION":
                captionText = "\uD83D\uDCCD " + captionText;
                break;
        }
        return captionText;
    }

    /**
     * Clears the linker's thread id, so addNewMessages no longer treats any thread as open and
     * incoming messages count as unseen again.
     */
    public void resetMessageState() {
        dbPrefs.getMessagesRepo().getLinker().clearThreadId();
    }

    public String getActiveThreadId() {
        return dbPrefs.getMessagesRepo().getLinker().getThreadId();
    }

    /**
     * Counts threads, not messages: 3 unseen in one thread and 1 in another give 2.
     */
    public int getUnreadThreadCount() {
        int count = 0;
        for (int i=0; i<threads.size(); i++) {
            if (threads.get(i).getUnseenMsgsCount() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Notifications are cleared and threads saved only when at least one thread had unseen
     * messages.
     */
    public void clearAllUnread() {
        boolean hasUnread = false;
        for (int i=0; i<threads.size(); i++) {
            if (threads.get(i).getUnseenMsgsCount() > 0) {
                threads.get(i).clearUnseenMessages();
                hasUnread = true;
            }
        }

        if (hasUnread) {
            ChatNotificationController.getInstance().clearNotifiers();
            saveThreads();
        }
    }

    public ArrayList<ChatMessageObject> getUnsentMessages() {
        return dbPrefs.getMessagesRepo().getUnsentMessages();
    }

    public Set<String> getEchoIds(int count) {
        return dbPrefs.getMessagesRepo().getUnsentEchoIds(count);
    }

    /**
     * Media messages without server media are held back, as sendMessage does; the rest go out in
     * one batch.
     */
    public void resendUnsentMessages() {

        ArrayList<ChatMessageObject> allUnsentMessages = getUnsentMessages();
        List<ChatMessageObject> messagesToResend = new ArrayList<>();
        Logg.logDebug(logTag, "Sending " + allUnsentMessages.size() + " unsent messages");
        for(ChatMessageObject msg : allUnsentMessages){
            if(msg.isMedia() && !msg.hasServerMedia()){
                Logg.logDebug(logTag, "This message is not sent");
            }else{
                messagesToResend.add(msg);
            }
        }

        EachChatActionsHandler.sendMessages(messagesToResend, false);
    }

    /**
     * Fetches up to 1000 unsent echo ids and passes them to ChatMsgsNetworkHandler.
     */
    public void resendUnsentEchoes() {
        final Set<String> echoIds = getEchoIds(1000);
        final List<String> echoList = new ArrayList<>(echoIds);
        Logg.logDebug(logTag, "Sending " + echoList.size() + " unsent echo messages");
        ChatMsgsNetworkHandler.getInstance().handleEchoes(echoList, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
                Logg.logDebug(logTag, "Sent " + echoList.size() + " unsent echo messages successfully");
                // A full batch of 1000 suggests more echoes remain, so another batch is sent after
                // this one succeeds; a smaller or failed batch ends the chain.
                if (success && echoIds.size() == 1000) {
                    resendUnsentEchoes();
                }
            }
        });
    }

    /**
     * Media without server media is not sent; group threads use the group path and all others the
     * direct path.
     */
    private void sendMessage(ChatMessageObject message) {
        if(message.isMedia() && !message.hasServerMedia()){
            Logg.logDebug(logTag, "This message is not sent");
            return;
        }
        if (message.isGroupThread()) {
            EachChatActionsHandler.sendGroupMessage(message, false);
        }
        else {
            EachChatActionsHandler.sendDirectMessage(message, false);
        }
    }

    /**
     * Reports each favorited group thread with its last access time and whether that is more than
     * days days ago; with days 7, a group last opened 8 days ago is inactive. A group whose JSON
     * cannot be built is skipped.
     */
    public JSONArray getInactiveGroups(int  days) {
        JSONArray groups = new JSONArray();
        for (ChatThreadObject tObj : threads) {
            if (tObj.isGroupThread() && isFavorite(tObj.threadId)) {
                JSONObject groupObj = new JSONObject();
                try {
                    groupObj.put("groupId", tObj.threadId);
                    groupObj.put("lastAccessTime", tObj.getLastAccessTime());
                    groupObj.put("inActive", (System.currentTimeMillis() - tObj.getLastAccessTime()) > days * TimeUtils.MILLIS_PER_DAY);
                    groups.put(groupObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return groups;
    }

    /**
     * Already-blocked ids are ignored; otherwise the id is saved locally and the whole blocked
     * list is posted to the server.
     */
    public void blockThread(String threadId) {
        if (blockedThreadIds.contains(threadId))
            return;
        blockedThreadIds.add(threadId);
        saveBlockedThreads();
        saveBlockedListToServer();
    }

    /**
     * Does nothing for ids not blocked; otherwise mirrors blockThread.
     */
    public void unblockThread(String threadId) {
        if (blockedThreadIds.contains(threadId)) {
            blockedThreadIds.remove(threadId);
            saveBlockedThreads();
            saveBlockedListToServer();
        }
    }

    /**
     * Posts every blocked id under "blockedThreads"; a server error shows a toast, while the local
     * list keeps the change.
     */
    private void saveBlockedListToServer() {
        Logg.logDebug(logTag, "saveBlockedListInServer called...!");
        String url = Router.Chat.blockedLists();

        JSONObject bodyParams = new JSONObject();
        JSONArray blockedArray = new JSONArray();
        for (String tId : blockedThreadIds) {
            blockedArray.put(tId);
        }
        try {
            bodyParams.put("blockedThreads", blockedArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, bodyParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug(logTag, "saveBlockedListInServer success : "
                                + response.toString());
                        try {
                            response.getJSONObject("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logError("SERVER ERROR", "" + error.getLocalizedMessage());
                        ToastMain.showToast("saveBlockedListInServer failed");
                    }
                }, null);

    }

    /**
     * Keeps the thread in the list but empties its messages, unseen data, preview and count,
     * removes its notification and deletes its stored messages; an unknown id stops after the
     * toast.
     */
    public void clearThread(String threadId) {
        ToastMain.showToast("Deleted Thread : "+threadId);
        ChatThreadObject thread = getThread(threadId);
        if (thread == null) {
            return;
        }
        thread.messages.clear();
        thread.clearUnseenMessages();
        thread.clearLastMsgsData();
        thread.messageCount = 0;
        ChatNotificationController.getInstance().removeThreadNotifier(threadId);
        saveThreads();
        dbPrefs.getMessagesRepo().deleteThreadMessages(threadId);
    }

    /**
     * Removes the thread itself; unlike clearThread, the notification and stored messages are
     * cleared even when the id is not in the list.
     */
    public void deleteThread(String threadId) {
        ToastMain.showToast("Deleted Thread : "+threadId);
        ChatThreadObject thread = getThread(threadId);
        if (thread != null) {
            threads.remove(thread);
        }
        ChatNotificationController.getInstance().removeThreadNotifier(threadId);
        saveThreads();
        dbPrefs.getMessagesRepo().deleteThreadMessages(threadId);
    }

    private void handleRemovedMessages(List<ChatMessageObject> messages) {
    }

    private void handleMessageUpdate(ChatMessageObject messageObj) {
    }

    /** SHARED PREFS FUNCTIONS */
    private void saveMutedUntil() {
        JSONObject mutedUntilJson = new JSONObject();
        try {
            for (Map.Entry<String, Long> e : mutedUntil.entrySet()) {
                mutedUntilJson.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPrefs.mutedThreadsTime = mutedUntilJson;
        sharedPrefs.saveMutedThreadsTime();
    }

    /**
     * Rewrites the connectedGroups preference from the favorite list.
     */
    private void saveFavorites() {
        JSONArray ids = new JSONArray();
        for (String id : favoriteIds) {
            ids.put(id);
        }
        sharedPrefs.connectedGroups = ids;
        sharedPrefs.saveConnectedGroups();
    }

    /**
     * Rewrites the autoRemovedGroups preference from the archived list.
     */
    private void saveArchivedIds() {
        JSONArray ids = new JSONArray();
        for (String id : archivedIds) {
            ids.put(id);
        }
        sharedPrefs.autoRemovedGroups = ids;
        sharedPrefs.saveAutoRemovedGroups();
    }

    /**
     * Rewrites the blocked preference from blockedThreadIds.
     */
    private void saveBlockedThreads() {
        JSONArray ids = new JSONArray();
        for (String id : blockedThreadIds) {
            ids.put(id);
        }
        sharedPrefs.allBlockedThreads = ids;
        sharedPrefs.saveAllBlockedThreads();
    }

    /**
     * Sets the given ids to the repository status value 3; callback may be null.
     */
    public void setMessagesState(List<String> messageIds, final ValreniaCallbacks.TaskCompletedCallback callback) {
        dbPrefs.getMessagesRepo().updateStatusAndNotify(messageIds, 3,
                new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean success) {
                        if (callback != null)
                            callback.onCompleted(success);
                    }
                });
    }

    public interface ChatMessageReceivedListener {
    }




}
