/*
 * Turns a server profile response into a user record plus compact follower and following entries.
 * fromJson reads most scalars from the nested "profile" object and its "personalInfo" and
 * "serviceProviderData" children. Follow state, the follower and following arrays, activities and
 * service categories come from the top level. The constructor creates the lists that fromJson
 * appends to. PhotoProfile parses each follower or following entry and defines equality over a
 * subset of its fields.
 */
package com.valrenia.core.models;

import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicUser {
    public String userId, phone, email, status, address, profilePic, coverPic, about, website;
    public String facebookId = null;
    /**
     * Boxed so that null can mean "personalInfo" had no such key; both are read with getLong.
     */
    public Long dob, dom;
    public String personalAddress, city;
    public int upvotes, answerCount, questionCount, followCount, userPoints, userLevel;
    public int ratingCount;
    public double currentRating;
    /**
     * Boxed, but fromJson always assigns true or false; only a PublicUser built without fromJson
     * holds null here.
     */
    public Boolean isMale;

    public String name;
    public Constants.UserType userType;
    public Constants.ParentType parentType;

    /**
     * The constructor does not create this list, so it is null until fromJson assigns a parsed or
     * empty list.
     */
    public ArrayList<Kid> kids;
    public ArrayList<Object> objects;
    /**
     * tags, followers, following, threads and serviceCategories are filled by appending in
     * fromJson, which relies on the constructor having created them.
     */
    public ArrayList<String> tags;
    public ArrayList<PhotoProfile> followers;
    public ArrayList<PhotoProfile> following;
    public ArrayList<ThreadObject> threads;
    public ArrayList<String> serviceCategories;
    public boolean isFollowing;
    public boolean activeOnChat;
    public String referralCode;
    public int superMomWinCount;

    /**
     * kids, the strings and the boxed fields stay null here; isFollowing is set to false
     * explicitly, though it already defaults to false.
     */
    public PublicUser(){
        objects = new ArrayList<Object>();
        tags = new ArrayList<>();
        followers = new ArrayList<>();
        following = new ArrayList<>();
        threads = new ArrayList<>();
        isFollowing = false;
        serviceCategories = new ArrayList<>();
    }

    /**
     * One try wraps every read, so the first key of the wrong type or a missing nested key stops
     * the parse, and the partial user is returned. For example, an activity without "thread" ends
     * the loop there: threads holds the earlier activities, facebookId, about and website stay
     * null (about and website null instead of ""), and serviceCategories stays empty.
     */
    public static PublicUser fromJson(JSONObject object){

        PublicUser publicUser = new PublicUser();
        try {
            // A missing "profile" or "activities" is replaced by an empty container, so every has
            // check below fails and each field falls back to its default.
            JSONObject userDetails = object.has("profile") ? object.getJSONObject("profile") : new JSONObject();
            JSONArray activities = object.has("activities") ? object.getJSONArray("activities") : new JSONArray();

            publicUser.name = userDetails.has("name") ? userDetails.getString("name") : null;
            publicUser.userId = userDetails.has("userId") ? userDetails.getString("userId") : null;
            publicUser.isMale = userDetails.has("isMale") && userDetails.getBoolean("isMale");
            publicUser.kids = userDetails.has("kidsMetaData") ? Kid.listFromJson(userDetails.getJSONArray("kidsMetaData")) : new ArrayList<Kid>();
            publicUser.address = userDetails.has("address") ? userDetails.getString("address") : null;
            publicUser.referralCode = userDetails.has("referralCode") ? userDetails.getString("referralCode") : null;

            // City and this address come from the nested "personalInfo"; the profile-level
            // "address" read above fills a separate field.
            JSONObject personalInfo = userDetails.has("personalInfo") ? userDetails.getJSONObject("personalInfo") : new JSONObject();
            publicUser.city = personalInfo.has("city") ? personalInfo.getString("city") : null;
            publicUser.personalAddress = personalInfo.has("address") ? personalInfo.getString("address") : null;
            publicUser.dob = personalInfo.has("dob") ? personalInfo.getLong("dob") : null;
            publicUser.dom = personalInfo.has("dom") ? personalInfo.getLong("dom") : null;

            publicUser.phone = userDetails.has("phone") ? userDetails.getString("phone") : null;
            publicUser.email = userDetails.has("email") ? userDetails.getString("email") : null;
            publicUser.status = userDetails.has("status") ? userDetails.getString("status") : null;
            publicUser.coverPic = userDetails.has("coverpic") ? userDetails.getString("coverpic") : null;
            publicUser.profilePic = userDetails.has("profilepic") ? userDetails.getString("profilepic") : null;
            // Counters default to 0. The server key names differ from the field names:
            // "answersCount" fills answerCount, "questionsNum" fills questionCount and
            // "followsNum" fills followCount.
            publicUser.upvotes = userDetails.has("upvotes") ? userDetails.getInt("upvotes") : 0;
            publicUser.answerCount = userDetails.has("answersCount") ? userDetails.getInt("answersCount") : 0;
            publicUser.questionCount = userDetails.has("questionsNum") ? userDetails.getInt("questionsNum") : 0;
            publicUser.followCount = userDetails.has("followsNum") ? userDetails.getInt("followsNum") : 0;
            publicUser.ratingCount = userDetails.has("ratingCount") ? userDetails.getInt("ratingCount") : 0;
            publicUser.currentRating = userDetails.has("currentRating") ? userDetails.getDouble("currentRating") : 0;
            // Read from the top-level object, not from "profile".
            publicUser.isFollowing = object.has("isFollowing") && object.getBoolean("isFollowing");

            publicUser.activeOnChat = userDetails.has("activeOnChat") && userDetails.getBoolean("activeOnChat");
            publicUser.userPoints = userDetails.has("userPoints") ? userDetails.getInt("userPoints") : 0;
            publicUser.userLevel = userDetails.has("userLevel") ? userDetails.getInt("userLevel") : 0;
            publicUser.superMomWinCount = userDetails.has("superMomWinCount") ? userDetails.getInt("superMomWinCount") : 0;

            // A missing type becomes NONE rather than null; a present key goes through fromKey.
            publicUser.userType = userDetails.has("userType") ? Constants.UserType.fromKey(userDetails.getString("userType")) : Constants.UserType.NONE;
            publicUser.parentType = userDetails.has("parentType") ? Constants.ParentType.fromKey(userDetails.getString("parentType")) : Constants.ParentType.NONE;

            JSONArray tags = userDetails.has("tags") ? userDetails.getJSONArray("tags") : new JSONArray();
            for (int i = 0 ; i < tags.length() ; i++){
                publicUser.tags.add(tags.getString(i));
            }

            // Each entry must be a JSON object. The PhotoProfile constructor parses it and catches
            // its own JSONException.
            JSONArray follower_users = object.has("followerUsers") ? object.getJSONArray("followerUsers") : new JSONArray();
            for (int i = 0 ; i < follower_users.length() ; i ++){
                publicUser.followers.add(new PhotoProfile(follower_users.getJSONObject(i)));
            }

            JSONArray following_users = object.has("followingUsers") ? object.getJSONArray("followingUsers") : new JSONArray();
            for (int i = 0 ; i < following_users.length() ; i ++){
                publicUser.following.add(new PhotoProfile(following_users.getJSONObject(i)));
            }

            publicUser.objects.clear();
            // Only the "thread" object of each activity is kept, converted by
            // ThreadObject.fromJSON in array order.
            for(int i=0 ; i<activities.length() ; i++){
                JSONObject activity = activities.getJSONObject(i);
                publicUser.threads.add(ThreadObject.fromJSON(activity.getJSONObject("thread")));
            }

            publicUser.profilePic = userDetails.has("profilepic") ? userDetails.getString("profilepic") : null;
            publicUser.facebookId = userDetails.has("facebookId") ? userDetails.getString("facebookId") : null;
            // about and website fall back to the empty string, not null, when the service provider
            // data or its keys are absent.
            JSONObject serviceProviderData = userDetails.has("serviceProviderData") ? userDetails.getJSONObject("serviceProviderData") : new JSONObject();
            publicUser.about = serviceProviderData.has("about") ? serviceProviderData.getString("about") : "";
            publicUser.website = serviceProviderData.has("website") ? serviceProviderData.getString("website") : "";

            // Each category is an object, and only its "title" string is kept.
            JSONArray serviceCategoriesObject = object.has("serviceCategories") ? object.getJSONArray("serviceCategories") : new JSONArray();
            for(int i=0 ; i<serviceCategoriesObject.length() ; i++){
                publicUser.serviceCategories.add(serviceCategoriesObject.getJSONObject(i).getString("title"));
            }
        }

        catch (JSONException e){
            e.printStackTrace();
        }
        return publicUser;
    }

    /**
     * Compact user summary parsed from one follower or following entry; the no-argument
     * constructor leaves every field at its Java default.
     */
    public static class PhotoProfile{
        public String userId;
        public String profilePic;
        public String name;
        public Constants.UserType userType;
        public Constants.ParentType parentType;
        public int userPoints, userLevel;
        public ArrayList<Kid> kids;
        public boolean isMale, activeOnChat;

        public PhotoProfile() {

        }

        /**
         * All reads share one try, as in fromJson: a bad key stops the reads after it and leaves
         * those fields at null, 0 or false.
         */
        public PhotoProfile(JSONObject object){
            try{
                this.profilePic = object.has("profilepic") ? object.getString("profilepic") : null;
                this.userId = object.has("userId") ? object.getString("userId") : null;
                this.name = object.has("name") ? object.getString("name") : null;
                this.userType = object.has("userType") ? Constants.UserType.fromKey(object.getString("userType")) : Constants.UserType.NONE;
                this.parentType = object.has("parentType") ? Constants.ParentType.fromKey(object.getString("parentType")) : Constants.ParentType.NONE;
                this.kids = object.has("kids") ? Kid.listFromJson(object.getJSONArray("kids")) : new ArrayList<Kid>();
                this.isMale = object.has("isMale") && object.getBoolean("isMale");
                // Unlike PublicUser.fromJson, a missing "activeOnChat" counts as true here; only
                // an explicit false makes it false.
                this.activeOnChat = !object.has("activeOnChat") || object.getBoolean("activeOnChat");
                this.userPoints = object.has("userPoints") ? object.getInt("userPoints") : 0;
                this.userLevel = object.has("userLevel") ? object.getInt("userLevel") : 0;
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PhotoProfile that = (PhotoProfile) o;
            if (isMale != that.isMale) return false;
            if (profilePic != null ? !profilePic.equals(that.profilePic) : that.profilePic != null)
                return false;
            if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if(userPoints!=that.userPoints) return false;
            return userType != null ? userType.equals(that.userType) : that.userType == null;
        }

        @Override
        public int hashCode() {
            int result = profilePic != null ? profilePic.hashCode() : 0;
            result = 31 * result + (userId != null ? userId.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (userType != null ? userType.hashCode() : 0);
            result = 31 * result + (isMale ? 1 : 0);
            return result;
        }
    }
}
