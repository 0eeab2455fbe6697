/*
 * Describes one in-app popup and supplies its texts. fromJson fills the type, activity type,
 * images, counts, level, badges and rewards from a server object. The static helpers getMessage,
 * getDescription and getButton then choose wording by popupType, while setupBadgePopup and
 * setupRewardPopup overwrite the title, message, button and images from the first badge or reward.
 * toJson writes a subset of the fields back, and the nested Type and ActivityType enums translate
 * between constants and the API strings used on both paths. Each helper switches on popupType, so
 * it must be set before any of them is called.
 */
package com.valrenia.core.models;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.controllers.StickersDataHandler;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.Gamification.BadgeObject;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.models.Gamification.RewardObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.KidUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupData implements Serializable{

    /**
     * Null when fromJson sees no popupType key; a key with an unrecognised string becomes UNKNOWN
     * instead.
     */
    public Type popupType;
    public ActivityType activityType;
    public DisplayImageOptions imageOptions;
    public LevelObject level;
    public String popupTitle;
    public String popupSmallTitle;
    /**
     * Starts as an empty list, and fromJson also assigns an empty list when the key is missing, so
     * it is non-null unless a caller assigns null.
     */
    public ArrayList<String> popupImageUrls = new ArrayList<>();
    public String popupMessage;
    public String popupAction;
    public String shareId;
    public ContentNode contentNode;
    /**
     * Boxed, so a missing key stays null. Its meaning depends on popupType: a joined-group count,
     * a sticker level, or the argument passed to KidUtils.describeKidAge.
     */
    public Integer milestoneCount;
    public String groupName;
    public int counter = 0;
    /**
     * toJson uses this button's text for popupButtonMessage. The setup helpers set it, while
     * getButton returns a separate object and leaves this one untouched.
     */
    public ButtonObject button = new ButtonObject();

    public ArrayList<BadgeObject> badges;
    public ArrayList<RewardObject> rewards;
    public ShareContentObject shareContent;
    /**
     * Set to true only by setupBadgePopup, together with shareContent.
     */
    public boolean hasShare = false;
    public String babyName = null;

    /**
     * badges and rewards are read only when present. If either key is missing, that list
     * keeps its default of null.
     */
    public static PopupData fromJson(JSONObject _json){
        PopupData popupData = new PopupData();
        // All keys are read in one try block, so a JSONException from any getter skips the
        // remaining keys and leaves those fields at their defaults.
        try { popupData.popupType=_json.has("popupType") ? Type.fromValue(_json.getString("popupType")) : null;
            popupData.activityType=_json.has("activityType") ? ActivityType.fromValue(_json.getString("activityType")) : null;
            popupData.popupImageUrls= _json.has("popupImageUrls") ? JSONUtils.toStringList(_json.getJSONArray("popupImageUrls")) : new ArrayList<String>();
            popupData.shareId = _json.has("shareId") ? _json.getString("shareId") : null;

            // getInt's result is boxed here, so a missing key gives null rather than 0.
            popupData.milestoneCount = _json.has("milestoneCount") ? _json.getInt("milestoneCount") : null;
            popupData.groupName = _json.has("groupName") ? _json.getString("groupName") : null;
            popupData.level = _json.has("level") ? LevelObject.fromJson(_json.getJSONObject("level")) : null;
            popupData.badges = _json.has("badges") ? BadgeObject.fromJsonArray(_json.getJSONArray("badges")) : null;
            popupData.rewards = _json.has("rewards") ? RewardObject.fromJsonArray(_json.getJSONArray("rewards")) : null;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return popupData;
    }

    /**
     * Returns the headline for the popup's type, or "" for any type without a case. A null
     * popupType throws NullPointerException at the switch. Several branches also unbox
     * milestoneCount or read level, and those fields must then be set.
     */
    public static String getMessage(PopupData _popupData){
        switch (_popupData.popupType){
            case VIRALITY_POST_LIKED:
                return "Wow! Your post is getting so many likes!";

            case VIRALITY_CHATGROUP_JOINED:
                // The suffix is "th" above 2, "st" for exactly 1, and "nd" otherwise, so 1 gives
                // "1st", 2 gives "2nd" and 5 gives "5th".
                String suffix = (_popupData.milestoneCount>2) ? "th":(_popupData.milestoneCount==1)?"st":"nd";
                return "Yay! You just joined your "+_popupData.milestoneCount+suffix+" group!";

            case GAMIFICATION_LEVEL_UP:
                // isUpgrade selects the short form without the level number. Otherwise the level
                // number goes before the title, e.g. level 4 gives "You are now a Level 4 "
                // followed by the title.
                if(_popupData.level.isUpgrade)
                    return "You are now a "+_popupData.level.title+"!";
                else
                    return "You are now a Level "+_popupData.level.level+" "+_popupData.level.title+"!";

            case FORUM_ASK:
            case FORUM_ANSWER:
            case VALRENIA_FRIENDS:
            case JOINED_FRIENDS:
                // These types take their headline from the first badge, and fall back to "" when
                // the list is null or empty.
                return _popupData.badges != null && _popupData.badges.size() > 0 ? _popupData.badges.get(0).title : "";

            case SOFT_UPDATE:
                return "Valrenia just got better!";

            // With a null babyName, the message starts with "Your baby".
            case LOCAL_BABYMONTHLY:
                // With a name X, the result is "X is " followed by
                // KidUtils.describeKidAge(milestoneCount) and " old today!".
                if (_popupData.babyName != null) {
                    return _popupData.babyName == null ? "Your baby" : _popupData.babyName + " is " + KidUtils.describeKidAge(_popupData.milestoneCount) + " old today!";
                }
                return "Your baby is " + KidUtils.describeKidAge(_popupData.milestoneCount) + " old today!";
            case LOCAL_EXPECTINGMONTHLY:
                // A count of 0 reads as "a few days"; any other count is passed to
                // KidUtils.describeKidAge.
                return "Your baby will be here in "+((_popupData.milestoneCount==0)?"a few days":KidUtils.describeKidAge(_popupData.milestoneCount))+"!";

            case STICKER_LOCKED:
                return "Unlock this sticker at level "+_popupData.milestoneCount+"!";

            case SIGNUP:
                return "Welcome to valrenia :)";

            case CHAT_GROUP_INTIMATED:
                return "Do you want to leave the group";

            case ACTIVITY_BLOCK:
                return "Hey there!";

        }
        return "";
    }

    /**
     * Wraps the team name in single quotes only for CHATGROUP_INVITE; every other type gives "".
     */
    public static String getInviteTitle(PopupData _popupData, String _teamName){
        switch (_popupData.popupType){
            case CHATGROUP_INVITE:
                return "'"+_teamName+"'";

        }
        return "";
    }

    /**
     * Only CHATGROUP_INVITE gets text, e.g. inviter name X gives "Join X's group?". As in the
     * other helpers, popupType must be non-null.
     */
    public static String getInviteMessage(PopupData _popupData, String _inviterName){
        switch (_popupData.popupType){
            case CHATGROUP_INVITE:
                return "Join "+_inviterName+"'s group?";

        }
        return "";
    }

    /**
     * Returns the body text for the popup's type, or "" when no case applies. Like getMessage, it
     * needs a non-null popupType.
     */
    public static String getDescription(PopupData _popupData){
        switch (_popupData.popupType){
            case VIRALITY_POST_LIKED:
                return "Tell your friends about it :)";

            case VIRALITY_CHATGROUP_JOINED:
                return "Invite more friends to join your group!";

            case GAMIFICATION_LEVEL_UP:
                // popupMessage is set first because getStickerUnlockMessage starts from it and
                // then keeps, replaces or extends it. The field keeps this share text, not the
                // string returned.
                _popupData.popupMessage = "Share it with your friends! :)";
                return getStickerUnlockMessage(_popupData);

            case FORUM_ASK:
            case FORUM_ANSWER:
            case VALRENIA_FRIENDS:
            case JOINED_FRIENDS:
                return _popupData.badges != null && _popupData.badges.size() > 0 ? _popupData.badges.get(0).description : "";

            case SOFT_UPDATE:
                return "We have made a few changes inside.\nTap below to get the latest version.";

            case LOCAL_BABYMONTHLY:
                return "Save your baby's photo to remember this moment :)";

            case LOCAL_EXPECTINGMONTHLY:
                return "Capture this special moment :)";

            case SIGNUP:
                return "Give your kid a name & create profiles for all of your kids";
            case CHAT_GROUP_INTIMATED:
                return "";

            case ACTIVITY_BLOCK:
                // A second switch, on activityType, which must be non-null here.
                // CHAT_GROUP_ADDMEMBER and UNKNOWN match no case and return "".
                switch(_popupData.activityType){
                    case FRIEND_REQUEST:
                        return "You sent many friend requests very quickly. Please wait for some time before sending more :)";

                    case CHAT_GROUP_INVITE:
                        return "You have just invited a lot of users to your group. Please wait for some time before sending more invites :)";

                    case CHAT_GROUP_JOIN:
                        return "You joined many groups very quickly. Please wait for some time before joining a new one :)";
                }
                return "";

        }
        return "";
    }

    /**
     * Starts from popupData.popupMessage and adjusts it according to where milestoneCount sits
     * among the distinct sticker levels stored under StickersDataHandler.generalKey in
     * SharedPrefs. Without that key the message is returned unchanged. A JSONException while
     * parsing the stickers gives "".
     */
    private static String getStickerUnlockMessage(PopupData _popupData){
        String message = _popupData.popupMessage;
        JSONObject stickersData = SharedPrefs.getInstance().stickersData;
        ArrayList<Integer> levels = new ArrayList<>();
        ArrayList<StickersDataHandler.StickersCollection> allStickers = new ArrayList<>();
        boolean nextLevelUnlocked = false;
        try {
                if(stickersData.has(StickersDataHandler.generalKey)) {
                    allStickers.clear();
                    allStickers.addAll(StickersDataHandler.StickersCollection.parseList(stickersData.getJSONArray(StickersDataHandler.generalKey)));
                    for (StickersDataHandler.StickersCollection stickerCollection: allStickers){
                        for(StickersDataHandler.StickersUrl stickerUrl: stickerCollection.stickerUrls){
                            levels.add(stickerUrl.getLevel());
                        }
                    }
                    // The HashSet drops duplicate levels and the sort puts them in ascending
                    // order. The early return in the loop below depends on that order.
                    Set<Integer> levelSet = new HashSet<>();
                    for(int i=0;i<levels.size();i++){
                        levelSet.add(levels.get(i));
                    }
                    levels.clear();
                    levels.addAll(levelSet);
                    Collections.sort(levels);
                    // Levels below milestoneCount match no branch and are skipped. Take levels
                    // {2,3,5}. A milestoneCount of 2 sets the congrats text at 2, appends the
                    // explore sentence at 3 and returns at 5. A milestoneCount of 4 skips 2 and 3
                    // and gets the jump-up text at 5. A milestoneCount of 7 matches nothing and
                    // keeps the original message.
                    for(int stickerLevel: levels){
                        // Levels are sorted, so once one level is more than one above
                        // milestoneCount, every later level is too, and the loop can stop.
                        if(stickerLevel -  _popupData.milestoneCount > 1){
                            return message;
                        }
                        else if(_popupData.milestoneCount == stickerLevel){
                            nextLevelUnlocked = true;
                            message = "Wohoo! Congrats on unlocking new stickers in chats!";
                        }
                        else if(stickerLevel -  _popupData.milestoneCount == 1){
                            // nextLevelUnlocked is true only when milestoneCount itself is a
                            // sticker level. In that case the next-level hint is appended to the
                            // congrats text instead of replacing it.
                            if(nextLevelUnlocked)
                                message = message + " Explore more stickers in next level.";
                            else
                                message = "Jump up to next level to unlock exciting new stickers in chats!";
                        }

                    }

                }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return message;
    }

    /**
     * Writes the type's API string, the share id, the images, the content node, the button text
     * and the popup texts. Other null values are dropped by put, while milestoneCount and
     * groupName are checked explicitly before writing. Type.toValue switches on popupType, so it
     * must be non-null. Of these keys, fromJson reads back only popupType, shareId,
     * milestoneCount, groupName and popupImageUrls.
     */
    public static JSONObject toJson(PopupData _popupData){
        JSONObject _json = new JSONObject();
        try
        {
            _json.put("popupType", Type.toValue(_popupData.popupType));
            _json.put("shareId",_popupData.shareId);
            if(_popupData.milestoneCount!=null)
                _json.put("milestoneCount",_popupData.milestoneCount);
            if(_popupData.groupName!=null)
                _json.put("groupName",_popupData.groupName);
            _json.put("popupImageUrls", JSONUtils.toJsonArray(_popupData.popupImageUrls));
            _json.put("contentNode",_popupData.contentNode);
            _json.put("popupButtonMessage", _popupData.button.getText());
            _json.put("popupMessage", _popupData.popupMessage);
            _json.put("popupSmallTitle",_popupData.popupSmallTitle);
            _json.put("popupTitle",_popupData.popupTitle);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return _json;
    }

    /**
     * Builds a new ButtonObject labelled for the popup's type, without touching _popupData.button.
     * For types with no case, the default branch returns a button whose text is never set here.
     */
    public static ButtonObject getButton(PopupData _popupData){

        ButtonObject button = new ButtonObject();
        switch(_popupData.popupType){
            case VIRALITY_POST_LIKED:
                button.setText(" Share post");
                break;

            case VIRALITY_CHATGROUP_JOINED:
                button.setText("Invite friends");
                break;

            case STICKER_LOCKED:
                button.setText("How to earn more points?");
                break;
            case VIRALITY_POST_CREATED:
            case FORUM_ASK:
            case FORUM_ANSWER:
            case VALRENIA_FRIENDS:
                button.setText("Share badge");
                break;

            case SOFT_UPDATE:
                button.setText("UPDATE NOW");
                break;

            case CHATGROUP_INVITE:
                button.setText("Join Group");
                break;
            case CHAT_GROUP_INTIMATED:
                button.setText("Leave Group");
                break;

            case LOCAL_BABYMONTHLY:
            case LOCAL_EXPECTINGMONTHLY:
                button.setText("Save memory");
                break;

            case SIGNUP:
                button.setText("See your kid's profile");
                break;

            case ACTIVITY_BLOCK:
                button.setText("Read why?");
                break;

            default:
                break;
        }

        return button;
    }

    // Fills the popup with the first badge and makes it shareable, if there is one
    public static void setupBadgePopup(PopupData _popupData){
        // Title and message are set before the guard. With no badges both become "", while the
        // button, share content and images keep their previous values.
        _popupData.popupTitle = _popupData.badges != null && _popupData.badges.size() > 0 ? _popupData.badges.get(0).title : "";
        _popupData.popupMessage = _popupData.badges != null && _popupData.badges.size() > 0 ? _popupData.badges.get(0).description : "";
        if(_popupData.badges == null || _popupData.badges.size() == 0) return;
        _popupData.button.setText("Share badge");
        _popupData.hasShare = true;
        _popupData.shareContent = new ShareContentObject(null, null,
                TextHandler.GamificationBadge.createBadgeShare(_popupData.badges.get(0).title, _popupData.badges.get(0).count, _popupData.badges.get(0).type),
                TextHandler.GamificationBadge.createBadgeTitleShare(_popupData.badges.get(0).title));
        // The image list is replaced rather than appended to, leaving the badge icon as its only
        // entry.
        _popupData.popupImageUrls = new ArrayList<>();
        _popupData.popupImageUrls.add(_popupData.badges.get(0).iconUrl);
    }

    // Fills the popup with the first reward, if there is one
    public static void setupRewardPopup(PopupData _popupData){
        // With no rewards nothing changes. Otherwise, as for badges, the image list is reduced to
        // the first reward's icon.
        if(_popupData.rewards != null && _popupData.rewards.size() > 0) {
            _popupData.popupTitle = "Surprise! You've won a reward!";
            _popupData.popupMessage = _popupData.rewards.get(0).description;
            _popupData.button.setText("Claim Reward");
            _popupData.popupImageUrls = new ArrayList<>();
            _popupData.popupImageUrls.add(_popupData.rewards.get(0).iconUrl);
        }
    }

    public enum Type {

        VIRALITY_POST_CREATED,REWARD,VIRALITY_POST_LIKED, VIRALITY_CHATGROUP_JOINED, CHATGROUP_INVITE,
        SOFT_UPDATE, VALRENIA_FRIENDS, JOINED_FRIENDS, FORUM_ASK, FORUM_ANSWER,GAMIFICATION_LEVEL_UP,CHAT_GROUP_CREATED,
        CHAT_GROUP_INTIMATED, UPDATE_APP, GAMIFICATION_BADGE, HAPPY_BIRTHDAY, LOCAL_EXPLOREGROUPS, LOCAL_BABYMONTHLY,
        LOCAL_EXPECTINGMONTHLY, VIRALITY_RATE_AND_REVIEW, STICKER_LOCKED, SIGNUP, PERMISSIONS, ACTIVITY_BLOCK, UNKNOWN;


        /**
         * Scans the constants in declaration order and returns the first whose API string equals
         * _value exactly, case included, so "REWARD" matches but "reward" does not. A null or
         * unmatched value gives UNKNOWN.
         */
        public static Type fromValue(String _value){

            for (Type e:values()){
                if(getApiValue(e).equals(_value)){
                    return e;
                }
            }
            return UNKNOWN;
        }

        public static String toValue(Type _type){
            return getApiValue(_type);
        }

        /**
         * Constants without their own case, such as SIGNUP and PERMISSIONS, reach default and
         * share "unknown" with UNKNOWN.
         */
        public static String getApiValue(Type _type)
        {
            switch (_type){
                case VIRALITY_POST_CREATED:
                    return "post_created";
                case VIRALITY_CHATGROUP_JOINED:
                    return "chatgroup_joined";
                case VIRALITY_POST_LIKED:
                    return "liked_post";
                case CHATGROUP_INVITE:
                    return "chat_group_invitation";
                case GAMIFICATION_LEVEL_UP:
                    return "gamificationLevelUp";
                case STICKER_LOCKED:
                    return "stickerLocked";
                case HAPPY_BIRTHDAY:
                    return "happyBirthday";
                case SOFT_UPDATE:
                    return "softUpdate";
                case FORUM_ASK:
                    return "forum_ask";
                case FORUM_ANSWER:
                    return "forum_answer";
                case VALRENIA_FRIENDS:
                    return "valrenia_friends";
                case JOINED_FRIENDS:
                    return "joined_friends";
                case REWARD:
                    return "REWARD";
                case LOCAL_BABYMONTHLY:
                    return "babyMonthly";
                case LOCAL_EXPECTINGMONTHLY:
                    return "expectingMonthly";
                case LOCAL_EXPLOREGROUPS:
                    return "goToExploreGroups";
                case GAMIFICATION_BADGE:
                    return "gamificationBadge";
                case VIRALITY_RATE_AND_REVIEW:
                    return "rate_and_review";
                case CHAT_GROUP_CREATED:
                    return "CHAT_GROUP_CREATED";
                case ACTIVITY_BLOCK:
                    return "activity_block";
                case UPDATE_APP:
                    return "updateApp";

                case UNKNOWN:
                    return "unknown";

                default:
                    return "unknown";
            }
        }
    }

    public enum ActivityType {
        FRIEND_REQUEST, CHAT_GROUP_JOIN,CHAT_GROUP_INVITE, CHAT_GROUP_ADDMEMBER, UNKNOWN;

        /**
         * Uses the same scan as Type.fromValue. Every constant here has a distinct string, so each
         * one survives a round trip through toValue and back.
         */
        public static ActivityType fromValue(String _value){

            for (ActivityType e:values()){
                if(toValue(e).equals(_value)){
                    return e;
                }
            }
            return UNKNOWN;
        }

        public static String toValue(ActivityType _type){
            switch (_type){

                case FRIEND_REQUEST:
                    return "friend_request";
                case CHAT_GROUP_JOIN:
                    return "chat_group_join";
                case CHAT_GROUP_INVITE:
                    return "chat_group_invite";
                case CHAT_GROUP_ADDMEMBER:
                    return "chat_group_addmember";
                case UNKNOWN:
                    return "unknown";

                default:
                    return "unknown";
            }
        }
    }

}
