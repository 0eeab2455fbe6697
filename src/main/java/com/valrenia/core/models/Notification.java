/*
 * Models one push or in-app notification and turns it into navigation targets, display tags and
 * popup content. Parsing goes through fillFromJson, which copies one flat JSON object into the
 * public fields. fromJson first unwraps the object nested under "notificationNew" inside a JSON
 * string under "body". toJson writes the same keys back, so a stored notification can be read
 * again with fromJsonNew. After parsing, the Type chosen from the wire code drives getContentNode,
 * getTag, isDismissable, buildPopupData and getActionButton; the CUSTOME_NEW paths and the
 * getContent* getters also read from raw.
 */
package com.valrenia.core.models;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.postscreen.PostsFragment;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.Gamification.BadgeObject;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.models.Gamification.RewardObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw Comparable interface so lists can be sorted directly; ordering is by timestamp
 * only, so the argument must also be a Notification with a non-null timestamp.
 */
public class Notification implements Comparable {
    /**
     * Set by fillFromJson through Type.fromCode, so an unrecognised or missing "type" code becomes
     * UNKNOWN rather than null; the switches below all dispatch on it.
     */
    public Type type;

    public String notificationId;
    /**
     * Boxed so that a missing "timestamp" key can be kept as null; compareTimestamp unboxes it and
     * so needs it set on both sides.
     */
    public Long timestamp;
    /**
     * Either parsed from "timeReceived" or stamped locally by markReceived, in epoch milliseconds.
     */
    public Long timeReceived;

    public String img;
    public String title;
    public String body;
    public String url;

    public int dueNum;
    public int month;
    public long dueDate;
    /**
     * Read from and written to the all-lowercase key "minversion", not "minVersion", in both
     * directions.
     */
    public int minVersion;

    public String action;
    public String postId;
    public String shareId;
    public String dueKid;
    public String actionBy;
    public String answerId;
    public String openPage;
    public String topicName;
    public String createdBy;
    public String commentId;
    public String statusImg;
    public String questionId;
    public String statusBody;
    public String packageName;
    public String statusTitle;
    public String actionByPic;
    public String actionByName;
    public String createdByPic;
    public boolean createdByIsMale;
    public String statusBigImg;
    public String createdByName;
    public boolean actionByIsMale;
    public String targetType;

    public String groupId;
    public String groupName;
    public String groupPic;

    public String postBody;
    public String reviewBody;
    public String answerBody;
    public String commentBody;
    public String questionBody;
    /**
     * Nullable; for DISMISSABLE popups buildPopupData passes this value, not month, as the popup's
     * milestoneCount.
     */
    public Integer level;
    /**
     * Nullable count copied into SELLER_CHATGROUP_INVITE and VIRALITY_POPUP popups.
     */
    public Integer milestoneCount;
    public String kidName;

    public int priority=-1;
    public int seenCount= 0;

    public String popupType;
    public String popupTitle;

    public String popupMessage;
    /**
     * Never left null by fillFromJson: an absent "popupImageUrls" key gives a fresh empty list.
     */
    public ArrayList<String> popupImageUrls = new ArrayList<String>();

    public String popupSmallTitle;
    public String popupButtonMessage;
    /**
     * Holds the last button built by getActionButton.
     */
    ButtonObject actionButton;
    public boolean isAnswerLiked;
    int answersViewCount;
    /**
     * Parsed from "levelObj"; toJson writes it back only when non-null, and DISMISSABLE popups
     * carry it as the popup level.
     */
    LevelObject levelObj;

    /**
     * Defaults to true when the key is absent, unlike silentStatusBar, which defaults to false.
     */
    public boolean showStatusBar;
    public boolean silentStatusBar;
    /**
     * The JSON this notification was filled from, or its nested "raw" object; the CUSTOME_NEW
     * paths and the getContent* getters read extra keys from it.
     */
    public JSONObject raw;

