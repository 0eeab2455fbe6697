/*
 * Maps the upload callbacks onto vault signals. Most lifecycle events call the abstract
 * onUploadChanged, and start and completion also call onItemChanged. A finished upload is handed
 * to onServerMediaReady as a one-element list. Failure, pause, resume and queue events send
 * VaultUpdateBroadcastObj broadcasts, and subclasses supply the three abstract hooks.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners;

import com.valrenia.core.localbroadcast.Objects.VaultUpdateBroadcastObj;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.utils.CollectionUtils;

import java.util.List;

public abstract class VaultUploadListener implements UploadListener {

    /**
     * Every message sent here goes out as an uploadFailed broadcast.
     */
    public void broadcastMessage(String message) {
        VaultUpdateBroadcastObj.Builder.uploadFailed(message).broadcast();
    }

    @Override
    public void onFailed(LocalMediaObj localMediaObj, BaseTasks.FailReason reason) {
        // The broadcast carries the item's unique id as its message; the FailReason is not passed
        // on.
        broadcastMessage(localMediaObj.getUniqueId());
        onUploadChanged();
    }

    public abstract void onUploadChanged();

    /**
     * Called only on start and completion; progress and other events do not reach it.
     */
    public abstract void onItemChanged(LocalMediaObj imageObj);

    @Override
    public void onStarted(LocalMediaObj localMediaObj) {
        onItemChanged(localMediaObj);
        onUploadChanged();
    }

    @Override
    public void onCompleted(LocalMediaObj localMediaObj) {
        onItemChanged(localMediaObj);
        onUploadChanged();
    }

    /**
     * The progress value is not forwarded; progress only triggers onUploadChanged.
     */
    @Override
    public void onProgress(LocalMediaObj localMediaObj, int progress) {
        onUploadChanged();
    }

    @Override
    public void onUploaded(LocalMediaObj localMediaObj, ServerMediaObj s) {
        // Subscribers see the general change before the server media is handed over.
        onUploadChanged();

        // Wraps the single server result so that onServerMediaReady takes the same list shape as
        // multi-item callers.
        onServerMediaReady(localMediaObj, CollectionUtils.toSingletonList(s));

    }

    public abstract void onServerMediaReady(LocalMediaObj obj, List<ServerMediaObj> serverMediaObjs);

    @Override
    public void onCancelled(LocalMediaObj localMediaObj) {
        onUploadChanged();
    }

    @Override
    public void onPaused(LocalMediaObj localMediaObj) {
        VaultUpdateBroadcastObj.Builder.uploadPaused().broadcast();
    }

    @Override
    public void onResumed(LocalMediaObj localMediaObj) {
        VaultUpdateBroadcastObj.Builder.uploadCancelled().broadcast();
    }

    @Override
    public void onQueued(LocalMediaObj localMediaObj) {
        VaultUpdateBroadcastObj.Builder.uploadResumed().broadcast();
    }
}
