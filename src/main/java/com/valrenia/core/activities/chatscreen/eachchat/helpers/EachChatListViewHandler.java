package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatListAdapter;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the chat messages to the list view and exposes the adapter's selection state.
 */
public class EachChatListViewHandler {
    private final EachChatActivity activity;
    private final EachChatUIHandler uiHandler;
    private final ChatMainDataHandler dataHandler;
    EachChatListAdapter adapter;
    private final List<ChatMessageObject> messages;

    /**
     * The adapter shares this same list instance, so changes to it show after the adapter is
     * notified.
     */
    public EachChatListViewHandler(EachChatActivity activity, EachChatUIHandler uiHandler, ChatMainDataHandler dataHandler, List<ChatMessageObject> messages) {
        this.dataHandler = dataHandler;
        this.activity = activity;
        this.uiHandler = uiHandler;
        this.messages = messages;
        initAdapter();

    }

    private void initAdapter() {
        adapter = new EachChatListAdapter(activity, messages, uiHandler.getListView(), activity.isGroupThread);
        uiHandler.getListView().setAdapter(adapter);

    }

    public EachChatListAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Returns the number of selected messages, not the total message count.
     */
    public int getSelectedCount() {

        return getAdapter().getSelectedCount();

    }

    /**
     * Clears any selected state
     */
    public void refreshList() {
        getAdapter().clearSelection();
    }

    /**
     * Returns a list of all the selected items in the current view
     */
    public ArrayList<ChatMessageObject> getMessages() {
        return getAdapter().getSelectedMessages();
    }

    /**
     * Index of the selected message in the thread
     */
    public int getMessageIndex(ChatMessageObject message) {
        return getAdapter().getPosition(message);
    }

    /**
     * Toggles selection, so calling it twice with the same message deselects it. It does not add
     * to the list.
     */
    public void addMessage(ChatMessageObject message) {
            getAdapter().toggleSelection(message);
    }
}
