/*
 * Turns the general upload callbacks into three per-item hooks: progress, failure and finish. A
 * start reports 20, upload progress is scaled into 20 to 100, and completion reports 100. Failure
 * goes to onItemFailed and cancellation goes to onItemFinished. Uploaded, paused, resumed and
 * queued events are ignored.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners;

import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;

public abstract class ChatUploadListener implements UploadListener {


    /**
     * Only receives values from 20 to 100: 20 on start, 100 on completion, and scaled upload
     * progress in between.
     */
    public abstract void onItemProgress(LocalMediaObj localMediaObj, int progress);

    @Override
    public void onFailed(LocalMediaObj localMediaObj, BaseTasks.FailReason reason) {
        onItemFailed(localMediaObj, reason);
    }

    public abstract void onItemFailed(LocalMediaObj localMediaObj, BaseTasks.FailReason reason);

    @Override
    public void onStarted(LocalMediaObj localMediaObj) {
        onItemProgress(localMediaObj, 20);
    }

    @Override
    public void onCompleted(LocalMediaObj localMediaObj) {
        onItemProgress(localMediaObj, 100);
    }

    /**
     * Integer math that multiplies before dividing, so 0 maps to 20, 50 maps to 50*80/100+20 = 60,
     * and 100 maps to 100.
     */
    @Override
    public void onProgress(LocalMediaObj localMediaObj, int progress) {
        // scale upload progress into the 20-100 range
        onItemProgress(localMediaObj, progress * 80 / 100 + 20);
    }


    @Override
    public void onUploaded(LocalMediaObj localMediaObj, ServerMediaObj serverMediaObj) {

    }

    @Override
    public void onCancelled(LocalMediaObj localMediaObj) {
       // A cancelled item is reported as finished, not as failed.
       onItemFinished(localMediaObj);
    }

    public abstract void onItemFinished(LocalMediaObj localMediaObj);

    @Override
    public void onPaused(LocalMediaObj localMediaObj) {

    }

    @Override
    public void onResumed(LocalMediaObj localMediaObj) {

    }

    @Override
    public void onQueued(LocalMediaObj localMediaObj) {

    }

}
