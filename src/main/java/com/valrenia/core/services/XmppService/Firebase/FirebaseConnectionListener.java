/*
 * Callback contract with two events: a connection being established, and a batch of received
 * messages delivered together with the ids of deleted ones.
 */
package com.valrenia.core.services.XmppService.Firebase;

import com.valrenia.core.models.ChatMessageObject;

import java.util.List;

public interface FirebaseConnectionListener{

    void onConnected();
    void onMessagesReceived(List<ChatMessageObject> messages, List<String> deletedIds);
}
