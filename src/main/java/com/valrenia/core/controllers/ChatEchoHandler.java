/*
 * Batches message-id echoes to the server so that only one echo request runs at a time. sendEchoes
 * passes ids and an optional callback to queueEchoes, which merges them into a pending set and,
 * when idle, takes a snapshot of the pending ids and callbacks, clears them and sends the snapshot
 * with sendBulkEcho. When a batch finishes, each callback in its snapshot gets the result, and
 * queueEchoes(null, null) starts a batch for anything that was queued in the meantime. After a
 * successful POST, ChatMainDataHandler.setMessagesState is called for the ids before true is
 * reported.
 */
package com.valrenia.core.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatEchoHandler {
    static ChatEchoHandler instance;
    private static String logTag = "CHATEchoHandler";

    /**
     * True while one batch is in flight; cleared in that batch's completion callback.
     */
    private boolean processing = false;
    /**
     * A HashSet, so an id queued twice before a flush is sent only once.
     */
    private Set<String> pendingMessageIds = new HashSet<>();
    private List<ValreniaCallbacks.TaskCompletedCallback> pendingCallbacks = new CopyOnWriteArrayList<ValreniaCallbacks.TaskCompletedCallback>();

    private ChatEchoHandler(Context c) {
    }

    public static ChatEchoHandler getInstance() {
        if (instance == null) {
            instance = new ChatEchoHandler(MainApplication.getInstance());
        }

        return instance;
    }

    /**
     * An empty list completes with true at once and never touches the queue.
     */
    void sendEchoes(List<String> messageIds, ValreniaCallbacks.TaskCompletedCallback callback) {
        if(messageIds.size()==0){
            if(callback!=null) callback.onCompleted(true);
            return;
        }else{
            queueEchoes(messageIds,callback);
        }
    }

    /**
     * Callbacks that arrive while a batch is running wait for the next batch and get that batch's
     * result.
     */
    private synchronized void queueEchoes(List<String> messageIds, final ValreniaCallbacks.TaskCompletedCallback callback) {

        if (messageIds != null && messageIds.size() > 0)
            pendingMessageIds.addAll(messageIds);

        if (callback != null)
            pendingCallbacks.add(callback);

        // Reached after the last batch has drained, since sendEchoes never passes an empty list.
        if (pendingMessageIds.size() == 0) {
            Logg.logDebug(logTag, "All Pending Echoes Processed");
            return;
        }

        if(processing){
            Logg.logDebug(logTag,"Process Busy : stacking messageIds for future : [totalStack=" + pendingMessageIds.size() + "]");
            return;
        }

        processing = true;

        Logg.logDebug(logTag,"Processing " + pendingMessageIds.size() + " messageIds");

        // take a snapshot of the pending messageIds and callbacks

        final List<String> messageIds_immutable = new ArrayList<String>();
        // The snapshot is cleared from the pending set, so ids added while the request runs go
        // into the next batch.
        messageIds_immutable.addAll(pendingMessageIds);
        pendingMessageIds.removeAll(messageIds_immutable);

        final List<ValreniaCallbacks.TaskCompletedCallback> callbacks_immutable = new ArrayList<ValreniaCallbacks.TaskCompletedCallback>();
        callbacks_immutable.addAll(pendingCallbacks);
        pendingCallbacks.removeAll(callbacks_immutable);

        sendBulkEcho(messageIds_immutable, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {

                // Cleared before the callbacks and the call to queueEchoes, so that call can start
                // the next batch at once.
                processing = false;

                for (ValreniaCallbacks.TaskCompletedCallback backCallback : callbacks_immutable) {
                    backCallback.onCompleted(success);
                }

                if (!success) {
                    Logg.logError(logTag,"Could not send echoes of " + messageIds_immutable.size() + " messages to server");
                }

                // Ids from a failed batch are not put back, so only ids queued since then are
                // sent.
                queueEchoes(null, null);
            }
        });
    }

    /**
     * POSTs {"messageIds": [...]} to Router.Chat.echoMsg(); an empty list completes with true and
     * sends nothing.
     */
    private void sendBulkEcho(final List<String> messageIds, final ValreniaCallbacks.TaskCompletedCallback callback) {

        if(messageIds.size()==0){
            if(callback!=null) callback.onCompleted(true);
            return;
        }

        JSONObject data = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            for (String messageId : messageIds) {
                jsonArray.put(messageId);
            }

            data.put("messageIds", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = Router.Chat.echoMsg();

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The callback gets true once the server has accepted the request, whatever
                // success value setMessagesState reports.
                ChatMainDataHandler.getInstance().setMessagesState(messageIds, new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean success) {
                        if(callback!=null) callback.onCompleted(true);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logError("SERVER ERROR", "" + error.getLocalizedMessage());
                ToastMain.showToast("Chat sendBulkEchoMessage failed", null);
                // A network or server error reports false, and the ids are not marked.
                if(callback!=null) callback.onCompleted(false);
            }
        }, null);

    }


}
