/*
 * Builds and posts the single status-bar chat notification (id 121) from the unread threads held
 * by ChatMainDataHandler. refresh runs updateChatNotifications, which walks the threads and keeps
 * one SequenceNotifier per unmuted unread thread to decide whether to show and whether to sound,
 * then hands off to buildNotification. When sender or group details are missing from the
 * dictionaries, buildNotification requests them and reruns the update with that fetch disabled, so
 * each kind of lookup happens at most once per chain. Otherwise it picks the seven newest
 * messages, formats the lines and a title, and postNotification skips posting when the result
 * matches the previous notification.
 */
package com.valrenia.core.controllers;

import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.ChatThreadObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.SequenceNotifier;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatNotificationController
{
    /**
     * getInstance creates it on the first call, without synchronization.
     */
    private static ChatNotificationController instance;

    private UserSessionHandler sessionHandler;
    /**
     * Duplicate-detection key of the last posted notification. The constructor seeds it from
     * sessionHandler.getPrevChatNotif() and postNotification writes it back on each post, so the
     * comparison can use a value from before this instance existed.
     */
    private String lastNotificationText = "";

    public static ChatNotificationController getInstance()
    {
        if(instance==null)
        {
            instance  = new ChatNotificationController();
        }
        return instance;
    }

    /**
     * One SequenceNotifier per thread id, kept across updates so each thread's show and sound
     * decisions can depend on its earlier counts. Entries are dropped when a thread is muted or
     * has no unseen messages, and through removeThreadNotifier and clearNotifiers.
     */
    private HashMap<String, SequenceNotifier> notifiers = new HashMap<>();
    private ChatNotificationController()
    {

        sessionHandler = UserSessionHandler.getInstance();
        lastNotificationText = sessionHandler.getPrevChatNotif();
    }

    public void clearNotifiers()
    {
        notifiers.clear();
    }

    /**
     * Null or empty ids are ignored. Removing an entry drops that thread's sequence state, so its
     * next unread messages start with a fresh SequenceNotifier.
     */
    public void removeThreadNotifier(String threadId)
    {
        if(StringUtils.isEmpty(threadId))
            return;
        if (notifiers.containsKey(threadId))
        {
            notifiers.remove(threadId);
        }
    }

    /**
     * forceRefresh is passed on as forceSilent, so a forced refresh can still show the
     * notification but never decides to play a sound. Both dictionary fetches are allowed on this
     * first pass.
     */
    public void refresh(boolean forceRefresh)
    {
        ChatNotificationController.getInstance().updateChatNotifications(true,true, forceRefresh);
    }

    /**
     * The two allow flags are false only on reruns from the dictionary callbacks, which stops a
     * missing user or group from triggering repeated requests.
     */
    private void updateChatNotifications(boolean allowUserFetchFromDict, boolean allowGroupsFetchFromDict,boolean forceSilent)
    {
        // With chat notifications turned off, listeners are still told the count changed, but
        // nothing is built or cancelled here.
        if(!UserSettingsHandler.getInstance().getSettings().chatNotificationEnabled)
        {
            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHATNOTIF_COUNT_UPDATED);
            return;
        }

        Logg.logDebug("ChatNotificationController","REACH4");

        List<ChatThreadObject> threads = ChatMainDataHandler.getInstance().getThreads();

        int totalUnreadThreads = 0;

        boolean showNotif = false;
        boolean playSound =  false;

        Logg.logDebug("ChatNotificationController", "Update chat notification called  : " + System.currentTimeMillis());

        ChatMainDataHandler chatDataHandler = ChatMainDataHandler.getInstance();

        boolean isNightTime = TimeUtils.isNightTime();

        // The first unmuted thread whose notifier says show sets showNotif. Sounding is only asked
        // for once showing is already true.
        for(int i=0;i<threads.size();i++)
        {
            ChatThreadObject object  = threads.get(i);

            if(object.getUnseenMsgsCount()!=0)
            {
                if (chatDataHandler.isMuted(object.threadId))
                {
                    Logg.logDebug("ChatNotificationController", "skip for muted thread");
                    if(notifiers.containsKey(object.threadId))
                    {
                        notifiers.remove(object.threadId);
                    }
                }
                else
                {
                    boolean forceDisableSound = false;
                    if(isNightTime && object.isNightMuted()) // if notifications disabled for that period
                    {
                        forceDisableSound = true;
                        Logg.logError("ChatNotificationController", "force sound disabled");
                    }

                    // Once both flags are true the loop stops. totalUnreadThreads is only tested
                    // against zero below, so counting this one thread is enough, and later threads
                    // keep their notifiers unchanged on this pass.
                    if(showNotif==true && playSound == true) // both already decided, no need to look further
                    {
                        totalUnreadThreads++;
                        break;
                    }

                    // check for this thread
                    if(!notifiers.containsKey(object.threadId))
                    {
                        // Created the first time an unmuted thread is seen with unseen messages.
                        notifiers.put(object.threadId, new SequenceNotifier(object));
                    }
                    String text = object.getActivityStatus();

                    if(!showNotif)
                    {
                        showNotif = notifiers.get(object.threadId).checkIfShow(object.getUnseenMsgsCount(), text);
                    }

                    // Sound is not asked for when the caller wants silence, when sound is already
                    // decided, or when the thread is night-muted during night time. Such a thread
                    // can still make the notification show.
                    if(showNotif && !forceSilent && !playSound && forceDisableSound==false) // do not sound if sound is forced off
                    {
                        playSound = notifiers.get(object.threadId).checkIfSound(object.getUnseenMsgsCount(), text);
                    }

                    Logg.logDebug("ChatNotificationController",object.threadId);
                    Logg.logDebug("ChatNotificationController", "fibonaci series " + notifiers.get(object.threadId).describeRanges());
                    Logg.logDebug("ChatNotificationController", "showNotif : " + showNotif);
                    Logg.logDebug("ChatNotificationController", "playSound : " + playSound);
                }

                totalUnreadThreads++;
            }
            else
            {
                if(notifiers.containsKey(object.threadId))
                {
                    notifiers.remove(object.threadId);// threads whose unread count is 0 cause memory leak
                }

            }
        }

        // Muted threads with unseen messages count too, so the notification is only cancelled when
        // every thread is fully read.
        if(totalUnreadThreads==0)
        {
            StatusbarNotificationDisplayer.getInstance().cancelNotification(121);
            return; // no unreads , remove notification
        }

        // When unread threads exist but no notifier asked to show, the current notification is
        // left as it is rather than cancelled.
        if(!showNotif)
        {
            Logg.logDebug("ChatNotificationController","Not Showing notification");
            return;
        }
        else
        {

                // playSound is inverted into forceSilent. For example, showNotif true with
                // playSound false posts a silent notification.
                buildNotification(threads,allowUserFetchFromDict,allowGroupsFetchFromDict, playSound==true ? false : true);
        }
    }

    /**
     * Collects every message from the unread threads and notes users and groups missing from the
     * dictionaries. When the user has an id, threads whose id does not contain the current user's
     * id are skipped. latestUnreadThreadId ends as the last qualifying thread in list order and is
     * used only when a single thread is unread.
     */
    private void buildNotification(List<ChatThreadObject> threads,boolean allowUserFetchFromDict, boolean allowGroupsFetchFromDict, boolean forceSilent)
    {
        ArrayList<ChatMessageObject> longestThreadMessages = new ArrayList<>();
        Set<String> userIds = new HashSet<>();
        Set<String> groupIds = new HashSet<>();

        boolean onlyOwnThreads = MainApplication.getInstance().data.userMain.hasUserId();

        int totalUnreadCount = 0;


        int threadsWithUnread = 0;

        String latestUnreadThreadId = "";
        for(int i=0;i<threads.size();i++)
        {
            ChatThreadObject object = threads.get(i);

            if(object.getUnseenMsgsCount()!=0)
            {
                if(onlyOwnThreads && !ThreadIdAnalyzer.containsCurrentUserId(object.threadId))
                    continue;

                latestUnreadThreadId = object.threadId;
                totalUnreadCount += object.getUnseenMsgsCount();
                threadsWithUnread++;

                // Group threads need the group's name and picture. One-to-one threads need the
                // other user's details, whose id is taken from the thread id.
                if(object.isGroupThread())
                {
                    DictionaryChatGroup group = ChatGroupDictionaryController.getInstance().getGroup(object.threadId);

                    if(group == null)
                    {
                        groupIds.add(object.threadId);
                    }
                }
                else
                {
                    DictionaryUser user = UserDictionaryController.getInstance().getUser(ThreadIdAnalyzer.getOtherUserId(object.threadId));

                    if(user==null)
                    {
                        userIds.add(ThreadIdAnalyzer.getOtherUserId(object.threadId));
                    }
                }

                ArrayList<ChatMessageObject> messages = object.getMessages();

                for(int j=0;j<messages.size();j++)
                {
                    ChatMessageObject messageObject = messages.get(j);

                    // In group threads each message's sender is also looked up, because those
                    // lines are prefixed with sender names.
                    if(object.isGroupThread())
                    {
                        DictionaryUser user = UserDictionaryController.getInstance().getUser(messageObject.getOtherUserId());

                        if(user==null)
                        {
                            userIds.add(messageObject.getOtherUserId());
                        }
                    }

                    longestThreadMessages.add(messageObject);
                }

            }
        }

        // No messages survived the filter, for example when every unread thread belongs to another
        // user id, so the notification is cancelled.
        if(longestThreadMessages.size()==0)
        {
            StatusbarNotificationDisplayer.getInstance().cancelNotification(121);
            return;
        }

        // Users are fetched before groups. The callback reruns the whole update with user fetch
        // disabled, and that pass can then fetch groups. Entries still missing afterwards get
        // fallback names.
        if(userIds.size()>0 && allowUserFetchFromDict)
        {
            loadUsersThenRefresh(allowGroupsFetchFromDict,userIds);
            return;
        }

        // Only reached when no users are missing or the user fetch has already been used.
        if(groupIds.size()>0 && allowGroupsFetchFromDict)
        {
            loadGroupThenRefresh(allowUserFetchFromDict, groupIds);
            return;
        }

        ArrayList<ChatMessageObject> latestMessages = getLatestMessages(longestThreadMessages);

        if(latestMessages.size() == 0)
            return;


        // True when every one of the newest (at most seven) messages is from the first message's
        // thread. In that case the title and image come from that thread instead of the generic
        // title.
        boolean all7ThreadsAreSame = true;
        String sinlgeThreadId = latestMessages.get(0).threadId;
        int totalLines = latestMessages.size();
        for(int i=0;i<totalLines && i< 7;i++)
        {
            if(!sinlgeThreadId.equals(latestMessages.get(i).threadId))
            {
                all7ThreadsAreSame = false;
            }
        }

        String title = null;

        String imageUrl = null;

        if(all7ThreadsAreSame)
        {
            ChatMessageObject topMessage = latestMessages.get(0);
            if(ThreadIdAnalyzer.isGroupId(topMessage.threadId))
            {
                DictionaryChatGroup chatGroup = ChatGroupDictionaryController.getInstance().getGroup(topMessage.threadId);
                // Fallback title when the group is not in the dictionary. imageUrl then stays
                // null.
                title = "Unknown Group";

                if(chatGroup!=null)
                    title = chatGroup.name;

                if(chatGroup!=null)
                    imageUrl = chatGroup.groupPic;
            }
            else
            {
                DictionaryUser otherUser = UserDictionaryController.getInstance().getUser(ThreadIdAnalyzer.getOtherUserId(topMessage.threadId));

                title = "User";

                if(otherUser!=null)
                    title = otherUser.getDisplayName(20);

                if(otherUser!=null)
                    imageUrl = otherUser.profilePic;
            }
        }
        else
        {
            imageUrl = null;
            title = "Valrenia Conversations";
        }

        ArrayList<String> lines = buildMessageLines(latestMessages,all7ThreadsAreSame);

        postNotification(totalUnreadCount, threadsWithUnread, forceSilent, lines, title, imageUrl, latestUnreadThreadId);
    }

    /**
     * Formats the summary, decides silence, joins the lines oldest first, and posts unless the
     * result matches the previous notification. For example, 3 unread messages in 2 threads give
     * the formatted count followed by " messages from 2 conversations".
     */
    private void postNotification(int totalUnreadCount, int threadsWithUnread, boolean forceSilent, ArrayList<String> lines, String title, String imageUrl, String latestUnreadThreadId)
    {
        boolean containsSingleThread = threadsWithUnread == 1 ? true : false;

        String messagePlural = totalUnreadCount > 1 ? "s" : "";
        String conversationPlural = threadsWithUnread > 1 ? "s" : "";

        String pluralMsgs = StringUtils.formatCount(totalUnreadCount) + " message" + messagePlural + " from " + threadsWithUnread + " conversation" + conversationPlural;

        // A single-thread notification ignores the session mute. With several threads, the session
        // mute also silences it.
        boolean silent = forceSilent;

        if(!containsSingleThread)
            silent = forceSilent | sessionHandler.isMuted();

        String notifText = "";
        int totalLines = lines.size();
        if(totalLines>0)
        {
            int count=0;
            // The lines are newest first, so walking backwards puts the oldest at the top. For
            // lines A (newest), B, C the text is C\nB\nA.
            for(int i=lines.size()-1;i >= 0 ; i--)
            {
                notifText+=lines.get(i);

                count++;
                if(count == 7) // showing at most 7 latest lines
                    break;
                if(i!=0)
                    notifText+="\n";
            }
        }
        else
        {
            StatusbarNotificationDisplayer.getInstance().cancelNotification(121);
            return;
        }


        // The key includes the session mute state, so toggling mute reposts an otherwise identical
        // notification.
        String compareText = pluralMsgs + title + notifText + sessionHandler.isMuted();

        if(compareText.contentEquals(lastNotificationText))
        {
            Logg.logDebug("ChatNotificationController","Same notification ignored");
            return;
        }
        else
        {
            lastNotificationText = compareText;
            sessionHandler.setPrevChatNotif(compareText); // total count, title, message content
        }

        ContentNode contentNode = null;

        // Tapping opens that one thread when only one thread is unread, otherwise the chat list
        // with no thread id.
        if(containsSingleThread)
        {
            contentNode = new ContentNode(FeatureId.EACH_CHAT,latestUnreadThreadId);
        }
        else
        {
            contentNode = new ContentNode(FeatureId.CHAT,(String) null);
        }


        if(totalUnreadCount>0)
            StatusbarNotificationDisplayer.getInstance().showNotificationWithContent(pluralMsgs,notifText,title,contentNode,imageUrl,silent);
        else
            StatusbarNotificationDisplayer.getInstance().cancelNotification(121);

        // Listeners hear of the update only when this point is reached; the early returns above
        // skip the broadcast.
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHATNOTIF_COUNT_UPDATED);
    }

    /**
     * Single-thread lines leave out the thread name because the title already shows it. Mixed
     * lines name the sender and, for groups, also the group name cut to 15 characters, as in
     * "Sender @ Group: preview". Logger messages use their logger text, prefixed with the full
     * group name only in mixed group lines.
     */
    private ArrayList<String> buildMessageLines(ArrayList<ChatMessageObject> messageList, boolean singleThread)
    {
        ArrayList<String> messageLines = new ArrayList<>();

        int totalMessages = messageList.size();

        if(messageList.size()==0)
            return messageLines;

        for(int i=0;i<totalMessages;i++)
        {
            ChatMessageObject messageObject = messageList.get(i);

            if(singleThread)
            {
                if(messageObject.isLogger())
                {
                    messageLines.add(messageObject.getLoggerNotification());
                }
                else if(ThreadIdAnalyzer.isGroupId(messageObject.threadId))
                {
                    DictionaryUser sender = UserDictionaryController.getInstance().getUser(messageObject.getOtherUserId());

                    String senderName = "User";

                    if(sender!=null)
                        senderName = sender.getDisplayName(20);


                    messageLines.add(senderName +": "+ messageObject.getPreviewText());
                }
                else
                {
                     messageLines.add(messageObject.getPreviewText());
                }
            }
            else
            {
                if(ThreadIdAnalyzer.isGroupId(messageObject.threadId))
                {
                    DictionaryChatGroup group = ChatGroupDictionaryController.getInstance().getGroup(messageObject.threadId);
                    DictionaryUser sender = UserDictionaryController.getInstance().getUser(messageObject.getOtherUserId());
                    if(messageObject.isLogger())
                    {
                        messageLines.add((group!=null ? group.name : "group") +": "+ messageObject.getLoggerNotification());
                    }
                    else
                    {
                        String senderName = "User";

                        if(sender!=null)
                            senderName = sender.getDisplayName(20);

                        String groupName = "group";

                        if(group!=null)
                        {
                            groupName = StringUtils.truncate(group.name,15);
                        }

                        messageLines.add(senderName + " @ " + groupName + ": "+ messageObject.getPreviewText());
                    }
                }
                else
                {
                    DictionaryUser sender = UserDictionaryController.getInstance().getUser(messageObject.getOtherUserId());

                    String senderName = "User";

                    if(sender!=null)
                        senderName = sender.getDisplayName(20);

                    if(messageObject.isLogger())
                    {
                        messageLines.add(messageObject.getLoggerNotification());
                    }
                    else
                    {
                        messageLines.add(senderName + ": " + messageObject.getPreviewText());
                    }
                }
            }
        }


        return messageLines;
    }

    /**
     * Requests only the first missing group id. The callback reruns the update with group fetch
     * disabled, keeps the user-fetch flag as it was, and never forces silence.
     */
    private void loadGroupThenRefresh(final boolean allowUserFetchFromDict, Set<String> groupIds)
    {
        ChatGroupDictionaryController.DictionaryCallback callbacks = new ChatGroupDictionaryController.DictionaryCallback() {
            @Override
            public void onResult(DictionaryChatGroup group) {
                ChatNotificationController.this.updateChatNotifications(allowUserFetchFromDict, false,false);
            }
        };

        ChatGroupDictionaryController.getInstance().requestGroup(groupIds.iterator().next(),callbacks);
    }

    private void loadUsersThenRefresh(final boolean allowGroupsFetchFromDict, Set<String> userIds)
    {
        // "admin" is removed from the caller's set, so it is never fetched. If it was the only id,
        // the request is made with an empty set.
        userIds.remove("admin");

        UserDictionaryController.DictionariesCallback callbacks = new UserDictionaryController.DictionariesCallback() {
            @Override
            public void onUsers(ArrayList<DictionaryUser> results) {

                // User fetch is switched off for the rerun whatever the results are, so users
                // still unresolved fall back to "User".
                ChatNotificationController.this.updateChatNotifications(false, allowGroupsFetchFromDict,false);
            }
        };

        UserDictionaryController.getInstance().requestUsers(userIds, callbacks);
    }

    /**
     * Sorts the input in place, newest server time first, by writing the sorted array back into
     * list. It then returns a new list holding at most the first seven messages.
     */
    private ArrayList<ChatMessageObject> getLatestMessages(ArrayList<ChatMessageObject> list)
    {
        ArrayList<ChatMessageObject> temp = new ArrayList<>();

        Object[] arrays = list.toArray();


        // newest server time first, messages without a server time last
        Arrays.sort(arrays, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {

                ChatMessageObject a = (ChatMessageObject)lhs;
                ChatMessageObject b =  (ChatMessageObject)rhs;
                // A null or zero server time counts as missing. Two messages that both lack a time
                // compare equal, and because Arrays.sort is stable for objects, they keep their
                // original order.
                if((a.serverTime!= null && a.serverTime.longValue()!=0) ||
                        (b.serverTime!= null && b.serverTime.longValue()!=0))
                {
                    if(a.serverTime!= null && a.serverTime.longValue()!=0)
                    {
                        if(b.serverTime!= null && b.serverTime.longValue()!=0)
                            return a.serverTime.longValue() > b.serverTime.longValue()?-1:1;
                        else
                            return -1;
                    }
                    else
                        return 1;
                }
                return 0;
            }


        });

        for(int j=0; j<arrays.length; j++)
        {
            list.set(j,(ChatMessageObject)arrays[j]);
        }


        if(list.size() == 0)
            return temp;

        int totalLines = list.size();


        // Seven matches the line cap in postNotification and the same-thread check in
        // buildNotification.
        for(int i=0;i<totalLines && i<7;i++)
        {
            temp.add(list.get(i));
        }


        return temp;
    }
}
