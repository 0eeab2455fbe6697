/*
 * Single shared upload handler for vault media that keeps one system notification in step with the
 * UploadHandler state. The constructor registers the caller's listener and an internal one. When
 * server media is ready, the internal listener broadcasts the saved keys, attaches the media to
 * the collections controller and broadcasts the local id as uploaded. On every upload change it
 * refreshes the notification. Each public control method runs the superclass action first and then
 * logState, which reads getStatus() and picks which NotificationHandler view to show. On DONE the
 * done and failed sets are cleared once the completion notification is posted.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.localbroadcast.Objects.VaultUpdateBroadcastObj;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultMyCollectionsController;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners.VaultUploadListener;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class VaultUploadHandler extends UploadHandler {

    /**
     * Set by the first getInstance call and returned unchanged afterwards.
     */
    private static VaultUploadHandler instance;
    private VaultUploadListener listener = new VaultUploadListener() {
        @Override
        public void onServerMediaReady(LocalMediaObj oPushId, List<ServerMediaObj> newImages) {
            // The raw Collection cast lets the typed list reach getServerMediaKeys. The saved-keys
            // broadcast goes first, then the media is attached, then the local id is broadcast as
            // uploaded.
            VaultUpdateBroadcastObj.Builder.mediaSaved(VaultUtils.getServerMediaKeys((Collection) newImages)).broadcast();
            VaultMyCollectionsController.getInstance().attachMedia(newImages);
            VaultUpdateBroadcastObj.Builder.localMediaUploaded(oPushId.getUniqueId()).broadcast();
        }

        @Override
        public void onItemChanged(LocalMediaObj imageObjs) {
        }

        @Override
        public void onUploadChanged() {
            // Every upload change re-renders the notification from the current status.
            logState();
        }
    };

    private NotificationHandler notificationHandler;

    /**
     * Both the caller's listener and the internal one are registered here, so the caller's
     * listener is added first.
     */
    private VaultUploadHandler(Context context, VaultUploadListener listener) {
        super(context);
        this.notificationHandler = new NotificationHandler(context);
        addListener(listener);
        addListener(this.listener);
    }

    /**
     * The listener argument is used only when the instance is first built; later calls ignore it
     * and return the existing handler.
     */
    public static VaultUploadHandler getInstance(VaultUploadListener listener) {
        if (instance == null)
            instance = new VaultUploadHandler(MainApplication.getInstance(), listener);
        return instance;
    }

    public void startUpload(List<LocalMediaObj> localMediaObjs) {
        // logState runs right after restart so the notification reflects the new queue at once.
        restart(localMediaObjs, true);
        logState();
    }

    @Override
    public void cancelQueued(Collection<LocalMediaObj> imageObjs) {
        // Each override calls super before logState so the notification is drawn from the already
        // updated state.
        super.cancelQueued(imageObjs);
        logState();
    }

    @Override
    public void cancelAll() {
        super.cancelAll();
        logState();
    }

    @Override
    public void resumeAll() {
        super.resumeAll();
        logState();
    }

    @Override
    public void pauseAll() {
        super.pauseAll();
        logState();
    }

    @Override
    public void cancelPaused(Collection<LocalMediaObj> imageObjs) {
        super.cancelPaused(imageObjs);
        logState();
    }

    @Override
    public void removeCancelled(Collection<LocalMediaObj> imageObjs) {
        super.removeCancelled(imageObjs);
        logState();
    }

    @Override
    public void removeFailed(Collection<LocalMediaObj> imageObjs) {
        super.removeFailed(imageObjs);
        logState();
    }

    @Override
    public void removeDone(Collection<LocalMediaObj> imageObjs) {
        super.removeDone(imageObjs);
        logState();
    }

    /**
     * Blends live progress with the saved percentage using progressWeight 0.4. For example,
     * progress 50 and saved 80 give 50*0.4 + 0.6*80 = 68. The cast truncates, so 67.9 becomes 67.
     */
    private int computeProgress() {
        // take into account the saved progress
        float progressWeight = NotificationHandler.progressWeight;
        Logg.logDebug("YUIIII", "getProgress : " + getProgress());
        Logg.logDebug("YUIIII", "getStaticProgress : " + getSavedPercent());
        return (int) (getProgress() * progressWeight + (1 - progressWeight) * getSavedPercent());
    }

    private void logState() {
        Status status = getStatus();

        Logg.logDebug("V-UPLOADHANDLER", "refreshNotif : " + status);

        // Statuses not listed leave the notification as it is.
        switch (status) {
            case PAUSED:
                notificationHandler.showPaused(computeProgress(), getPaused(), getSaved());
                break;
            case CANCELLED:
                notificationHandler.showCancelled(getCancelled(), getSaved());
                break;
            case RUNNING:
                notificationHandler.showProgress(computeProgress(), getActive(), getSaved());
                break;
            case FAILED:
                notificationHandler.showFailed(getFailed(), getSaved());
                break;
            case DONE:
                notificationHandler.showCompleted(getSaved());
                // Clearing happens after showCompleted has read getSaved(), so the completion text
                // still counts this batch.
                clearDone();
                clearFailed();
                break;
            default:
                break;
        }
    }

    /**
     * Builds every upload notification under the same id 8754, so each call replaces the one
     * before. The throttle fields are static, so they are shared by all instances.
     */
    private static class NotificationHandler {

        /**
         * Share of live progress in computeProgress; the remaining 0.6 goes to the saved
         * percentage.
         */
        static float progressWeight = 0.4f;
        /**
         * Starts at -1 so the first real percentage is never treated as a repeat.
         */
        static int lastProgress = -1;
        /**
         * Starts at 0 so the first progress update always passes the 500 ms throttle.
         */
        static long lastUpdateTime = 0;
        PendingIntent pendingIntent;
        Context context;

        NotificationHandler(Context context) {
            this.context = context;

            Intent intent = VaultProcessService.buildPauseAllIntent(MainApplication.getInstance());
            // Service PendingIntent for pause-all, built with fixed request code 4 and
            // FLAG_CANCEL_CURRENT.
            pendingIntent = PendingIntent.getService(MainApplication.getInstance(), 4, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        public void showProgress(int setProgress, Set<LocalMediaObj> active, Set<LocalMediaObj> saved) {
            Logg.logDebug("V-UPLOADHANDLER", "setProgress : " + active.size() + " : " + saved.size());
            // A percentage equal to the last one seen is dropped without posting anything.
            if (lastProgress == setProgress) {
                // ignore
            } else {
                // The value is recorded before the time check, so a throttled value also counts as
                // seen. For example, 41 throttled at 200 ms and then sent again at 800 ms is
                // dropped as a repeat.
                lastProgress = setProgress;

                // Updates less than 500 ms apart are skipped unless they reach 100, so the final
                // state always shows.
                if (System.currentTimeMillis() - lastUpdateTime < 500 && setProgress != 100) {
                    return;
                } else {
                    lastUpdateTime = System.currentTimeMillis();
                }

                // The text shows active items over active plus saved, for example 3 active and 2
                // saved gives "3/5 left".
                Notification.Builder builder = createBuilder()
                        .setOngoing(true)
                        .setContentTitle("Uploading Memories")
                        .setContentInfo(setProgress + "%")
                        .setContentText(active.size() + "/" + (active.size() + saved.size()) + " left")
                        .setProgress(100, setProgress, false);
                addCancelAction(builder);
                addPauseAction(builder);

                getNotificationManager().notify(8754, builder.build());
            }
        }

        void showCompleted(Set<LocalMediaObj> saved) {
            // With nothing saved there is nothing to view, so the notification is removed instead.
            if (saved.size() == 0) {
                cancelNotification();
            } else {
                String infoString = "Uploaded " + saved.size() + " " + "memories";
                // Singular wording for exactly one item.
                if (saved.size() == 1)
                    infoString = "Uploaded " + saved.size() + " memory";

                Notification.Builder builder = createBuilder()
                        .setContentTitle(infoString)
                        .setContentText("Tap to view")
                        .setAutoCancel(true);
                // Tapping opens the swiper view over the saved items' names.
                setContentViewIntent(builder, VaultUtils.getMediaNames(new ArrayList<>(saved)));
                getNotificationManager().notify(8754, builder.build());
            }
        }

        void cancelNotification() {
            getNotificationManager().cancel(8754);
        }

        Notification.Builder createBuilder() {
            return new Notification.Builder(context)
                    .setSmallIcon(R.drawable.purple_duck);
        }

        NotificationManager getNotificationManager() {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        public void showPaused(int progress, Set<LocalMediaObj> paused, Set<LocalMediaObj> saved) {
            Notification.Builder builder = createBuilder()
                    .setOngoing(true)
                    .setContentTitle("Uploading Memories")
                    .setContentInfo(progress + "%")
                    .setContentText(saved.size() + " completed, " + paused.size() + " paused")
                    .setProgress(100, progress, false);

            addCancelAction(builder);
            addResumeAction(builder);

            getNotificationManager().notify(8754, builder.build());
        }

        public void showCancelled(Set<LocalMediaObj> cancelled, Set<LocalMediaObj> saved) {
            // Copies the union into a HashSet so the view covers both the cancelled and the saved
            // items.
            Set<LocalMediaObj> union = new HashSet<>(VaultUtils.union(cancelled, saved));

            Notification.Builder builder = createBuilder()
                    .setContentTitle("Upload Memories Cancelled")
                    .setSubText("Tap to view")
                    .setContentText(saved.size() + " completed, " + cancelled.size() + " cancelled");

            setContentViewIntent(builder, VaultUtils.getMediaNames(union));
            getNotificationManager().notify(8754, builder.build());
        }

        public void showFailed(Set<LocalMediaObj> failed, Set<LocalMediaObj> saved) {
            Set<LocalMediaObj> union = new HashSet<>(VaultUtils.union(failed, saved));
            Notification.Builder builder = createBuilder()
                    .setContentTitle("Uploading Memories")
                    .setContentText(saved.size() + " completed, " + failed.size() + " failed");
            // Failed uploads get retry and view actions, and tapping opens the same
            // failed-plus-saved selection.
            addRetryAction(builder);
            addViewAction(builder, new ArrayList<String>(VaultUtils.getMediaNames(union)));

            setContentViewIntent(builder, VaultUtils.getMediaNames(union));
            getNotificationManager().notify(8754, builder.build());
        }

        private void addCancelAction(Notification.Builder builder) {
            Intent cancelIntent = VaultProcessService.buildCancelAllIntent(context);
            // A random request code from 0 to 543253 keeps this PendingIntent apart from earlier
            // ones in most cases. If codes do collide, FLAG_UPDATE_CURRENT replaces the existing
            // extras.
            PendingIntent cancelPendingIntent = PendingIntent.getService(context, new Random().nextInt(543254), cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.cancel_01, "CANCEL", cancelPendingIntent);
        }

        private void addPauseAction(Notification.Builder builder) {
            Intent pauseIntent = VaultProcessService.buildPauseAllIntent(context);
            PendingIntent pausePendingIntent = PendingIntent.getService(context, new Random().nextInt(543254), pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.pause_01, "PAUSE", pausePendingIntent);
        }

        private void addRetryAction(Notification.Builder builder) {
            Intent intent = VaultProcessService.buildRetryAllIntent(context);
            PendingIntent retryPendingIntent = PendingIntent.getService(context, new Random().nextInt(543254), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(android.R.drawable.ic_menu_rotate, "RETRY", retryPendingIntent);
        }

        private void addViewAction(Notification.Builder builder, ArrayList<String> mediaNames) {
            Intent intent = new MediaVault.IntentBuilder()
                    .viewType(MediaVault.ViewType.SWIPER)
                    .splitType(MediaVault.SplitType.CURRENT_UPLOADS)
                    .albumIds(mediaNames)
                    .build(context);

            // Unlike the other actions, this one starts an activity instead of the upload service.
            PendingIntent viewPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(543254), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(android.R.drawable.ic_menu_view, "VIEW", viewPendingIntent);
        }

        private void addResumeAction(Notification.Builder builder) {
            Intent intent = VaultProcessService.buildResumeAllIntent(context);
            PendingIntent resumePendingIntent = PendingIntent.getService(context, new Random().nextInt(543254), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(android.R.drawable.ic_media_play, "RESUME", resumePendingIntent);
        }

        private void setContentViewIntent(Notification.Builder builder, Set<String> mediaNames) {
            Intent intent = new MediaVault.IntentBuilder()
                    .viewType(MediaVault.ViewType.SWIPER)
                    .splitType(MediaVault.SplitType.CURRENT_UPLOADS)
                    .albumIds(new ArrayList<>(mediaNames))
                    .build(context);

            // The name set is copied into an ArrayList because albumIds takes a list.
            builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(543254), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

}
