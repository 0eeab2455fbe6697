/*
 * Keeps the per-thread chat state that a chat list needs: the last message time and sort weight, a
 * capped list of unseen messages with three counters, and short previews of the last messages.
 * fromJson and toJson carry the stored fields to and from JSON, passing the unseen messages
 * through ChatMessageObject and the previews through LastMsgData. addUnseenMessage is
 * package-private, so only classes in this package feed the unseen list. Thread-type checks
 * delegate to ThreadIdAnalyzer, and the status checks combine lastAccessTime with thresholds from
 * UserSettingsHandler and group data from ChatGroupDictionaryController.
 */
package com.valrenia.core.models;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.ThreadIdAnalyzer;
import com.valrenia.core.controllers.UserDictionaryController;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.TimeUtils;
import com.valrenia.core.utils.utils.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatThreadObject implements Serializable {
    public Long threadTimestamp;
    public String threadId;
    Long lastMsgTime;
    /**
     * Defaults to lastMsgTime in fromJson when the JSON has no sortWeightage.
     */
    Long sortWeightage;
    public List<ChatMessageObject> messages;
    /**
     * Holds at most 7 entries; they are serialized in basic form and read back with
     * ChatMessageObject.fromJsonLite.
     */
    private List<ChatMessageObject> unseenMessages;
    /**
     * Counts every unseen message added, including logger messages that never enter
     * unseenMessages, while the two counts below grow only for stored messages. Example: a visible
     * message followed by a logger message without text gives 2, 1 and 1.
     */
    private int unseenMsgsCount = 0;
    private int visibleUnseenMsgsCount = 0;
    private int notificationUnseenMsgsCount = 0;
    /**
     * Previews of the latest messages, capped at 3 for group threads and 1 for all others.
     */
    private List<ChatThreadObject.LastMsgData> lastMsgsData;
    boolean showBlockAdvice = false;
    /**
     * Starts at the creation time; getActivityStatus and isNightMuted reset it to now when it lies
     * in the future or is not positive.
     */
    private long lastAccessTime = System.currentTimeMillis();
    // Set by ChatMainDataHandler when a message from someone else arrives, cleared when the
    // thread's latest message is the user's own.
    public boolean hasNewMessage = false;
    // Number of messages ChatMainDataHandler counts for this thread; reset when it is cleared.
    public int messageCount = 0;

    public ChatThreadObject() {
        // Copy-on-write lists let loops iterate over a snapshot, so removeLastMsgs can remove
        // entries inside its own loop without breaking the iteration.
        messages = new CopyOnWriteArrayList<>();
        unseenMessages = new CopyOnWriteArrayList<>();
        lastMsgsData = new CopyOnWriteArrayList<>();
    }

    /**
     * Never returns null: missing keys get defaults, and a JSONException stops reading and leaves
     * the later fields at their constructor values.
     */
    public static ChatThreadObject fromJson(JSONObject jsonObject) {
        ChatThreadObject chatThreadObject = new ChatThreadObject();

        try {
            chatThreadObject.threadId = jsonObject.has("threadId") ?  jsonObject.getString("threadId") : "";
            chatThreadObject.lastMsgTime = jsonObject.has("lastMsgTime") ?  jsonObject.getLong("lastMsgTime") : 0L;
            chatThreadObject.sortWeightage = jsonObject.has("sortWeightage") ? jsonObject.getLong("sortWeightage") : chatThreadObject.lastMsgTime;
            chatThreadObject.showBlockAdvice = jsonObject.has("showBlockAdvice") && jsonObject.getBoolean("showBlockAdvice");

            JSONArray jsonArray = jsonObject.has("unseenMsgs") ? jsonObject.getJSONArray("unseenMsgs") : new JSONArray();
            for(int i = 0 ; i < jsonArray.length() ; i++ )	chatThreadObject.unseenMessages.add(ChatMessageObject.fromJsonLite(jsonArray.getJSONObject(i)));

            chatThreadObject.unseenMsgsCount = jsonObject.has("unseenMsgsCount") ? jsonObject.getInt("unseenMsgsCount") : 0;
            chatThreadObject.visibleUnseenMsgsCount = jsonObject.has("visibleUnseenMsgsCount") ? jsonObject.getInt("visibleUnseenMsgsCount") : 0;
            chatThreadObject.notificationUnseenMsgsCount = jsonObject.has("notificationUnseenMsgsCount") ? jsonObject.getInt("notificationUnseenMsgsCount") : 0;

            // A thread stored without an access time counts as just accessed.
            chatThreadObject.lastAccessTime = jsonObject.has("lastAccessTime") ? jsonObject.getLong("lastAccessTime") : System.currentTimeMillis();

            jsonArray = jsonObject.has("lastMsgsData") ? jsonObject.getJSONArray("lastMsgsData") : new JSONArray();
            for (int j = 0; j < jsonArray.length(); ++j)
                chatThreadObject.lastMsgsData.add(ChatThreadObject.LastMsgData.fromJson(jsonArray.getJSONObject(j)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chatThreadObject;
    }

    /**
     * An element that is not a JSON object is skipped, so the result can be shorter than the
     * input.
     */
    public static ArrayList<ChatThreadObject> fromJsonArray(JSONArray jsonArray) {
        ArrayList<ChatThreadObject> chatThreadObjects = new ArrayList();

        for(int i = 0 ; i < jsonArray.length() ; ++i) {
            try {
                chatThreadObjects.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return chatThreadObjects;
    }

    public static JSONArray toJsonArray(List<ChatThreadObject> chatThreadObjects) {
        JSONArray jsonArray = new JSONArray();

        for(int i = 0 ; i < chatThreadObjects.size() ; ++i)
            jsonArray.put(chatThreadObjects.get(i).toJson());

        return jsonArray;
    }

    /**
     * Writes the keys fromJson reads; messages, hasNewMessage and messageCount are not included,
     * so they come back empty or zero after a round trip.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("threadId", this.threadId);
            jsonObject.put("lastMsgTime", this.lastMsgTime);
            jsonObject.put("sortWeightage", this.sortWeightage);
            jsonObject.put("showBlockAdvice", this.showBlockAdvice);
            JSONArray jsonArray = new JSONArray();

            for(ChatMessageObject chatMessageObject : unseenMessages) jsonArray.put(chatMessageObject.toJsonBasic());

            jsonObject.put("unseenMsgs", jsonArray);
            jsonObject.put("unseenMsgsCount", this.unseenMsgsCount);
            jsonObject.put("visibleUnseenMsgsCount", this.visibleUnseenMsgsCount);
            jsonObject.put("notificationUnseenMsgsCount", this.notificationUnseenMsgsCount);
            jsonObject.put("lastAccessTime", this.lastAccessTime);

            jsonArray = new JSONArray();

            for(ChatThreadObject.LastMsgData obj : lastMsgsData) jsonArray.put(obj.toJson());

            jsonObject.put("lastMsgsData", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JSONUtils.normalize(jsonObject);
    }

    /**
     * A null or zero time means no message. The day check compares both times formatted as
     * dd/MM/yyyy, so a message from earlier today shows as an upper-cased hh:mm a time, while an
     * older one shows as its dd/MM/yyyy date.
     */
    public String getDisplayTime() {
        if(this.lastMsgTime == null) {
            return "no messages";
        }
        else if(this.lastMsgTime == 0) {
            return "no messages";
        }
        else if (StringUtils.formatTime(this.lastMsgTime,"dd/MM/yyyy").equals(StringUtils.formatTime(System.currentTimeMillis(),"dd/MM/yyyy")))
        {
            return StringUtils.formatTime(this.lastMsgTime,"hh:mm a").toUpperCase();
        }
        else
        {
            return StringUtils.formatTime(this.lastMsgTime,"dd/MM/yyyy").toUpperCase();
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the stored previews.
     */
    public ArrayList<LastMsgData> getLastMsgsData() {
        ArrayList<LastMsgData> objects = new ArrayList();
        try {
            for(LastMsgData data : lastMsgsData) objects.add(data);
        } catch (ConcurrentModificationException e) {
            objects = this.getLastMsgsData();
        }
        return objects ;
    }

    /**
     * Group threads return their own id. For any other thread, the id from
     * ThreadIdAnalyzer.getOtherUserId is used only when it is non-null and differs from threadId;
     * otherwise a debug line is logged and threadId is returned.
     */
    public String getIndividualUserId() {
        if(this.isGroupThread()) return this.threadId;
        if(ThreadIdAnalyzer.getOtherUserId(this.threadId) != null && !this.threadId.equals(ThreadIdAnalyzer.getOtherUserId(this.threadId))) return ThreadIdAnalyzer.getOtherUserId(this.threadId);
        Logg.logDebug("ERROR", "Could not parse individual chat UserId Involved");
        return this.threadId;
    }

    public boolean isBlocked() {
        // Blocking is kept in ChatMainDataHandler's blockedThreadIds set, not on the thread
        // object.
        return ChatMainDataHandler.getInstance().blockedThreadIds.contains(threadId);
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public void touchLastAccess() {
        this.lastAccessTime = System.currentTimeMillis();
    }

    public int getUnseenMsgsCount() {
        return this.unseenMsgsCount;
    }

    public int getVisibleUnseenMsgsCount() {
        return this.visibleUnseenMsgsCount;
    }

    public int getNotificationUnseenMsgsCount() {
        return this.notificationUnseenMsgsCount;
    }

    /**
     * Resets all three counters, unlike clearUnseenNotifications.
     */
    public void clearUnseenMessages() {
        this.unseenMessages.clear();
        this.unseenMsgsCount = 0;
        this.visibleUnseenMsgsCount = 0;
        this.notificationUnseenMsgsCount = 0;
    }

    public void clearLastMsgsData() {
        this.lastMsgsData.clear();
    }

    /**
     * Drops every preview whose message id appears in msgIds.
     */
    public void removeLastMsgs(ArrayList<String> msgIds) {
        for(ChatThreadObject.LastMsgData obj : lastMsgsData) {
            if(msgIds.contains(obj.getMsgId())) this.lastMsgsData.remove(obj);
        }
    }

    /**
     * If msgId is already present, the method does nothing, so a repeated message adds no second
     * preview.
     */
    public void addLastMsgData(String msgBody, String msgSenderId, String msgId) {
        for(ChatThreadObject.LastMsgData obj : lastMsgsData) {
            if(msgId.contentEquals(obj.getMsgId())) return;
        }

        // Newlines become spaces. A body longer than 50 characters is cut to its first 45 plus
        // "...", so a 60-character body becomes 48 characters; a null body becomes empty.
        String lastMsgBody = msgBody == null ? "" : msgBody.length() > 50 ? msgBody.replace("\n", " ").substring(0, 45) + "..." : msgBody.replace("\n", " ");
        String senderText = "";
        // The sender text is "You" for the signed-in user and the dictionary name cut to 20
        // characters for anyone else. It is empty when the sender id is empty or the user is not
        // in the dictionary.
        if(!StringUtils.isEmpty(msgSenderId)) {
            if(msgSenderId.contentEquals(MainApplication.getInstance().data.userMain.getUserId())) senderText = "You";
            else {
                DictionaryUser user = UserDictionaryController.getInstance().getUser(msgSenderId);
                if(user != null) senderText = StringUtils.truncate(user.name, 20);
            }
        }
        ChatThreadObject.LastMsgData data = new ChatThreadObject.LastMsgData(lastMsgBody, msgId, senderText);
        // When the cap is reached, the oldest preview is dropped first; a group thread holding 3
        // previews loses its first one before the fourth is appended.
        if(this.lastMsgsData.size() >= this.getLastMsgsLimit()) this.lastMsgsData.remove(0);
        this.lastMsgsData.add(data);
    }

    private int getLastMsgsLimit() {
        // Group threads keep the last 3 previews, all others only 1.
        return this.isGroupThread() ? 3 : 1;
    }

    /**
     * Clears the stored messages and the notification count but keeps unseenMsgsCount and
     * visibleUnseenMsgsCount.
     */
    public void clearUnseenNotifications() {
        unseenMessages.clear();
        this.notificationUnseenMsgsCount = 0;
    }

    /**
     * A snapshot copy of the unseen messages kept for the notification (at most the last 7
     * visible ones).
     */
    public ArrayList<ChatMessageObject> getMessages() {
        return new ArrayList<>(unseenMessages);
    }

    /**
     * Keeps only the stored unseen messages that have logger text, in their stored order.
     */
    public ArrayList<ChatMessageObject> getLoggerMessages() {
        ArrayList<ChatMessageObject> objects = new ArrayList<>();
        try {
            for(ChatMessageObject message : unseenMessages) {
                if(message.hasLoggerText()) objects.add(message);
            }
        } catch (ConcurrentModificationException e) {
            objects = this.getLoggerMessages();
        }
        return objects ;
    }

    /**
     * Synchronized, so two concurrent calls of this method cannot both pass the duplicate check; a
     * repeated messageId changes nothing, not even the counters.
     */
    synchronized void addUnseenMessage(ChatMessageObject newMessage) {
        for(ChatMessageObject chatMessageObject: unseenMessages) {
            if (chatMessageObject.messageId.equals(newMessage.messageId)) return;
        }

        ++this.unseenMsgsCount;
        // Only the last 7 visible messages are kept
        if(!newMessage.isLogger() || newMessage.hasLoggerText()) {
            // With 7 stored, a new visible message removes the oldest, so the list stays at 7
            // while the counters still rise.
            if(this.unseenMessages.size() >= 7) this.unseenMessages.remove(0);
            this.unseenMessages.add(newMessage);
            ++this.visibleUnseenMsgsCount;
            ++this.notificationUnseenMsgsCount;
        }
    }

    boolean shouldShowBlockAdvice() {
        return this.showBlockAdvice;
    }

    public boolean isGroupThread() {
        return ThreadIdAnalyzer.isGroupId(this.threadId);
    }

    public boolean isCurrentUserThread() {
        return ThreadIdAnalyzer.containsCurrentUserId(this.threadId);
    }

    public boolean isPrefix04Thread() {
        return ThreadIdAnalyzer.isPrefix04(threadId);
    }

    public boolean isPrefix01Thread() {
        return ThreadIdAnalyzer.isPrefix01(threadId);
    }

    public boolean isPrefix03Thread() {
        return ThreadIdAnalyzer.isPrefix03(threadId);
    }

    public boolean isP2PThread() {
        return ThreadIdAnalyzer.isP2PItem(threadId);
    }

    /**
     * A group thread whose group is a meetup (event) in the group dictionary. Unknown groups are
     * not events.
     */
    public boolean isEvent() {
        if (!this.isGroupThread()) return false;
        DictionaryChatGroup group = ChatGroupDictionaryController.getInstance().getGroup(this.threadId);
        return group != null && group.isMeetup();
    }

    /**
     * A one-to-one thread with the support user.
     */
    public boolean isSupportThread() {
        return !this.isGroupThread() && UserUtils.isSupportId(this.getIndividualUserId());
    }

    /**
     * Only group threads can be left; a one-to-one thread cannot.
     */
    public boolean isLeavable() {
        return this.isGroupThread();
    }

    /**
     * Threads about a buy/sell (P2P) item carry the chat icon in the chat list.
     */
    public boolean showsChatIcon() {
        return this.isP2PThread();
    }

    /**
     * Compares the time since last access with the active and casual thresholds, each scaled by
     * TimeUtils.UNIT_MILLIS: below the first gives "active", below the second "casual", and
     * anything else "dead".
     */
    public String getActivityStatus() {
        // A future or non-positive time is replaced by now, which also changes the stored value
        // and makes the thread read as just accessed.
        if(this.lastAccessTime > System.currentTimeMillis() || this.lastAccessTime <= 0L) {
            this.lastAccessTime = System.currentTimeMillis();
        }
        UserSettingsHandler.SettingsObj obj = UserSettingsHandler.getInstance().getSettings();
        return System.currentTimeMillis() - this.lastAccessTime < obj.getActiveChatThreshold()* TimeUtils.UNIT_MILLIS?"active": System.currentTimeMillis() - this.lastAccessTime < obj.getCasualChatThreshold()*TimeUtils.UNIT_MILLIS ? "casual" : "dead";
    }

    /**
     * A thread accessed within the night threshold is never muted. Past it, only group threads
     * whose dictionary group is auto or public are muted, and groups missing from the dictionary
     * are not.
     */
    public boolean isNightMuted() {
        if(this.lastAccessTime > System.currentTimeMillis() || this.lastAccessTime <= 0L) {
            this.lastAccessTime = System.currentTimeMillis();
        }

        UserSettingsHandler.SettingsObj obj = UserSettingsHandler.getInstance().getSettings();
        if(System.currentTimeMillis() - this.lastAccessTime < obj.getNightChatMuteThreshold()*TimeUtils.UNIT_MILLIS) return false;
        else {
            if(this.isGroupThread()) {
                DictionaryChatGroup group = ChatGroupDictionaryController.getInstance().getGroup(this.threadId);
                return group != null && (group.isAuto()||group.isPublic());
            } else {
                return false;
            }
        }
    }

    /**
     * One preview line for the chat list: a shortened body, the message id used for
     * de-duplication, and the sender text.
     */
    public static class LastMsgData {
        String body;
        String msgId;
        String senderText;

        LastMsgData() {
        }

        public String getBody() {
            return this.body;
        }

        public String getSenderText() {
            return this.senderText;
        }

        String getMsgId() {
            return this.msgId;
        }

        /**
         * The third argument is stored as senderText.
         */
        LastMsgData(String body, String msgId, String senderName) {
            this.body = body;
            this.msgId = msgId;
            this.senderText = senderName;
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("lastMsgBody", this.body);
                jsonObject.put("lastMsgId", this.msgId);
                jsonObject.put("lastMsgSenderText", this.senderText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return JSONUtils.normalize(jsonObject);
        }

        /**
         * Missing keys become empty strings; the keys match those toJson writes.
         */
        public static ChatThreadObject.LastMsgData fromJson(JSONObject jsonObject) {
            ChatThreadObject.LastMsgData data = new ChatThreadObject.LastMsgData();

            try {
                data.body = jsonObject.has("lastMsgBody") ? jsonObject.getString("lastMsgBody") : "";
                data.msgId = jsonObject.has("lastMsgId") ? jsonObject.getString("lastMsgId") : "";
                data.senderText = jsonObject.has("lastMsgSenderText") ? jsonObject.getString("lastMsgSenderText") : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }
    }
}
