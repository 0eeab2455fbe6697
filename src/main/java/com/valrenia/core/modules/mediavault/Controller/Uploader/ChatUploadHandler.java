/*
 * Tracks chat media uploads through one shared UploadHandler instance, keeping each item's body
 * text and latest progress in statuses. startUpload records a status before asking the base
 * handler to restart the item, and the inner listener updates progress or drops the entry on
 * failure. cancelUpload and clearStatus remove entries.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader;

import android.content.Context;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners.ChatUploadListener;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatUploadHandler extends UploadHandler {

    static ChatUploadHandler instance ;
    /**
     * Keyed by LocalMediaObj, so lookups rely on its equals and hashCode.
     */
    Map<LocalMediaObj,UploadStatus> statuses = new HashMap<>();

    ChatUploadHandler(Context context) {
        super(context);
        // Field initializers run right after super(context) returns, so listener is already set
        // here.
        super.addListener(listener);
    }

    /**
     * Created lazily, using the application object as the context.
     */
    public static ChatUploadHandler getInstance(){
        if(instance ==null){
            instance = new ChatUploadHandler(MainApplication.getInstance());
        }
        return instance;
    }

    public void setListener(ChatUploadListener listener) {
        super.addListener(listener);
    }

    public void startUpload(LocalMediaObj lm,String body){
        List<LocalMediaObj> lms = new ArrayList<>();
        lms.add(lm);
        // The entry exists with progress 0 before restart, so progress events for this item are
        // recorded.
        UploadStatus status = new UploadStatus(body,0);
        statuses.put(lm, status);
        super.restart(lms, false);
    }

    /**
     * Dropping the status before cancelling means any late progress event finds no entry and is
     * ignored; the item is removed from both the queued and paused sets.
     */
    public void cancelUpload(LocalMediaObj lm){
        /* remove from statuses first */
        statuses.remove(lm);
        List<LocalMediaObj> lms = new ArrayList<>();
        lms.add(lm);
        super.cancelQueued(lms);
        super.cancelPaused(lms);
    }

    public int getItemProgress(LocalMediaObj lm){
        if(statuses.containsKey(lm)) {
            return statuses.get(lm).progress;
        }
        return 0;
    }

    public String getBody(LocalMediaObj lm){
        if(statuses.containsKey(lm)) {
            // The body passed to startUpload is stored in the url field.
            return statuses.get(lm).url;
        }
        return null;
    }

    public void clearStatus(LocalMediaObj lm){
        statuses.remove(lm);
    }

    ChatUploadListener listener = new ChatUploadListener() {

        // Finishing does nothing here, so the status stays until clearStatus is called.
        @Override
        public void onItemFinished(LocalMediaObj lm) {

        }

        @Override
        public void onItemFailed(LocalMediaObj lm,BaseTasks.FailReason reason) {
            // After a failure, getItemProgress returns 0 and getBody returns null.
            statuses.remove(lm);
        }

        @Override
        public void onItemProgress(LocalMediaObj lm, int progress) {
            UploadStatus status = statuses.get(lm);
            if(status!=null){
                status.progress = progress;
                statuses.put(lm,status);
            }
        }

    };

    static class UploadStatus {
        String url;
        int progress;

        public UploadStatus(String url, int progress) {
            this.url = url;
            this.progress = progress;
        }
    }
}
