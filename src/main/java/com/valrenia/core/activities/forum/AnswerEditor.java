package com.valrenia.core.activities.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.AnswerUploadController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen editor for an answer to the thread "threadId"; with "isEdit" it changes the answer
 * "answerId", starting from "answerText". It is started for result with RESULT_CANCEL_CODE and
 * finishes with the same code; the result carries "done" (whether the answer was saved) and, on
 * success, the saved answer as "INTENT_NEWANSWER" and the server's popup as "INTENT_POPUP".
 */
public class AnswerEditor extends ForumTextEditor {

    static String TAG = "AnswerEditor";
    public static final int RESULT_CANCEL_CODE = 2002;

    String threadId;
    String answerId;
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        threadId = intent.getStringExtra("threadId");
        answerId = intent.getStringExtra("answerId");
        isEdit = intent.getBooleanExtra("isEdit", false);
        setupEditor("answerText", "You can't send an empty answer", RESULT_CANCEL_CODE);
    }

    void submit(final String text) {
        setInputEnabled(false, "Posting ...");

        final UserMain user = MainApplication.getInstance().data.userMain;
        AnswerUploadController.getInstance().uploadAnswer(this, text,
                new ArrayList<File>(), threadId, user.getUserId(), isEdit, answerId,
                new ThreadDetailActivity.AnswerUploadCallBack() {
                    @Override
                    public void onUploadResult(boolean isSuccess, JSONObject response) {
                        try {
                            if (isSuccess && response.getString("status").equalsIgnoreCase("success")) {
                                Logg.logDebug(TAG, response.toString());
                                JSONObject result = response.getJSONObject("result");
                                Answer answer = Answer.fromJson(result);
                                // The answerer is the signed-in user, so the display fields come
                                // from that user.
                                answer.answererName = user.name;
                                answer.answererProfilePic = user.profilePic;
                                answer.answererIsMale = user.isMale;
                                answer.answererParentType = user.parentType.getKey();
                                answer.answererPoints = user.userPoints;

                                Intent intent = new Intent();
                                intent.putExtra("done", true);
                                intent.putExtra("INTENT_NEWANSWER", answer);
                                if (result.has("popupContent"))
                                    intent.putExtra("INTENT_POPUP", PopupData.fromJson(result.getJSONObject("popupContent")));
                                finishWithResult(intent);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setInputEnabled(true, "Done");
                        ToastMain.showToast(null, "Unable to post answer");
                    }
                },
                new ArrayList<String>());
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ANSWER_EDITOR_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ANSWER_EDITOR, threadId);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
