/*
 * Callback contract through which an uploader reports each LocalMediaObj's lifecycle: queued,
 * started, progress, uploaded, completed, paused, resumed, cancelled, or failed with a reason.
 * Both abstract listeners in this package implement it.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners;

import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;

public interface UploadListener {
    /**
     * Pairs the local item with the ServerMediaObj the server produced for it.
     */
    void onUploaded(LocalMediaObj localMediaObj, ServerMediaObj s);

    void onStarted(LocalMediaObj localMediaObj);

    void onProgress(LocalMediaObj localMediaObj, int progress);

    void onFailed(LocalMediaObj localMediaObj, BaseTasks.FailReason reason);

    void onCompleted(LocalMediaObj localMediaObj);

    void onCancelled(LocalMediaObj localMediaObj);

    void onPaused(LocalMediaObj localMediaObj);

    void onResumed(LocalMediaObj localMediaObj);

    void onQueued(LocalMediaObj localMediaObj);
}
