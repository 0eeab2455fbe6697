/*
 * Keeps one chat thread's messages in memory: an ordered list for display order, a map from
 * messageId for lookup, and a running count of messages from me. Each add, prepend, remove and
 * clear updates all three together. mergeMessages and addMissingMessages do nothing until a
 * threadId is set, and addMissingMessages accepts only messages whose threadId matches.
 */
package com.valrenia.core.storage;

import com.valrenia.core.models.ChatMessageObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectedThread {

    private List<ChatMessageObject> messages;
    private int myMessageCount;
    private Map<String,ChatMessageObject> messagesById;
    private String threadId;

    public ConnectedThread() {
        // The copy-on-write list lets callers iterate what getMessages returns while messages are
        // being added; the map is a plain HashMap.
        messages = new CopyOnWriteArrayList<>();
        this.messagesById = new HashMap<>();

    }

    public List<ChatMessageObject> getMessages() {
        return messages;
    }

    public String getThreadId() {
        return threadId;
    }

    /**
     * Ids with no local message are skipped, and the status is set exactly as given, even when it
     * is lower than the current one.
     */
    void setStatusByIds(List<String> messageIds, int status){
        for (String id: messageIds){
            ChatMessageObject msg = this.getMessageById(id);
            if (msg != null) {
                msg.status = status;
            }
        }
    }

    void mergeMessages(List<ChatMessageObject> messagesToMerge){
        if (this.getThreadId() == null) return;
        for (ChatMessageObject msg:messagesToMerge){
            // Only messages already held are updated here; unknown ids are ignored and left to
            // addMissingMessages.
            ChatMessageObject localCopy = this.getMessageById(msg.messageId);
            if (localCopy != null){
                // Status only moves up, so a local 3 with an incoming 2 stays 3; the text and
                // media fields are simply overwritten with the incoming values.
                if (localCopy.status < msg.status) localCopy.status = msg.status;
                localCopy.message = msg.message;
                localCopy.mediaServerId = msg.mediaServerId;
                localCopy.mediaLocalUri = msg.mediaLocalUri;
            }
        }

    }

    public ChatMessageObject getMessageById(String messageId) {
        if (messagesById.containsKey(messageId)) return messagesById.get(messageId);
        return null;
    }

    boolean addMissingMessages(List<ChatMessageObject> messagesToMerge){
        boolean added = false;
        if (this.getThreadId() == null) return added;
        for (ChatMessageObject msg:messagesToMerge){
            ChatMessageObject localCopy = this.getMessageById(msg.messageId);
            // A message repeated in the input is added only once, because after the first add the
            // map already holds its id. New messages are appended at the end.
            if (localCopy == null && this.getThreadId().equals(msg.threadId)){
                this.addMessage(msg);
                added = true;
            }
        }
        return added;
    }

    public int getCount(){
        return this.messages.size();
    }


    /**
     * Returns the index field of the first message, not a list position, and 0 when the list is
     * empty.
     */
    public int getFirstIndex(){
        if (this.messages.size() == 0) return 0;
        else return this.messages.get(0).index;
    }

    public ChatMessageObject getLastMessage() {
        if (this.messages.size() == 0) return null;
        else return this.messages.get(this.messages.size()-1);
    }

    public int getFromMeCount() {
        return this.myMessageCount;
    }

    void prependMessages(List<ChatMessageObject> prependMessages){

        // The messages are inserted as a block ahead of the existing ones, keeping their given
        // order.
        messages.addAll(0,prependMessages);
        for (ChatMessageObject msg:prependMessages){
            messagesById.put(msg.messageId,msg);
            if (msg.isFromMe()) this.myMessageCount++;
        }

    }

    void addMessage(ChatMessageObject msg){
        this.messages.add(msg);
        messagesById.put(msg.messageId,msg);
        if (msg.isFromMe()) this.myMessageCount++;

    }


    void clear() {
        this.messages.clear();
        this.messagesById.clear();
        this.myMessageCount = 0;
    }

    public void removeMessage(ChatMessageObject msg) {
        this.messages.remove(msg);
        this.messagesById.remove(msg.messageId);
        if (msg.isFromMe()) this.myMessageCount--;
    }

    public void clearThreadId() {
        this.threadId = null;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }
}