    /**
     * Passed by reference into VIRALITY_POPUP popup data and serialized through
     * BadgeObject.toJsonArray.
     */
    ArrayList<BadgeObject> badges = new ArrayList<>();
    ArrayList<RewardObject> rewards = new ArrayList<>();

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException if the other object is not a Notification.
        return compareTimestamp((Notification) another);
    }

    /**
     * Expects a wrapper whose "body" value is a JSON string, not a nested object; that string must
     * contain a "notificationNew" object. Returns null when that object is missing or when any
     * JSONException is caught, so the declared exception never actually escapes.
     */
    public static Notification fromJson (JSONObject jsonObject) throws JSONException {
        Notification notification = new Notification();

        try {
            // A missing "body" key yields an empty object, which then fails the "notificationNew"
            // check and returns null.
            JSONObject arr = JSONUtils.normalize(jsonObject.has("body") ?
                new JSONObject(jsonObject.getString("body")) : new JSONObject());

            if(!arr.has("notificationNew")) {
                return null;
            }

            // The check above guarantees the key exists here, so the empty-object branch is never
            // taken.
            JSONObject fJson = (arr.has("notificationNew")) ?
                    arr.getJSONObject("notificationNew") : new JSONObject();

            // fillFromJson mutates and returns the same instance; it must run before the id step
            // below so the wrapper's id can overwrite any id found inside.
            notification = fillFromJson(fJson, notification);

            // The wrapper's "notificationId" wins over the inner one, and its absence clears an
            // inner id to null, so hasId depends on the wrapper only.
            if(jsonObject.has("notificationId")) {
                notification.notificationId = jsonObject.getString("notificationId");
            } else {
                notification.notificationId = null;
            }
        } catch (JSONException e) {
            // Any malformed body string or non-object "notificationNew" lands here and the whole
            // entry is dropped as null.
            e.printStackTrace();
            return null;
        }

        return notification;
    }

    /**
     * Entries that are not JSON objects, or that fromJson rejects, are skipped, so the result can
     * be shorter than the array; an empty array gives an empty list.
     */
    public static ArrayList<Notification> fromJsonArray (JSONArray jsonArray) {
        ArrayList<Notification> notifications = new ArrayList<Notification>();
        for(int i=0; i < jsonArray.length(); i++) {
            try {
                // getJSONObject throws for non-object elements; the catch below logs it and the
                // loop moves on to the next index.
                Notification notification = fromJson(jsonArray.getJSONObject(i));
                if(notification != null) {
                    notifications.add(notification);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return notifications;
    }

    /**
     * Used for JSON that is already flat, such as toJson output, so no "body" or "notificationNew"
     * unwrapping takes place.
     */
    public static Notification fromJsonNew (JSONObject jObj) {
        return fillFromJson(jObj , new Notification());
    }

    /**
     * Every key is optional: absent strings become null, absent ints 0, absent booleans false
     * (showStatusBar excepted) and absent lists empty. One try block covers all assignments, so a
     * key of the wrong type stops filling at that point and leaves the remaining fields at their
     * defaults.
     */
    public static Notification fillFromJson(JSONObject fJson, Notification notification) {
        try {
            // A nested "raw" object is kept as is; otherwise the whole input becomes raw, which is
            // how CUSTOME_NEW data survives toJson and fromJsonNew.
            if(fJson.has("raw")){
                notification.raw = fJson.getJSONObject("raw");
            }else {
                notification.raw = fJson;
            }
            notification.img = (fJson.has("img")) ? fJson.getString("img") : null;
            notification.url = (fJson.has("url")) ? fJson.getString("url") : null;
            // An absent "type" passes "" to fromCode, which matches no code and returns UNKNOWN.
            notification.type = Type.fromCode((fJson.has("type")) ? fJson.getString("type") : "");
            notification.body = (fJson.has("body")) ? fJson.getString("body") : null;
            notification.title = (fJson.has("title")) ? fJson.getString("title") : null;
            notification.month = (fJson.has("month")) ? fJson.getInt("month") : 0;
            notification.action = (fJson.has("action")) ? fJson.getString("action") : null;
            notification.postId = (fJson.has("postId")) ? fJson.getString("postId") : null;
            notification.dueNum = (fJson.has("dueNum")) ? fJson.getInt("dueNum") : 0;
            notification.dueDate = (fJson.has("dueDate")) ? fJson.getLong("dueDate") : 0;
            notification.dueKid = (fJson.has("dueKid")) ? fJson.getString("dueKid") : null;
            notification.actionBy = (fJson.has("actionBy")) ? fJson.getString("actionBy") : null;
            notification.answerId = (fJson.has("answerId")) ? fJson.getString("answerId") : null;
            notification.openPage = (fJson.has("openPage")) ? fJson.getString("openPage") : null;
            notification.topicName = (fJson.has("topicName")) ? fJson.getString("topicName") : null;
            notification.createdBy = (fJson.has("createdBy")) ? fJson.getString("createdBy") : null;
            notification.commentId = (fJson.has("commentId")) ? fJson.getString("commentId") : null;
            notification.statusImg = (fJson.has("statusImg")) ? fJson.getString("statusImg") : null;
            notification.questionId = (fJson.has("questionId")) ? fJson.getString("questionId") : null;
            notification.statusBody = (fJson.has("statusBody")) ? fJson.getString("statusBody") : null;
            notification.minVersion = (fJson.has("minversion")) ? fJson.getInt("minversion") : 0;
            notification.packageName = (fJson.has("packageName")) ? fJson.getString("packageName") : null;
            notification.statusTitle = (fJson.has("statusTitle")) ? fJson.getString("statusTitle") : null;
            notification.actionByPic = (fJson.has("actionByPic")) ? fJson.getString("actionByPic") : null;
            notification.actionByName = (fJson.has("actionByName")) ? fJson.getString("actionByName") : null;
            notification.createdByPic = (fJson.has("createdByPic")) ? fJson.getString("createdByPic") : null;
            notification.statusBigImg = (fJson.has("statusBigImg")) ? fJson.getString("statusBigImg") : null;
            notification.createdByName = (fJson.has("createdByName")) ? fJson.getString("createdByName") : null;
            // The has check keeps getBoolean from throwing on a missing key; a present non-boolean
            // value still throws and ends the fill.
            notification.createdByIsMale = fJson.has("createdByIsMale") && fJson.getBoolean("createdByIsMale");
            notification.actionByIsMale = fJson.has("actionByIsMale") && fJson.getBoolean("actionByIsMale");
            notification.notificationId = (fJson.has("notificationId")) ? fJson.getString("notificationId") : null;
            // Boxed null rather than 0 when absent, so callers can tell a missing timestamp from
            // epoch zero.
            notification.timestamp = (fJson.has("timestamp")) ? fJson.getLong("timestamp") : null;
            notification.timeReceived = (fJson.has("timeReceived")) ? fJson.getLong("timeReceived") : null;
            notification.postBody = (fJson.has("postBody")) ? fJson.getString("postBody") : null;
            notification.reviewBody = (fJson.has("reviewBody")) ? fJson.getString("reviewBody") : null;
            notification.answerBody = (fJson.has("answerBody")) ? fJson.getString("answerBody") : null;
            notification.commentBody = (fJson.has("commentBody")) ? fJson.getString("commentBody") : null;
            notification.questionBody = (fJson.has("questionBody")) ? fJson.getString("questionBody") : null;
            notification.popupType = (fJson.has("popupType")) ? fJson.getString("popupType") : null;
            notification.kidName = (fJson.has("kidName")) ? fJson.getString("kidName") : null;
            notification.popupTitle = (fJson.has("popupTitle")) ? fJson.getString("popupTitle") : null;
            notification.popupMessage = (fJson.has("popupMessage")) ? fJson.getString("popupMessage") : null;
            notification.popupSmallTitle = (fJson.has("popupSmallTitle")) ? fJson.getString("popupSmallTitle") : null;
            notification.popupButtonMessage = (fJson.has("popupButtonMessage")) ? fJson.getString("popupButtonMessage") : null;
            // Converts the JSON array into a list of strings through JSONUtils.
            notification.popupImageUrls = (fJson.has("popupImageUrls")) ? JSONUtils.toStringList(fJson.getJSONArray("popupImageUrls")) : new ArrayList<String>();
            notification.shareId = (fJson.has("shareId")) ? (fJson.getString("shareId")) : null;
            // The ternary's type is Integer, so a missing key stores null instead of unboxing to
            // 0.
            notification.milestoneCount = (fJson.has("milestoneCount")) ? (fJson.getInt("milestoneCount")) : null;
            notification.level = (fJson.has("level")) ? (fJson.getInt("level")) : null;
            notification.levelObj = (fJson.has("levelObj")) ? LevelObject.fromJson(fJson.getJSONObject("levelObj")) : null;
            // Parsing has a side effect: a present levelObj is pushed to the app-wide user object,
            // so each re-parse of the same stored JSON repeats that update.
            if(notification.levelObj != null){
                MainApplication.getInstance().data.userMain.updateLevel(notification.levelObj, 0);
            }

            notification.groupName = (fJson.has("groupName")) ? (fJson.getString("groupName")) : null;
            notification.groupPic = (fJson.has("groupPic")) ? (fJson.getString("groupPic")) : null;

            notification.badges = (fJson.has("badges"))
                    ? BadgeObject.fromJsonArray(fJson.getJSONArray("badges"))
                    : new ArrayList<BadgeObject>();

            notification.rewards = (fJson.has("rewards"))
                    ? RewardObject.fromJsonArray(fJson.getJSONArray("rewards"))
                    : new ArrayList<RewardObject>();

            // Absent means show, so only an explicit false hides the status-bar entry.
            notification.showStatusBar = (!fJson.has("showStatusBar") || fJson.getBoolean("showStatusBar"));
            notification.silentStatusBar = (fJson.has("silentStatusBar") && fJson.getBoolean("silentStatusBar"));
            notification.groupId = fJson.has("groupId") ? fJson.getString("groupId") : null;
            notification.targetType = fJson.has("targetType") ?  fJson.getString("targetType") : null;
            notification.isAnswerLiked = fJson.has("isAnswerLiked") ? fJson.getBoolean("isAnswerLiked") : false;
            notification.answersViewCount = fJson.has("answersViewCount") ? fJson.getInt("answersViewCount") : 0;

        } catch (JSONException e) {
            // Fields already assigned keep their values and the partly filled notification is
            // still returned, not null.
            e.printStackTrace();
        }

        return notification;
    }


    /**
     * Writes the same keys fillFromJson reads, so fromJsonNew(toJson()) restores the fields.
     * org.json's put removes a key when given null, so null fields are left out rather than
     * written as JSON null.
     */
    public JSONObject toJson() {
        JSONObject fJson = new JSONObject();

        try {
            // raw is written only for CUSTOME_NEW, because that type reads contentIntent, typeCode
            // and the content getters from it; other types rebuild raw from the flat object when
            // parsed again.
            if(type == Type.CUSTOME_NEW) {
                fJson.put("raw", raw);
            }
            fJson.put("url", url);
            fJson.put("img", img);
            fJson.put("body", body);
            // Writes the wire code, not the enum name, so fromCode can map it back; UNKNOWN
            // round-trips as "unknown".
            fJson.put("type", type.getCode());
            fJson.put("title", title);
            fJson.put("month", month);
            fJson.put("action", action);
            fJson.put("postId", postId);
            fJson.put("dueNum", dueNum);
            fJson.put("dueDate", dueDate);
            fJson.put("dueKid", dueKid);
            fJson.put("kidName", kidName);
            fJson.put("actionBy", actionBy);
            fJson.put("answerId", answerId);
            fJson.put("openPage", openPage);
            fJson.put("topicName", topicName);
            fJson.put("createdBy", createdBy);
            fJson.put("commentId", commentId);
            fJson.put("statusImg", statusImg);
            fJson.put("timestamp", timestamp);
            fJson.put("questionId", questionId);
            fJson.put("minversion", minVersion);
            fJson.put("statusBody", statusBody);
            fJson.put("packageName", packageName);
            fJson.put("statusTitle", statusTitle);
            fJson.put("actionByPic", actionByPic);
            fJson.put("timeReceived", timeReceived);
            fJson.put("actionByName", actionByName);
            fJson.put("createdByPic", createdByPic);
            fJson.put("statusBigImg", statusBigImg);
            fJson.put("createdByName", createdByName);
            fJson.put("createdByIsMale", createdByIsMale);
            fJson.put("actionByIsMale", actionByIsMale);
            fJson.put("notificationId", notificationId);
            fJson.put("postBody", postBody);
            fJson.put("reviewBody", reviewBody);
            fJson.put("answerBody", answerBody);
            fJson.put("commentBody", commentBody);
            fJson.put("questionBody", questionBody);
            fJson.put("popupType", popupType);
            fJson.put("popupTitle", popupTitle);
            fJson.put("popupMessage", popupMessage);
            fJson.put("popupSmallTitle", popupSmallTitle);
            fJson.put("popupButtonMessage", popupButtonMessage);
            fJson.put("popupImageUrls", JSONUtils.toJsonArray(popupImageUrls));
            fJson.put("milestoneCount", milestoneCount);
            fJson.put("level", level);
            fJson.put("groupName", groupName);
            fJson.put("groupPic", groupPic);
            fJson.put("shareId", shareId);
            fJson.put("showStatusBar", showStatusBar);
            fJson.put("silentStatusBar", silentStatusBar);
            fJson.put("groupId", groupId);
            fJson.put("targetType", targetType);

            fJson.put("badges", BadgeObject.toJsonArray(badges));
            fJson.put("rewards", RewardObject.toJsonArray(rewards));
            fJson.put("isAnswerLiked", isAnswerLiked);
            fJson.put("answersViewCount", answersViewCount);
            // Skipped when null so that reading back leaves levelObj null and does not call
            // updateLevel.
            if(levelObj != null){
                fJson.put("levelObj", LevelObject.toJson(levelObj));
            }
        }catch (JSONException jo) {
            jo.printStackTrace();
        }

        return JSONUtils.normalize(fJson);
    }

    /**
     * Returns -1 when this is earlier, 0 when the timestamps are equal and 1 when later, which
     * sorts oldest first. For example, 100 vs 200 gives -1 and 200 vs 100 gives 1. Both timestamps
     * must be non-null, because the first comparison unboxes them.
     */
    public int compareTimestamp(Notification another) {
        return timestamp.longValue() < another.timestamp.longValue() ? -1 : (timestamp.equals(another.timestamp)) ? 0 :1;
    }

    public void markReceived() {
        // Records local arrival time in epoch milliseconds and overwrites any parsed timeReceived.
        this.timeReceived = System.currentTimeMillis();
    }

    public boolean hasId() {
        // False for both null and empty ids, so such notifications are removed by removeWithoutId.
        return !StringUtils.isEmpty(notificationId);
    }

    /**
     * Mutates the given list in place and returns that same list, not a copy.
     */
    public static ArrayList<Notification> removeWithoutId(ArrayList<Notification> mNotifications) {

        // Collects matches first, because removing while iterating with for-each would throw
        // ConcurrentModificationException.
        ArrayList<Notification> toRemove = new ArrayList<>();
        for (Notification notification : mNotifications) {
            if(!notification.hasId()) {
                toRemove.add(notification);
            }
        }

        // Notification does not override equals, so removeAll removes these exact instances by
        // identity.
        mNotifications.removeAll(toRemove);
        return mNotifications;
    }

    /**
     * Maps the notification type to the screen it should open, passing the ids that screen needs.
     * Switching on a null type throws NullPointerException, so type must be set.
     */
    public ContentNode getContentNode() {
        switch (type) {
            case CUSTOM:
                return customContentNode(this);

            case CUSTOME_NEW:
                return customNewContentNode(this);

            case QUIZ_NOTIFICATION:
                return new ContentNode(FeatureId.GAMES);

            // All five answered-question variants open the same thread screen scrolled to the
            // answer, and differ only in their tags.
            case ANSWERED_QUESTION:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId, this.answerId);

            case ANSWERED_QUESTION_SAVED:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId, this.answerId);

            case ANSWERED_QUESTION_FOLLOW:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId, this.answerId);

            case ANSWERED_QUESTION_FRIEND:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId, this.answerId);

            case ANSWERED_QUESTION_REQUESTED:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId, this.answerId);

            case QUESTION_FOLLOWED:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId);

            case POST_CREATED:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId);

            case GROUP_POST_CREATED:
                // Passes NOTIFICATIONS as the third argument, the same as FB_GROUP_MEMBER_ADDED
                // below.
                return new ContentNode(FeatureId.FB_GROUP_PAGE, this.groupId, FeatureId.NOTIFICATIONS);

            case POST_COMMENTED:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId, this.commentId);

            case POLL_COMMENTED:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId, this.commentId);

            case REQUEST_ACCEPTED:
                return new ContentNode(FeatureId.PROFILE, this.actionBy);

            case AUTO_REQUEST_ACCEPTED:
                // Opens the friends screen on its FRIEND sub-tab for actionBy, whereas
                // REQUEST_ACCEPTED opens the profile directly.
                return new ContentNode(FeatureId.FRIENDS, Constants.SubFeatureId.FRIEND, this.actionBy);

            case PLAYSTORE:
                return new ContentNode(FeatureId.PLAYSTORE, this.packageName);

            case LIKED_POST:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId);

            case LIKED_COMMENT:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId);

            case LIKED_REPLY:
                return new ContentNode(FeatureId.ANSWER_DETAIL, this.answerId, this.commentId);

            case REPLIED_ANSWER:
                return new ContentNode(FeatureId.ANSWER_DETAIL, this.answerId, this.commentId);

            case LIKED_ANSWER:
                new ContentNode(FeatureId.THREAD_DETAIL, this.questionId, this.answerId);
                return new ContentNode(FeatureId.ANSWER_DETAIL, this.answerId, this.commentId);

            case OTHER_POST_COMMENTED:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId, this.commentId);

            case OTHER_POLL_COMMENTED:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId, this.commentId);

            case POLL_VOTED:
                return new ContentNode(FeatureId.POSTDETAIL, this.postId);

            case REQUEST_SENT:
                return new ContentNode(FeatureId.FRIENDS, Constants.SubFeatureId.REQUESTS, this.actionBy);

            case FOLLOWED_YOU:
                return new ContentNode(FeatureId.PROFILE, this.actionBy);

            case REVIEWED_YOU:
                return new ContentNode(FeatureId.PROFILE, this.actionBy);

            case REFERRAL_CLAIMED:
                return new ContentNode(FeatureId.PROFILE, this.actionBy);

            case REFERRAL_CLAIMED_V2:
                return new ContentNode(FeatureId.PROFILE, this.actionBy);

            case REFERRAL_REFERRED:
                return new ContentNode(FeatureId.PROFILE, this.actionBy);

            case REFERRAL_REFERRED_V2:
                // Unlike the other referral types, this one opens the profile of createdBy; its
                // tag in getTag still uses actionBy.
                return new ContentNode(FeatureId.PROFILE, this.createdBy);

            case LOGOUT_NOTIFICATION:
                return new ContentNode(FeatureId.NAV_DRAWER);

            case ANNOUNCEMENT:
                // The announcement target is the notification's url field, not an id.
                return new ContentNode(FeatureId.ANNOUNCEMENT, url);

            case PUBLIC_CHATGROUP_CREATED:
                return new ContentNode(FeatureId.GROUPDETAIL, shareId);

            case VIRALITY_POPUP:
                return new ContentNode(FeatureId.NOTIFICATIONS);

            case SELLER_CHATGROUP_INVITE:
                return new ContentNode(FeatureId.NOTIFICATIONS);

            case CHATGROUP_INTIMATION:
                // Besides the chat target, the invite popup content is built here from groupName
                // and actionByName.
                ContentNode node = new ContentNode(FeatureId.EACH_CHAT, this.groupId);
                PopupData data = new PopupData();
                data.popupType = PopupData.Type.CHAT_GROUP_INTIMATED;
                data.groupName = groupName;
                data.popupTitle = PopupData.getInviteTitle(data, groupName);
                data.popupMessage = PopupData.getInviteMessage(data,actionByName);
                data.button = PopupData.getButton(data);
                // The popup is attached as a JSON string extra, so the receiving screen has to
                // parse it back under the same key.
                node.addExtra(EachChatActivity.IntentBuilder.groupIntimationExtra, PopupData.toJson(data).toString());
                return node;

            case FB_GROUP_MEMBER_ADDED:
                return new ContentNode(FeatureId.FB_GROUP_PAGE, this.groupId, FeatureId.NOTIFICATIONS);

            case UNANSWERED_QUESTION_INTIMATION:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId);

            case ANSWER_VIEWS:
                return new ContentNode(FeatureId.THREAD_DETAIL, this.questionId, this.answerId);

            case VACCINATION_DUE:
                return new ContentNode(FeatureId.VACCINATION, this.dueKid);

            case TRY_POST:
                // addExtra returns the node, which lets the flag telling the posts screen to show
                // its first-post dialog be chained onto the return.
                return new ContentNode(FeatureId.POSTS).addExtra(PostsFragment.FIRST_POST_DIALOG_KEY,true);

            case ADD_BABY:
                return new ContentNode(FeatureId.ADD_KID);

            case SIGNUP:
                return new ContentNode(FeatureId.ADD_KID);

            case TRY_OPENGROUPS:
                return new ContentNode(FeatureId.EXPLORE_GROUPS);

            case PARENT_BABY_MONTHLY:
                return new ContentNode(FeatureId.NEW_POST_REDIRECT);

            // Handled like CUSTOM, so its target comes from openPage and targetType.
            case DISMISSABLE:
                return customContentNode(this);

            case EXPECT_BABY_MONTHLY:
                return new ContentNode(FeatureId.NEW_POST_REDIRECT);

            case VERIFY_FAIL:
                return new ContentNode(FeatureId.VERIFY_PHONE);

            case VERIFY_SUCCESS:
                return new ContentNode(FeatureId.POSTS);

            case DOWNLOAD_COMPLETE:
                return new ContentNode(FeatureId.EXTERNAL_GALLERY);

            case SUPER_MOM:
                return new ContentNode(FeatureId.SUPER_MOM);

            case POLL_RESULT:
                return new ContentNode(FeatureId.POLL_DETAIL, this.questionId);

            case WEEKLY_LEADERBOARD:
                return new ContentNode(FeatureId.WEEKLY_LEADERBORD);

            case FEATURED_ANSWER:
                return new ContentNode(FeatureId.FEATURED_ANSWER);

            case REQUESTED_THREAD:
                return new ContentNode(FeatureId.THREAD_DETAIL, questionId, answerId);

            // Every type without its own case, such as UNKNOWN, QUESTION_TOPIC or DAILY_SIGNUP,
            // falls back to the actor's profile, which may be null.
            default:
                return new ContentNode(FeatureId.PROFILE, this.actionBy);
        }
    }

    /**
     * Three outcomes: targetType "deeplink" with an openPage resolves the page as a link; a null
     * openPage gives an empty node; any other openPage is looked up as a target id. For example,
     * targetType "deeplink" with a null openPage still ends in the empty node.
     */
    private static ContentNode customContentNode(Notification n) {
        ContentNode node = new ContentNode();
        // equals on the literal side would avoid the null check, but here targetType is tested for
        // null first, so the order of the checks matters.
        if(n.targetType != null && n.targetType.equals("deeplink") && n.openPage != null) {
            return LinkAnalyzer.resolve(n.openPage);
        } else if(n.openPage == null) {
            return node;
        } else {
            return Constants.TargetId.fromTarget(n.openPage);
        }
    }

    /**
     * Reads raw.contentIntent.intentUrl. A missing contentIntent object gives an empty node, and a
     * missing intentUrl passes "" to the resolver. raw must be non-null.
     */
    private static ContentNode customNewContentNode(Notification n) {
        ContentNode node = new ContentNode();
        return (n.raw.optJSONObject("contentIntent") == null) ? node :
                LinkAnalyzer.resolve(n.raw.optJSONObject("contentIntent").optString("intentUrl", ""));

    }

    /**
     * Builds a string key for each notification type, usually a type prefix plus the relevant id,
     * and otherwise the notification id. String concatenation turns a null id into "null", for
     * example "post-null".
     */
    public String getTag() {
        switch (type) {
            case CUSTOM:
                return this.notificationId;
            case PLAYSTORE:
                return this.notificationId;
            // LIKED_POST and POLL_VOTED share the "post-" prefix, so a like and a vote on post p1
            // both give the tag "post-p1"; the comment types below share prefixes in the same way.
            case LIKED_POST:
                return "post-" + this.postId;
            case POST_CREATED:
                return "post_created-" + this.postId;
            case GROUP_POST_CREATED:
                return "group_post_created-" + this.groupId;
            case POST_COMMENTED:
                return "post-comment-" + this.postId;
            case POLL_COMMENTED:
                return "post-comment-" + this.postId;
            case QUESTION_TOPIC:
                return this.notificationId;
            case REQUEST_ACCEPTED:
                return "request_accepted-" + this.actionBy;
            case AUTO_REQUEST_ACCEPTED:
                return "auto_request_accepted-" + this.actionBy;
            case LIKED_COMMENT:
                return "comment-" + this.commentId;
            case LIKED_ANSWER:
                return "liked_answer-" + this.answerId;
            case REPLIED_ANSWER:
                return "replied_answer-" + this.answerId;
            // No dash follows "reply", so comment c9 gives the tag "liked-replyc9".
            case LIKED_REPLY:
                return "liked-reply" + this.commentId;
            case OTHER_POST_COMMENTED:
                return "post_othercommented-" + this.postId;
            case OTHER_POLL_COMMENTED:
                return "post_othercommented-" + this.postId;
            case POLL_VOTED:
                return "post-" + this.postId;
            case REQUEST_SENT:
                return "request_sent-" + this.actionBy;
            case FOLLOWED_YOU:
                return "followed-" + this.actionBy;
            case REVIEWED_YOU:
                return "reviewed-" + this.actionBy;
            case ANSWERED_QUESTION:
                return "answer-" + this.questionId;
            case ANSWERED_QUESTION_SAVED:
                return "answer_saved-" + this.questionId;
            case ANSWERED_QUESTION_FOLLOW:
                return "answer_follow-" + this.questionId;
            case ANSWERED_QUESTION_FRIEND:
                return "answer_friend-" + this.questionId;
            case ANSWERED_QUESTION_REQUESTED:
                return "answer_requested-" + this.questionId;
            case QUESTION_FOLLOWED:
                return "question_followed-" + this.questionId;
            case REFERRAL_CLAIMED:
                return "referral_claimed-" + this.actionBy;
            case REFERRAL_CLAIMED_V2:
                return "referral_claimed_v2-" + this.actionBy;
            case REFERRAL_REFERRED:
                return "referral_referred-" + this.actionBy;
            // Keyed on actionBy even though getContentNode opens createdBy for this type.
            case REFERRAL_REFERRED_V2:
                return"referral_referred_v2-" + this.actionBy;
            case UNANSWERED_QUESTION_INTIMATION:
                return this.notificationId;
            case ANSWER_VIEWS:
                return this.notificationId;

            case ANNOUNCEMENT:
                return this.notificationId;

            case VIRALITY_POPUP:
                return this.notificationId;

            case VACCINATION_DUE:
                return this.notificationId;

            case TRY_POST:
                return this.notificationId;

            case ADD_BABY:
                return this.notificationId;

            case SIGNUP:
                return this.notificationId;

            case TRY_OPENGROUPS:
                return this.notificationId;

            case PARENT_BABY_MONTHLY:
                return this.notificationId;

            case DISMISSABLE:
                return this.notificationId;

            case EXPECT_BABY_MONTHLY:
                return this.notificationId;

            case CHATGROUP_INTIMATION:
                return this.notificationId;

            case FB_GROUP_MEMBER_ADDED:
                return "gp_added-"+this.groupId;

            case PUBLIC_CHATGROUP_CREATED:
                return this.notificationId;

            case SELLER_CHATGROUP_INVITE:
                return this.notificationId;

            case VERIFY_FAIL:
                return this.notificationId;

            case VERIFY_SUCCESS:
                return this.notificationId;

            case DOWNLOAD_COMPLETE:
                return this.notificationId;

            case P2P_UPLOAD_COMPLETE:
                return this.notificationId;

            case LOGOUT_NOTIFICATION:
                return this.notificationId;

            // optString with a null fallback returns null when raw has no typeCode; raw must be
            // non-null.
            case CUSTOME_NEW:
                return this.raw.optString("typeCode", null);

            case SUPER_MOM:
                return this.notificationId;

            case POLL_RESULT:
                return this.notificationId;

            case WEEKLY_LEADERBOARD:
                return this.notificationId;

            case FEATURED_ANSWER:
                return this.notificationId;

            case REQUESTED_THREAD:
                return this.notificationId;

            // Types with no case, such as QUIZ_NOTIFICATION, UNKNOWN and GAMIFICATION_LEVEL_UP,
            // have no tag.
            default:
                return null;
        }
    }

    /**
     * True for exactly seven types. Six of them have a case in buildPopupData; TRY_OPENGROUPS has
     * none and gets null from it.
     */
    public boolean isDismissable() {
        return type.equals(Type.DISMISSABLE) ||
                type.equals(Type.TRY_OPENGROUPS) ||
                type.equals(Type.EXPECT_BABY_MONTHLY) ||
                type.equals(Type.PARENT_BABY_MONTHLY) ||
                type.equals(Type.VIRALITY_POPUP) ||
                type.equals(Type.SELLER_CHATGROUP_INVITE) ||
                type.equals(Type.SIGNUP);
    }

    /**
     * Builds popup content for six notification types and returns null for all others.
     * Server-driven DISMISSABLE copies most popup text from fields, while the local types set
     * popupType and milestoneCount and then derive title, message and button from PopupData
     * helpers. Those helpers receive the whole data object, so the fields they are given must be
     * set before each call.
     */
    public PopupData buildPopupData() {
        switch (type) {
            case DISMISSABLE:
                PopupData data = new PopupData();
                // An empty or null list leaves the popup's own image list as PopupData created it.
                if(popupImageUrls!=null && popupImageUrls.size()>0) {
                    data.popupImageUrls = this.popupImageUrls;
                }
                data.popupType = PopupData.Type.fromValue(this.popupType);
                data.level = this.levelObj;

                data.popupTitle = popupTitle;
                data.popupMessage = popupMessage;
                data.popupSmallTitle = popupSmallTitle;
                data.button.setText(popupButtonMessage);
                // For SIGNUP popups the server title, message and button text set above are
                // replaced by generated ones.
                switch (data.popupType) {
                    case SIGNUP:
                        data.popupTitle = PopupData.getMessage(data);
                        data.popupMessage = PopupData.getDescription(data);
                        data.button = PopupData.getButton(data);
                        break;
                }
                // Uses the nullable Integer level field, so a missing "level" key gives a null
                // milestone count.
                data.milestoneCount = level;
                return data;

            case PARENT_BABY_MONTHLY:
                // Reuses the data variable declared in the DISMISSABLE case, because all cases of
                // a switch share one scope.
                data = new PopupData();
                data.babyName = this.kidName;
                data.popupType = PopupData.Type.LOCAL_BABYMONTHLY;
                data.milestoneCount = this.month;
                data.popupTitle = PopupData.getMessage(data);
                data.popupMessage = PopupData.getDescription(data);
                data.button = PopupData.getButton(data);

                // This local shadows the popupImageUrls field; later cases reassign this same
                // local, so the field is never changed here.
                ArrayList<String> popupImageUrls = new ArrayList<String>();
                // The image depends on the month: 11 picks the first URL, while 12 or more picks
                // the second.
                popupImageUrls.add(month < 12
                        ? "http://cdn.example/image/upload/v1461235855/PopupIcons/asdfg.png"
                        : "http://cdn.example/image/upload/v1461235855/PopupIcons/asd.png");
                data.popupImageUrls = popupImageUrls;

                // Both share texts are derived from month, and the first also from kidName.
                data.hasShare = true;
                data.shareContent = new ShareContentObject(
                        null,
                        null,
                        TextHandler.BabyMonthlyBirthday.createMonthlyBirthdayShare(month, kidName),
                        TextHandler.BabyMonthlyBirthday.createBirthdayShare(month)
                );

                return data;

            case EXPECT_BABY_MONTHLY:
                data = new PopupData();
                data.popupType = PopupData.Type.LOCAL_EXPECTINGMONTHLY;
                data.milestoneCount = this.month;
                data.popupTitle = PopupData.getMessage(data);
                data.popupMessage = PopupData.getDescription(data);
                data.button = PopupData.getButton(data);

                // Assigns the local declared in the PARENT_BABY_MONTHLY case, not the field.
                popupImageUrls = new ArrayList<String>();
                popupImageUrls.add("http://cdn.example/image/upload/v1461235855/PopupIcons/asdfg.png");
                data.popupImageUrls = popupImageUrls;

                data.hasShare = true;
                data.shareContent = new ShareContentObject(
                        null,
                        null,
                        TextHandler.ExpectingMonthlyBirthday.createMonthlyExpectingShare(month),
                        TextHandler.ExpectingMonthlyBirthday.createExpectingBirthdayShare(month)
                );

                return data;
            // Uses month as the milestone count and the baby-monthly share texts, so kidName and
            // month feed the share even for signup.
            case SIGNUP:
                data = new PopupData();
                data.popupType = PopupData.Type.SIGNUP;
                data.milestoneCount = this.month;
                data.popupTitle = PopupData.getMessage(data);
                data.popupMessage = PopupData.getDescription(data);
                data.button = PopupData.getButton(data);

                popupImageUrls = new ArrayList<String>();
                popupImageUrls.add("http://cdn.example/image/upload/v1461235855/PopupIcons/asdfg.png");
                data.popupImageUrls = popupImageUrls;

                data.hasShare = true;
                data.shareContent = new ShareContentObject(
                        null,
                        null,
                        TextHandler.BabyMonthlyBirthday.createMonthlyBirthdayShare(month, kidName),
                        TextHandler.BabyMonthlyBirthday.createBirthdayShare(month)
                );

                return data;
            case SELLER_CHATGROUP_INVITE:
                data = new PopupData();
                data.popupType = PopupData.Type.CHATGROUP_INVITE;
                data.shareId = this.shareId;
                data.milestoneCount = this.milestoneCount;

                data.popupImageUrls = new ArrayList<>();
                // Exactly one image, the group picture, is added even when groupPic is null.
                data.popupImageUrls.add(this.groupPic);

                data.groupName = this.groupName;
                data.popupAction = this.actionBy;

                data.popupTitle = PopupData.getInviteTitle(data, this.groupName);
                data.popupMessage = PopupData.getInviteMessage(data,this.actionByName);
                data.button = PopupData.getButton(data);

                return data;

            case VIRALITY_POPUP:
                data = new PopupData();
                data.popupType = PopupData.Type.fromValue(this.popupType);
                data.shareId = this.shareId;
                data.milestoneCount = this.milestoneCount;

                // The image, badge and reward lists are shared by reference with this
                // notification, not copied.
                data.popupImageUrls = this.popupImageUrls;
                data.groupName = this.groupName;
                data.popupAction = this.actionBy;
                data.badges = this.badges;
                data.rewards = this.rewards;

                data.popupTitle = PopupData.getMessage(data);
                data.popupMessage = PopupData.getDescription(data);
                data.button = PopupData.getButton(data);

                return data;
        }
        // Reached for every type without a case above, including TRY_OPENGROUPS.
        return null;
    }

    /**
     * Only ANSWERED_QUESTION notifications whose answer is not yet liked get a "Thank" button;
     * every other case returns null. The button is also cached in actionButton.
     */
    public ButtonObject getActionButton() {
        switch (type)
        {
            case ANSWERED_QUESTION:

                // A liked answer returns here, so the code below only runs when isAnswerLiked is
                // false.
                if(isAnswerLiked){
                    return null;
                }

                ButtonObject.ButtonCallBacks callbacks = new ButtonObject.ButtonCallBacks() {

                };

                actionButton = new ButtonObject("Thank",callbacks,true);
                // Because of the early return, the condition is always false at this point and the
                // red heart is always chosen.
                actionButton.setIconRes(isAnswerLiked ? R.drawable.posts_grey_heart: R.drawable.posts_red_heart);
                return actionButton;

            default:
                return null;
        }
    }

    /**
     * Returns a fresh list holding exactly two types, in this order, so callers can modify it
     * without side effects.
     */
    public static ArrayList<Type>getSupportedTypes(){
        ArrayList<Type> types = new ArrayList<>();

        types.add(Type.POST_CREATED);
        types.add(Type.ANSWERED_QUESTION_FRIEND);

        return types;
    }

    /**
     * Maps the supported types to wire codes in the same order, giving ["post_created",
     * "answered_question_friend"].
     */
    public static String [] getSupportedTypeNames(){
        ArrayList<Type> types = Notification.getSupportedTypes();
        String [] typeNames = new String[types.size()];
        for(int i=0;i<typeNames.length;i++){
            typeNames[i]=types.get(i).getCode();
        }
        return typeNames;
    }

    /**
     * This and the three getters below read optional keys from raw with "" as the fallback, so a
     * missing key never yields null. raw must be non-null.
     */
    public String getContentTitle() {
        return raw.optString("contentTitle","");
    }

    public String getContentText() {
        return raw.optString("contentText","");
    }

    public String getSmallIcon() {
        return raw.optString("smallIcon","");
    }

    public String getBigIcon() {
        return raw.optString("bigIcon","");
    }

    /**
     * Notification kinds. Only the wire strings from codeOf are serialized, so renaming a constant
     * is harmless but changing its code breaks reading stored JSON.
     */
    public enum Type {
        POLL_VOTED,
        QUIZ_NOTIFICATION,
        LIKED_POST,
        POST_COMMENTED,
        POLL_COMMENTED,
        POST_CREATED,
        GROUP_POST_CREATED,
        OTHER_POST_COMMENTED,
        OTHER_POLL_COMMENTED,
        LIKED_COMMENT,
        QUESTION_FOLLOWED,
        QUESTION_TOPIC,

        ANSWERED_QUESTION,
        ANSWERED_QUESTION_FOLLOW,
        ANSWERED_QUESTION_SAVED,
        ANSWERED_QUESTION_FRIEND,
        ANSWERED_QUESTION_REQUESTED,

        LIKED_ANSWER,
        REPLIED_ANSWER,
        LIKED_REPLY,

        REQUEST_SENT,
        REQUEST_ACCEPTED,
        AUTO_REQUEST_ACCEPTED,

        FOLLOWED_YOU,

        REVIEWED_YOU,

        CUSTOM,
        PLAYSTORE,
        DISMISSABLE,

        REFERRAL_CLAIMED,
        REFERRAL_CLAIMED_V2,
        REFERRAL_REFERRED,
        REFERRAL_REFERRED_V2,

        ANNOUNCEMENT,
        CREATE_POST,
        VIRALITY_POPUP,
        GAMIFICATION_LEVEL_UP,
        PUBLIC_CHATGROUP_CREATED,
        SELLER_CHATGROUP_INVITE,
        CHATGROUP_INTIMATION,
        UNANSWERED_QUESTION_INTIMATION,

        /**
         * Holds the result for unrecognised codes. Because it is declared before DAILY_SIGNUP, the
         * code "unknown" maps here rather than to any later type whose code also falls to
         * "unknown".
         */
        UNKNOWN,
        VACCINATION_DUE,
        TRY_POST,
        /**
         * DAILY_SIGNUP, UNSIGNED_USER and NEW_CHATMSG_POWERSAVE have no case in codeOf, so they
         * serialize as "unknown" and are read back as UNKNOWN.
         */
        DAILY_SIGNUP,
        TRY_OPENGROUPS,
        PARENT_BABY_MONTHLY,
        EXPECT_BABY_MONTHLY,
        VERIFY_FAIL,
        VERIFY_SUCCESS,
        SIGNUP,

        UNSIGNED_USER,
        NEW_CHATMSG_POWERSAVE,
        LOGOUT_NOTIFICATION,
        DOWNLOAD_COMPLETE,
        P2P_UPLOAD_COMPLETE,
        P2P_UPLOAD_FAILED,
        ADD_BABY,
        CUSTOME_NEW,
        FB_GROUP_MEMBER_ADDED,
        ANSWER_VIEWS,
        SUPER_MOM,
        POLL_RESULT,

        WEEKLY_LEADERBOARD,
        FEATURED_ANSWER,
        REQUESTED_THREAD;

        /**
         * Scans the values in declaration order and returns the first type whose code equals the
         * argument exactly, case-sensitively. Null, "" or any unlisted code gives UNKNOWN; for
         * example "voted_poll" gives POLL_VOTED.
         */
        public static Type fromCode(String code) {
            for (Type type : Type.values()) {
                // Calling equals on the code from codeOf means a null argument simply fails to
                // match instead of throwing.
                if (codeOf(type).equals(code)) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        public String getCode() {
            return codeOf(this);
        }

        /**
         * Most codes are the lowercase constant name, but several differ: POLL_VOTED is
         * "voted_poll", VERIFY_FAIL is "verify_phone", and CREATE_POST and GAMIFICATION_LEVEL_UP
         * are camelCase. These strings are what the JSON carries, so they must stay in step with
         * the data.
         */
        public static String codeOf(Type type) {
            switch (type) {
                case LIKED_POST:
                    return "liked_post";

                case SUPER_MOM:
                    return "super_mom";

                case POLL_RESULT:
                    return "poll_result";

                case WEEKLY_LEADERBOARD:
                    return "weekly_leaderboard";

                case FEATURED_ANSWER:
                    return "featured_answer";


                // The word order is swapped relative to the constant name.
                case POLL_VOTED:
                    return "voted_poll";

                case QUIZ_NOTIFICATION:
                    return "quiz_notification";

                case POST_COMMENTED:
                    return "post_commented";

                case POLL_COMMENTED:
                    return "poll_commented";

                case POST_CREATED:
                    return "post_created";

                case GROUP_POST_CREATED:
                    return "group_post_created";

                case OTHER_POST_COMMENTED:
                    return "other_post_commented";

                case OTHER_POLL_COMMENTED:
                    return "other_poll_commented";

                case LIKED_COMMENT:
                    return "liked_comment";

                //question requests start
                case QUESTION_FOLLOWED:
                    return "question_followed";

                case QUESTION_TOPIC:
                    return "question_topic";

                case ANSWERED_QUESTION:
                    return "answered_question";

                case ANSWERED_QUESTION_FOLLOW:
                    return "answered_question_follow";

                case ANSWERED_QUESTION_SAVED:
                    return "answered_question_saved";

                case ANSWERED_QUESTION_REQUESTED:
                    return "answered_question_requested";

                case ANSWERED_QUESTION_FRIEND:
                    return "answered_question_friend";
                //question requests end

                case LIKED_ANSWER:
                    return "liked_answer";

                case REPLIED_ANSWER:
                    return "replied_answer";

                case LIKED_REPLY:
                    return "liked_reply";

                case REQUEST_SENT:
                    return "request_sent";

                case REQUEST_ACCEPTED:
                    return "request_accepted";

                case AUTO_REQUEST_ACCEPTED:
                    return "auto_request_accepted";

                case FOLLOWED_YOU:
                    return "followed_you";

                case REVIEWED_YOU:
                    return "reviewed_you";

                case CUSTOM:
                    return "custom";

                case PLAYSTORE:
                    return "playstore";

                case DISMISSABLE:
                    return "dismissable";

                case REFERRAL_CLAIMED:
                    return "referral_claimed";

                case REFERRAL_CLAIMED_V2:
                    return"referral_claimed_v2";

                case REFERRAL_REFERRED:
                    return "referral_referred";

                case REFERRAL_REFERRED_V2:
                    return"referral_referred_v2";

                case ANNOUNCEMENT:
                    return "announcement";

                case PUBLIC_CHATGROUP_CREATED:
                    return "public_chatgroup_created";

                case SELLER_CHATGROUP_INVITE:
                    // The wire code drops "chat" from the constant name.
                    return "seller_group_invite";

                case CHATGROUP_INTIMATION:
                    return "group_intimation";

                case UNANSWERED_QUESTION_INTIMATION:
                    return "unanswered_question_intimation";

                case ANSWER_VIEWS:
                    return "answer_views";

                case VACCINATION_DUE:
                    return "vaccination_due";

                case TRY_POST:
                    return "try_post";

                case VIRALITY_POPUP:
                    return "virality_popup";

                case ADD_BABY:
                    return "add_baby";

                case SIGNUP:
                    return "signup";

                case TRY_OPENGROUPS:
                    return "try_opengroups";

                case PARENT_BABY_MONTHLY:
                    return "parent_baby_monthly";

                case EXPECT_BABY_MONTHLY:
                    // Spelled "expecting", not "expect".
                    return "expecting_baby_monthly";

                case VERIFY_FAIL:
                    // A failed verification uses the code "verify_phone", not "verify_fail".
                    return"verify_phone";

                case VERIFY_SUCCESS:
                    return"verify_success";

                // camelCase, unlike most codes.
                case CREATE_POST:
                    return "createPost";

                case UNKNOWN:
                    return "unknown";

                case DOWNLOAD_COMPLETE:
                    return "download_complete";

                case P2P_UPLOAD_COMPLETE:
                    // Upper case and without the P2P prefix, unlike P2P_UPLOAD_FAILED below, which
                    // keeps it.
                    return "UPLOAD_COMPLETE";

                case P2P_UPLOAD_FAILED:
                    return "P2P_UPLOAD_FAILED";

                case LOGOUT_NOTIFICATION:
                    return "logout_notification";

                case CUSTOME_NEW:
                    return "custom_new";

                case FB_GROUP_MEMBER_ADDED:
                    return "fb_group_member_added";

                case GAMIFICATION_LEVEL_UP:
                    return "gamificationLevelUp";
                case REQUESTED_THREAD:
                    return "requested_thread";

                // Reached only by the three types without a case, which therefore share UNKNOWN's
                // code.
                default:
                    return "unknown";
            }
        }
    }
}
