/*
 * Pulls queued chat messages from a server endpoint one page at a time and feeds each page through
 * ChatIncomingMsgsHelper. When the whole chain of pages succeeds, the user session is marked as
 * having pulled every message. pullOpenfireMsgs is the entry point and uses the pullStarted flag
 * to refuse a second pull while one is running. fetchQueuedMessages calls itself with the newest
 * timestamp of each page as the cursor until the server reports the end, and reports one result to
 * the caller.
 */
package com.valrenia.core.services.XmppService;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.services.XmppService.Firebase.FirebaseHelper;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OpenfireXmppTransitionHandler {

    private static OpenfireXmppTransitionHandler instance = null;

    /**
     * True from the start of a pull until it finishes or until the 60-second timer clears it.
     */
    private boolean pullStarted = false;

    public static OpenfireXmppTransitionHandler getInstance() {
        if (instance == null) {
            instance = new OpenfireXmppTransitionHandler();
        }
        return instance;
    }

    private OpenfireXmppTransitionHandler() {
        Logg.logDebug("OPENFIRETRANSITIONMANAGER", "instance created");
    }

    void pullOpenfireMsgs(FirebaseHelper firebaseHelper, final ValreniaCallbacks.TaskCompletedCallback callback) {
        Logg.logDebug("OPENFIRETRANSITIONMANAGER", "pullOpenfireMsgsIfNotPulledYet : " + pullStarted);

        // The method skips the pull and reports true when a pull is already running, or when every
        // message was pulled earlier and firebaseHelper is not healthy. If the messages were
        // pulled earlier but the helper is healthy, it pulls again.
        if ((UserSessionHandler.getInstance().isPulledAllOpenfireMsgs() && !firebaseHelper.isHealthy()) || pullStarted) {
            callback.onCompleted(true);
        } else {
            pullStarted = true;
            // new Handler() binds to the calling thread's looper, so the caller needs a looper
            // thread. The service calls this from onPostExecute, which runs on the main thread.
            // The timer clears the flag after 60 s, so a pull that never calls back cannot block
            // later pulls for good.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullStarted = false;
                }
            }, 60000L);

            // A cursor of 0 means the first request is sent without lastMsgTime.
            fetchQueuedMessages(0, new ValreniaCallbacks.TaskCompletedCallback() {
                @Override
                public void onCompleted(boolean isSuccessful) {
                    if (isSuccessful) {
                        // The session flag is set only when every page succeeds. A failure
                        // anywhere leaves it unset, so a later call can retry.
                        UserSessionHandler.getInstance().setPulledAllOpenfireMsgs(true);
                        Logg.logDebug("OPENFIRETRANSITIONMANAGER", "All Messages from Openfire pulled before moving to openfire");
                    }
                    Logg.logDebug("OPENFIRETRANSITIONMANAGER", "Created handler");
                    pullStarted = false;
                    callback.onCompleted(isSuccessful);
                }
            });
        }
    }

    /**
     * Requests one page of at most 1000 messages with pagination on. lastMsgTime is sent only when
     * the cursor is non-zero, for example 250 after a page whose newest message had timestamp 250.
     * Each page is fully processed before the next request, so pages are handled one after
     * another.
     */
    private static void fetchQueuedMessages(long lastMsgTime, final ValreniaCallbacks.TaskCompletedCallback callback) {
        Logg.logDebug("OPENFIRETRANSITIONMANAGER", "fetching Queued Messages... : " + lastMsgTime);
        String url = Router.Chat.queuedMessages();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            params.put("paginationOn", true); //dont fetch all at once
            if (lastMsgTime != 0L) {
                params.put("lastMsgTime", lastMsgTime);
            }
            params.put("count", 1000);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever parameters
            // were added.
            e.printStackTrace();
        }
        MainApplication.getInstance().sendRequestWithDialog(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject outerResponse) {
                        Logg.logDebug("OPENFIRETRANSITIONMANAGER", "fetch Queued Messages response arrived..");
                        try {
                            // "result", "chat" and "chatEcho" are required. If any is missing, the
                            // catch below reports failure.
                            JSONObject innerResponse = outerResponse.getJSONObject("result");
                            JSONArray msgs = innerResponse.getJSONArray("chat");
                            JSONArray confirms = innerResponse.getJSONArray("chatEcho");
                            // If the server omits chatEndReached, the page is treated as the last
                            // one.
                            boolean chatEndReached = true;
                            if (innerResponse.has("chatEndReached")) {
                                chatEndReached = innerResponse.getBoolean("chatEndReached");
                            }
                            final boolean endReached = chatEndReached;

                            final Long startTime = new Date().getTime();
                            final ArrayList<ChatMessageObject> chatMessages = ChatMessageObject.fromJsonArray(msgs);
                            final ArrayList<String> chatThreadIds = JSONUtils.toStringList(confirms);

                            // The cursor for the next page is the largest message timestamp, for
                            // example 250 for timestamps 100, 250 and 180. A page with no chat
                            // messages, only echoes, leaves it at 0, so the next request carries
                            // no lastMsgTime.
                            long maxTime = 0;
                            for (ChatMessageObject msg : chatMessages) {
                                if (maxTime < msg.timestamp) {
                                    maxTime = msg.timestamp;
                                }
                            }

                            final long nextLastMsgTime = maxTime;

                            final long currentTimeMillis = System.currentTimeMillis();

                            ChatIncomingMsgsHelper.getInstance().processIncomingMsgs(chatMessages, chatThreadIds, new ValreniaCallbacks.TaskCompletedCallback() {
                                @Override
                                public void onCompleted(boolean isSuccessful) {
                                    Logg.logDebug("IHGHJDD", "processIncomingChatMessages finished in "
                                            + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                                    Logg.logDebug("OPENFIRETRANSITIONMANAGER", "Processed " + chatMessages.size() + "/" + chatThreadIds.size() + " messages from mongo in " + (new Date().getTime() - startTime) + " msecs");
                                    // A failed page ends the chain with false. Otherwise the next
                                    // page is requested until endReached, and then true is
                                    // reported once.
                                    if (!isSuccessful) {
                                        callback.onCompleted(false);
                                    } else if (!endReached) {
                                        fetchQueuedMessages(nextLastMsgTime, callback);
                                    } else {
                                        callback.onCompleted(true);
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            // A malformed response is reported as failure, so the session flag is
                            // not set.
                            e.printStackTrace();
                            callback.onCompleted(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors also end the chain with false.
                        Logg.logError("SERVER ERROR", "" + error.getLocalizedMessage());
                        callback.onCompleted(false);
                    }
                }, null, null);
    }


}
