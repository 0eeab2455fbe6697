/*
 * Holds the data behind a user's profile screen, built from a server response by populateFromJson
 * and cached in part in the SharedPrefs singleton by saveToPrefs and loadFromPrefs. The server
 * response and the cache use different key names for several fields, such as postsCount versus
 * postsNum and friendrequest versus requestsList. The saved and restored sets of keys are not the
 * same, so a reloaded object has fewer fields filled than one parsed from the server. listState
 * chooses which activity list getCurrentList returns. The ownership checks compare
 * publicUser.userId with the id of MainApplication's userMain.
 */
package com.valrenia.core.modules.profile.Model;

import android.app.Activity;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.models.Gamification.RewardProgress;
import com.valrenia.core.models.MyQuestionObject;
import com.valrenia.core.models.PostActivityObject;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.PublicUser;
import com.valrenia.core.models.ReviewObject;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.services.Models.PagesData;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentProfileData implements Serializable {
    public boolean isFollowing;
    public PublicUser publicUser;
    public RewardProgress lockedReward;
    public RewardProgress unlockedReward;
    /**
     * These lists start empty. populateFromJson clears and refills askedThreads, answeredThreads,
     * topAnswers, postActivities, savedPosts and friends in place, so a holder of one of these
     * list objects sees the new contents. loadFromPrefs assigns new list objects instead.
     */
    public ArrayList<MyQuestionObject> askedThreads = new ArrayList<>();
    public ArrayList<MyQuestionObject> answeredThreads = new ArrayList<>();
    public ArrayList<MyQuestionObject> topAnswers = new ArrayList<>();
    public ArrayList<PostActivityObject> postActivities = new ArrayList<>();
    public ArrayList<PostFeedDataObject> savedPosts = new ArrayList<>();
    public ArrayList<FriendObject> friends = new ArrayList<>();
    public ArrayList<FriendObject> mutualFriends = new ArrayList<>();
    public ArrayList<DictionaryUser> followers = new ArrayList<>();
    public ArrayList<MediaObj> photos = new ArrayList<>();
    public int totalFriendCount = 0;
    public int mutualFriendCount = 0;
    /**
     * populateFromJson resets hasMoreAnswerActivities, hasMoreTopAnswers, hasMorePostActivities
     * and hasMoreSavedPosts to false, and nothing in this class sets any of them to true.
     */
    public boolean hasMoreAnswerActivities = false;
    public boolean hasMoreAskedThreads = false;
    public boolean hasMoreTopAnswers = false;
    public boolean hasMorePostActivities = false;
    public boolean hasMoreSavedPosts = false;
    /**
     * populateFromJson reads levelProgressPercentage from the nested "profile" object and the
     * other counters from the top level, using 0 for any missing key.
     */
    public int achievedBadgeCount, levelProgressPercentage, helpfulAnswersCount, heartsCount, totalFollowerCount, answersViewCount;
    /**
     * These default to "0" in populateFromJson when the key is missing. loadFromPrefs restores
     * only postsCount, so the other three stay null on a reloaded object.
     */
    public String postsCount, groupsCount, answersCount, referredCount;
    public LevelObject  levelObject;
    /**
     * Read from the same "pagesData" object that fills pagesData, using an empty string when a key
     * is absent.
     */
    public String phone, website, about, tagline; //for pages
    /**
     * Changed only when a response carries "reviews"; otherwise the previous value is kept.
     */
    public boolean reviewsEndReached;
    public PagesData pagesData;
    @Deprecated
    public int followersCount;
    public int friendRequestCount;
    /**
     * Starts at ANSWEREDTHREADS, so getCurrentList returns answeredThreads until setListState is
     * called.
     */
    public ProfileDataHelpers.ListState listState = ProfileDataHelpers.ListState.ANSWEREDTHREADS;
    /**
     * Has no initializer, so it stays null until populateFromJson or loadFromPrefs assigns it.
     * saveToPrefs iterates it and throws NullPointerException while it is null.
     */
    public List<FriendObject> friendRequests;
    public FriendObject.FriendStatus friendStatus;
    public ArrayList<FriendObject> friendSuggestions= new ArrayList<>();
    /**
     * When true, shouldShowActions returns true even on the user's own profile.
     */
    public boolean isEditForced = false;
    public boolean showInviteSpouseOption = false;

    /**
     * Overwrites this object from one server response, with each optional key falling back to an
     * empty value, zero or false. A JSONException, from a missing "profile" or from a present key
     * of the wrong type, is rethrown as RuntimeException. Any fields assigned before that point
     * keep their new values.
     */
    public void populateFromJson(JSONObject jsonObject){
        try {
            // Read first, so a response without "profile" fails before any field changes.
            JSONObject profile = jsonObject.getJSONObject("profile");
            //simple user
            this.publicUser = PublicUser.fromJson(jsonObject);

            //friends
            JSONObject friendsObj = jsonObject.has("userFriends")? jsonObject.getJSONObject("userFriends"): new JSONObject();
            JSONArray friendsList = friendsObj.has("list") ? friendsObj.getJSONArray("list") : new JSONArray();
            // Clearing and refilling keeps the same list instance that callers may already hold.
            this.friends.clear();
            this.friends.addAll(FriendObject.fromJsonArray(friendsList));

            //mutualfriends
            JSONObject mutualfriendsObj = jsonObject.has("mutualFriends")? jsonObject.getJSONObject("mutualFriends"): new JSONObject();
            JSONArray mutualfriendsList = mutualfriendsObj.has("list") ? mutualfriendsObj.getJSONArray("list") : new JSONArray();
            // Unlike friends, this replaces the list object, so earlier references keep the old
            // mutual friends.
            this.mutualFriends = FriendObject.fromJsonArray(mutualfriendsList);

            // A missing friendStatus passes an empty string to parseFriendStatus rather than
            // skipping the call.
            this.friendStatus = FriendObject.parseFriendStatus(jsonObject.has("friendStatus")? jsonObject.getString("friendStatus"):"");
            this.totalFriendCount = jsonObject.has("totalFriendCount") ? jsonObject.getInt("totalFriendCount") : 0;
            this.mutualFriendCount = jsonObject.has("mutualFriendCount") ? jsonObject.getInt("mutualFriendCount") : 0;
            this.totalFollowerCount = jsonObject.has("totalFollowerCount") ? jsonObject.getInt("totalFollowerCount") : 0;
            this.achievedBadgeCount = jsonObject.has("achievedBadgeCount") ? jsonObject.getInt("achievedBadgeCount") : 0;
            this.heartsCount = jsonObject.has("heartsCount") ? jsonObject.getInt("heartsCount") : 0;
            this.answersViewCount = jsonObject.has("answersViewCount") ? jsonObject.getInt("answersViewCount") : 0;
            this.helpfulAnswersCount = jsonObject.has("helpfulAnswersCount") ? jsonObject.getInt("helpfulAnswersCount") : 0;
            this.isFollowing = jsonObject.has("isFollowing") ? jsonObject.getBoolean("isFollowing") : false;

            JSONArray photosJsonArray = jsonObject.has("photos")? jsonObject.getJSONArray("photos"):new JSONArray();
            // Wrapped in a new ArrayList so the field holds a mutable list of MediaObj whatever
            // list type fromDataJsonArray returns.
            this.photos = new ArrayList<>(ServerMediaObj.fromDataJsonArray(photosJsonArray));

            //Gamification Level
            this.levelObject = LevelObject.fromJson(profile.has("gamificationLevelObj")? profile.getJSONObject("gamificationLevelObj") : new JSONObject());
            this.lockedReward = profile.has("lockedPrioritizedReward") ? RewardProgress.fromJson(profile.getJSONObject("lockedPrioritizedReward")): null;
            this.unlockedReward = profile.has("unlockedPrioritizedReward") ? RewardProgress.fromJson(profile.getJSONObject("unlockedPrioritizedReward")): null;
            this.answersCount = jsonObject.has("answersCount") ? jsonObject.getString("answersCount"): "0";
            this.postsCount = jsonObject.has("postsCount") ? jsonObject.getString("postsCount") : "0";
            this.groupsCount = jsonObject.has("groupsCount") ? jsonObject.getString("groupsCount") : "0";
            this.referredCount = jsonObject.has("referredCount") ? jsonObject.getString("referredCount") : "0";
            this.levelProgressPercentage = profile.has("levelProgressPercentage") ? profile.getInt("levelProgressPercentage") : 0;

            // Followers
            JSONArray followerArray = jsonObject.has("followerUsers")? jsonObject.getJSONArray("followerUsers"):new JSONArray();
            this.followers =  DictionaryUser.fromJsonArray(followerArray);
            // Filled from its own "followersCount" key, separate from totalFollowerCount.
            this.followersCount = jsonObject.has("followersCount") ? jsonObject.getInt("followersCount"):  0;


            // An absent "pagesData" gives an empty object, so the four strings below become "" and
            // PagesData is parsed from nothing.
            JSONObject pagesdata = profile.has("pagesData")? profile.getJSONObject("pagesData"): new JSONObject();

            this.phone = pagesdata.has("phone") ? pagesdata.getString("phone") : "";
            this.website = pagesdata.has("website") ? pagesdata.getString("website") : "";
            this.about = pagesdata.has("about") ? pagesdata.getString("about") : "";
            this.tagline = pagesdata.has("tagline") ? pagesdata.getString("tagline") : "";
            // A new PagesData is created on every call, so the reviews appended below join
            // whatever fromJson put there, not reviews from an earlier response.
            pagesData = new PagesData();
            pagesData.fromJson(pagesdata);

            this.askedThreads.clear();
            JSONArray asked = jsonObject.has("threadActivities")? jsonObject.getJSONArray("threadActivities"):new JSONArray();
            this.askedThreads.addAll(MyQuestionObject.fromJsonArray(asked));

            this.answeredThreads.clear();
            JSONArray answered = jsonObject.has("answerActivities")? jsonObject.getJSONArray("answerActivities"):new JSONArray();
            this.answeredThreads.addAll(MyQuestionObject.fromJsonArray(answered));
            this.hasMoreAnswerActivities = false;

            this.topAnswers.clear();
            JSONArray topAns = jsonObject.has("topAnswers")? jsonObject.getJSONArray("topAnswers"):new JSONArray();
            this.topAnswers.addAll(MyQuestionObject.fromJsonArray(topAns));
            this.hasMoreTopAnswers = false;

            this.postActivities.clear();
            JSONArray postsactivities = jsonObject.has("postActivities")? jsonObject.getJSONArray("postActivities"):new JSONArray();
            this.postActivities.addAll(PostActivityObject.fromJsonArray(postsactivities));
            this.hasMorePostActivities = false;

            this.savedPosts.clear();
            JSONArray saved = jsonObject.has("savedPosts")? jsonObject.getJSONArray("savedPosts"):new JSONArray();
            this.savedPosts.addAll(PostFeedDataObject.listFromJson(saved));
            this.hasMoreSavedPosts = false;

            // Must run after pagesData is rebuilt above, or the value would be written to the
            // replaced instance.
            this.pagesData.sortOrder = jsonObject.has("reviewCount") ? jsonObject.getInt("reviewCount"): 0;

            // When "reviews" is present, its "list" array is required: without it getJSONArray
            // throws, and the whole parse fails with RuntimeException. "endReached" defaults to
            // false.
            if(jsonObject.has("reviews")) {
                JSONObject reviews = jsonObject.getJSONObject("reviews");
                ArrayList<ReviewObject> reviewsArray = ReviewObject.listFromJson(reviews.getJSONArray("list"));
                this.reviewsEndReached = reviews.has("endReached") ? reviews.getBoolean("endReached") : false;
                this.pagesData.reviews.addAll(reviewsArray);
            }


            // These keys are lowercase, unlike most keys in this response.
            this.friendRequestCount = jsonObject.has("friendrequestcount") ? jsonObject.getInt("friendrequestcount") : 0;
            this.friendRequests = FriendObject.fromJsonArray(jsonObject.has("friendrequest") ? jsonObject.getJSONArray("friendrequest") : new JSONArray());
            this.friendSuggestions = FriendObject.fromJsonArray(jsonObject.has("friendsuggestions") ? jsonObject.getJSONArray("friendsuggestions") : new JSONArray());
            this.showInviteSpouseOption = jsonObject.has("showInviteSpouseOption") ? jsonObject.getBoolean("showInviteSpouseOption") : false;


            return;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get an unchecked exception instead of a half-read profile passing silently.
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds a profile from the parentProfileData JSONObject held by the SharedPrefs singleton.
     * It returns null when no "name" key is stored or when any stored value has the wrong type.
     * Fields with no stored key, and fields this method never reads, keep the class defaults.
     */
    public static ParentProfileData loadFromPrefs(Activity mActivity){
        SharedPrefs dataStore = SharedPrefs.getInstance();
        // "name" marks that a profile was saved; saveToPrefs puts it on every call unless the name
        // is null.
        if(!dataStore.parentProfileData.has("name")){
            return null;
        }

        ParentProfileData parentProfileData = new ParentProfileData();

        try {
            //simple user

            parentProfileData.publicUser = new PublicUser();
            // The has check always passes here because the guard above already required "name".
            parentProfileData.publicUser.name = dataStore.parentProfileData.has("name")? dataStore.parentProfileData.getString("name"): "";

            parentProfileData.levelObject = dataStore.parentProfileData.has("levelObject")? LevelObject.fromJson(dataStore.parentProfileData.getJSONObject("levelObject")):new LevelObject();
            parentProfileData.publicUser.userId = dataStore.parentProfileData.has("userId")? dataStore.parentProfileData.getString("userId"):"";
            parentProfileData.publicUser.profilePic = dataStore.parentProfileData.has("profilepic")? dataStore.parentProfileData.getString("profilepic"):"";
            parentProfileData.publicUser.userType = dataStore.parentProfileData.has("userType")? Constants.UserType.fromKey(dataStore.parentProfileData.getString("userType")): Constants.UserType.NONE;
            parentProfileData.publicUser.isMale = dataStore.parentProfileData.has("isMale") && dataStore.parentProfileData.getBoolean("isMale");
            parentProfileData.publicUser.parentType = dataStore.parentProfileData.has("parentType")? Constants.ParentType.fromKey(dataStore.parentProfileData.getString("parentType")):Constants.ParentType.NONE;
            parentProfileData.publicUser.kids = dataStore.parentProfileData.has("kids") ? Kid.listFromJson(dataStore.parentProfileData.getJSONArray("kids")):new ArrayList<Kid>();
            // Absent address, dob and dom become null, matching saveToPrefs, where a null value
            // removes the key.
            parentProfileData.publicUser.address = dataStore.parentProfileData.has("public_address") ? dataStore.parentProfileData.getString("public_address") : null;
            parentProfileData.publicUser.dob = dataStore.parentProfileData.has("public_dob") ? Long.valueOf(dataStore.parentProfileData.getLong("public_dob")) : null;
            parentProfileData.publicUser.dom = dataStore.parentProfileData.has("public_dom") ? Long.valueOf(dataStore.parentProfileData.getLong("public_dom")) : null;

            //cover pic
            parentProfileData.publicUser.coverPic = dataStore.parentProfileData.has("coverPic")? dataStore.parentProfileData.getString("coverPic"):"";
            parentProfileData.totalFriendCount = dataStore.parentProfileData.has("totalFriendCount")? dataStore.parentProfileData.getInt("totalFriendCount"): 0;
            // The cache stores the post count under "postsNum", not the server's "postsCount".
            parentProfileData.postsCount = dataStore.parentProfileData.has("postsNum")? dataStore.parentProfileData.getString("postsNum") : "0";

            // Cache keys such as friendsList, postsList and savedPostsList are the ones
            // saveToPrefs writes, not the server's keys.
            parentProfileData.friends = dataStore.parentProfileData.has("friendsList") ? FriendObject.fromJsonArray(dataStore.parentProfileData.getJSONArray("friendsList")) :new ArrayList<FriendObject>();
            parentProfileData.postActivities = dataStore.parentProfileData.has("postsList")? PostActivityObject.fromJsonArray(dataStore.parentProfileData.getJSONArray("postsList")):new ArrayList<PostActivityObject>();
            parentProfileData.savedPosts = dataStore.parentProfileData.has("savedPostsList")? PostFeedDataObject.listFromJson(dataStore.parentProfileData.getJSONArray("savedPostsList")):new ArrayList<PostFeedDataObject>();

            parentProfileData.askedThreads = dataStore.parentProfileData.has("askedThreads")? MyQuestionObject.fromJsonArray(dataStore.parentProfileData.getJSONArray("askedThreads")):new ArrayList<MyQuestionObject>();
            parentProfileData.answeredThreads = dataStore.parentProfileData.has("answerActivities")? MyQuestionObject.fromJsonArray(dataStore.parentProfileData.getJSONArray("answerActivities")):new ArrayList<MyQuestionObject>();

            parentProfileData.friendStatus = FriendObject.parseFriendStatus(dataStore.parentProfileData.has("friendStatus") ? dataStore.parentProfileData.getString("friendStatus"):"");
            parentProfileData.friendRequests = dataStore.parentProfileData.has("requestsList")? FriendObject.fromJsonArray(dataStore.parentProfileData.getJSONArray("requestsList")):new ArrayList<FriendObject>();
            parentProfileData.friendRequestCount = dataStore.parentProfileData.has("requestsCount")?  dataStore.parentProfileData.getInt("requestsCount"):0;
            // The cache holds photos in MediaObj's own JSON form, written by MediaObj.toJsonArray,
            // not the server form parsed with ServerMediaObj.
            parentProfileData.photos = dataStore.parentProfileData.has("photos")? MediaObj.fromJsonArray(dataStore.parentProfileData.getJSONArray("photos")):new ArrayList<MediaObj>();
            parentProfileData.totalFollowerCount = dataStore.parentProfileData.has("totalFollowerCount") ? dataStore.parentProfileData.getInt("totalFollowerCount") : 0;
            parentProfileData.heartsCount = dataStore.parentProfileData.has("heartsCount") ? dataStore.parentProfileData.getInt("heartsCount") : 0;
            parentProfileData.answersViewCount = dataStore.parentProfileData.has("answersViewCount") ? dataStore.parentProfileData.getInt("answersViewCount") : 0;
            parentProfileData.helpfulAnswersCount = dataStore.parentProfileData.has("helpfulAnswersCount") ? dataStore.parentProfileData.getInt("helpfulAnswersCount") : 0;
            parentProfileData.showInviteSpouseOption = dataStore.parentProfileData.has("showInviteSpouseOption")? dataStore.parentProfileData.getBoolean("showInviteSpouseOption"):false;
            // isFollowing and achievedBadgeCount are saved but not read here, so a reloaded object
            // has false and 0 for them.
            return parentProfileData;

        } catch (JSONException e) {
            // On failure, the partly built object is dropped and the caller gets null.
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Writes fields into the singleton's shared JSONObject in place and then persists it. Keys
     * this call does not write keep values from earlier saves. publicUser, the list fields and
     * friendRequests must be non-null; a NullPointerException here is not caught and skips the
     * persist step.
     */
    public static void saveToPrefs(Activity mActivity, ParentProfileData parentProfileData){
        SharedPrefs dataStore = SharedPrefs.getInstance();
        try {

            dataStore.parentProfileData.put("userId", parentProfileData.publicUser.userId);
            dataStore.parentProfileData.put("friendStatus", FriendObject.formatFriendStatus(parentProfileData.friendStatus));
            dataStore.parentProfileData.put("profilepic", parentProfileData.publicUser.profilePic);
            dataStore.parentProfileData.put("coverPic", parentProfileData.publicUser.coverPic);
            dataStore.parentProfileData.put("userType", parentProfileData.publicUser.userType);
            dataStore.parentProfileData.put("isMale", parentProfileData.publicUser.isMale);
            dataStore.parentProfileData.put("parentType", parentProfileData.publicUser.parentType);

            // org.json removes a key when put is given null, so a null name makes the next
            // loadFromPrefs return null.
            dataStore.parentProfileData.put("name", parentProfileData.publicUser.name);
            // A null address, dob or dom likewise removes its key, which loadFromPrefs reads back
            // as null.
            dataStore.parentProfileData.put("public_address", parentProfileData.publicUser.address);
            dataStore.parentProfileData.put("public_dob", parentProfileData.publicUser.dob);
            dataStore.parentProfileData.put("public_dom", parentProfileData.publicUser.dom);

            dataStore.parentProfileData.put("totalFriendCount",parentProfileData.totalFriendCount);
            // Serialized with LevelObject.toJson so that loadFromPrefs can rebuild it with
            // LevelObject.fromJson.
            dataStore.parentProfileData.put("levelObject", LevelObject.toJson(parentProfileData.levelObject));


            dataStore.parentProfileData.put("postsNum", parentProfileData.postsCount);
            dataStore.parentProfileData.put("isFollowing", parentProfileData.isFollowing);
            dataStore.parentProfileData.put("heartsCount", parentProfileData.heartsCount);
            dataStore.parentProfileData.put("totalFollowerCount", parentProfileData.totalFollowerCount);

            dataStore.parentProfileData.put("achievedBadgeCount", parentProfileData.achievedBadgeCount);

            dataStore.parentProfileData.put("answersViewCount", parentProfileData.answersViewCount);
            dataStore.parentProfileData.put("helpfulAnswersCount", parentProfileData.helpfulAnswersCount);


            // Each list is stored as an array of its elements' toJson output and read back with
            // the matching fromJsonArray or listFromJson.
            JSONArray friendsArray = new JSONArray();
            for(FriendObject friendObject: parentProfileData.friends) {
                friendsArray.put(friendObject.toJson());
            }
            dataStore.parentProfileData.put("friendsList", friendsArray);

            JSONArray postsArray = new JSONArray();
            for(PostActivityObject postActivityObject: parentProfileData.postActivities) {
                postsArray.put(postActivityObject.toJson());
            }
            dataStore.parentProfileData.put("postsList", postsArray);


            JSONArray parentAskedArray = new JSONArray();
            for(MyQuestionObject postActivityObject: parentProfileData.askedThreads) {
                parentAskedArray.put(postActivityObject.toJson());
            }
            dataStore.parentProfileData.put("askedThreads", parentAskedArray);

            JSONArray parentAnsweredArray = new JSONArray();
            for(MyQuestionObject postActivityObject: parentProfileData.answeredThreads) {
                parentAnsweredArray.put(postActivityObject.toJson());
            }
            dataStore.parentProfileData.put("answerActivities", parentAnsweredArray);

            JSONArray savedArray = new JSONArray();
            for(PostFeedDataObject postActivityObject: parentProfileData.savedPosts) {
                savedArray.put(postActivityObject.toJson());
            }
            dataStore.parentProfileData.put("savedPostsList", savedArray);

            JSONArray friendrequestsArray = new JSONArray();
            // Throws NullPointerException if friendRequests was never assigned.
            for(FriendObject postActivityObject: parentProfileData.friendRequests) {
                friendrequestsArray.put(postActivityObject.toJson());
            }
            dataStore.parentProfileData.put("requestsList", friendrequestsArray);
            dataStore.parentProfileData.put("requestsCount", parentProfileData.friendRequestCount);
            dataStore.parentProfileData.put("photos", MediaObj.toJsonArray(parentProfileData.photos));
            dataStore.parentProfileData.put("showInviteSpouseOption", parentProfileData.showInviteSpouseOption);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSONException, so the puts that completed are persisted alongside
        // older values for the remaining keys.
        dataStore.saveParentProfileData();
    }

    /**
     * Returns a raw ArrayList whose element type depends on listState, so the caller must know the
     * current state to cast elements. A null listState throws NullPointerException at the switch
     * before the default branch is reached.
     */
    public ArrayList getCurrentList() {
        switch (listState) {
            case ASKEDTHREADS: {
                return askedThreads;
            }
            case ANSWEREDTHREADS: {
                return answeredThreads;
            }
            case POST: {
                return postActivities;
            }
            case SAVED_POST: {
                return savedPosts;
            }
            case TOPANSWEREDTHREADS:{
                return topAnswers;
            }
            // Every current ListState value has its own case above, so this branch is reached only
            // by a value without a case.
            default:
                return postActivities;
        }

    }

    public ArrayList<FriendObject> getFriends() {
        return friends;
    }

    public void setListState(ProfileDataHelpers.ListState listState) {
        this.listState = listState;
    }

    /**
     * True when viewing another user's profile or when isEditForced is set. For example, own
     * profile with isEditForced false gives false; another user's profile gives true. A null
     * publicUser.userId never equals the main user's id, so it counts as another user.
     */
    public boolean shouldShowActions() {
        return !MainApplication.getInstance().data.userMain.getUserId().equals(publicUser.userId) || isEditForced;
    }

    /**
     * Uses the same id comparison as shouldShowActions, but isEditForced does not affect it.
     */
    public boolean isOwnProfile() {
        return (MainApplication.getInstance().data.userMain.getUserId().equals(publicUser.userId));
    }

    public String getUserId() {
        return this.publicUser.userId;
    }


}
