/*
 * Turns a raw list of Notification records into status-bar entries, one StatusBarNotificationObj
 * per group of related records. groupNotifications asks groupKey for each record's key. groupKey
 * first drops records that isShownToUser rejects for the current login state, session flag and
 * user settings, and records with equal keys then share one group. Each group is sorted newest
 * first. The builder methods mostly read the first record for the heading, message, detail, image,
 * tap target and highlight, while the counting helpers look at the whole group. The visibility
 * check reads global state from MainApplication and UserSettingsHandler, so the same input can
 * give different entries depending on who is signed in and which settings are on.
 */
package com.valrenia.core.models;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.models.Notification.Type;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.utils.utils.NotificationUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.valrenia.core.models.Notification.Type.ADD_BABY;
import static com.valrenia.core.models.Notification.Type.ANSWERED_QUESTION;
import static com.valrenia.core.models.Notification.Type.ANSWERED_QUESTION_FOLLOW;
import static com.valrenia.core.models.Notification.Type.ANSWERED_QUESTION_REQUESTED;
import static com.valrenia.core.models.Notification.Type.ANSWERED_QUESTION_SAVED;
import static com.valrenia.core.models.Notification.Type.CUSTOM;
import static com.valrenia.core.models.Notification.Type.GROUP_POST_CREATED;
import static com.valrenia.core.models.Notification.Type.LIKED_POST;
import static com.valrenia.core.models.Notification.Type.POLL_COMMENTED;
import static com.valrenia.core.models.Notification.Type.POLL_VOTED;
import static com.valrenia.core.models.Notification.Type.POST_COMMENTED;
import static com.valrenia.core.models.Notification.Type.QUESTION_FOLLOWED;
import static com.valrenia.core.models.Notification.Type.SIGNUP;
import static com.valrenia.core.models.Notification.Type.TRY_OPENGROUPS;
import static com.valrenia.core.models.Notification.Type.TRY_POST;
import static com.valrenia.core.models.Notification.Type.VERIFY_FAIL;
import static com.valrenia.core.models.Notification.Type.VERIFY_SUCCESS;

/**
 * Holds the display data for one grouped status-bar entry; groupNotifications fills every field
 * here except childName from the group's records.
 */
public class StatusBarNotificationObj {

    /**
     * Text from buildTitle, based on the newest record's type; it is null when that type has no
     * text or when a null is hit while building it.
     */
    public String message;
    public String childName;
    /**
     * Heading from getHeading: the fixed app name for most types, the record's own title for a
     * few.
     */
    public String title;
    /**
     * Numeric form of the group key from hashString, so equal keys always give the same id, while
     * different keys may still collide.
     */
    public int groupId;
    /**
     * Type picked for the group by NotificationUtils.getFirstNotificationType, not by the sort
     * order used here.
     */
    public Type type;
    /**
     * Starts as an empty set and is replaced by the set that
     * NotificationUtils.collectNotificationIds builds from the whole group; only its size enters
     * getSignature.
     */
    public Set<String> userIds = new HashSet<String>();
    /**
     * Secondary value from getDetail for the newest record: usually a picture reference, but a
     * sentence of text for VACCINATION_DUE.
     */
    public String detail;
    /**
     * Largest timestamp in the group, or 0 when no record in it carries one.
     */
    private Long latestTime;
    /**
     * Filled by getActionLabel, which stores the newest record's big image reference rather than
     * any label text.
     */
    public String actionLabel;
    /**
     * Target chosen by buildContent for opening the entry; null only for an empty group.
     */
    public ContentNode content;
    /**
     * Set by isHighlighted from the group size and the newest record's silentStatusBar flag.
     */
    public boolean highlighted;

    /**
     * Builds one entry per group key in two passes: the first buckets records by key, the second
     * sorts each bucket and derives every field from it. The result follows HashMap key iteration,
     * so it is neither input order nor time order. An empty input list gives an empty result list,
     * and every group in the result holds at least one record.
     */
    public static ArrayList<StatusBarNotificationObj> groupNotifications(List<Notification> list) {
        HashMap<String, ArrayList<Notification>> groups = new HashMap<>();
        for (Notification notification : list) {
            // A null key means the record is hidden for this user or is of a type that is never
            // grouped.
            String k = groupKey(notification);

            if (k == null) continue; // notifications without a key are skipped

            // Records keep their input order inside a bucket until the sort below reorders them.
            if (!groups.containsKey(k)) {
                groups.put(k, new ArrayList<Notification>());
            }
            groups.get(k).add(notification);
        }

        ArrayList<StatusBarNotificationObj> groupObjs = new ArrayList<>();

        for (String k : groups.keySet()) {
            ArrayList<Notification> notificationList = groups.get(k);

            if (notificationList != null && notificationList.size() > 1) {
                // Groups of one record skip the sort. The negated comparison puts larger
                // timestamps first, so index 0 becomes the newest record, which every builder
                // below reads as the sample.
                Collections.sort(notificationList, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareByTimestamp((Notification) o1, (Notification) o2);
                    }

                    public int compareByTimestamp(Notification o1, Notification o2) {
                        int result = 0;
                        // A null timestamp on either side counts as a tie. Collections.sort is
                        // stable, so tied records keep the order they had in the input.
                        if (o1.timestamp == null || o2.timestamp == null) {
                            result = 0;
                        } else if (o1.timestamp < o2.timestamp) {
                            result = -1;
                        } else if (!o1.timestamp.equals(o2.timestamp)) {
                            result = 1;
                        }
                        return -result;
                    }
                });
            }
            // The field setters below each read the sorted group on their own, and none of them
            // changes the group or another field, so their order does not matter.
            StatusBarNotificationObj statusBarNotification = new StatusBarNotificationObj();
            statusBarNotification.title = getHeading(notificationList);
            statusBarNotification.message = StatusBarNotificationObj.buildTitle(notificationList);
            // The key string itself is not kept; only this hash identifies the group afterwards.
            statusBarNotification.groupId = hashString(k);
            // Scans all timestamps again instead of taking index 0, because null timestamps can
            // sit anywhere after the sort.
            statusBarNotification.latestTime = StatusBarNotificationObj.getLatestTime(notificationList);
            statusBarNotification.detail = getFirstDetail(notificationList);
            statusBarNotification.actionLabel = getActionLabel(notificationList);
            statusBarNotification.userIds = NotificationUtils.collectNotificationIds(notificationList);
            statusBarNotification.type = NotificationUtils.getFirstNotificationType(notificationList);
            // The tap target and the highlight both come from the newest record.
            statusBarNotification.content = buildContent(notificationList);
            statusBarNotification.highlighted = isHighlighted(notificationList);

