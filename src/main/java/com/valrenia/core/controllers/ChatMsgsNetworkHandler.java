/*
 * Singleton that connects the chat screens to the chat server. It posts outgoing individual, group
 * and bulk messages, and fetches the user's group memberships and blocked threads. It also hands
 * incoming messages to local storage. Each request goes through MainApplication.sendRequest with a
 * success listener and an error listener. Success listeners read the "result" object, write
 * message or thread state into the shared ChatMainDataHandler, and announce the change with a
 * LocalBroadcastHandler action. Incoming messages are stored, echoed back through ChatEchoHandler,
 * and can start dictionary fetches for groups or users that are not yet known.
 */
package com.valrenia.core.controllers;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.TransmitMessage;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgsNetworkHandler {

    public static Boolean syncInProgress = false;
    /**
     * Created on the first getInstance call and reused after that, so the handler references and
     * constructor fetches are set up only once per process.
     */
    private static ChatMsgsNetworkHandler instance;

    private static String TAG = "INCOMINGCHATHANDLER";

    private ChatEchoHandler echoHandler;
    private ChatMainDataHandler mainDataHandler;

    private Set<String> pendingGroupIds = new HashSet<>();

    SharedPrefs sharedPrefs;
    DbPrefs dbPrefs;

    /**
     * Reads the other singletons first, because the fetches below use mainDataHandler in their
     * success listeners.
     */
    private ChatMsgsNetworkHandler() {
        echoHandler = ChatEchoHandler.getInstance();
        mainDataHandler = ChatMainDataHandler.getInstance();

        sharedPrefs = SharedPrefs.getInstance();
        dbPrefs = DbPrefs.getInstance();

        // Groups and blocked lists are fetched at construction only when this splash flag is set.
        // Otherwise nothing is fetched until a caller invokes these methods directly.
        if(SharedPrefs.getInstance().isSplashScreen1Triggered()) {
            fetchMyChatGroups();
            fetchMyBlockedLists();
        }
    }

    /**
     * Lazy initialisation: the first call builds the instance, which can start network requests.
     * Every later call returns that same object.
     */
    public static ChatMsgsNetworkHandler getInstance() {
        if (instance == null) {
            instance = new ChatMsgsNetworkHandler();
            return instance;
        } else {
            return instance;
        }
    }

    // sendMessage
    public void sendMessage(final ChatMessageObject chatMessage) {
        // Posts one message as a TransmitMessage under "tMsg". The message is changed only after
        // the server confirms it.
        Logg.logDebug(TAG,"sendMessage called...!");

        // Map the messageObject -> TransmitMessage -> JSONObject
        TransmitMessage transmitMessage = ChatMessageObject.toTransmitMessage(chatMessage);

        JSONObject params = new JSONObject();
        // If toJSON throws, the trace is printed and the request is still sent with whatever
        // params holds at that point.
        try {
            params.put("tMsg", transmitMessage.toJSON());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = Router.Chat.newIndividualMsg();

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logg.logDebug(TAG,"Chat sendMessage success : " + response.toString());

                        // If message successfully sent to server
                        try {
                            // If "result" or "success" is missing, the JSONException is caught
                            // below. The message is not updated and no broadcast is sent.
                            JSONObject result = response.getJSONObject("result");
                            boolean success = result.getBoolean("success");
                            // A false flag from the server leaves the message as it was, with no
                            // toast or analytics event. Only transport errors reach the error
                            // listener.
                            if(!success) {
                                return;
                            }

                            // Mark message Sent
                            chatMessage.markSending();
                            // A missing "servertime" gives 0. That 0 is still stored on the
                            // message and passed on to the app-wide server clock below.
                            chatMessage.serverTime = result.has("servertime")?result.getLong("servertime"):0;
                            // Single sends move the shared server clock forward. The bulk path
                            // below only sets the time on each message.
                            MainApplication.getInstance().data.serverTime.update(chatMessage.serverTime);
                            // Persists the new status and time so that listeners to CHAT_MSGSENT
                            // read the updated state.
                            mainDataHandler.updateMessage(chatMessage);

                            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_MSGSENT);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP failure: logs, shows a toast and records an analytics
                        // event tagged "Individual". The message's local status is not changed.
                        Logg.logError("SERVER ERROR", volleyError.getLocalizedMessage() + "");
                        ToastMain.showToast("Chat sendMessage failed",null);
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.PersonalChat.sendMessageFailure,"MessageType","Individual");
                        return;
                    }
                },null
        );

    }

    // sendGroupMessage
    public void sendGroupMessage(final ChatMessageObject chatMessage) {

        // Adds "autogroupbadge" to the user's earned badges the first time a message goes to a
        // thread that ThreadIdAnalyzer flags as unqualified. The contains check keeps the badge
        // from being added twice.
        if(ThreadIdAnalyzer.isUnqualifiedId(chatMessage.threadId) && !MainApplication.getInstance().data.userMain.badgesEarned.contains("autogroupbadge")){
            MainApplication.getInstance().data.userMain.badgesEarned.add("autogroupbadge");
        }
        Logg.logDebug(TAG,"sendMessage called...!");

        // Map the messageObject -> TransmitMessage -> JSONObject
        TransmitMessage transmitMessage = ChatMessageObject.toTransmitMessage(chatMessage);

        JSONObject params = new JSONObject();
        try {
            params.put("tMsg", transmitMessage.toJSON());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Same request and response handling as sendMessage, but sent to the group-message route.
        String url = Router.Chat.newGroupMsg();

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logg.logDebug(TAG,"Chat sendMessage success : " + response.toString());

                        // If message successfully sent to server
                        try {
                            JSONObject result = response.getJSONObject("result");
                            boolean success = result.getBoolean("success");
                            if(!success) {
                                return;
                            }

                            // Mark message Sent
                            chatMessage.markSending();
                            chatMessage.serverTime = result.has("servertime")?result.getLong("servertime"):0;
                            MainApplication.getInstance().data.serverTime.update(chatMessage.serverTime);
                            mainDataHandler.updateMessage(chatMessage);

                            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_MSGSENT);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logg.logError("SERVER ERROR", volleyError.getLocalizedMessage() + "");
                        ToastMain.showToast("Chat sendMessage failed",null);
                        // Group failures are recorded under the group-chat event with the value
                        // "Group".
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupChat.sendMessageFailure,"MessageType","Group");
                        return;
                    }
                },null
        );

    }

    /**
     * Callback type with a single completion hook and no arguments.
     */
    public interface BulkDBWriteCallback{
        void onWriteComplete();
    }

    /**
     * Sends several messages in one request. An empty list returns early and sends nothing. On
     * success only messages whose id appears in result.data are marked, get a server time and are
     * stored.
     */
    public void sendBulkMessage(final List<ChatMessageObject> messages){


        if(messages.size() == 0){
            return;
        }


        // Runs the same badge check as sendGroupMessage for every message. Because of the contains
        // check, the badge is added at most once however many messages qualify.
        for (ChatMessageObject message : messages){
        if(ThreadIdAnalyzer.isUnqualifiedId(message.threadId) && !MainApplication.getInstance().data.userMain.badgesEarned.contains("autogroupbadge")){
            MainApplication.getInstance().data.userMain.badgesEarned.add("autogroupbadge");
        }
        }

        Logg.logDebug(TAG,"sendBulkMessage called...!");
        Logg.logDebug("HGAJHGHD", "sendBulkMessage called...!");

        // Map the messageObject -> TransmitMessage -> JSONObject
        List<TransmitMessage> transmitMessages = ChatMessageObject.toTransmitMessages(messages);

        JSONObject params = new JSONObject();
        try {
            // The whole batch is sent as one "msgs" array, so the server either receives all of
            // them or none.
            params.put("msgs", TransmitMessage.toJSONArray(transmitMessages));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = Router.Chat.newBulkMsg();

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logg.logDebug(TAG,"Chat sendBulkMessage success : " + response.toString());
                        try {

                            Logg.logDebug("HGAJHGHD", "Chat sendBulkMessage success : " + response.toString(4));

                            JSONObject result = response.getJSONObject("result");
                            // "data" is keyed by messageId. Each value holds that message's server
                            // result.
                            JSONObject data = result.getJSONObject("data");

                            // If message successfully sent to server
                            for(ChatMessageObject chatMessage : messages){
                                // Messages the server did not acknowledge are skipped and keep
                                // their current status. For example, if A and B are sent and data
                                // holds only A, only A is marked and saved.
                                if(!data.has(chatMessage.messageId)){
                                    continue;
                                }
                                JSONObject x = data.getJSONObject(chatMessage.messageId);

                                // Mark message Sent
                                chatMessage.markSending();
                                // The server time is set per message from its own entry, with 0
                                // when that entry lacks "servertime". The shared server clock is
                                // not updated here.
                                chatMessage.serverTime = x.has("servertime")?x.getLong("servertime"):0;
                                mainDataHandler.updateMessage(chatMessage);
                            }

                            // One broadcast is sent for the whole batch, even when no message
                            // matched an entry in data.
                            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_MSGSENT);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logg.logError(TAG,"SERVER ERROR : " + volleyError.getLocalizedMessage() + "");
                        ToastMain.showToast("Chat sendMessage failed",null);
                        // Bulk failures are always logged under the group-chat event tagged
                        // "Group", whatever threads the batch held.
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupChat.sendMessageFailure,"MessageType","Group");
                        return;
                    }
                },null
        );

    }

    /**
     * Passes the IDs straight to ChatEchoHandler, which reports them back to the server. The
     * callback may be null, as addIncomingMessages passes it.
     */
    public void handleEchoes(List<String> newMessageIds, ValreniaCallbacks.TaskCompletedCallback callback){
        echoHandler.sendEchoes(newMessageIds, callback);
    }

    public void fetchMyChatGroups() {
        // Convenience overload with no completion callback. The constructor uses this form.
        fetchMyChatGroups(null);
    }

    /**
     * Applies the server's list of groups to local thread state in a fixed order: archive
     * auto-removed groups, ensure every joined group's thread exists and is set as a favorite,
     * then optionally report inactive groups.
     */
    public void fetchMyChatGroups(final NetworkCallback callback) {

        Logg.logDebug(TAG,"fetchMyChatGroups called...!");

        String url = Router.Chat.myGroups();

        // Send the request to the server
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logg.logDebug(TAG,"fetchMyChatGroups success : " + response.toString());

                        try {
                            JSONObject result = response.getJSONObject("result");

                            // Get all archived ThreadIds
                            ArrayList<String> archivedThreadIds = new ArrayList<>();
                            // "autoRemovedGroups" is optional. When it is absent an empty list is
                            // still passed on, so the archive step always runs.
                            if(result.has("autoRemovedGroups")){
                                JSONArray removedGroups = result.getJSONArray("autoRemovedGroups");
                                for(int i=0;i<removedGroups.length();i++){
                                    JSONObject removedGroup = removedGroups.getJSONObject(i);
                                    String threadId = removedGroup.getString("groupId");
                                    archivedThreadIds.add(threadId);
                                }
                            }

                            // Archiving runs before the "groups" array is read. If "groups" is
                            // missing, the JSONException stops processing after this point, but
                            // the archive changes stay.
                            purgeAutoRemovedGroups(archivedThreadIds);

                            // Create all joined group threads
                            JSONArray myGroups = result.getJSONArray("groups");
                            ArrayList<String> groupThreadIds = new ArrayList<>();
                            for(int i=0;i<myGroups.length();i++){
                                JSONObject myGroup = myGroups.getJSONObject(i);
                                String threadId = myGroup.getString("groupId");
                                groupThreadIds.add(threadId);
                            }

                            // Adds a thread for each joined group if it is missing and sets the
                            // same list as favorites.
                            removeGroupsLocally(groupThreadIds);

                            // Check for group activity reporting
                            if(result.has("groupAccessReporting") && result.getBoolean("groupAccessReporting")) {
                                // The server may send its own inactivity threshold. When it does
                                // not, 10 is used.
                                int inActiveThreshold = result.has("inActiveThreshold")?result.getInt("inActiveThreshold"):10;
                                updateGroupActivityReport(inActiveThreshold);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // onSuccess is also called when parsing threw above, so callers cannot
                        // tell a malformed response from a complete update. Only a transport error
                        // leads to onFailure.
                        if(callback != null){
                            callback.onSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logg.logError("SERVER ERROR", volleyError.getLocalizedMessage() + "");
                        ToastMain.showToast("fetchMyChatGroups failed",null);
                        if(callback != null){
                            callback.onFailure();
                        }
                        return;
                    }
                }, null);
    }

    /**
     * Queries inactive groups on an AsyncTask background thread, then posts them together with the
     * threshold. When the query returns an empty array, no request is sent.
     */
    private void updateGroupActivityReport(final int inActiveThreshold) {
        final AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // The threshold is passed both to the local query and in the request body, so the
                // server sees which cutoff produced the list.
                final JSONArray groupData = mainDataHandler.getInactiveGroups(inActiveThreshold);

                if(groupData.length() == 0){
                    return null;
                }

                try {
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("groupsData", groupData);
                    jsonParams.put("inActiveThreshold", inActiveThreshold);

                    String url = Router.Chat.activityReport();
                    // Both outcomes are only logged. A failed report is not retried and changes no
                    // local state.
                    MainApplication.getInstance().sendRequestWithDialog(Request.Method.POST, url, jsonParams,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Logg.logError("updateChatGroupActivityReport", "SUCCESS");
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Logg.logError("SERVER ERROR", "updateChatGroupActivityReport : " + volleyError.getLocalizedMessage());
                                }
                            }, null,null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute(this);

    }

    /**
     * Loads the thread IDs the user has blocked and hands them to local storage. It takes no
     * callback. On failure only a log entry and a toast are produced.
     */
    public void fetchMyBlockedLists() {
        Logg.logDebug(TAG,"fetchMyBlockedLists called...!");

        String url = Router.Chat.blockedLists();

        // Send the request to the server
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logg.logDebug(TAG,"fetchMyBlockedLists success : " + response.toString());
                        try {
                            JSONObject result = response.getJSONObject("result");
                            // "blockedThreads" must be a flat array of ID strings. A missing key
                            // or a non-string entry stops processing without changing the stored
                            // blocked list.
                            JSONArray blockedThreadJSONs = result.getJSONArray("blockedThreads");

                            ArrayList<String> blockedThreads = new ArrayList<String>();
                            for(int i=0;i<blockedThreadJSONs.length();i++){
                                String threadId = blockedThreadJSONs.getString(i);
                                blockedThreads.add(threadId);
                            }
                            // The complete list from the server is passed in one call, and
                            // CHAT_BLOCKED_UPDATED is sent afterwards.
                            applyBlockedThreads(blockedThreads);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Logg.logError("SERVER ERROR", volleyError.getLocalizedMessage() + "");
                        ToastMain.showToast("fetchMyBlockedLists failed",null);
                    }
                },null);
    }

    /**
     * Threads are created before favorites are set, so every ID passed to setFavorites already has
     * a thread. The broadcast is sent even for an empty list.
     */
    private void removeGroupsLocally(ArrayList<String> groupThreadIds) {
        for(String threadId : groupThreadIds) {
            mainDataHandler.addThreadIfAbsent(threadId);
        }

        // Setting favorites
        mainDataHandler.setFavorites(groupThreadIds);
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_GROUPS_UPDATED);
    }

    /**
     * The IDs are recorded as archived first, then the matching threads are hidden.
     */
    private void purgeAutoRemovedGroups(ArrayList<String> archivedThreadIds) {

        // Set these archived
        mainDataHandler.setArchivedIds(archivedThreadIds);
        mainDataHandler.hideThreads(archivedThreadIds);
    }

    /**
     * Stores the list, then broadcasts so screens can re-read the blocked state.
     */
    private void applyBlockedThreads(ArrayList<String> blockedThreads) {
        mainDataHandler.setBlockedThreads(blockedThreads);
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_BLOCKED_UPDATED);
    }

    /**
     * Stores a batch of received messages and may echo their IDs back. It also collects the groups
     * or users whose dictionary entries need fetching. Storage finishes asynchronously, and
     * callback is run from its completion.
     */
    public void addIncomingMessages(List<ChatMessageObject> newMessages, final boolean triggerHandleEchoes, final ValreniaCallbacks.TaskCompletedCallback callback) {

        List<String> newMessageIds = new ArrayList<>();

        // Holds every accepted message, including logger messages whose dictionary fetch is
        // skipped below.
        List<ChatMessageObject> message2Add = new ArrayList<>();

        // Sets remove duplicate IDs. Five messages in one unknown group lead to a single
        // fetchGroup call.
        final Set<String> threadIds2Fetch = new HashSet<>();
        final Set<String> userIds2Fetch = new HashSet<>();

        for(ChatMessageObject message : newMessages){
            // Messages with no type are dropped completely: they are not stored, not echoed and
            // not looked up.
            if(message.type == null){
                continue;
            }
            // Mark the message as failed
            message.markFailed();

            // Messages are added to the storage list and the echo list before the logger checks. A
            // continue in those checks only skips the dictionary fetch.
            message2Add.add(message);

            // Send back the echoes
            if(triggerHandleEchoes) {
                newMessageIds.add(message.messageId);
            }

            // Only logger messages can start dictionary fetches. Other messages are just stored
            // and echoed.
            if(message.isLogger()){

                if (ThreadIdAnalyzer.isGroupId(message.threadId)){
                    // For a group thread the group dictionary is consulted with that same thread
                    // id; a fetch is queued only when the logger can be dismissed or the group is
                    // not yet known.
                    boolean forceRelog = message.canDismissLogger() || !ChatGroupDictionaryController.getInstance().hasGroup(message.threadId);
                    // The group is already known and the logger cannot be dismissed, so no fetch
                    // is needed.
                    if(!forceRelog){
                        continue;
                    }

                    threadIds2Fetch.add(message.threadId);

                }else {
                    // For a non-group thread the other participant is looked up instead. A fetch
                    // is queued when the message is linkable or that user is not yet in the user
                    // dictionary.
                    boolean forceRelog = message.isLinkable() || !UserDictionaryController.getInstance().hasUser(message.getOtherUserId());
                    if(!forceRelog){
                        continue;
                    }

                    userIds2Fetch.add(message.getOtherUserId());

                }

            }

        }

        // Echoes are sent before storage starts and do not wait for it to finish.
        if(triggerHandleEchoes){
            handleEchoes(newMessageIds, null);
        }

        // The start time is captured so the completion callback can log how long storage took.
        final long st = System.currentTimeMillis();
        // Storage runs asynchronously. The caller's callback, if any, receives its success flag
        // once the write finishes.
        mainDataHandler.addNewMessages(message2Add,new ValreniaCallbacks.TaskCompletedCallback(){
            @Override
            public void onCompleted(boolean success) {
                long et = System.currentTimeMillis();
                long diff = et - st;

                Logg.logDebug("IHGHJDD", "chatController.addNewChatMessage finished in " + diff + " ms");

                if(callback != null){
                    callback.onCompleted(success);
                }
            }
        });

        // Dictionary fetches start right after addNewMessages is called, without waiting for
        // storage, so they may finish before or after the messages are saved.
        for(String threadId : threadIds2Fetch) {
            ChatGroupDictionaryController.getInstance().fetchGroup(threadId, new ChatGroupDictionaryController.DictionaryCallback() {
                @Override
                public void onResult(DictionaryChatGroup group) {
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_GROUPS_UPDATED);
                }
            });
        }

        for(String userId : userIds2Fetch) {
            UserDictionaryController.getInstance().fetchUserFromServer(userId, new UserDictionaryController.DictionaryCallback() {
                @Override
                public void onUser(DictionaryUser user) {
                    // A fetched user also triggers CHAT_GROUPS_UPDATED, the same action used for
                    // groups, so the thread lists refresh for both kinds of result.
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_GROUPS_UPDATED);
                }
            });
        }
    }
}
