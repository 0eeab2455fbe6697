/*
 * Turns a filled-in peer-to-peer item into a server post, either straight away or after its media
 * finish uploading. uploadPost validates through checkMissingFields and stamps poster and time
 * with prepareItem. With no media it calls createItem or editItem; otherwise it wraps the work in
 * a PostUploadTask, which uploads the media through MediaProcessor and then makes the same create
 * or edit call. Running tasks stay in the shared uploadTasks list until their outcome arrives.
 * Results return through TaskCompletedCallback, and Broadcaster announces creates and edits as
 * local broadcasts.
 */
package com.valrenia.core.modules.peer_to_peer.Controllers;

import android.app.NotificationManager;
import android.support.v7.app.NotificationCompat;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PeerPeerUpdateBroadcast;
import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.VaultNotification;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PCreatePostActivity;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class P2PItemUploadController {
    /**
     * Tasks whose upload is in progress. Each is added in startUploadTask and removed when its
     * media upload fails or its create or edit call answers; lookups scan it in insertion order.
     */
    ArrayList<PostUploadTask> uploadTasks = new ArrayList<>();

    private static P2PItemUploadController instance;

    /**
     * Lazily creates the single shared instance on the first call and returns that same object
     * afterwards.
     */
    public static P2PItemUploadController getInstance() {
        if (instance == null) {
            instance = new P2PItemUploadController();
        }
        return instance;
    }

    /**
     * Stamps the item with the signed-in user's id as poster and the current epoch milliseconds.
     * It runs on every accepted upload, edits included, so an edit also replaces the timestamp.
     */
    public void prepareItem(PeerToPeerItem item) {
        item.setPoster(MainApplication.getInstance().data.userMain.getUserId());
        item.setTimestamp(System.currentTimeMillis());
    }


    /**
     * Returns false only when validation fails, and in that case nothing is sent. True means the
     * work has started; the real outcome arrives later through callback.
     */
    public boolean uploadPost(final P2PCreatePostActivity activity, final PeerToPeerItem item, List<LocalMediaObj> mediaList, final boolean isEdit,
                              final ValreniaCallbacks.TaskCompletedCallback callback) {

        // checkMissingFields returns true when something is missing, so its answer is inverted
        // here. For edits it never reports anything missing.
        boolean result = !checkMissingFields(item, isEdit,activity);

        if (!result) {
            return false;
        }

        prepareItem(item);

        // An empty media list skips the media upload and goes straight to the server call.
        if (mediaList.size() == 0) {
            if (!isEdit) {
                createItem(item, new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean success) {
                        callback.onCompleted(success);

                    }
                });
            } else {
                editItem(item, new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean success) {
                        callback.onCompleted(success);

                    }
                });
            }
        } else {
            //handle upload
            startUploadTask(item, isEdit, mediaList, callback);
        }

        return true;
    }

    /**
     * The task is registered before it starts so findUploadTask can see it while its media upload.
     * For an edit the item is also marked selected.
     */
    private void startUploadTask(PeerToPeerItem item, boolean isEdit, List<LocalMediaObj> mediaList, final ValreniaCallbacks.TaskCompletedCallback callback) {
        PostUploadTask uploadTask = new PostUploadTask(item, isEdit, mediaList, callback);
        uploadTasks.add(uploadTask);
        if (isEdit) {
            item.selected = true;
        }
        uploadTask.start();
    }

    /**
     * Builds the ongoing notification handed to MediaProcessor, using a Generator subclass that
     * overrides nothing.
     */
    private VaultNotification createVaultNotification() {
        VaultNotification notification = VaultNotification.Builder.create();
        notification.setGenerator(new VaultNotification.Generator() {
        });

        notification.setOngoing(true);

        return notification;
    }

    /**
     * Returns the first task whose item id equals itemId, or null when none matches. itemId must
     * be non-null, because equals is called on it.
     */
    public PostUploadTask findUploadTask(String itemId) {
        for (PostUploadTask uploadTask : uploadTasks) {
            if (itemId.equals(uploadTask.getItem().getItemId())) {
                return uploadTask;
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * When no task matches, remove receives null; the list holds only tasks added in
     * startUploadTask, so nothing is removed.
     */
    private void removeUploadTask(String itemId) {
        PostUploadTask task = findUploadTask(itemId);
        uploadTasks.remove(task);
    }

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Shared id for the progress notification; cancelNotification cancels by the same id.
     */
    public static int notificationId = 451;

    /**
     * Progress is a percentage against a fixed maximum of 100. This uses the fields below, and
     * does nothing while they are unset.
     */
    private void updateProgress(int progress) {
        if (notificationBuilder == null || notificationManager == null) {
            return;
        }
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Looks up the system notification service on each call and cancels whatever notification is
     * showing under notificationId.
     */
    private void cancelNotification() {

        NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(MainApplication.getInstance().NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

    }


    /**
     * Always returns true at once, and success or failure comes later through callback. On success
     * the caller hears first, then listeners get a created broadcast and a toast is shown.
     */
    public boolean createItem(final PeerToPeerItem item, final ValreniaCallbacks.TaskCompletedCallback callback) {
        P2PNetworker.createPost(item, new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject result) {
                // a new item has its id from the server's answer
                JSONObject created = result.optJSONObject("result");
                // The id is filled only when the item has none and the answer carries a result
                // object; optString gives null if itemId is absent.
                if (item.getItemId() == null && created != null) item.setItemId(created.optString("itemId", null));
                callback.onCompleted(true);
                Broadcaster.broadcastCreated(item);
                ToastMain.showToast("", "Upload completed");
            }

            @Override
            public void onError() {
                callback.onCompleted(false);
            }
        });
        return true;
    }

    /**
     * Follows the same flow as createItem, but through editPost and an edited broadcast; the item
     * keeps the id it already has.
     */
    public boolean editItem(final PeerToPeerItem item, final ValreniaCallbacks.TaskCompletedCallback callback) {
        P2PNetworker.editPost(item, new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject result) {
                callback.onCompleted(true);
                Broadcaster.broadcastEdited(item);
                ToastMain.showToast("", "Edited succesfully");
            }

            @Override
            public void onError() {
                callback.onCompleted(false);
            }
        });
        return true;
    }


    /**
     * Returns true when a required field is missing. For an edit it returns false at once and
     * leaves the activity's flags untouched; otherwise it first sets the activity's has flags for
     * name, price, location, condition and image.
     */
    public boolean checkMissingFields(PeerToPeerItem item, boolean isEdit, P2PCreatePostActivity activity) {
        boolean result = false;
        if (isEdit) {
            return result;
        }
        activity.hasName = item.getName() != null;
        activity.hasPrice = item.getPrice() != null;
        activity.hasLocation = item.getLocation() != null;
        activity.hasCondition = item.getUsedState() != null;
        activity.hasImage = item.getLocalMedias() != null && !item.getLocalMedias().isEmpty();

        // Categories are also required, with null or empty counting as missing, but no activity
        // flag tracks them. Example: name, price, location, condition and one image set, with an
        // empty category list, still gives true.
        if (item.getLocation() == null || item.getPrice() == null || item.getCategories() == null || item.getCategories().isEmpty() || item.getName() == null || item.getLocalMedias() == null || item.getLocalMedias().isEmpty() || item.getUsedState() == null) {
            result = true;
        }

        return result;
    }

    /**
     * One media upload followed by the create or edit call for its item. progress holds the last
     * value the uploader reported and is set to 100 by markComplete.
     */
    class PostUploadTask {
        private final PeerToPeerItem item;
        private final boolean isEdit;
        private final ValreniaCallbacks.TaskCompletedCallback callback;
        private final List<LocalMediaObj> mediaList;
        int progress = 0;

        public PostUploadTask(PeerToPeerItem item, boolean isEdit, List<LocalMediaObj> mediaList, ValreniaCallbacks.TaskCompletedCallback callback) {
            this.mediaList = mediaList;
            this.item = item;
            this.isEdit = isEdit;
            this.callback = callback;
        }

        public void start() {
            BaseTasks.AwsUploadCallback uploadCallback = new BaseTasks.AwsUploadCallback() {
                @Override
                public void onError(String message) {
                    // On a media failure the notification is cancelled, the task leaves the list
                    // and the item is never sent.
                    cancelNotification();
                    uploadTasks.remove(PostUploadTask.this);
                    callback.onCompleted(false);
                }

                @Override
                public void onProgress(int prog) {
                    updateProgress(prog);

                    if (progress != prog) {
                        progress = prog;
                    }
                }

                @Override
                public void onUploaded(List<LocalMediaObj> medias) {

                    cancelNotification();
                    List<MediaObj> loadedImages = new ArrayList<>();
                    for (LocalMediaObj object : medias) {
                        // Only photos are kept; other media types are uploaded but not attached to
                        // the item. Because a LocalMediaObj goes into a MediaObj list, it is a
                        // MediaObj subtype.
                        if (object.getMediaType() == Constants.MediaType.PHOTO) {
                            loadedImages.add(object);
                        }
                    }
                        // Appends to the item's existing media, so on an edit the earlier media
                        // stay next to the new photos. getMedias must return a non-null list.
                        item.getMedias().addAll(loadedImages);

                    if (!isEdit) {
                        createItem(item, new ValreniaCallbacks.TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                // The task is dropped whatever the outcome, before the caller
                                // hears.
                                uploadTasks.remove(PostUploadTask.this);
                                callback.onCompleted(success);
                                markComplete();

                            }
                        });
                    } else {
                        editItem(item, new ValreniaCallbacks.TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                // Removes by item id rather than by this task, so the first task
                                // in the list with that id is the one removed.
                                removeUploadTask(item.getItemId());
                                callback.onCompleted(success);
                                // This edited broadcast goes out on both success and failure; on
                                // success editItem has already sent one.
                                Broadcaster.broadcastEdited(item);
                                markComplete();
                            }
                        });
                    }
                }
            };

            // The toast shows before the upload is handed to MediaProcessor, which reports back
            // through uploadCallback.
            ToastMain.showToast("", "Upload started");
            MediaProcessor.getInstance().uploadMedia(mediaList, createVaultNotification(), uploadCallback);

        }

        public PeerToPeerItem getItem() {
            return item;
        }

        public void markComplete() {
            progress = 100;
        }
    }

    /**
     * Wraps LocalBroadcastHandler so that created and edited events carry the item inside a
     * PeerPeerUpdateBroadcast intent.
     */
    static class Broadcaster {
        static void broadcastCreated(PeerToPeerItem item) {
            LocalBroadcastHandler.send(PeerPeerUpdateBroadcast.Builder.created(item).toIntent());
        }

        static void broadcastEdited(PeerToPeerItem item) {
            LocalBroadcastHandler.send(PeerPeerUpdateBroadcast.Builder.edited(item).toIntent());
        }

    }


}
