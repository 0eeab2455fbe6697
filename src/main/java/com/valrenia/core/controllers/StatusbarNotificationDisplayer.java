/*
 * Builds and posts Android status bar notifications from StatusBarNotificationObj values. These
 * come either from syncing against the stored notifications or from small helpers that fill in
 * fixed text. Every path goes through scheduleNotification, which keeps one pending
 * NotificationShowTask per group id in activeTasks and cancels the older task, so quick updates to
 * one group collapse into the latest. Each task loads images and chooses a style and analytics
 * metadata on a background thread. It then posts a Runnable to the main looper 500 ms later, which
 * adds intents and actions and calls notify with the group id as the notification id. The
 * instance, the lock and lastSoundTime are shared by all tasks.
 */
package com.valrenia.core.controllers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.ThreadDetailActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.HelperServices.MuteChatsService;
import com.valrenia.core.controllers.HelperServices.NotificationDismissService;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Notification;
import com.valrenia.core.models.StatusBarNotificationObj;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StatusbarNotificationDisplayer {
    Context context;
    private static StatusbarNotificationDisplayer instance;
    SharedPrefs prefs;
    private UserSessionHandler userSession;

    private NotificationsDataHandlerOld notificationsData;

    /**
     * Time in milliseconds of the last notification that was given a sound. A task skips the sound
     * when another one sounded less than 1000 ms earlier.
     */
    private long lastSoundTime=0;
    /**
     * Held by scheduleNotification while it checks, cancels and replaces the task for a group, so
     * that sequence runs as one step between callers.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Group id mapped to the task still pending for that group. The entry is removed when the task
     * posts its notification or when a newer task replaces it.
     */
    private Map<Integer, NotificationShowTask> activeTasks = new HashMap<>();

    private StatusbarNotificationDisplayer(Context context){
        this.context = context;
        prefs = SharedPrefs.getInstance();
        userSession = UserSessionHandler.getInstance();
        notificationsData = NotificationsDataHandlerOld.getInstance();
    }

    /**
     * Lazily creates the shared instance on first call, bound to the application context from
     * MainApplication.
     */
    public static StatusbarNotificationDisplayer getInstance(){
        if (instance == null){
            instance = new StatusbarNotificationDisplayer(MainApplication.getInstance());
        }

        return instance;
    }

    /**
     * Syncs the shown status bar notifications with the stored notifications
     */
    public void syncNotifications(){
        // Groups all stored notifications into one object per group id. Each group's signature is
        // then compared with the one recorded when it was last shown.
        ArrayList<StatusBarNotificationObj> statusBarNotificationObjs = StatusBarNotificationObj.groupNotifications(NotificationsDataHandler.getInstance().getAllNotifications());
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.FRIEND_REQUEST_UPDATED);
        // Starts as every group id recorded as shown. Ids found in the current groups are removed,
        // so what remains is stale. Example: keys {"5","7"} with current groups 5 and 9 removes
        // "5", shows 9 if its signature changed, and leaves "7" to be cancelled.
        List<String> activeIds = userSession.getPrevGeneralNotifKeys();
        for (StatusBarNotificationObj sno : statusBarNotificationObjs){
            activeIds.remove("" + sno.groupId);
            String previousSignatureVal = userSession.getPrevGeneralNotif(sno.groupId);
            // Reposts only when the signature differs from the recorded one, so an unchanged group
            // is not shown or sounded again. The new signature is recorded right after.
            if ( !sno.getSignature().equals(previousSignatureVal) ){
                showNotification(sno);
                userSession.setPrevGeneralNotif(sno.groupId, sno.getSignature());
            }
        }
        // Whatever is left was shown before but is no longer stored
        for (String id : activeIds){
            try {
                // Keys are stored as strings. A key that is not an integer is only logged here,
                // but it is still removed from the records below.
                cancelNotification(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Drops the recorded signatures of the stale groups left in activeIds.
        userSession.removePrevGeneralNotifs(activeIds);
    }

    /**
     * Shows a notification in the chat group with the given content
     * @param title
     * @param childName
     * @param detail
     * @param action
     * @param label
     * @param highlighted
     */
    public void showNotificationWithContent(String title, String childName, String detail, ContentNode action, String label, boolean highlighted) {
        // Parameters land in differently named fields: title becomes message, detail becomes
        // title, and label becomes detail. The task loads detail as the large icon image.
        StatusBarNotificationObj statusBarNotificationObj = new StatusBarNotificationObj();
        statusBarNotificationObj.message = title;
        statusBarNotificationObj.childName = childName;
        statusBarNotificationObj.title = detail;
        // Shares group id 121 with showChatNotification, so it replaces any pending or shown chat
        // notification. It also gets the chat actions chosen at the groupId == 121 check in the
        // task.
        statusBarNotificationObj.groupId = 121;
        statusBarNotificationObj.content = action;
        statusBarNotificationObj.detail = label;
        scheduleNotification(statusBarNotificationObj, highlighted);
    }

    public void showChatNotification(){
        StatusBarNotificationObj obj = new StatusBarNotificationObj();
        obj.message = "Tap to open it";
        obj.title = "New chat message received";
        obj.groupId = 121;
        obj.highlighted = false;
        obj.type = Notification.Type.NEW_CHATMSG_POWERSAVE;
        obj.content = new ContentNode(FeatureId.CHAT);
        showNotification(obj);
    }

    public void showLogoutNotification(){
        StatusBarNotificationObj obj = new StatusBarNotificationObj();
        obj.message = "Tap here to log in through this device";
        obj.title = "You have been logged out of Nestly";
        // Each helper uses its own fixed group id, so calling it again replaces the earlier
        // notification of that kind instead of stacking a second one.
        obj.groupId = 1245;
        obj.highlighted = false;
        obj.type = Notification.Type.LOGOUT_NOTIFICATION;
        obj.content = new ContentNode(FeatureId.SIGNOUT_DIALOG);
        showNotification(obj);
    }
    public void showDownloadCompleteNotification(){
        StatusBarNotificationObj obj = new StatusBarNotificationObj();
        obj.message = "Click to view image";
        obj.title = "Download complete";
        obj.groupId = 1215;
        obj.highlighted = false;
        obj.type = Notification.Type.DOWNLOAD_COMPLETE;
        obj.content = new ContentNode(FeatureId.EXTERNAL_GALLERY);
        showNotification(obj);
    }

    public void showP2pUploadNotification(String listingId, boolean isEdit){
        StatusBarNotificationObj obj = new StatusBarNotificationObj();
        obj.message = isEdit ? "Your changes have been saved" : "Your item has been uploaded";
        obj.title = isEdit ? "Edited succesfully" : "Upload complete";
        obj.groupId = 1217;
        obj.highlighted = false;
        obj.type = Notification.Type.P2P_UPLOAD_COMPLETE;
        obj.content = new ContentNode(FeatureId.P2P_DETAIL, listingId);
        showNotification(obj);
    }

    public void showUploadFailedNotification(){
        StatusBarNotificationObj obj = new StatusBarNotificationObj();
        obj.message = "Please try to upload your item again";
        obj.title = "Upload failed";
        obj.groupId = 1216;
        obj.highlighted = false;
        // No content is set, so tapping this notification opens NavDrawerActivity with no extras
        // (the content == null branch in the Runnable).
        obj.type = Notification.Type.P2P_UPLOAD_COMPLETE;
        showNotification(obj);
    }

    public void showUnsignedUserNotification(String message, String title){
        StatusBarNotificationObj obj = new StatusBarNotificationObj();
        obj.message = message;
        obj.title = title;
        obj.groupId = 1241;
        obj.highlighted = false;
        obj.type = Notification.Type.UNSIGNED_USER;
        obj.content = new ContentNode(FeatureId.NOTIFICATIONS);
        showNotification(obj);
    }

    public void showQuizNotification(){
        StatusBarNotificationObj obj = new StatusBarNotificationObj();
        obj.message = "Quiz Starts in 5 minutes. Get ready!";
        obj.title = "Quiz Time";
        obj.groupId = 9999;
        obj.highlighted = false;
        obj.type = Notification.Type.UNSIGNED_USER;
        obj.detail = "";
        // actionLabel holds an image address here. When actionLabel is set, the task loads it and
        // shows it as a big picture.
        obj.actionLabel = "https://dynamic-cdn.nestly.example/image/admin-panel-image-53b5cadb-5a1b-4496-8470-cc0e632f0216-1539004856900.png";
        obj.content = new ContentNode(FeatureId.GAMES);
        showNotification(obj);
    }

    /**
     * Displays the notification described by the given object
     * @param obj
     */
    private void showNotification(StatusBarNotificationObj obj) {
        // Uses the object's own highlighted flag. showNotificationWithContent passes its flag
        // separately instead.
        scheduleNotification(obj, obj.highlighted);
    }

    /**
     * Cancels any pending task of the same group and starts a new one
     */
    private void scheduleNotification(StatusBarNotificationObj o, boolean highlighted){
        lock.lock();

        if (activeTasks.containsKey(o.groupId)){
            NotificationShowTask oldTask = activeTasks.get(o.groupId);
            // cancelTask also sets the cancelled flag checked by the delayed Runnable. So a task
            // whose background work has already finished still never posts.
            oldTask.cancelTask();
            activeTasks.remove(o.groupId);
        }

        NotificationShowTask notificationShowTask = new NotificationShowTask(o, highlighted);
        notificationShowTask.execute();
        activeTasks.put(o.groupId, notificationShowTask);

        lock.unlock();
    }

    private class NotificationShowTask extends AsyncTask<Void, Void, Void> {
        int requestId;
        /**
         * Set by cancelTask and read by the delayed Runnable just before it posts.
         */
        boolean cancelled=false;
        /**
         * Actions this task added to the builder. The non-answer branch in the Runnable removes
         * the first of them from the builder and clears this list.
         */
        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        private final boolean highlighted;
        private final StatusBarNotificationObj o;

        private NotificationShowTask(StatusBarNotificationObj o, boolean highlighted){
            this.requestId = (int) (Math.random()*100);
            this.o = o;
            this.highlighted = highlighted;
        }

        private void cancelTask(){
            // cancel(true) can interrupt doInBackground while it is still loading. The flag covers
            // the case where it has already returned and only the Runnable is waiting.
            this.cancel(true);
            cancelled=true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap image = null;
            // Load the large icon; the placeholder drawable is used while loading or on failure
            image = ImageLoader.getInstance().loadImageSync(
                    o.detail,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageForEmptyUri(R.drawable.purple_duck)
                            .showImageOnLoading(R.drawable.purple_duck)
                            .showImageOnFail(R.drawable.purple_duck)
                            .cacheOnDisk(true)
                            .postProcessor(new BitmapProcessor() {
                                @Override
                                public Bitmap process(Bitmap bitmap) {
                                    try {
                                        // Crops to a square, scales to 100x100 and makes the
                                        // bitmap circular. On a RuntimeException the unprocessed
                                        // bitmap is returned, so a processing error still gives an
                                        // icon.
                                        return BitmapUtils.makeCircularBitmap(BitmapUtils.scaleBitmapTo(BitmapUtils.cropToSquare(bitmap), 100, 100));
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                        return bitmap;
                                    }
                                }
                            })
                            .considerExifParams(true)
                            .build());


            if (image!=null){
                image = BitmapUtils.makeCircularBitmap(image);
            }
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.logo_white)
                    .setLargeIcon(image)
                    .setContentTitle(o.title)
                    .setContentText(o.message)
                    .setColor(MainApplication.getInstance().getResources().getColor(R.color.ColorPrimary))
                    .setSubText("Nestly");
            // Covers a null result from the loader despite the placeholder options, by decoding
            // the same placeholder drawable directly.
            if (image==null){
                int icon = R.drawable.purple_duck;
                Bitmap largeIcon= BitmapFactory.decodeResource(context.getResources(), icon);
                builder.setLargeIcon(largeIcon);
            }

            // High priority is requested only while the session flag is set.
            if (MainApplication.getSessionFlag()){
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            // Sound is added only for non-highlighted notifications, and only if more than 1000 ms
            // have passed since the last one. Example: two posts 400 ms apart means the first
            // sounds and the second is silent.
            if (System.currentTimeMillis() - lastSoundTime > 1000 && !highlighted){
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                lastSoundTime = System.currentTimeMillis();
            }

            // When actionLabel is set and its image loads, BigPictureStyle shows it with the title
            // and message. If the load gives null, the same text style is used as when there is no
            // actionLabel.
            if (o.actionLabel!=null){
                Bitmap actionIcon = ImageLoader.getInstance().loadImageSync(
                        o.actionLabel,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .build());
                if (actionIcon!=null){
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(actionIcon).setSummaryText(o.message).setBigContentTitle(o.title));
                } else {
                    if (o.childName!=null){
                        // With a childName, that name becomes the summary and the message becomes
                        // the expanded title. Without one, the message becomes the summary.
                        builder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(o.childName).setBigContentTitle(o.message));
                    } else {
                        builder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(o.message));
                    }
                }
            } else {
                if (o.childName!=null){
                    builder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(o.childName).setBigContentTitle(o.message));
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(o.message));
                }
            }

            // Builds the analytics payload. A typed notification gets its type code and notifyId.
            // An untyped one with a positive group id gets only notifyId. Otherwise the tag stays
            // null. Content adds featureId and subfeatureId, for example
            // {"notifyId":1217,"featureId":…,"subfeatureId":…}.
            JsonObject metaDataJson = new JsonObject();
            String notificationFlurryTag=null;
            if (o.type!=null){
                notificationFlurryTag = FlurryObject.EventTags.notificationClick;
                metaDataJson.addProperty("type", o.type.getCode());
                metaDataJson.addProperty("notifyId", o.groupId);
            } else {
                if (o.groupId > 0){
                    notificationFlurryTag = FlurryObject.EventTags.notificationClick;
                    metaDataJson.addProperty("notifyId", o.groupId);
                }
            }
            if (o.content != null){
                metaDataJson.addProperty("featureId", o.content.feature.getKey());
                metaDataJson.addProperty("subfeatureId", o.content.subFeature.getKey());
            }
            // Copied into locals so the anonymous Runnable below can capture them.
            String flurryKey = notificationFlurryTag;
            String flurryVal = metaDataJson.toString();


            // Builds and posts the notification on the main thread after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns when scheduleNotification replaced this task during the delay, so
                    // the newest task of a group is the one that posts.
                    if (cancelled)
                        return;
                    Intent intent;
                    // Without content the tap opens NavDrawerActivity plainly. Otherwise
                    // IntentBuilder carries the content, user ids and analytics key and value.
                    if (o.content == null){
                        intent = new Intent(context, NavDrawerActivity.class);
                    } else {
                        NavDrawerActivity.IntentBuilder ib = new NavDrawerActivity.IntentBuilder();
                        ib.setContent(o.content);
                        ib.setUserIds(o.userIds);
                        ib.setFlurryKey(flurryKey)
                                .setFlurryValue(flurryVal);
                        intent = ib.build(context);
                    }

                    int notificationId = o.groupId;

                    // The group id is the request code, and FLAG_CANCEL_CURRENT replaces an
                    // earlier matching PendingIntent. A repost therefore opens with the latest
                    // extras.
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(
                            context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
                    );

                    builder.setContentIntent(resultPendingIntent);


                    NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    builder.setAutoCancel(true);

                    // The Read action is added only for an answered question with exactly one user
                    // id. It opens ThreadDetailActivity for the content id.
                    if (o.type == Notification.Type.ANSWERED_QUESTION && o.userIds.size()==1){
                        Logg.logDebug("NOTIFDISPLAYER", "Answer question notification received");
                        Intent readIntent = new Intent(context, ThreadDetailActivity.class);
                        readIntent.putExtra("threadId", o.content.contentId);
                        readIntent.putExtra("callingFeature", "StatusBar");
                        PendingIntent readPendingIntent = PendingIntent.getActivity(
                                context, notificationId, readIntent, PendingIntent.FLAG_CANCEL_CURRENT
                        );
                        NotificationCompat.Action readAction = new NotificationCompat.Action(R.drawable.empty, "Read",
                                readPendingIntent);
                        builder.addAction(readAction);
                        actions.add(readAction);
                    } else {
                        if (builder.mActions.size()!=0 && actions.size() !=0){
                            builder.mActions.remove(actions.get(0));
                        }
                        actions.clear();
                    }

                    // The chat group gets one extra action. Single-chat content gets Reply, which
                    // reuses the tap intent. Other chat content gets a snooze or unsnooze toggle
                    // chosen by the current mute state, both sent to MuteChatsService with
                    // muteExtra true or false.
                    if (o.groupId == 121){
                        if (o.content.feature == FeatureId.EACH_CHAT){
                            builder.addAction(R.drawable.notification_reply, "Reply", resultPendingIntent);
                        } else if (!userSession.isMuted()){
                            Intent intentForService = new Intent(context, MuteChatsService.class);
                            intentForService.putExtra(MuteChatsService.muteExtra, true);
                            PendingIntent muteChatsPendingIntent = PendingIntent.getService(context, notificationId, intentForService, PendingIntent.FLAG_CANCEL_CURRENT);
                            builder.addAction(R.drawable.notification_unsnooze, "Snooze for 15 minutes", muteChatsPendingIntent);
                        } else {
                            Intent intentForService = new Intent(context, MuteChatsService.class);
                            intentForService.putExtra(MuteChatsService.muteExtra, false);
                            PendingIntent muteChatsPendingIntent = PendingIntent.getService(context, notificationId, intentForService, PendingIntent.FLAG_CANCEL_CURRENT);
                            builder.addAction(R.drawable.notification_snooze, "Unsnooze conversations", muteChatsPendingIntent);
                        }
                    }

                    // Runs NotificationDismissService when the user swipes the notification away.
                    // It carries the group id when positive and the type code when a type is set.
                    Intent intentForDismissService = new Intent(context, NotificationDismissService.class);
                    if (o.groupId > 0){
                        intentForDismissService.putExtra(NotificationDismissService.notifIdExtra, o.groupId);
                    }
                    if (o.type != null){
                        intentForDismissService.putExtra(NotificationDismissService.notifTypeExtra, o.type.getCode());
                    }
                    PendingIntent dismissPendingIntent = PendingIntent.getService(context, notificationId ,intentForDismissService , PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.setDeleteIntent(dismissPendingIntent);


                    android.app.Notification notification = builder.build();
                    // Assigning replaces every flag the builder set, leaving only
                    // FLAG_AUTO_CANCEL.
                    notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
                    // The group id serves as the notification id, so this replaces whatever
                    // notification is already shown for the group.
                    notificationManger.notify(notificationId, notification);

                    // Frees the group's slot, so the next scheduleNotification for it finds no
                    // task to cancel.
                    activeTasks.remove(o.groupId);
                }
            }, 500);
            return null;
        }
    }

    /**
     * Removes the shown notification with this id. syncNotifications calls it with group ids,
     * which are the ids used by notify.
     */
    public void cancelNotification(int id){
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(id);
    }



}
