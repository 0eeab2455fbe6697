/*
 * Queues post creation and editing, uploading any attached local media before the post itself is
 * sent to the server. uploadPost sends posts without media straight to PostNetworker. Posts with
 * media become a PostUploadTask held in the shared tasks list; the task uploads through
 * MediaProcessor, adds the returned media to the post, then creates or edits it. Each stage is
 * announced as a local broadcast through the nested Broadcaster, and callers read progress by post
 * id through getProgress and findTask. All callers share one lazily created instance and its task
 * list.
 */
package com.valrenia.core.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.VaultNotification;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.posts.post_creation.Activities.ChannelSelectionDialogActivity;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class PostUploadController {
    /**
     * Holds only uploads that carry media, in the order they were queued; entries are removed by
     * post id when an upload fails or its create or edit request returns.
     */
    ArrayList<PostUploadTask> tasks = new ArrayList<>();
    static PostUploadController instance;

    /**
     * Creates the shared controller on the first call; later calls return the same instance and
     * therefore the same task list.
     */
    public static PostUploadController getInstance() {
        if (instance == null) {
            instance = new PostUploadController();
        }
        return instance;

    }

    /**
     * Posts with a null or empty media list never enter the task list: edits go straight to
     * editPost, and new posts are first broadcast as queued and then created. Any media at all
     * sends the post through enqueueUpload. On the path without media the callback is invoked
     * without a null check, so it must be non-null there.
     */
    public void uploadPost(PostObject post, List<LocalMediaObj> mediaObjList, boolean isEdit, ValreniaCallbacks.TaskCompletedCallback callback) {
        if (mediaObjList == null || mediaObjList.size()==0) {
            if (isEdit) {
                editPost(post, callback);
            } else {
                Broadcaster.broadcastPostQueued(post);
                addPost(post, callback);
            }
        }
        else{
            enqueueUpload(post, isEdit, mediaObjList, callback);
        }
    }

    /**
     * Replaces the post's label and any existing categories with the single key before uploading,
     * so the post ends up in exactly that one category.
     */
    public  void uploadPostWithKey(String key, PostObject postObject, List<LocalMediaObj> mediaobj, boolean isEdit, ValreniaCallbacks.TaskCompletedCallback callback) {
        postObject.label=key;
        postObject.categories= new ArrayList<>();
        postObject.categories.add(key);
        uploadPost(postObject,mediaobj,isEdit, callback);
    }

    public void startChannelSelection(Activity activity, PostObject post, boolean isEdit, ArrayList<LocalMediaObj> medias) {
        Intent i = new Intent(activity, ChannelSelectionDialogActivity.class);
        i.putExtra(ChannelSelectionDialogActivity.postToUploadExtra, post);
        i.putExtra(ChannelSelectionDialogActivity.isEditExtra, isEdit);
        // The media extra is attached only for a non-empty list, so the dialog sees no extra at
        // all rather than an empty list.
        if(medias != null && !medias.isEmpty())
            i.putExtra(ChannelSelectionDialogActivity.mediasExtra, medias);
        activity.startActivity(i);
    }


    private void enqueueUpload(PostObject post, boolean isEdit, List<LocalMediaObj> medias, ValreniaCallbacks
            .TaskCompletedCallback callback) {
        PostUploadTask thisTask = new PostUploadTask(post, isEdit, medias, callback);
        // The task is registered before broadcasting and starting, so findTask, getProgress and
        // getActivePost can see it as soon as any progress arrives.
        tasks.add(thisTask);
        if (isEdit) {
            // An edited post is marked hidden and announced with the edit-start event; a new post
            // is announced with the create-start event instead.
            post.isHidden = true;
            PostUploadController.Broadcaster.broadcastPostUploading(post);
        } else {
            PostUploadController.Broadcaster.broadcastPostQueued(post);
        }
        thisTask.startUpload();
    }

    private void addPost(final PostObject post, final ValreniaCallbacks.TaskCompletedCallback callback) {
        // On success the post returned by the server, not the local one, is broadcast as added
        // together with any popup data; on failure only the callback hears of it. removeTask uses
        // the local post id, and for a post that never had a task it finds nothing and leaves the
        // list unchanged.
        PostNetworker.createPost(post, new PostCallbacks.AddPost() {
            @Override
            public void onPostAdded(PostObject addedPost, PopupData popupData, boolean successful) {
                if (successful) {
                    removeTask(post.postId);
                    Broadcaster.broadcastPostAdded(addedPost, popupData);
                    callback.onCompleted(true);
                } else {
                    callback.onCompleted(false);
                }
            }
        });
    }

    private void removeTask(String postId) {
        // findTask returns null for an unknown id, and ArrayList.remove(null) then removes nothing
        // unless the list holds a null entry.
        tasks.remove(findTask(postId));
    }

    private void editPost(final PostObject post, final ValreniaCallbacks.TaskCompletedCallback callback) {
        PostNetworker.editPost(post, new PostCallbacks.EditPost() {
            @Override
            public void onPostEdited(PopupData popupData, boolean successful) {
                // The broadcast carries the local post, since the edit response supplies no post;
                // popup data is forwarded only when the server sent some.
                if (successful) {
                    PostUploadController.Broadcaster.broadcastPostEdited(post);
                    if (popupData != null) {
                        PostUploadController.Broadcaster.broadcastPopupData(popupData);

                    }
                    callback.onCompleted(true);
                } else {
                    callback.onCompleted(false);
                }
            }
        });
    }


    /**
     * Returns the post of the earliest queued task whose progress is not yet 100, or null when
     * every task is complete or none exist. Because onProgress stores 100 once the media finish
     * uploading, a task whose create or edit request is still in flight is already skipped here.
     */
    public PostObject getActivePost() {
        for (PostUploadTask i : tasks) {
            if (!i.isComplete()) {
                return i.getPost();
            }
        }
        return null;
    }

    /**
     * fetches progress for post,
     * 100 means task has completed and maybe removed
     */
    public int getProgress(String postId) {
        // An id that was never queued also reports 100, so callers cannot tell it from a finished
        // task. postId must be non-null because findTask calls equals on it.
        PostUploadTask task = findTask(postId);
        if (task != null) {
            return task.getTaskProgress();
        }
        return 100;
    }

    public PostUploadTask findTask(String postId) {
        for (PostUploadTask i : tasks) {

            // Linear scan in queue order that returns the first match; the argument is the
            // receiver of equals, so a null postId throws, while a task whose post has a null id
            // simply never matches.
            if (postId.equals(i.getPost().postId)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Executes an AsyncTask whose background step does nothing and returns null; it runs each time
     * a PostUploadTask is constructed, on the constructing thread.
     */
    static void warmUpAsyncTask() {
        AsyncTask<Void, Void, Void> warmUp = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };
        warmUp.execute();
    }

    /**
     * Builds an ongoing notification, which the task hands to MediaProcessor together with its
     * media.
     */
    private VaultNotification createNotification() {
        VaultNotification n = VaultNotification.Builder.create();
        VaultNotification.Generator generator = new VaultNotification.Generator() {
        };
        n.setGenerator(generator);
        n.setOngoing(true);
        return n;
    }

    /**
     * One upload that carries media: it owns the post, its media, the notification and the
     * caller's callback, and tracks a progress value from 0 to 100 that onProgress updates and
     * markComplete forces to 100.
     */
    class PostUploadTask {
        private final List<LocalMediaObj> medias;
        private final PostObject post;
        private final boolean isEdit;
        private final VaultNotification notification;
        private final ValreniaCallbacks.TaskCompletedCallback callback;
        /**
         * A value of 100 is what isComplete, getActivePost and getProgress treat as finished.
         */
        int progress = 0;

        public PostUploadTask(PostObject post, boolean isEdit, List<LocalMediaObj> medias, ValreniaCallbacks
                .TaskCompletedCallback callback) {
            this.medias = medias;
            this.post = post;
            this.isEdit = isEdit;
            this.notification = createNotification();
            this.callback = callback;
            warmUpAsyncTask();
        }

        boolean isComplete() {
            return progress == 100;
        }


        public void startUpload() {
            // MediaProcessor reports through this callback: onError ends the task, onProgress
            // updates the stored percentage, and onUploaded hands back the uploaded media that the
            // post then references.
            BaseTasks.AwsUploadCallback uploadCallback = new BaseTasks.AwsUploadCallback() {
                @Override
                public void onError(String failedId) {
                    // A failed create is announced with the create-failed event by id, and a
                    // failed edit with the edit-failed event; the task is then dropped and the
                    // callback, if any, gets false.
                    if (!isEdit) {
                        Broadcaster.broadcastPostRemoved(post.postId);
                    } else {
                        Broadcaster.broadcastPostDeleted(post);
                    }
                    removeTask(post.postId);
                    if (callback != null) {
                        callback.onCompleted(false);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // Every change is stored, but only multiples of 5 below 100 are broadcast: 37
                    // is stored silently, 40 is stored and broadcast. Storing 100 marks the task
                    // complete before the post itself has been created or edited.
                    if (PostUploadTask.this.progress != progress) {
                        PostUploadTask.this.progress = progress;
                        if (progress == 100) {
                            // no progress broadcast for a finished upload
                        } else {
                            if (progress % 5 == 0) {
                                Broadcaster.broadcastProgress(post.postId, progress);
                            }
                        }

                    }
                }

                @Override
                public void onUploaded(List<LocalMediaObj> medias) {

                    List photos = new ArrayList<>();
                    List<VideoObject> videos = new ArrayList<>();

                    //segregate photos and videos
                    for (LocalMediaObj i : medias) {
                        // Photos are appended as the LocalMediaObj items themselves through a raw
                        // list, while videos are converted to VideoObject with server URL, display
                        // URL and base64 thumbnail; items of any other media type are ignored.
                        if (i.getMediaType() == Constants.MediaType.PHOTO) {
                            photos.add(i);
                        }

                        if (i.getMediaType() == Constants.MediaType.VIDEO) {
                            VideoObject video = new VideoObject();
                            video.videoUrl = i.getServerUrl();
                            video.thumbnailUrl = i.getDisplayUrl();
                            video.base64Thumbnail = i.getBase64Thumbnail();
                            videos.add(video);
                        }
                    }

                    // Appends to whatever media and videos the post already carries.
                    post.mediaList.addAll(photos);
                    post.videos.addAll(videos);

                    // Both branches wrap the caller's callback: the wrapper drops the task,
                    // forwards the result if a callback was given, and forces progress to 100.
                    if (!isEdit) {
                        addPost(post, new ValreniaCallbacks.TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean successful) {
                                // On success addPost has already removed the task and broadcast
                                // the added post, so this removal does nothing then and only
                                // matters after a failure.
                                removeTask(post.postId);
                                if (callback != null) {
                                    callback.onCompleted(successful);
                                }
                                markComplete();
                            }
                        });
                    } else {
                        editPost(post , new ValreniaCallbacks.TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean successful) {
                                removeTask(post.postId);
                                // editPost sends the edited broadcast on success; a failure is
                                // announced as failed to edit.
                                if (!successful) {
                                    Broadcaster.broadcastPostDeleted(post);
                                }
                                if (callback != null) {
                                    callback.onCompleted(successful);
                                }
                                markComplete();
                            }
                        });
                    }

                }
            };

            MediaProcessor.getInstance().uploadMedia(medias, notification, uploadCallback);
        }

        public PostObject getPost() {
            return post;
        }

        public int getTaskProgress() {
            return progress;
        }


        /**
         * Called after the create or edit request returns, by which time the task has already left
         * the list.
         */
        public void markComplete() {
            progress = 100;
        }

    }

    /**
     * Wraps each upload event as a partial intent from PostsUpdateBroadcastObj.Builder and sends
     * it through LocalBroadcastHandler.
     */
    static class Broadcaster {

        static void broadcastPostAdded(PostObject data, PopupData popupData) {
            Intent i = PostsUpdateBroadcastObj
                    .Builder
                    .created(data, popupData)
                    .toPartialIntent();
            LocalBroadcastHandler.send(i);
        }

        /**
         * Sends the edited event with the post's id, share id, body, media, videos, categories,
         * attachment and poll.
         */
        static void broadcastPostEdited(PostObject data) {
            Intent i = PostsUpdateBroadcastObj
                    .Builder
                    .edited(data.postId, data.shareId, data.body, data.mediaList, data.videos, data
                                    .categories,
                            data.attachment, data.poll).toPartialIntent();
            LocalBroadcastHandler.send(i);
        }

        /**
         * Sends the edit-start event; enqueueUpload uses it when an edit with media begins
         * uploading.
         */
        static void broadcastPostUploading(PostObject data) {
            Intent i = PostsUpdateBroadcastObj
                    .Builder
                    .editStart(data.postId, data.body, data.mediaList, data.videos, data.categories)
                    .toPartialIntent();
            LocalBroadcastHandler.send(i);
        }

        /**
         * Sends the edit-failed event by post id; it is used when the media upload fails for an
         * edit and when the edit request itself fails.
         */
        static void broadcastPostDeleted(PostObject data) {
            Intent i = PostsUpdateBroadcastObj
                    .Builder
                    .editFailed(data.postId)
                    .toPartialIntent();
            LocalBroadcastHandler.send(i);
        }

        public static void broadcastPostQueued(PostObject data) {
            Intent i = PostsUpdateBroadcastObj
                    .Builder
                    .createStart(data)
                    .toPartialIntent();
            LocalBroadcastHandler.send(i);
        }

        /**
         * Takes a post id and sends the create-failed event; used when the media upload fails for
         * a new post.
         */
        static void broadcastPostRemoved(String data) {
            Intent i = PostsUpdateBroadcastObj
                    .Builder
                    .createFailed(data)
                    .toPartialIntent();
            LocalBroadcastHandler.send(i);
        }

        /**
         * Reached from onProgress only for multiples of 5 below 100.
         */
        static void broadcastProgress(String id, int progress) {
            Intent i = PostsUpdateBroadcastObj
                    .Builder
                    .uploadProgress(id, progress)
                    .toPartialIntent();
            LocalBroadcastHandler.send(i);
        }

        static void broadcastPopupData(PopupData popupData) {
        }
    }

}
