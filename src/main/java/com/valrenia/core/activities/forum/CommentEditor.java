package com.valrenia.core.activities.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editor for a reply to a forum answer, the forum counterpart of PostCommentEditorPage. With
 * "isEdit" it changes the reply "commentId" (starting from "commentText"); otherwise it adds a new
 * reply to the answer "answerId". It finishes with AnswerDetailActivity.COMMENT_EDITOR_RESULT and a
 * "done" extra telling whether the reply was saved.
 */
public class CommentEditor extends ForumTextEditor {

    static String TAG = "CommentEditor";

    boolean isEdit = false;
    String commentId;
    String answerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        commentId = intent.getStringExtra("commentId");
        answerId = intent.getStringExtra("answerId");
        setupEditor("commentText", "You can't send an empty reply", AnswerDetailActivity.COMMENT_EDITOR_RESULT);
    }

    /**
     * An edit is sent with POST and the reply's id; a new reply with PUT, a new id made from the
     * time and the user id, the answer it belongs to and its author.
     */
    void submit(String text) {
        JSONObject body = new JSONObject();
        int method;
        try {
            body.put("body", text);
            if (isEdit) {
                method = Request.Method.POST;
                body.put("commentId", commentId);
            } else {
                method = Request.Method.PUT;
                putNewReply(body, answerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        setInputEnabled(false, "Updating ...");

        MainApplication.getInstance().sendRequest(method, Router.Comment.commentUrl(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug(TAG, response.toString());
                        if ("success".equalsIgnoreCase(response.optString("status"))) {
                            finishWithResult(new Intent().putExtra("done", true));
                        } else {
                            setInputEnabled(true, "Done");
                            ToastMain.showToast(null, "Unable to save reply");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setInputEnabled(true, "Done");
                    }
                }, "Unable to save reply");
    }

    /** A new reply (here and from AnswerDetailActivity's reply box): an id made from the time and the user id, the answer, the author. */
    static void putNewReply(JSONObject body, String answerId) throws JSONException {
        String userId = MainApplication.getInstance().data.userMain.getUserId();
        body.put("commentId", System.currentTimeMillis() + "-" + userId);
        body.put("answer", answerId);
        body.put("commenter", userId);
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.COMMENT_EDITOR_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.COMMENT_EDITOR);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
