/*
 * Turns a flat list of Notification records into grouped entries ready for display in a
 * notification list. groupNotifications puts records into buckets keyed by groupKey and sorts each
 * bucket newest first. For each bucket it then derives a message, sub-text, image, collapse flag,
 * content node, popup data and button, mostly from the bucket's first (newest) record. Finished
 * entries are ordered by their latest timestamp, newest first. Message text passes through
 * highlightText, which renders one name or phrase in bold grey. A few message and sub-text cases
 * also read the current user from MainApplication.getInstance().
 */
package com.valrenia.core.models;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One grouped row. Every field except notifications is filled by groupNotifications from the
 * bucket's records. A default-constructed instance has latestTime unset and an empty notifications
 * list.
 */
public class SmartNotification {
    /**
     * Headline from buildMessage; it holds at most one bold grey span added by highlightText.
     */
    public Spanned message;
    /**
     * subText is never null when set by groupNotifications, because buildSubText turns null into
     * an empty string. imageUrl may be null.
     */
    public String subText, imageUrl;

    /**
     * The default true only holds for instances built outside groupNotifications, which overwrites
     * it for each group from isCollapsible.
     */
    public boolean collapsible = true;
    public PopupData popupData;

    public ButtonObject button;

    /**
     * Newest non-null timestamp in the group, or 0 when no record has one. It is package-private,
     * read through getLatestTime and by the result sort.
     */
    Long latestTime;

    public ContentNode contentNode;
    /**
     * Replaced by a copy of the sorted bucket, so it is newest first and is not the same list
     * object used while grouping.
     */
    public ArrayList<Notification> notifications = new ArrayList<>();

    public SmartNotification() {

    }

    /**
     * Groups notifications by groupKey into one SmartNotification per key, newest group first.
     * Notifications whose key is null are dropped entirely, so a type with no case in groupKey or
     * a null notificationId never reaches the result.
     */
    public static ArrayList<SmartNotification> groupNotifications(List<Notification> list) {
        // Grouping iterates over this copy, so the caller's list is only read once, by addAll.
        List<Notification> notifications = new CopyOnWriteArrayList<>();
        notifications.addAll(list);

        // Maps each group key to its records. Records of different types can share a bucket when
        // groupKey gives them the same key.
        HashMap<String, ArrayList<Notification>> grouped = new HashMap<>();

        for (Notification r : notifications) {
            // A null key skips the record, so it appears in no SmartNotification.
            String gKey = groupKey(r);
            if (gKey == null) continue;

            ArrayList<Notification> nList;
            // The first record for a key creates its bucket and later ones append, so each bucket
            // keeps input order until it is sorted below.
            if (!grouped.containsKey(gKey)) {
                nList = new ArrayList<>();
                grouped.put(gKey, nList);
            }

            grouped.get(gKey).add(r);
        }

        ArrayList<SmartNotification> result = new ArrayList<>();

        // HashMap iteration order is unspecified. The final sort fixes the order of result, and
        // buckets with equal latestTime keep this map order because Collections.sort is stable.
        for (String key : grouped.keySet()) {
            ArrayList<Notification> r = grouped.get(key);

            // Every bucket here holds at least one record, so r is not null; a single-record
            // bucket needs no sorting.
            if (r != null && r.size() > 1) {
                Collections.sort(r, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareNotifications((Notification) lhs, (Notification) rhs);
                    }

                    public int compareNotifications(Notification lhs, Notification rhs) {
                        // If either timestamp is null the pair counts as equal, so such records
                        // keep their relative place under the stable sort.
                        if (lhs.timestamp == null || rhs.timestamp == null) return 0;
                        int res = 0;
                        // res is the ascending comparison and the method returns -res, giving
                        // descending order. Example: timestamps 100 and 200 give res -1 and a
                        // return value of 1, so the 200 record comes first.
                        if (lhs.timestamp<rhs.timestamp) {
                            res = -1;
                        }
                        else if (!lhs.timestamp.equals(rhs.timestamp)) {
                            res = 1;
                        }

                        return -res;
                    }
                });
            }

            // The builders below read mainly r.get(0), which after the sort is the newest record
            // as long as timestamps are present.
            SmartNotification sb = new SmartNotification();
            // findLatestTime scans the whole bucket, so latestTime does not depend on the order
            // produced by the sort.
            sb.latestTime = findLatestTime(r);
            sb.message = buildMessage(r);
            sb.subText = buildSubText(r);
            sb.imageUrl = buildImageUrl(r);
            sb.collapsible = isCollapsible(r);
            // The tap target comes from the newest record only, even when the bucket merges
            // several types.
            sb.contentNode = r.get(0).getContentNode();
            sb.popupData = buildPopupData(r);
            sb.button = buildButton(r);

