/*
 * Represents a user profile parsed from org.json; here it also carries answerer details for thread
 * answers. fromJSON fills each field with a default when its key is absent and derives
 * parentStatus from the kids list when none is sent. toJSON writes back a smaller set of keys.
 */
package com.valrenia.core.models;

import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.KidUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable{
    public String userId, name, doctorType, parentType, profilePic, parentStatus;
    /**
     * Set only by fromJSON and read only by toJSON in the code shown.
     */
    private String facebookId, phone, email, gcmId;
    private String kidsMessage;
    public Boolean isDoctor = false;
    public boolean isMale;
    public int userPoints;
    public int userLevel;
    public int superMomWinCount;
    public Constants.UserType userType;
    public FriendObject.FriendStatus friendStatus;
    /**
     * transient, so Java serialization skips it and a deserialized User has kids null.
     */
    public transient ArrayList<Kid> kids;

    public static User fromJSON(JSONObject obj) {
        User user = new User();

        // The check comes after allocation, but a null input still returns null; any non-null
        // object, even an empty one, yields a User.
        if (obj == null) {
            return null;
        }
        try {
            user.name = obj.has("name") ? obj.getString("name") : null;
            user.phone = obj.has("phone") ? obj.getString("phone") : null;
            user.email = obj.has("email") ? obj.getString("email") : null;
            user.userId = obj.has("userId") ? obj.getString("userId") : null;
            // The key is lowercase "profilepic" in both directions; a "profilePic" key would not
            // be read.
            user.profilePic = obj.has("profilepic") ? obj.getString("profilepic") : null;
            user.facebookId = obj.has("facebookId") ? obj.getString("facebookId") : null;
            user.kidsMessage = obj.has("kidsMessage") ? obj.getString("kidsMessage") : null;
            user.gcmId = obj.has("gcmId") ? obj.getString("gcmId") : null;
            user.isDoctor = obj.has("isDoctor") ? obj.getBoolean("isDoctor") : false;
            user.doctorType = obj.has("doctorType") ? obj.getString("doctorType") : null;
            user.parentType = obj.has("parentType") ? obj.getString("parentType") : null;
            user.isMale = obj.has("isMale") ? obj.getBoolean("isMale"):false;
            user.userPoints = obj.has("userPoints") ? obj.getInt("userPoints") : 0;
            user.userLevel = obj.has("userLevel") ? obj.getInt("userLevel") : 0;
            user.userType = obj.has("userType")? Constants.UserType.fromKey(obj.getString("userType")) : Constants.UserType.NONE;
            user.superMomWinCount = obj.has("superMomWinCount") ? obj.getInt("superMomWinCount") : 0;
            // A missing friendStatus is parsed as "none" instead of leaving the field null.
            user.friendStatus = FriendObject.parseFriendStatus(obj.has("friendStatus") ? obj.getString("friendStatus") : "none");
            user.kids = Kid.listFromJson(obj.has("kidsMetaData")? obj.getJSONArray("kidsMetaData"):new JSONArray());
            user.parentStatus = obj.has("parentStatus")? obj.getString("parentStatus"):"";
            // An absent or empty parentStatus is replaced by text from KidUtils.describeParents,
            // built from kids and isMale, so this must run after both are parsed.
            if(user.parentStatus.isEmpty()){
                user.parentStatus = KidUtils.describeParents(user.kids, user.isMale);
            }
        } catch (JSONException e) {
            // After a JSONException, fields read later keep Java defaults (null, false, 0); for
            // example, a non-array "kidsMetaData" leaves kids and parentStatus null.
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Writes only these keys: kids, isMale, parentType, userType, friendStatus and kidsMessage are
     * not included, so they are not kept through a toJSON/fromJSON round trip.
     */
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("facebookId", this.facebookId);
            obj.put("profilepic", this.profilePic);
            obj.put("userId", this.userId);
            obj.put("phone", this.phone);
            obj.put("email", this.email);
            obj.put("name", this.name);
            obj.put("gcmId", this.gcmId);
            obj.put("userPoints", this.userPoints);
            obj.put("userLevel", this.userLevel);
            obj.put("parentStatus", this.parentStatus);
            obj.put("isDoctor", this.isDoctor);
            obj.put("doctorType", this.doctorType);
            obj.put("superMomWinCount", this.superMomWinCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(obj);
    }


}
