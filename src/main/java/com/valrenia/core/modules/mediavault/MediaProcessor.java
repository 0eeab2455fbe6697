/*
 * Gives one shared entry point for compressing local media and uploading it. Each method forwards
 * to a static method in BaseTasks, and results come back through the callback passed in. The
 * instance is created on the first getInstance call with MainApplication's instance as its
 * context, and that instance is reused afterwards.
 */
package com.valrenia.core.modules.mediavault;

import android.content.Context;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.VaultNotification;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.FileUploadAws;

import java.util.Collection;
import java.util.List;

public class MediaProcessor {

    static MediaProcessor instance;
    Context context;

    MediaProcessor(Context context) {
        this.context = context;
    }

    public static MediaProcessor getInstance() {
        if(instance == null) {
            instance = new MediaProcessor(MainApplication.getInstance());
        }
        return instance;
    }

    /**
     * Compression is the only operation that uses the stored context; the upload methods never
     * read it.
     */
    public void compressMedia(Collection<LocalMediaObj> media, final BaseTasks.CompressMediaCallback callback) {
        BaseTasks.compressMedias(context, media, callback);
    }

    /**
     * The given file type is passed straight to BaseTasks.uploadMediaList.
     */
    public void uploadMediaOfType(List<LocalMediaObj> items, FileUploadAws.FileType fileType, final BaseTasks.AwsUploadCallback callback) {
        BaseTasks.uploadMediaList(items, fileType, callback);
    }

    // The notification is not used; uploads go without a file type.
    public void uploadMedia(List<LocalMediaObj> items, VaultNotification notifier, final BaseTasks.AwsUploadCallback callback) {
        BaseTasks.uploadMediaList(items, null, callback);
    }

}