            groupObjs.add(statusBarNotification);
        }
        return groupObjs;
    }

    /**
     * Picks the tap target from the newest record. An empty group gives null. Dismissable records
     * and the listed onboarding, verification and custom types point at the notifications feature
     * with the record's own notificationId, and every other type uses the record's getContentNode.
     */
    private static ContentNode buildContent(ArrayList<Notification> notificationList) {
        if (notificationList.size() == 0) {
            return null;
        }

        Notification n = notificationList.get(0);
        // Checked before the type list, so a dismissable record of any type opens the
        // notifications feature.
        if(n.isDismissable()){
            return new ContentNode(FeatureId.NOTIFICATIONS, n.notificationId);
        }

        if(n.type.equals(CUSTOM) || n.type.equals(TRY_POST) || n.type.equals(TRY_OPENGROUPS)
                || n.type.equals(VERIFY_FAIL) || n.type.equals(VERIFY_SUCCESS) || n.type.equals(ADD_BABY)
                    || n.type.equals(SIGNUP)){
            return new ContentNode(FeatureId.NOTIFICATIONS, n.notificationId);
        }
        return n.getContentNode();
    }

    /**
     * True for a GROUP_POST_CREATED group holding two or more records; a single group post and
     * every other type follow the newest record's silentStatusBar flag. An empty group gives
     * false.
     */
    private static boolean isHighlighted(ArrayList<Notification> notificationList) {
        if (notificationList.size() == 0) {
            return false;
        }

        Notification n = notificationList.get(0);
        if (n.type == GROUP_POST_CREATED && notificationList.size() > 1) {
            return true;
        }

        return n.silentStatusBar;
    }


    /**
     * Returns the bucket key for one record, or null to drop it. Keys built from a post, comment,
     * question, answer or sender id collect all records about that item, while keys equal to
     * notificationId keep each record in its own group. A type with no case here leaves k null and
     * the record is dropped.
     */
    private static String groupKey(Notification notification) {

        // Visibility is settled before the type is looked at, so hidden records never reach the
        // switch.
        if (!isShownToUser(notification)) {
            return null;
        }

        String k = null;
        // Cases that break set k and return it at the end; cases that return do so directly, with
        // the same effect.
        switch (notification.type) {

            case GROUP_POST_CREATED: {
                // Calendar.getInstance uses the default time zone and the current time, so a
                // record without a timestamp is keyed by today.
                Calendar calendar = Calendar.getInstance();
                if (notification.timestamp != null) {
                    calendar.setTimeInMillis(notification.timestamp);
                }
                // Appends the day of month and the zero-based month, so posts in one group on one
                // calendar day share a key. Example: groupId 12 on day 5 with MONTH 2 gives
                // "group_post_created1252".
                k = "group_post_created" + notification.groupId + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.MONTH);
                break;
            }
            case POST_CREATED:
                k = "post_created" + notification.postId;
                break;
            case OTHER_POST_COMMENTED:
                k = "post_othercommented" + notification.postId;
                break;
            // Uses the same prefix as OTHER_POST_COMMENTED, so comments by others on a post or a
            // poll with the same postId fall into one group.
            case OTHER_POLL_COMMENTED:
                k = "post_othercommented" + notification.postId;
                break;
            // POLL_VOTED and LIKED_POST build the same "post-" key, so votes and likes on one
            // postId share a group; buildTitle then counts only senders of the newest record's
            // type.
            case POLL_VOTED:
                k = "post-" + notification.postId;
                break;
            case LIKED_POST:
                k = "post-" + notification.postId;
                break;
            // POST_COMMENTED and POLL_COMMENTED share the "post-comment" key in the same way.
            case POST_COMMENTED:
                k = "post-comment" + notification.postId;
                break;
            case POLL_COMMENTED:
                k = "post-comment" + notification.postId;
                break;


            case LIKED_COMMENT:
                k = "comment-" + notification.commentId;
                break;
            case QUESTION_FOLLOWED:
                k = "question_followed-" + notification.questionId;
                break;
            // Uses the record's own id, so each new-question record stands alone.
            case QUESTION_TOPIC:
                k = notification.notificationId;
                break;
            case ANSWERED_QUESTION:
                k = "answer-" + notification.questionId;
                break;

            case ANSWERED_QUESTION_FOLLOW:
                k = "answer_follow" + notification.questionId;

                break;

            case ANSWERED_QUESTION_SAVED:
                k = "answer_saved" + notification.questionId;
                break;
            case ANSWERED_QUESTION_REQUESTED:
                k = "answer_requested" + notification.questionId;
                break;

            case ANSWERED_QUESTION_FRIEND:
                k = "answer_friend" + notification.questionId;
                break;

            case ANSWER_VIEWS:
                k = notification.notificationId;
                break;

            case LIKED_ANSWER:
                k = "liked_answer-" + notification.answerId;
                break;

            case REPLIED_ANSWER:
                k = "replied_answer-" + notification.answerId;
                break;

            case LIKED_REPLY:
                k = "liked-reply" + notification.commentId;
                break;


            case AUTO_REQUEST_ACCEPTED:
            case REQUEST_ACCEPTED:
                k = notification.notificationId;
                break;

            // Keyed by the sender, so repeated requests from one user collapse into one entry.
            case REQUEST_SENT:
                k = "request-" + notification.actionBy;
                break;

            case FOLLOWED_YOU:
            case PLAYSTORE:
                k = notification.notificationId;
                break;


            case PUBLIC_CHATGROUP_CREATED:
                k = notification.notificationId;
                break;

            // These two types always give a null key and so never become entries.
            case REFERRAL_CLAIMED:
                return null;

            case REFERRAL_REFERRED:
                return null;

            case REFERRAL_CLAIMED_V2:
                return notification.notificationId;

            case REFERRAL_REFERRED_V2:
                return notification.notificationId;

            case UNANSWERED_QUESTION_INTIMATION:
                k = notification.notificationId;
                break;

            case CUSTOM:
                k = notification.notificationId;
                break;

            case EXPECT_BABY_MONTHLY:
                k = notification.notificationId;
                break;

            case PARENT_BABY_MONTHLY:
                return notification.notificationId;
            case REVIEWED_YOU:
                return notification.notificationId;

            case DISMISSABLE:
                return notification.notificationId;

            case VIRALITY_POPUP:
                return notification.notificationId;

            case ANNOUNCEMENT:
                return notification.notificationId;

            case DAILY_SIGNUP:
                return null;

            case TRY_POST:
                return notification.notificationId;

            case ADD_BABY:
                return notification.notificationId;

            case SIGNUP:
                return notification.notificationId;

            case TRY_OPENGROUPS:
                return notification.notificationId;

            case VERIFY_FAIL:
                return notification.notificationId;

            case VERIFY_SUCCESS:
                return notification.notificationId;

            case SELLER_CHATGROUP_INVITE:
                return notification.notificationId;

            case CHATGROUP_INTIMATION:
                return notification.notificationId;

            case VACCINATION_DUE:
                return notification.notificationId;
            // The key is the type name itself, so all SUPER_MOM records merge into a single group.
            case SUPER_MOM:
                return notification.type.toString();
            case POLL_RESULT:
                return notification.notificationId;

            case WEEKLY_LEADERBOARD:
                return notification.notificationId;

            case FEATURED_ANSWER:
                return notification.notificationId;

            case REQUESTED_THREAD:
                return notification.notificationId;

            case LOGOUT_NOTIFICATION:
                return notification.notificationId;


            case FB_GROUP_MEMBER_ADDED:
                // Keyed by the chat group id, so several adds to one group collapse into one
                // entry.
                return "gp_added-" + notification.groupId;

            case CUSTOME_NEW:
                // The key is the typeCode field of the record's raw JSON. optString returns the
                // null fallback when that field is missing, and the record is then dropped.
                return notification.raw.optString("typeCode", null);
        }

        return k;
    }


    /**
     * Decides visibility from login state, the showStatusBar flag, the session flag and the
     * user's post and question settings. Any type not named in the matching switch is hidden.
     */
    private static boolean isShownToUser(Notification notification) {

        // Reads the signed-in user from the application's shared data on every call.
        UserMain user = MainApplication.getInstance().data.userMain;

        // Both a user id and authorization are needed to reach the settings-based checks below.
        if (!user.hasUserId() || !user.isAuthorized()) {
            // logged-out users only get a few types
            switch (notification.type) {
                case CUSTOM:
                case PLAYSTORE:
                case ANNOUNCEMENT:
                    return true;
                default:
                    return false;
            }
        } else if (!notification.showStatusBar) {
            return false;
        } else {

            // Post-related types follow postNotificationEnabled and question-related types follow
            // forumNotificationEnabled.
            UserSettingsHandler handler = UserSettingsHandler.getInstance();
            boolean isPostEnabled = handler.getSettings().postNotificationEnabled;
            boolean isQuestionEnabled = handler.getSettings().forumNotificationEnabled;
            final Type t = notification.type;

            // While the session flag is set, only a narrower set of types can show. For example,
            // GROUP_POST_CREATED and QUESTION_FOLLOWED reach false here even with both settings
            // on.
            if (MainApplication.getSessionFlag()) {
                switch (t) {
                    case REQUEST_SENT:
                        return true;

                    case POLL_VOTED:
                    case LIKED_POST:
                    case POST_COMMENTED:
                    case POLL_COMMENTED:
                        return isPostEnabled;

                    case ANSWERED_QUESTION:
                    case REPLIED_ANSWER:
                    case LIKED_ANSWER:
                    case UNANSWERED_QUESTION_INTIMATION:
                        return isQuestionEnabled;

                    case CUSTOME_NEW:
                    case CUSTOM:
                    case DISMISSABLE:
                    case PLAYSTORE:
                    case ANNOUNCEMENT:
                        return true;
                }
            } else {
                // Without the session flag, the full list below applies.
                switch (t) {
                    case POLL_VOTED:
                    case LIKED_POST:
                    case POST_COMMENTED:
                    case POLL_COMMENTED:
                    case POST_CREATED:
                    case GROUP_POST_CREATED:
                    case LIKED_COMMENT:
                    case OTHER_POST_COMMENTED:
                    case OTHER_POLL_COMMENTED:
                        return isPostEnabled;

                    // question related
                    case QUESTION_FOLLOWED:
                    case QUESTION_TOPIC:
                    case ANSWERED_QUESTION:
                    case ANSWERED_QUESTION_FOLLOW:
                    case ANSWERED_QUESTION_SAVED:
                    case ANSWERED_QUESTION_REQUESTED:
                    case ANSWERED_QUESTION_FRIEND:
                    case LIKED_ANSWER:
                    case UNANSWERED_QUESTION_INTIMATION:
                    case REPLIED_ANSWER:
                    case ANSWER_VIEWS:
                    case LIKED_REPLY:
                        return isQuestionEnabled;

                    // PRIMARY NOTIFICATION TYPES
                    case REQUEST_SENT:
                    case AUTO_REQUEST_ACCEPTED:
                    case REQUEST_ACCEPTED:

                    case PARENT_BABY_MONTHLY:
                    case EXPECT_BABY_MONTHLY:
                    case FOLLOWED_YOU:
                    case REVIEWED_YOU:
                    case CUSTOM:
                    case DISMISSABLE:
                    case PLAYSTORE:
                    case ANNOUNCEMENT:
                    case TRY_POST:
                    case ADD_BABY:
                    case FB_GROUP_MEMBER_ADDED:
                    case SIGNUP:
                    case TRY_OPENGROUPS:
                    case VERIFY_FAIL:
                    case VERIFY_SUCCESS:
                    case CHATGROUP_INTIMATION:
                    case PUBLIC_CHATGROUP_CREATED:
                    case POLL_RESULT:
                    case WEEKLY_LEADERBOARD:
                    case FEATURED_ANSWER:
                    case REQUESTED_THREAD:
                    case LOGOUT_NOTIFICATION:
                    case CUSTOME_NEW:
                    case VACCINATION_DUE:
                    case SUPER_MOM:
                    case SELLER_CHATGROUP_INVITE:
                    case VIRALITY_POPUP:
                    case REFERRAL_CLAIMED_V2:
                        return true;
                }

            }

            // Reached by any type that matched no case in whichever switch ran.
            return false;
        }
    }

    /**
     * Folds the key into an int: for each char, multiply the running value by 10, add the char
     * code, and reduce modulo 1073741823. Example: "ab" gives (0*10+97)=97, then (97*10+98)=1068.
     * An empty string gives 0.
     */
    private static int hashString(String str) {
        int hash = 0;
        for (int i = 0; i < str.length(); i++) {
            hash = ((hash * 10) + str.charAt(i)) % 1073741823;
        }
        return hash;
    }

    /**
     * Builds the message text from the newest record's type. Each count-based case uses
     * countUniqueSenders, either over the whole group or over only the records of the newest type,
     * as that case chooses. The name shown is always the newest record's sender. Any
     * NullPointerException in the body is printed and ends in null.
     */
    private static String buildTitle(ArrayList<Notification> nList) {

        try {
            // Built before the empty check; for an empty list it is just an empty map and is never
            // read.
            HashMap<Type, ArrayList<Notification>> typeMap = StatusBarNotificationObj.groupByType(nList);
            if (nList.size() == 0) {
                return "Valrenia";
            }

            // After the sort in groupNotifications this is the newest record; its type alone
            // selects the text, even in a mixed group.
            Notification sampleN = nList.get(0);

            switch (sampleN.type) {
                case POLL_VOTED: {
                    // Only POLL_VOTED records are counted, so LIKED_POST records in the same group
                    // do not add to the number. Example: three distinct voters give "A and 2
                    // others voted on your poll", and two give "A and 1 other voted on your poll".
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(POLL_VOTED));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " voted on your poll";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " voted on your poll";
                    }
                }

                case POST_CREATED: {
                    return sampleN.actionByName + " has created a post";
                }

                case GROUP_POST_CREATED: {
                    // Counts senders over the whole group but shows the record count as the post
                    // count. Example: one sender with three records gives "A created 3 posts in
                    // G"; three senders with four records give "A and 2 others created 4 posts in
                    // G".
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(nList);
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName
                                + " created "
                                + ((nList.size() > 1 ? (nList.size() + " posts") : "a post") + " in ")
                                + sampleN.groupName;

                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other"
                                + (uniqueUserNotificationCount == 2 ? "" : "s")
                                + " created " + nList.size() + " posts in "
                                + sampleN.groupName;
                    }
                }

                case LIKED_POST: {
                    // Counts only LIKED_POST records, so votes that share the group key are left
                    // out of the number.
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(LIKED_POST));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " liked your post";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " liked your post";
                    }
                }

                case POST_COMMENTED: {
                    // Counts only POST_COMMENTED records; POLL_COMMENTED records in the same group
                    // are left out.
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(POST_COMMENTED));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " commented on your post";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " commented on your post";
                    }
                }

                case POLL_COMMENTED: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(POLL_COMMENTED));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " commented on your poll";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " commented on your poll";
                    }
                }

                // The owner word is chosen in order: "her" by default, "his" if the creator is
                // male, and the creator's name with "'s" whenever the commenter is not the
                // creator, which overrides both.
                case OTHER_POST_COMMENTED: {

                    String postOwnerWord = "her"; // possessive word for the post's owner

                    if (sampleN.createdByIsMale) {
                        postOwnerWord = "his";
                    }
                    // actionBy is dereferenced here, so a record without a sender goes to the
                    // catch and the message is null.
                    if (!sampleN.actionBy.equals(sampleN.createdBy)) {
                        postOwnerWord = sampleN.createdByName + "'s";
                    }

                    // Unique senders are counted by actionBy. Notifications with a null actionBy
                    // count together as one sender.
                    if (StatusBarNotificationObj.countUniqueSenders(nList) == 1) {
                        return sampleN.actionByName + " also commented on " + postOwnerWord + " post";
                    }

                    if (StatusBarNotificationObj.countUniqueSenders(nList) == 2) {

                        return sampleN.actionByName + " and 1 other also commented on " + postOwnerWord + " post";
                    }
                    // Example: four distinct commenters give "A and 3 others also commented on her
                    // post".
                    return sampleN.actionByName + " and " + (StatusBarNotificationObj.countUniqueSenders(nList) - 1) + " others also commented on " + postOwnerWord + " post";

                }

                case OTHER_POLL_COMMENTED: {

                    String pollOwnerWord = "her"; // possessive word for the poll's owner

                    if (sampleN.createdByIsMale) {
                        pollOwnerWord = "his";
                    }

                    if (!sampleN.actionBy.equals(sampleN.createdBy)) {
                        pollOwnerWord = sampleN.createdByName + "'s";
                    }

                    // Counts over the whole group, so post comments that share this group key add
                    // to the number.
                    if (StatusBarNotificationObj.countUniqueSenders(nList) == 1) {
                        return sampleN.actionByName + " also commented on " + pollOwnerWord + " poll";
                    }

                    if (StatusBarNotificationObj.countUniqueSenders(nList) == 2) {
                        return sampleN.actionByName + " and 1 other also commented on " + pollOwnerWord + " poll";
                    }

                    return sampleN.actionByName + " and " + (StatusBarNotificationObj.countUniqueSenders(nList) - 1) + " others also commented on " + pollOwnerWord + " poll";

                }

                case LIKED_COMMENT: {
                    // Counts the whole group; the comment key already limits it to likes on one
                    // comment.
                    if (StatusBarNotificationObj.countUniqueSenders(nList) == 1) {
                        return sampleN.actionByName + " liked your comment";
                    }

                    if (StatusBarNotificationObj.countUniqueSenders(nList) == 2) {
                        return sampleN.actionByName + " and 1 other liked your comment";
                    }

                    return sampleN.actionByName + " and " + (StatusBarNotificationObj.countUniqueSenders(nList) - 1) + " others liked your comment";

                }

                case QUESTION_FOLLOWED: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(QUESTION_FOLLOWED));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " followed your question";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " followed your question";
                    }
                }

                case QUESTION_TOPIC: {
                    // No count: each record has its own key, so this group never holds more than
                    // one record unless two records share a notificationId.
                    return "Your followed topic " + sampleN.topicName + " has a new question";
                }

                case ANSWERED_QUESTION: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(ANSWERED_QUESTION));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " answered your question";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " answered your question";
                    }
                }

                case ANSWERED_QUESTION_FOLLOW: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(ANSWERED_QUESTION_FOLLOW));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " answered a question you're following";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " answered a question you're following";
                    }
                }

                case ANSWERED_QUESTION_SAVED: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(ANSWERED_QUESTION_SAVED));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " answered a question you have saved";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " answered a question you have saved";
                    }
                }

                case ANSWERED_QUESTION_REQUESTED: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(typeMap.get(ANSWERED_QUESTION_REQUESTED));
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " answered a question you have requested";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " answered a question you have requested";
                    }
                }

                case ANSWERED_QUESTION_FRIEND: {
                    // Counts the whole group; the key already limits it to this type and one
                    // question.
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(nList);
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " answered a question";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " answered a question";
                    }
                }

                case ANSWER_VIEWS: {
                    // The server-provided body is used as the text as it stands.
                    return sampleN.body;
                }

                case LIKED_ANSWER: {
                    // Counts the whole group; the key limits it to likes on one answer.
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(nList);
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " thanked you for your answer";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " thanked you for your answer";
                    }
                }

                case REPLIED_ANSWER: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(nList);
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " replied on your answer";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " replied on your answer";
                    }
                }

                case LIKED_REPLY: {
                    int uniqueUserNotificationCount = StatusBarNotificationObj.countUniqueSenders(nList);
                    if (uniqueUserNotificationCount == 1) {
                        return sampleN.actionByName + " liked your reply";
                    } else {
                        return sampleN.actionByName + " and " + (uniqueUserNotificationCount - 1) + " other" + ((uniqueUserNotificationCount == 2 ? "" : "s")) + " liked your reply";
                    }
                }

                case UNANSWERED_QUESTION_INTIMATION:
                    // The question's own text becomes the message.
                    return sampleN.questionBody;


                case REQUEST_SENT:
                    return sampleN.actionByName + " sent you a friend request";


                case REQUEST_ACCEPTED:
                    return sampleN.actionByName + " accepted your friend request";


                case AUTO_REQUEST_ACCEPTED:
                    return sampleN.actionByName + " joined your birthclub and has been added to your friends list";

                case FOLLOWED_YOU:
                    return sampleN.actionByName + " followed you";

                case REVIEWED_YOU:
                    // No message text for this type, though getHeading and getDetail still give
                    // values.
                    return null;

                case CUSTOM:
                    return sampleN.body;
                case PLAYSTORE:
                    return sampleN.body;
                case DISMISSABLE:
                    return sampleN.body;

                case REFERRAL_CLAIMED:
                    return sampleN.actionByName + " signed up using your referral code!";

                case REFERRAL_REFERRED:
                    return sampleN.actionByName + " REFERRAL_REFERRED";

                case REFERRAL_CLAIMED_V2:
                    return sampleN.actionByName + " has joined Valrenia!";

                case REFERRAL_REFERRED_V2:
                    return "Dummy";

                case ANNOUNCEMENT:
                    return sampleN.body;

                case TRY_POST:
                    // StringUtils.selectByGender picks one of the two words; the rest of the text
                    // is fixed.
                    return "Your " + StringUtils.selectByGender(
                            "dad",
                            "mom"
                    ) + " friends are waiting :)";

                case ADD_BABY:
                    return "Update your kid's profile";

                case SIGNUP:
                    return "Welcome to Valrenia!";

                case TRY_OPENGROUPS:
                    return "Join " + StringUtils.selectByGender(
                            "dad",
                            "mommy"
                    ) + " groups near you!";

                case VERIFY_FAIL:
                    return "Oops, we weren't able to verify!";

                case VERIFY_SUCCESS:
                    return "Yay, your profile is complete :)";

                case EXPECT_BABY_MONTHLY:
                    return "What's special today?";

                case PARENT_BABY_MONTHLY: {

                    // A present kidName gives an age line from KidUtils.describeKidAge with the
                    // record's month; without a name the generic line is used.
                    if (sampleN.kidName != null) {
                        String babyName = (sampleN.kidName == null) ? "Your baby" : sampleN.kidName;
                        return babyName + " is " + KidUtils.describeKidAge(sampleN.month) + " old today!";
                    }
                    return "What's special today?";

                }
                case VACCINATION_DUE:

                    // getKidById is dereferenced directly, so an unknown dueKid ends in the catch
                    // and a null message, while getDetail checks for the null kid first.
                    String name = MainApplication.getInstance().data.kidHandler.getKidById(sampleN.dueKid).name;
                    // A new formatter per call; the pattern gives a two-digit day, a short month
                    // name and a four-digit year in the default locale.
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");

                    String date = format.format(sampleN.dueDate);
                    // Example: dueNum 1 gives "1 vaccination due by", dueNum 3 gives "3
                    // vaccinations due by".
                    return name + " has " + sampleN.dueNum + " vaccination" + (sampleN.dueNum == 1 ? "" : "s") + " due by " + date;

                case LOGOUT_NOTIFICATION:
                    return null;

                case PUBLIC_CHATGROUP_CREATED:
                    return "A new chat group named " + sampleN.groupName + " is created in your locality by " + sampleN.actionByName;

                case SELLER_CHATGROUP_INVITE:
                    // The inviter's gender picks "his" or "her" before the chat group name.
                    String gender = sampleN.actionByIsMale ? "his" : "her";
                    return "You have been invited by " + sampleN.actionByName + " to join " + gender + " " + sampleN.groupName + " chat group";

                case CHATGROUP_INTIMATION:
                    return "You have been inactive in " + sampleN.groupName + " chat group";

                case POLL_RESULT:
                    return sampleN.body;

                case WEEKLY_LEADERBOARD:
                    return sampleN.body;

                case FEATURED_ANSWER:
                    return sampleN.body;

                case REQUESTED_THREAD:
                    return sampleN.body;

                case FB_GROUP_MEMBER_ADDED:
                    return "You have been added to " + sampleN.groupName + " group";

                case CUSTOME_NEW:
                    // CUSTOME_NEW records build their own text through getContentText.
                    return sampleN.getContentText();

                case SUPER_MOM:
                    return sampleN.body;

                case VIRALITY_POPUP:
                    // Switching on a null popupType throws NullPointerException, which the catch
                    // turns into a null message.
                    switch (sampleN.popupType) {
                        case "liked_post":
                            return "Wow! your post is getting so many likes!";
                        case "forum_ask":
                            return "Get more questions answered by your support network!";
                        case "forum_answer":
                            return "Wow, you're helping so many parents!";
                        case "chatgroup_joined":
                            return "Yay! you are now part of " + sampleN.groupName + " " +
                                    ((MainApplication.getInstance().data.userMain.isMale) ? "dad groups" : "mom groups");
                        case "joined_friends":
                            return "Wow, your network of friends got even bigger!";
                        case "rate_and_review":
                            return "Liked the Valrenia app?";
                        case "valrenia_friends":
                            return "Wow, your network of friends got even bigger!";

                    }
                    // other popup kinds get the chat group text
                    return "A new chat group named " + sampleN.groupName + " is created in your locality by " + sampleN.actionByName;

                case DAILY_SIGNUP:
                    return "Sign up to see what parents are sharing!";
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Reached after a caught exception or for a type with no case in the switch.
        return null;
    }


    /**
     * Secondary text for one notification. Most types use actionByPic. CUSTOM, ANNOUNCEMENT, PLAYSTORE
     * and DISMISSABLE use statusImg, and QUESTION_TOPIC and unlisted types give null.
     */
    private static String getDetail(Notification notification) {


        // Picture references are used as stored; nothing here checks whether they are empty.
        switch (notification.type) {

            case POST_CREATED:
            case POLL_VOTED:
                return notification.actionByPic;

            case LIKED_POST:
                return notification.actionByPic;

            case POST_COMMENTED:
            case POLL_COMMENTED:
                return notification.actionByPic;

            case QUESTION_FOLLOWED:
            case ANSWERED_QUESTION:
            case ANSWERED_QUESTION_FOLLOW:
            case ANSWERED_QUESTION_SAVED:
            case ANSWERED_QUESTION_REQUESTED:
            case ANSWERED_QUESTION_FRIEND:
            case ANSWER_VIEWS:
                return notification.actionByPic;

            case LIKED_COMMENT:
            case UNANSWERED_QUESTION_INTIMATION:
                return notification.actionByPic;

            case LIKED_ANSWER:
            case REPLIED_ANSWER:
            case LIKED_REPLY:
                return notification.actionByPic;

            case OTHER_POST_COMMENTED:
            case OTHER_POLL_COMMENTED:
                return notification.actionByPic;

            case REQUEST_ACCEPTED:
            case REQUEST_SENT:
            case AUTO_REQUEST_ACCEPTED:
                return notification.actionByPic;

            case EXPECT_BABY_MONTHLY:
            case PARENT_BABY_MONTHLY:
                return notification.actionByPic;

            case FOLLOWED_YOU:
                return notification.actionByPic;

            case REVIEWED_YOU:
                return notification.actionByPic;

            case CUSTOM:
            case ANNOUNCEMENT:
                return notification.statusImg;

            case GROUP_POST_CREATED:
                return notification.actionByPic;

            case PLAYSTORE:
            case DISMISSABLE:
                return notification.statusImg;

            case REFERRAL_CLAIMED:
            case REFERRAL_CLAIMED_V2:
                return notification.actionByPic;

            case REFERRAL_REFERRED:
            case REFERRAL_REFERRED_V2:
                return notification.actionByPic;

            case TRY_POST:
                return notification.actionByPic;

            case ADD_BABY:
                return notification.actionByPic;

            case SIGNUP:
                return notification.actionByPic;

            case TRY_OPENGROUPS:
                return notification.actionByPic;

            case VERIFY_FAIL:
                return notification.actionByPic;

            case VERIFY_SUCCESS:
                return notification.actionByPic;

            case CHATGROUP_INTIMATION:
                // Uses the chat group's picture instead of the sender's.
                return notification.groupPic;

            case VACCINATION_DUE:
                // Returns text rather than an image. The kid lookup is checked for null first, so
                // an unknown kid gives the fixed fallback line instead of throwing.
                if (MainApplication.getInstance().data.kidHandler.getKidById(notification.dueKid) != null) {
                    String name = MainApplication.getInstance().data.kidHandler.getKidById(notification.dueKid).name;
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");

                    // dueDate goes straight to SimpleDateFormat.format, which takes a Date or a
                    // Number.
                    String date = format.format(notification.dueDate);
                    return name + " has " + notification.dueNum + " vaccination" + (notification.dueNum == 1 ? "" : "s") + " due by " + date;
                }
                return "You have vaccinations due";


            case PUBLIC_CHATGROUP_CREATED:
            case SELLER_CHATGROUP_INVITE:
            case FB_GROUP_MEMBER_ADDED:
            case LOGOUT_NOTIFICATION:
                return notification.actionByPic;

            case SUPER_MOM:
                return notification.actionByPic;

            case CUSTOME_NEW:
                // CUSTOME_NEW records supply their own small icon through getSmallIcon.
                return notification.getSmallIcon();
            case POLL_RESULT:
                return notification.actionByPic;

            case WEEKLY_LEADERBOARD:
                return notification.actionByPic;

            case FEATURED_ANSWER:
                return notification.actionByPic;

            case REQUESTED_THREAD:
                return notification.actionByPic;

            case QUESTION_TOPIC:
                return null;

        }
        return null;
    }

    /**
     * Only the newest record's detail is used; the other records in the group add nothing here.
     */
    private static String getFirstDetail(ArrayList<Notification> nList) {
        if (nList.size() == 0) {
            return null;
        }

        return getDetail(nList.get(0));
    }

    /**
     * Prefers a non-blank statusBigImg, where whitespace-only counts as blank. Otherwise a
     * CUSTOME_NEW record supplies getBigIcon, and any other type gives null. An empty group gives
     * null.
     */
    private static String getActionLabel(ArrayList<Notification> nList) {
        if (nList.size() == 0) {
            return null;
        }

        Notification n = nList.get(0);

        if (n.statusBigImg != null && !n.statusBigImg.trim().isEmpty()) {
            return n.statusBigImg;
        }
        if (n.type == Type.CUSTOME_NEW) {
            return n.getBigIcon();
        }
        return null;
    }

    /**
     * Heading for the newest record. PLAYSTORE, DISMISSABLE, CUSTOM and ANNOUNCEMENT use the
     * record's own title, VACCINATION_DUE has a fixed heading, CUSTOME_NEW uses getContentTitle,
     * and every other listed type and any unlisted type gets the fixed app name. An empty group
     * gives an empty string, unlike buildTitle, which gives the app name.
     */
    private static String getHeading(ArrayList<Notification> nList) {
        if (nList.size() == 0) {
            return "";
        }

        Notification n = nList.get(0);

        switch (n.type) {

            case POST_CREATED:
            case POLL_VOTED:
            case LIKED_POST:
            case POST_COMMENTED:
            case POLL_COMMENTED:
            case GROUP_POST_CREATED:
            case OTHER_POST_COMMENTED:
            case OTHER_POLL_COMMENTED:
                return "Valrenia";

            case QUESTION_FOLLOWED:
            case ANSWERED_QUESTION:
            case ANSWERED_QUESTION_FOLLOW:
            case ANSWERED_QUESTION_SAVED:
            case ANSWERED_QUESTION_REQUESTED:
            case ANSWERED_QUESTION_FRIEND:
            case REVIEWED_YOU:
            case LIKED_COMMENT:
                return "Valrenia";

            case LIKED_ANSWER:
            case REPLIED_ANSWER:
            case LIKED_REPLY:
                return "Valrenia";

            case REFERRAL_CLAIMED:
            case REFERRAL_CLAIMED_V2:
                return "Valrenia";

            case REFERRAL_REFERRED:
            case REFERRAL_REFERRED_V2:
                return "Valrenia";

            case REQUEST_ACCEPTED:
            case REQUEST_SENT:
            case AUTO_REQUEST_ACCEPTED:
            case FOLLOWED_YOU:
                return "Valrenia";

            case PLAYSTORE:
            case DISMISSABLE:
                // The record's title is returned as stored and may be null.
                return n.title;

            case CUSTOM:
                return n.title;

            case ANNOUNCEMENT:
                return n.title;

            case EXPECT_BABY_MONTHLY:
            case PARENT_BABY_MONTHLY:
                return "Valrenia";

            case PUBLIC_CHATGROUP_CREATED:
            case CHATGROUP_INTIMATION:
            case SELLER_CHATGROUP_INVITE:
            case FB_GROUP_MEMBER_ADDED:
                return "Valrenia";

            case TRY_POST:
            case ADD_BABY:
            case TRY_OPENGROUPS:
            case SIGNUP:
            case VERIFY_FAIL:
            case VERIFY_SUCCESS:
            case DAILY_SIGNUP:
            case VIRALITY_POPUP:
                return "Valrenia";

            case VACCINATION_DUE:
                return "Upcoming vaccination";

            case SUPER_MOM:
                return "Valrenia";

            case QUESTION_TOPIC:
            case FEATURED_ANSWER:
            case WEEKLY_LEADERBOARD:
            case POLL_RESULT:
                return "Valrenia";

            case REQUESTED_THREAD:
                return "Valrenia";

            case LOGOUT_NOTIFICATION:
                return "Valrenia";

            case CUSTOME_NEW:
                return n.getContentTitle();
        }
        return "Valrenia";
    }


    /**
     * Counts distinct actionBy values with a HashSet, so repeated actions by one user count once
     * and all records with a null actionBy count as a single sender. Example: senders A, B, A and
     * null give 3. An empty list gives 0.
     */
    static int countUniqueSenders(ArrayList<Notification> nList) {
        Set<String> senders = new HashSet<>();
        for (Notification n : nList) {
            senders.add(n.actionBy);
        }
        return senders.size();
    }


    /**
     * Starts at 0 and keeps the largest non-null timestamp, so a group with no timestamps, or only
     * negative ones, gives 0. Example: 100, null and 300 give 300.
     */
    private static Long getLatestTime(ArrayList<Notification> nList) {
        Long latest = 0L;
        for (Notification n : nList) {
            if (n.timestamp != null && latest < n.timestamp) {
                latest = n.timestamp;
            }
        }
        return latest;
    }

    /**
     * Buckets records by type while keeping their order. buildTitle reads the bucket of the newest
     * record's type, which always exists when the list is non-empty.
     */
    static HashMap<Type, ArrayList<Notification>> groupByType(ArrayList<Notification> nList) {
        HashMap<Type, ArrayList<Notification>> typeMap = new HashMap<>();
        for (Notification n : nList) {

            Type t = n.type;
            if (!typeMap.containsKey(t)) {
                typeMap.put(t, new ArrayList<Notification>());
            }


            typeMap.get(t).add(n);
        }
        return typeMap;
    }


    /**
     * Concatenates the group id, the texts and the number of user ids into one string. Only the
     * count of userIds enters, so two entries with the same texts and the same number of different
     * ids give equal signatures. groupNotifications leaves childName unset, so for entries it
     * builds that part reads "null".
     */
    public String getSignature() {
        return this.groupId + title + message + childName + detail + userIds.size();
    }
}