            // The copy keeps sb.notifications apart from the bucket list held in the grouped map.
            ArrayList<Notification> notificationsCopy = new ArrayList<>();
            notificationsCopy.addAll(r);
            sb.notifications = notificationsCopy;

            result.add(sb);
        }

        // Orders groups newest first. latestTime is never null here, because findLatestTime starts
        // from 0 and only replaces it with non-null values.
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareLatest((SmartNotification) lhs, (SmartNotification) rhs);
            }

            public int compareLatest(SmartNotification lhs, SmartNotification rhs) {
                // Example: latestTime 500 against 300 gives res 1, returned as -1, so the 500
                // group sorts ahead of the 300 group.
                int res = lhs.latestTime < rhs.latestTime ? -1 : (lhs.latestTime.equals(rhs.latestTime) ? 0 : 1);
                return -res;
            }
        });

        return result;
    }

    /**
     * A group can be collapsed only when every member has seenCount 2 or higher. A single member with
     * a lower seenCount makes the whole group non-collapsible.
     */
    private static boolean isCollapsible(ArrayList<Notification> r) {
        for (Notification notification : r) {
            if (notification.seenCount < 2) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns the key that decides which notifications merge. Types that share a prefix on purpose
     * merge with each other: POLL_VOTED with LIKED_POST ("post-"), POST_COMMENTED with
     * POLL_COMMENTED, and OTHER_POST_COMMENTED with OTHER_POLL_COMMENTED. Types that use
     * notificationId merge with any notification whose notificationId is equal, whatever its type. Types
     * with no case, such as VACCINATION_DUE, return null and are dropped by groupNotifications.
     */
    private static String groupKey(Notification r) {
        Notification.Type type = r.type;
        String key = null;
        Calendar calendar;

        // Switching on an enum throws NullPointerException when type is null, so each record must
        // carry a type.
        switch (type) {
            case POLL_VOTED:
                // The shared "post-" prefix puts votes and likes on the same post into one bucket.
                // buildMessage then counts only the senders whose type matches the newest record.
                key = "post-"+r.postId;
                break;
            case LIKED_POST:
                key = "post-"+r.postId;
                break;
            case POST_COMMENTED:
                key = "post-comment"+r.postId;
                break;
            case POLL_COMMENTED:
                key = "post-comment"+r.postId;
                break;
            case POST_CREATED:
                key = "post_created"+r.postId;
                break;
            case GROUP_POST_CREATED:
                // The day of month and the zero-based Calendar.MONTH, taken in the default time
                // zone, are appended to the group id. Posts created in one group on the same day
                // therefore share a bucket. The timestamp is unboxed here, so it must be non-null
                // for this type.
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(r.timestamp);
                key = "group_post_created"+r.groupId+calendar.get(Calendar.DAY_OF_MONTH)+calendar.get(Calendar.MONTH);
                break;
            case OTHER_POST_COMMENTED:
                key = "post_othercommented"+r.postId;
                break;
            case OTHER_POLL_COMMENTED:
                key = "post_othercommented"+r.postId;
                break;
            case LIKED_COMMENT:
                key = "comment-"+r.commentId;
                break;
            case QUESTION_FOLLOWED:
                key = "question_followed-"+r.questionId;
                break;
            case QUESTION_TOPIC:
                // A notificationId key gives each record its own bucket unless another record
                // carries the same id. A null notificationId yields a null key, and the record is
                // dropped.
                key = r.notificationId;
                break;
            case ANSWERED_QUESTION:
                key = "answer-"+r.questionId;
                break;
            case ANSWERED_QUESTION_FOLLOW:
                key = "answer_follow"+r.questionId;
                break;
            case ANSWERED_QUESTION_SAVED:
                key = "answer_saved"+r.questionId;
                break;
            case ANSWERED_QUESTION_REQUESTED:
                key = "answer_requested"+r.questionId;
                break;
            case ANSWERED_QUESTION_FRIEND:
                key = "answer_friend"+r.questionId;
                break;
            case ANSWER_VIEWS:
                key = r.notificationId;
                break;
            case LIKED_ANSWER:
                key = "liked_answer-"+r.answerId;
                break;
            case REPLIED_ANSWER:
                key = "replied_answer-"+r.answerId;
                break;
            case LIKED_REPLY:
                key = "liked-reply"+r.commentId;
                break;
            case UNANSWERED_QUESTION_INTIMATION:
                key = r.notificationId;
                break;
            case REQUEST_SENT:
                // Keyed by the sender, so repeated requests from one person collapse into a single
                // entry.
                key = "request-"+r.actionBy;
                break;
            case REQUEST_ACCEPTED:
                key = r.notificationId;
                break;
            case AUTO_REQUEST_ACCEPTED:
                key = r.notificationId;
                break;
            case FOLLOWED_YOU:
                key = r.notificationId;
                break;
            case REVIEWED_YOU:
                key = r.notificationId;
                break;
            case CUSTOM:
                key = r.notificationId;
                break;
            case PLAYSTORE:
                key = r.notificationId;
                break;
            case DISMISSABLE:
                key = r.notificationId;
                break;
            case REFERRAL_CLAIMED:
                key = r.notificationId;
                break;
            case REFERRAL_REFERRED:
                key = r.notificationId;
                break;
            case REFERRAL_CLAIMED_V2:
                key = r.notificationId;
                break;
            case REFERRAL_REFERRED_V2:
                key = r.notificationId;
                break;
            case ANNOUNCEMENT:
                key = r.notificationId;
                break;
            case PARENT_BABY_MONTHLY:
                key = r.notificationId;
                break;
            case EXPECT_BABY_MONTHLY:
                key = r.notificationId;
                break;
            case TRY_OPENGROUPS:
                key = r.notificationId;
                break;
            case VERIFY_FAIL:
                key = r.notificationId;
                break;
            case VERIFY_SUCCESS:
                key = r.notificationId;
                break;
            case TRY_POST:
                key = r.notificationId;
                break;
            case ADD_BABY:
                key = r.notificationId;
                break;
            case SIGNUP:
                key = r.notificationId;
                break;
            case VIRALITY_POPUP:
                key = r.notificationId;
                break;
            case PUBLIC_CHATGROUP_CREATED:
                key = r.notificationId;
                break;
            case SELLER_CHATGROUP_INVITE:
                key = r.notificationId;
                break;
            case CHATGROUP_INTIMATION:
                key = r.notificationId;
                break;
            case FB_GROUP_MEMBER_ADDED:
                key = "gp_added-"+r.groupId;
                break;
            case CUSTOME_NEW:
                // Grouped by the typeCode field of the raw payload. The null fallback means that
                // when no value comes back the key is null and the record is dropped.
                key = r.raw.optString("typeCode", null);
                break;
            case SUPER_MOM:
                // Uses the enum name as the key, so all SUPER_MOM records in the input land in one
                // bucket.
                key = r.type.toString();
                break;
            case POLL_RESULT:
                key = r.notificationId;
                break;
            case WEEKLY_LEADERBOARD:
                key = r.notificationId;
                break;
            case FEATURED_ANSWER:
                key = r.notificationId;
                break;
            case REQUESTED_THREAD:
                key = r.notificationId;
                break;
        }

        return key;
    }

    /**
     * Builds the headline from the newest record's type and names. In counted cases the text adds
     * "and N other(s)", where N is one less than the count. Some cases count only records of the
     * newest record's type, others count the whole bucket. Types with no case end at the title
     * fallback at the bottom.
     */
    private static Spanned buildMessage(ArrayList<Notification> r) {
        if (r.size() == 0) return new SpannableString("");

        // Per-type sublists matter for mixed buckets. In a bucket of POLL_VOTED and LIKED_POST
        // records, the count covers only the senders of the newest record's type.
        HashMap<Notification.Type, ArrayList<Notification>> grouped = StatusBarNotificationObj.groupByType(r);

        Notification notification = r.get(0);
        Notification.Type type = notification.type;
        int uc;
        String you;

        switch (type) {
            case POLL_VOTED:
                uc = StatusBarNotificationObj.countUniqueSenders(grouped.get(Notification.Type.POLL_VOTED));
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " voted on your poll");
                }
                else {
                    // With uc 2 the text reads "A and 1 other voted on your poll"; with uc 3 it
                    // reads "A and 2 others voted on your poll".
                    return highlightText(notification.actionByName, notification.actionByName + " and " + (uc - 1) + " other" + ((uc == 2) ? "" : "s") + " voted on your poll");
                }
            case LIKED_POST:
                uc = StatusBarNotificationObj.countUniqueSenders(grouped.get(Notification.Type.LIKED_POST));
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " liked your post");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " liked your post");
                }
            case POST_COMMENTED:
                uc = StatusBarNotificationObj.countUniqueSenders(grouped.get(Notification.Type.POST_COMMENTED));
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " commented on your post");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " commented on your post");
                }
            case POLL_COMMENTED:
                uc = StatusBarNotificationObj.countUniqueSenders(grouped.get(Notification.Type.POLL_COMMENTED));
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " commented on your poll");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " commented on your poll");
                }
            case POST_CREATED:
                return highlightText(notification.actionByName, notification.actionByName + " created a post");
            case GROUP_POST_CREATED:
                // The sender count covers the whole bucket, while r.size() is the number of posts.
                // Example: one sender with three records gives "A created 3 posts in G"; one
                // record gives "A created a post in G".
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                String message = (uc == 1) ? (notification.actionByName + " created "+(r.size()>1?(r.size()+" posts in "):"a post in ") + notification.groupName) :
                        (notification.actionByName + " and " + (uc - 1) + " other" + ((uc == 2) ? "" : "s") + " created " + r.size() + " posts in " + notification.groupName);
                // Unlike most cases, the group name is bolded instead of the actor's name.
                return highlightText(notification.groupName, message);
            case OTHER_POST_COMMENTED:
                // The gendered pronoun is kept only when the actor also created the post;
                // otherwise the creator's name plus "'s" is used, as in "Ann also commented on
                // Bea's post". actionBy must be non-null for the equals call.
                you = notification.actionByIsMale?"his":"her";
                you = notification.actionBy.equals(notification.createdBy)?you:notification.createdByName+"'s";
                // Here the count covers the whole bucket and is recomputed in each branch. A count
                // of 4 gives "A and 3 others also commented on ...".
                if (StatusBarNotificationObj.countUniqueSenders(r) == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " also commented on " + you + " post");
                }
                else if (StatusBarNotificationObj.countUniqueSenders(r) == 2) {
                    return highlightText(notification.actionByName, notification.actionByName + " and 1 other also commented on " + you + " post");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and " + (StatusBarNotificationObj.countUniqueSenders(r) - 1) + " others also commented on " + you + " post");
                }
            case OTHER_POLL_COMMENTED:
                you = notification.actionByIsMale?"his":"her";
                you = notification.actionBy.equals(notification.createdBy)?you:notification.createdByName+"'s";
                if (StatusBarNotificationObj.countUniqueSenders(r) == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " also commented on " + you + " poll");
                }
                else if (StatusBarNotificationObj.countUniqueSenders(r) == 2) {
                    return highlightText(notification.actionByName, notification.actionByName + " and 1 other also commented on " + you + " poll");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and " + (StatusBarNotificationObj.countUniqueSenders(r) - 1) + " others also commented on " + you + " poll");
                }
            case LIKED_COMMENT:
                if (StatusBarNotificationObj.countUniqueSenders(r) == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " liked your comment");
                }
                else if (StatusBarNotificationObj.countUniqueSenders(r) == 2) {
                    return highlightText(notification.actionByName, notification.actionByName + " and 1 other liked your comment");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and " + (StatusBarNotificationObj.countUniqueSenders(r) - 1) + " others liked your comment");
                }
            case REQUEST_SENT:
                return highlightText(notification.actionByName, notification.actionByName + " sent you a friend request");
            case REQUEST_ACCEPTED:
                return highlightText(notification.actionByName, notification.actionByName + " accepted your friend request");
            case AUTO_REQUEST_ACCEPTED:
                return highlightText(notification.actionByName, notification.actionByName + " joined your birthclub and has been added to your friends list");
            case QUESTION_FOLLOWED:
                uc = StatusBarNotificationObj.countUniqueSenders(grouped.get(Notification.Type.QUESTION_FOLLOWED));
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " followed your question");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " followed your question");
                }
            case QUESTION_TOPIC:
                // The topic name is bolded rather than any person's name.
                return highlightText(notification.topicName, "Your followed topic " + notification.topicName + " has a new question");
            case ANSWERED_QUESTION:
                uc = StatusBarNotificationObj.countUniqueSenders(grouped.get(Notification.Type.ANSWERED_QUESTION));
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " answered your question");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " answered your question");
                }
            case ANSWERED_QUESTION_FOLLOW:
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " answered a question you're following");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " answered a question you're following");
                }
            case ANSWERED_QUESTION_SAVED:
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " answered a question you have saved");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " answered a question you have saved");
                }
            case ANSWERED_QUESTION_REQUESTED:
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " answered a question you have requested");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " answered a question you have requested");
                }
            case ANSWERED_QUESTION_FRIEND:
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " answered a question");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " answered a question");
                }
            case ANSWER_VIEWS:
                // An empty highlight makes highlightText parse the title as HTML and add no bold
                // span.
                return highlightText("", notification.title);
            case PLAYSTORE:
                return highlightText("", notification.title);
            case CUSTOM:
                return highlightText("", notification.title);
            case DISMISSABLE:
                return highlightText("", notification.title);
            case LIKED_ANSWER:
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " thanked you for your answer");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " thanked you for your answer");
                }
            case REPLIED_ANSWER:
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " replied to your answer");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " replied to your answer");
                }
            case LIKED_REPLY:
                uc = StatusBarNotificationObj.countUniqueSenders(r);
                if (uc == 1) {
                    return highlightText(notification.actionByName, notification.actionByName + " liked your reply");
                }
                else {
                    return highlightText(notification.actionByName, notification.actionByName + " and "+(uc-1)+" other"+((uc==2)?"":"s") + " liked your reply");
                }
            case FOLLOWED_YOU:
                return highlightText(notification.actionByName, notification.actionByName + " followed you");
            case REVIEWED_YOU:
                return highlightText(notification.actionByName, notification.actionByName + " reviewed you");
            case UNANSWERED_QUESTION_INTIMATION:
                return highlightText("", notification.title);
            case CUSTOME_NEW:
                // Headline comes from the record's own getContentTitle rather than from a fixed
                // sentence.
                return highlightText("", notification.getContentTitle());
            case FB_GROUP_MEMBER_ADDED:
                return highlightText(notification.groupName, "You have been added to "+notification.groupName+" group by "+notification.actionByName);
            case CHATGROUP_INTIMATION:
                return highlightText(notification.groupName, "You have been inactive in "+notification.groupName+" chat group");
            case PUBLIC_CHATGROUP_CREATED:
                return highlightText(notification.groupName, "A new chat group named "+notification.groupName+" is created in your locality by "+notification.actionByName);
            case SELLER_CHATGROUP_INVITE:
                // The pronoun follows the inviter's gender flag; the group name is the bolded
                // part.
                return highlightText(notification.groupName, "You have been invited by "+notification.actionByName+" to join "+(notification.actionByIsMale?"his":"her")+" " + notification.groupName + " chat group");
            case VIRALITY_POPUP:
                // Switching on a String throws NullPointerException when popupType is null.
                switch (notification.popupType) {
                    case "liked_post":
                        return highlightText("", "Wow, your post is getting so many likes!");
                    case "forum_answer":
                        return highlightText("", "Wow, you're helping so many parents!");
                    case "rate_and_review":
                        return highlightText("", "Liked the Valrenia app?");
                    case "joined_friends":
                        return highlightText("", "Wow, your network of friends got even bigger!");
                    case "valrenia_friends":
                        return highlightText("", "Wow, your network of friends got even bigger!");
                    case "chatgroup_joined":
                        // Reads the signed-in user's gender from MainApplication to choose "dad
                        // groups" or "mom groups".
                        return highlightText("", "Yay! You are part of "+notification.milestoneCount+" "+(MainApplication.getInstance().data.userMain.isMale?"dad groups":"mom groups"));
                    case "forum_ask":
                        return highlightText("", "Get more questions answered by your support network!");
                }

                // unknown popup kinds share the public chat group text
                return highlightText(notification.groupName, "A new chat group named "+notification.groupName+" is created in your locality by "+notification.actionByName);
            case SIGNUP:
                return highlightText("", "Welcome to Valrenia :)");
            case ADD_BABY:
                return highlightText("", "Is it a boy or a girl?");
            case EXPECT_BABY_MONTHLY:
                // month is passed to KidUtils.describeKidAge as the remaining age. A value of 0
                // uses the fixed "few days" sentence instead.
                int ageInDays = notification.month;
                if (ageInDays == 0) {
                    return highlightText("", "You're just a few days away from meeting your little bundle of joy!");
                }
                else {
                    return highlightText("", "You're just " +KidUtils.describeKidAge(ageInDays)+ " away from meeting your little bundle of joy!");
                }
            case PARENT_BABY_MONTHLY:
                return highlightText("", "Your bundle of joy is growing up so fast! We're excited to have you both on Valrenia :)");
            case TRY_OPENGROUPS:
                return highlightText("", "Explore and join chat groups, based on your location and interests by tapping here :)");
            case TRY_POST:
                return highlightText("", "Share your precious moments with all of your "+ StringUtils.byParentGender("dad","mommy")+" friends :)");
            case VERIFY_SUCCESS:
                return highlightText("", "Yay, your profile is complete!");
            case VERIFY_FAIL:
                return highlightText("", "We weren't able to verify your number");
            case ANNOUNCEMENT:
                return highlightText("", notification.title);
            case REFERRAL_CLAIMED:
                return highlightText(notification.actionByName, notification.actionByName + " just signed up on Valrenia");
            case REFERRAL_REFERRED:
                return highlightText("", "You have successfully applied referral code");
            case REFERRAL_CLAIMED_V2:
                return highlightText(notification.actionByName, notification.actionByName + " just signed up on Valrenia");
            case REFERRAL_REFERRED_V2:
                // The V2 referred case names and bolds the creator rather than the actor.
                return highlightText(notification.createdByName, notification.createdByName + " is on Valrenia");
            case SUPER_MOM:
                return highlightText("", notification.title);
            case POLL_RESULT:
                return highlightText("", notification.title);
            case WEEKLY_LEADERBOARD:
                return highlightText("", notification.title);
            case FEATURED_ANSWER:
                return highlightText("", notification.title);
            case REQUESTED_THREAD:
                return highlightText("", notification.title);
            case VACCINATION_DUE:
                return highlightText("", "Vaccinations Reminder");
        }

        // Reached only by types with no case above, since every listed case returns. The trimmed
        // title serves as both text and highlight, so the whole title is bold.
        if (notification.title == null) return new SpannableString("");
        return highlightText(notification.title.trim(), notification.title.trim());
    }

    /**
     * Picks the icon from the newest notification. Announcement-style types use img and
     * chat-group intimation uses groupPic; QUESTION_TOPIC and unlisted types get null.
     */
    private static String buildImageUrl(ArrayList<Notification> r) {
        if (r.size() == 0) return null;

        // The image comes from the same newest record that buildMessage uses.
        Notification notification = r.get(0);
        Notification.Type type = notification.type;

        switch (type) {
            case POLL_VOTED:
                return notification.actionByPic;
            case LIKED_POST:
                return notification.actionByPic;
            case POST_COMMENTED:
                return notification.actionByPic;
            case POLL_COMMENTED:
                return notification.actionByPic;
            case POST_CREATED:
                return notification.actionByPic;
            case GROUP_POST_CREATED:
                return notification.actionByPic;
            case OTHER_POST_COMMENTED:
                return notification.actionByPic;
            case OTHER_POLL_COMMENTED:
                return notification.actionByPic;
            case LIKED_COMMENT:
                return notification.actionByPic;
            case REQUEST_SENT:
                return notification.actionByPic;
            case REQUEST_ACCEPTED:
                return notification.actionByPic;
            case QUESTION_FOLLOWED:
                return notification.actionByPic;
            case QUESTION_TOPIC:
                return null;
            case ANSWERED_QUESTION:
                return notification.actionByPic;
            case ANSWER_VIEWS:
                return notification.actionByPic;
            case LIKED_ANSWER:
                return notification.actionByPic;
            case REPLIED_ANSWER:
                return notification.actionByPic;
            case LIKED_REPLY:
                return notification.actionByPic;
            case FOLLOWED_YOU:
                return notification.actionByPic;
            case VIRALITY_POPUP:
                return notification.actionByPic;
            case SIGNUP:
                return notification.actionByPic;
            case ADD_BABY:
                return notification.actionByPic;
            case EXPECT_BABY_MONTHLY:
                return notification.actionByPic;
            case TRY_OPENGROUPS:
                return notification.actionByPic;
            case TRY_POST:
                return notification.actionByPic;
            case ANNOUNCEMENT:
                return notification.img;
            case PLAYSTORE:
                return notification.img;
            case DISMISSABLE:
                return notification.img;
            case CUSTOM:
                return notification.img;
            case REFERRAL_CLAIMED:
                return notification.actionByPic;
            case REFERRAL_REFERRED:
                return notification.actionByPic;
            case REFERRAL_CLAIMED_V2:
                return notification.actionByPic;
            case REFERRAL_REFERRED_V2:
                return notification.actionByPic;
            // REVIEWED_YOU falls through and shares the actionByPic return.
            case REVIEWED_YOU:
            case UNANSWERED_QUESTION_INTIMATION:
                return notification.actionByPic;
            case CUSTOME_NEW:
                // Icon comes from the record's getSmallIcon, matching the getContentTitle headline
                // used for this type.
                return notification.getSmallIcon();
            case FB_GROUP_MEMBER_ADDED:
                return notification.actionByPic;
            case CHATGROUP_INTIMATION:
                // Chat-group intimation shows the group's picture instead of a person's.
                return notification.groupPic;
            case PUBLIC_CHATGROUP_CREATED:
                return notification.actionByPic;
            case SELLER_CHATGROUP_INVITE:
                return notification.actionByPic;
            case PARENT_BABY_MONTHLY:
                return notification.actionByPic;
            case VERIFY_SUCCESS:
                return notification.actionByPic;
            case VERIFY_FAIL:
                return notification.actionByPic;
            case SUPER_MOM:
                return notification.actionByPic;
            case POLL_RESULT:
                return notification.actionByPic;
            case WEEKLY_LEADERBOARD:
                return notification.actionByPic;
            case FEATURED_ANSWER:
                return notification.actionByPic;
            case AUTO_REQUEST_ACCEPTED:
                return notification.actionByPic;
            case REQUESTED_THREAD:
                return notification.actionByPic;
            case VACCINATION_DUE:
                return notification.actionByPic;
            case ANSWERED_QUESTION_FOLLOW:
                return notification.actionByPic;
            case ANSWERED_QUESTION_SAVED:
                return notification.actionByPic;
            case ANSWERED_QUESTION_REQUESTED:
                return notification.actionByPic;
            case ANSWERED_QUESTION_FRIEND:
                return notification.actionByPic;
        }

        // Types without a case return null here, leaving imageUrl empty.
        return null;
    }

    /**
     * Chooses the secondary line from the newest record. Social types show a post, comment,
     * question or answer body; onboarding and prompt types show fixed text; server-driven types
     * show body. Any null result becomes "" at the end.
     */
    private static String buildSubText(ArrayList<Notification> r) {
        if (r.size() == 0) return "";

        Notification notification = r.get(0);
        Notification.Type type = notification.type;

        String val = "";

        switch (type) {
            case POLL_VOTED:
                val = notification.postBody;
                break;
            case LIKED_POST:
                val = notification.postBody;
                break;
            case POST_COMMENTED:
                val = notification.commentBody;
                break;
            case POLL_COMMENTED:
                val = notification.commentBody;
                break;
            case POST_CREATED:
                val = notification.postBody;
                break;
            case GROUP_POST_CREATED:
                val = "";
                break;
            case OTHER_POST_COMMENTED:
                val = notification.commentBody;
                break;
            case OTHER_POLL_COMMENTED:
                val = notification.commentBody;
                break;
            case LIKED_COMMENT:
                val = notification.commentBody;
                break;
            case QUESTION_FOLLOWED:
                val = notification.questionBody;
                break;
            case QUESTION_TOPIC:
                val = notification.questionBody;
                break;
            case ANSWERED_QUESTION:
                val = notification.answerBody;
                break;
            case ANSWER_VIEWS:
                val = notification.answerBody;
                break;
            case LIKED_ANSWER:
                val = notification.answerBody;
                break;
            case REPLIED_ANSWER:
                val = notification.commentBody;
                break;
            case LIKED_REPLY:
                val = notification.commentBody;
                break;
            case REQUEST_SENT:
                val = "";
                break;
            case REQUEST_ACCEPTED:
                val = "";
                break;
            case FOLLOWED_YOU:
                val = "";
                break;
            case VIRALITY_POPUP:
                // This throws on a null popupType, just as in buildMessage.
                switch (notification.popupType) {
                    case "liked_post":
                        val = "Tell your friends about it :)";
                        break;
                    case "forum_answer":
                        val = "Tell your friends about it :)";
                        break;
                    case "rate_and_review":
                        val = "Tap here to rate us on Playstore";
                        break;
                    case "chatgroup_joined":
                        val = "Invite more friends to join your group :)";
                        break;
                    case "valrenia_friends":
                        val = "Tell your friends about it :)";
                        break;
                    case "forum_ask":
                        val = "Tell your friends about it :)";
                        break;
                    case "joined_friends":
                        val = "Tell your friends about it :)";
                        break;
                }

                // A popupType not listed above leaves val as the empty string.
                break;
            case EXPECT_BABY_MONTHLY:
                val = "Click here to store this special moment as a photo forever!";
                break;
            case TRY_OPENGROUPS:
                val = "Happy Parenting!";
                break;
            case TRY_POST:
                // EXPECTING parents get the to-be-parent prompt; every other parentType gets the
                // baby-memories text.
                if (MainApplication.getInstance().data.userMain.parentType == Constants.ParentType.EXPECTING) {
                    val = "Click here to share your experience with to-be "+StringUtils.byParentGender("dads", "moms")+" like you!";
                }
                else {
                    val = "Tap here to post your cutest baby memories :)";
                }
                break;
            case VERIFY_SUCCESS:
                val = "Great, we're all set :)";
                break;
            case VERIFY_FAIL:
                val = "Click here to try again";
                break;
            case CUSTOM:
                val = notification.body;
                break;
            case PLAYSTORE:
                val = notification.body;
                break;
            case DISMISSABLE:
                val = notification.body;
                break;
            case REVIEWED_YOU:
                val = notification.reviewBody;
                break;
            case CUSTOME_NEW:
                val = notification.getContentText();
                break;
            case REFERRAL_CLAIMED:
                val = notification.body;
                break;
            case REFERRAL_CLAIMED_V2:
                val = "Tap here to visit their profile! :)";
                break;
            case REFERRAL_REFERRED:
                val = notification.body;
                break;
            case REFERRAL_REFERRED_V2:
                val = "Tap here to visit their profile! :)";
                break;
            case PARENT_BABY_MONTHLY:
                val = "Click here to click a picture of your little one and remember this special moment :)";
                break;
            case CHATGROUP_INTIMATION:
                val = "Click here to remain in the inactive group";
                break;
            case PUBLIC_CHATGROUP_CREATED:
                val = "Tap here to see the group details!";
                break;
            case SELLER_CHATGROUP_INVITE:
                val = "Click here to join the group";
                break;
            case ANNOUNCEMENT:
                val = notification.body;
                break;
            case UNANSWERED_QUESTION_INTIMATION:
                val = notification.questionBody;
                break;
            case SIGNUP:
                val = "Complete your kid's profile";
                break;
            case ADD_BABY:
                val = "Update your kid's profile";
                break;
            case ANSWERED_QUESTION_FOLLOW:
                val = notification.answerBody;
                break;
            case ANSWERED_QUESTION_SAVED:
                val = notification.answerBody;
                break;
            case ANSWERED_QUESTION_REQUESTED:
                val = notification.answerBody;
                break;
            case ANSWERED_QUESTION_FRIEND:
                val = notification.answerBody;
                break;
            case SUPER_MOM:
                val = notification.body;
                break;
            case POLL_RESULT:
                val = notification.body;
                break;
            case WEEKLY_LEADERBOARD:
                val = notification.body;
                break;
            case FEATURED_ANSWER:
                val = notification.body;
                break;
            case REQUESTED_THREAD:
                val = notification.body;
                break;
            case VACCINATION_DUE:
                // The kid is found by dueKid and its name is read directly, so the lookup must
                // return a kid. A dueNum of 1 gives "vaccination" and any other number gives the
                // plural. The date uses the default locale's month abbreviation.
                String kidName = MainApplication.getInstance().data.kidHandler.getKidById(notification.dueKid).name;
                val = "You have "+notification.dueNum+" vaccination"+((notification.dueNum == 1)?"":"s")+" due by "+new SimpleDateFormat("dd MMM yyyy").format(notification.dueDate)+" for "+kidName;
                break;
        }

        // A null body field from any case becomes "", so callers never receive null.
        return val == null ? "" : val;
    }

    /**
     * Returns text with its first case-insensitive match of highlight in bold dark grey. With a
     * match, the text stays as plain characters. When highlight is null or empty, or is not found
     * in text, the text goes through Html.fromHtml, so its tags and entities are interpreted. Null
     * or empty text yields an empty Spanned.
     */
    public static Spanned highlightText(String highlight, String text) {
        if (text == null) return Html.fromHtml("");
        if (highlight == null || highlight.isEmpty()) return Html.fromHtml(text);

        if (text == null || text.isEmpty()) return Html.fromHtml("");

        // Both strings are lowercased for matching, so "ann" finds "Ann".
        if (!text.toLowerCase().contains(highlight.toLowerCase())) return Html.fromHtml(text);

        int start = text.toLowerCase().indexOf(highlight.toLowerCase());
        if (start == -1) {
            return Html.fromHtml("");
        }

        // Example: highlight "Ann" in "Bo and Ann liked your post" gives start 7 and end 10, which
        // spans exactly "Ann".
        int end = start + highlight.length();

        Spannable stringSpan;
        stringSpan = new SpannableString(text);

        // One empty state set matches every view state, so the grey applies whether or not the
        // view is pressed or selected.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        Color.rgb(94, 94, 94)
                }
        );
        // A null family keeps the current typeface family and -1 leaves the text size unchanged.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        stringSpan.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringSpan;
    }

    /**
     * Scans every record and skips null timestamps. Example: 100, null and 250 give 250. A bucket
     * with no timestamps gives 0, which places it after any bucket with a positive time.
     */
    private static Long findLatestTime(ArrayList<Notification> r) {
        Long time = 0l;

        for (Notification o : r) {
            if (o.timestamp == null) continue;
            if (time < o.timestamp) {
                time = o.timestamp;
            }
        }

        return time;
    }

    /**
     * Unboxes latestTime, which only groupNotifications sets. On a default-constructed instance it
     * is null, and this call throws NullPointerException.
     */
    public long getLatestTime() {
        return latestTime;
    }

    /**
     * Delegates to the newest record. Returns null when the list is empty or that record builds no
     * popup.
     */
    private static PopupData buildPopupData(ArrayList<Notification> list) {
        if (list.size() == 0) return null;

        PopupData popupData = list.get(0).buildPopupData();
        if (popupData == null) return null;

        return popupData;
    }

    /**
     * Button of the newest record, or null for an empty list.
     */
    private static ButtonObject buildButton(ArrayList<Notification> list) {
        if (list.size() == 0) return null;
        return list.get(0).getActionButton();
    }
}
