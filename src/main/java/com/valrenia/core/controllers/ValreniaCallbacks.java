/*
 * Groups the callback interfaces that asynchronous requests use to report back: an attachment or a
 * failure, a success flag, plain success or failure, or a JSON result or an error.
 */
package com.valrenia.core.controllers;

import com.valrenia.core.models.Attachment;

import org.json.JSONObject;

public class ValreniaCallbacks {

    //request callbacks
    public interface AttachmentSuccessCallback {
        void onSuccess(Attachment atta);
        void onFailure();
    }

    public interface TaskCompletedCallback {
        void onCompleted(boolean success);
    }

    public interface BasicResultCallback {
        void onSuccess();
        void onFailure();
    }

    public interface JSONObjectCallback {
        void onResult(JSONObject result);
        void onError();
    }
}
