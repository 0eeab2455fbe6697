package com.valrenia.core.networkers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.forum.ThreadListActivity;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forum requests: poll votes, saving threads and answers, and the thread lists by type.
 */
public class ForumNetworker {

    private static final String TAG = "ForumNetworker";

    /**
     * onSuccess receives the request's result: the updated PollObject for a vote, the new saved
     * state (Boolean) for a save toggle, whether the list has ended (Boolean) for a list page.
     */
    public interface NetworkCallBack {
        void onSuccess(Object result);

        void onFailure();
    }

    /**
     * Replaces the user's vote on the thread's poll with the given options (none clears it).
     */
    public static void submitPollVote(String threadId, List<String> optionIds, final NetworkCallBack callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("threadId", threadId);
            body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            body.put("optionIds", JSONUtils.toJsonArray(optionIds));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure();
            return;
        }
        send(Request.Method.POST, Router.Thread.votePoll(), body, response -> {
            JSONObject result = response.getJSONObject("result");
            return PollObject.fromJson(result.has("poll") ? result.getJSONObject("poll") : result);
        }, "Poll vote failed", callback);
    }

    /**
     * Saves the thread for the user, or unsaves it when it is saved; onSuccess gets the saved
     * state after the toggle.
     */
    public static void toggleSaveThread(String threadId, NetworkCallBack callback) {
        sendToggle(Router.Thread.toggleSaveThread(), threadId, null, callback);
    }

    /**
     * As toggleSaveThread, for an answer of the thread.
     */
    public static void toggleSaveAnswer(String threadId, String answerId, NetworkCallBack callback) {
        sendToggle(Router.Answer.toggleSavedAnswer(), threadId, answerId, callback);
    }

    /** The body names the thread, and the answer when answerId is not null. */
    private static void sendToggle(String url, String threadId, String answerId, final NetworkCallBack callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("threadId", threadId);
            body.put("answerId", answerId);
            body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure();
            return;
        }
        send(Request.Method.POST, url, body, response -> response.getJSONObject("result").getBoolean("isSaved"), "Could not save", callback);
    }

    /**
     * Loads a page of threads of the given type into threads (offset 0 replaces the list, any
     * other offset appends); onSuccess gets true when the server had no more.
     */
    @SuppressWarnings("unchecked")
    public static void fetchThreadListByType(final int offset, final int count, ThreadListActivity.ThreadType threadType,
                                             final ArrayList threads, final NetworkCallBack callback) {
        String userId = MainApplication.getInstance().data.userMain.getUserId();
        String url;
        switch (threadType) {
            case FEATURED_THREADS:
                Kid kid = MainApplication.getInstance().data.kidHandler.getFirstKidIfAny();
                url = Router.Thread.featuredAnswers(kid != null ? kid.kidId : userId, offset, count);
                break;
            case NEW_USER_ANSWERED_THREADS:
                url = Router.Thread.newUserAnswers(userId, offset, count);
                break;
            case UNANSWERED_THREADS:
                url = Router.Thread.unansweredV2(userId, offset, count, null);
                break;
            case REQUESTED_THREADS:
                url = Router.Thread.requestedThreads(userId, offset, count);
                break;
            default:
                callback.onFailure();
                return;
        }
        send(Request.Method.GET, url, new JSONObject(), response -> {
            ArrayList<ThreadObject> page = ThreadObject.fromJSONArray(response.getJSONArray("result"));
            if (offset == 0) {
                threads.clear();
            }
            threads.addAll(page);
            return page.size() < count;
        }, "Could not load threads", callback);
    }

    /** What onSuccess gets from a request's answer. */
    private interface Result {
        Object read(JSONObject response) throws JSONException;
    }

    /** Sends the request; onSuccess gets what result reads from the answer, onFailure runs on an error or an answer it cannot read. */
    private static void send(int method, String url, JSONObject body, final Result result, final String errorMessage,
                             final NetworkCallBack callback) {
        MainApplication.getInstance().sendRequest(method, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            callback.onSuccess(result.read(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logError(TAG, errorMessage + ": " + error);
                        callback.onFailure();
                    }
                }, errorMessage);
    }
}
