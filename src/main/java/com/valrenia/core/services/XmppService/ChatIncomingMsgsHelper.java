/*
 * Hands each batch of chat messages and thread ids, whether from live delivery or a server pull,
 * to the chat data and network layers, then refreshes the UI. It is a lazily created singleton
 * that keeps the shared ChatMainDataHandler. processIncomingMsgs first passes the thread ids to
 * the data handler and the messages to ChatMsgsNetworkHandler. It then fetches the user's groups,
 * sends a CHAT_NEWMSG broadcast and refreshes the chat notification, each only when the batch
 * calls for it.
 */
package com.valrenia.core.services.XmppService;

import android.os.Handler;
import android.os.Looper;

import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.ChatNotificationController;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;

import java.util.ArrayList;
import java.util.List;

class ChatIncomingMsgsHelper {

    private static ChatIncomingMsgsHelper instance = null;
    private ChatMainDataHandler mainDataHandler;

    private ChatIncomingMsgsHelper() {
        this.mainDataHandler = ChatMainDataHandler.getInstance();
    }

    public static ChatIncomingMsgsHelper getInstance() {
        if (instance == null) {
            instance = new ChatIncomingMsgsHelper();
        }
        return instance;

    }


    /**
     * Three flags decide the follow-up work: updateData is set by any message or thread id,
     * handleNotifications by any message, and fetchClubs by a message that is both a logger and
     * actionable by the user. For example, 0 messages and 2 thread ids give a broadcast but no
     * notification and no group fetch. callback is only passed through to addIncomingMessages and
     * may be null.
     */
    void processIncomingMsgs(List<ChatMessageObject> msgs, List<String> threadIds, ValreniaCallbacks.TaskCompletedCallback callback) {
        boolean updateData = false;
        boolean handleNotifications = false;
        boolean fetchClubs = false;

        // When no new message comes, dont update anything
        List<String> syncedIds = new ArrayList<>();
        List<ChatMessageObject> syncedMsgs = new ArrayList<>();

        for (ChatMessageObject msg : msgs) {
            syncedMsgs.add(msg);
            if (msg.isLogger() && msg.canUserAct()) {
                fetchClubs = true;
            }
            updateData = true;
            handleNotifications = true;
        }

        for (String tid : threadIds) {
            syncedIds.add(tid);
            updateData = true;
        }

        // Both hand-offs run even when the lists are empty, so the callback still reaches
        // addIncomingMessages for an empty batch.
        mainDataHandler.setMessagesState(syncedIds, null);
        ChatMsgsNetworkHandler.getInstance().addIncomingMessages(syncedMsgs, true, callback);


        if (fetchClubs) {
            ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
        }

        if (updateData) {
            broadcastChatUpdate();
        }

        if (handleNotifications) {
            showChatNotification();
        }
    }


    private void broadcastChatUpdate() {
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_NEWMSG);
    }

    private void showChatNotification() {
        // The refresh is posted to the main looper, so it runs on the main thread whichever thread
        // called processIncomingMsgs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatNotificationController.getInstance().refresh(false);
            }
        });
    }

}
