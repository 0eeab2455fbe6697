package com.valrenia.core.controllers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.forum.ThreadDetailActivity;
import com.valrenia.core.models.Image;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.FileUploadAws;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an answer to a thread: the answer's new pictures are uploaded first, then the answer is
 * sent (PUT for a new answer, POST for an edit) with the addresses of all its pictures.
 */
public class AnswerUploadController {

    private static final String TAG = "AnswerUploadController";

    private static AnswerUploadController instance;

    private AnswerUploadController() {
    }

    public static synchronized AnswerUploadController getInstance() {
        if (instance == null) {
            instance = new AnswerUploadController();
        }
        return instance;
    }

    /**
     * @param images     new pictures, as files or picked media
     * @param imagePaths addresses of pictures the answer already has (kept on an edit)
     * @param callback   told once: true with the server's whole reply, or false with null
     */
    public void uploadAnswer(final Activity activity, final String answerText, List<?> images, final String threadId,
                             final String userId, final boolean isEdit, final String answerId,
                             final ThreadDetailActivity.AnswerUploadCallBack callback, final List<String> imagePaths) {

        final ArrayList<String> allImages = new ArrayList<>();
        if (imagePaths != null) {
            allImages.addAll(imagePaths);
        }

        List<Image> toUpload = new ArrayList<>();
        if (images != null) {
            for (Object item : images) {
                File file = toFile(item);
                if (file != null) {
                    toUpload.add(new Image(file.getName(), file, FileUploadAws.FileType.FORUM_ANSWER_IMAGE));
                }
            }
        }

        if (toUpload.isEmpty()) {
            sendAnswer(answerText, threadId, userId, isEdit, answerId, allImages, callback);
            return;
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final boolean[] finished = {false};
        FileUploadAws uploader = new FileUploadAws(new FileUploadAws.UploadErrorListener() {
            @Override
            public void onUploadError(final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finished[0]) return;
                        finished[0] = true;
                        Logg.logError(TAG, "answer picture upload failed: " + msg);
                        callback.onUploadResult(false, null);
                    }
                });
            }
        }, null, null, new FileUploadAws.ParallelUploadCompletedListener() {
            @Override
            public void onAllUploadsCompleted(final ArrayList<String> urls) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finished[0]) return;
                        finished[0] = true;
                        allImages.addAll(urls);
                        sendAnswer(answerText, threadId, userId, isEdit, answerId, allImages, callback);
                    }
                });
            }
        });
        uploader.uploadImages(toUpload);
    }

    private static File toFile(Object item) {
        if (item instanceof File) {
            return (File) item;
        }
        if (item instanceof LocalMediaObj) {
            LocalMediaObj media = (LocalMediaObj) item;
            if (media.getCompressedPath() != null) {
                return new File(media.getCompressedPath());
            }
            if (media.getLocalPath() != null) {
                return new File(media.getLocalPath());
            }
        }
        return null;
    }

    private void sendAnswer(String answerText, String threadId, String userId, boolean isEdit, String answerId,
                            List<String> images, final ThreadDetailActivity.AnswerUploadCallBack callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("body", answerText);
            body.put("threadId", threadId);
            body.put("answerer", userId);
            if (isEdit) {
                body.put("answerId", answerId);
            }
            body.put("images", JSONUtils.toJsonArray(images));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onUploadResult(false, null);
            return;
        }

        MainApplication.getInstance().sendRequest(isEdit ? Request.Method.POST : Request.Method.PUT,
                Router.Answer.answerUrl(), body, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onUploadResult(true, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logError(TAG, "answer upload failed: " + error);
                        callback.onUploadResult(false, null);
                    }
                }, "Failed to post answer");
    }
}
