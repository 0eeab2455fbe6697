/*
 * Holds one user's profile and converts it to and from JSON. Each new instance gets a random
 * avatar colour in its constructor. fromJson reads each key only if present and falls back to
 * null, 0 or false. It maps userType through Constants.UserType.fromKey and friendStatus through
 * FriendObject.parseFriendStatus. Page-specific fields come from a nested pagesData object.
 * fromJsonArray accepts either full user objects or bare user ID strings. toJson writes back only
 * some of the fields, and equals compares userId alone.
 */
package com.valrenia.core.models;

import android.graphics.Color;

import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryUser implements Serializable {

    public String userId;
    public String name;
    public String email;

    /**
     * Boxed Boolean initialised to false, so it is never null unless assigned null.
     */
    public Boolean isMale = false;
    public String profilePic;
    public String coverPic;
    /**
     * Set only in the constructor and never read from or written to JSON. A toJson and fromJson
     * round trip therefore gives a different colour.
     */
    public int avatarColor;

    public boolean activeOnChat;
    public boolean isFollowing;
    public int followersCount;
    public long timeFetched;
    public Constants.UserType userType;
    int userPoints;
    public int userLevel;
    /**
     * fromJson always sets this through parseFriendStatus, which returns NONE for a missing key or
     * any unrecognised string.
     */
    public FriendObject.FriendStatus friendStatus;
    //specifics for pages
    public String address;
    /**
     * The page fields are filled only when the JSON has pagesData. Without it, address and
     * shortAddress stay null and averageRating stays 0.
     */
    public double averageRating;
    public String shortAddress;

    /**
     * Placeholder with only the email text set. Like any instance, it still receives a random
     * avatarColor.
     */
    public static DictionaryUser unavailable() {
        DictionaryUser user = new DictionaryUser();
        user.email = "Email not available";
        return user;
    }

    public static DictionaryUser fromJson(JSONObject userObj) {
        DictionaryUser user = new DictionaryUser();
        try {
            user.name = userObj.has("name") ? userObj.getString("name") : null;
            user.email = userObj.has("email") ? userObj.getString("email") : null;
            user.userId = userObj.has("userId") ? userObj.getString("userId") : null;
            user.isMale = userObj.has("isMale") ? userObj.getBoolean("isMale") : false;
            // The JSON keys here are lowercase "profilepic" and "coverpic", not the field names.
            user.profilePic = userObj.has("profilepic") ? userObj.getString("profilepic") : null;
            user.coverPic = userObj.has("coverpic") ? userObj.getString("coverpic") : null;
            user.timeFetched = userObj.has("timeFetched") ? userObj.getLong("timeFetched") : 0;
            // A missing key gives UserType.NONE. A present key is passed to fromKey as it is.
            user.userType = userObj.has("userType") ? Constants.UserType.fromKey(userObj.getString("userType")) : Constants.UserType.NONE;
            user.userPoints = userObj.has("userPoints") ? userObj.getInt("userPoints") : 0;
            user.isFollowing = userObj.has("isFollowing") ? userObj.getBoolean("isFollowing") : false;
            user.followersCount = userObj.has("followersCount") ? userObj.getInt("followersCount") : 0;
            user.activeOnChat = userObj.has("activeOnChat") ? userObj.getBoolean("activeOnChat") : false;
            user.userLevel = userObj.has("userLevel") ? userObj.getInt("userLevel") : 0;
            // A missing key is treated as "none". parseFriendStatus maps strings outside friend,
            // requestsent, acceptpending, none and self to NONE as well.
            user.friendStatus = FriendObject.parseFriendStatus(userObj.has("friendStatus") ? userObj.getString("friendStatus") : "none");

            if (userObj.has("pagesData")) {
                JSONObject p = userObj.getJSONObject("pagesData");
                user.address = p.has("address") ? p.getString("address") : "";
                // Uses the snake_case key "short_address" inside pagesData.
                user.shortAddress = p.has("short_address") ? p.getString("short_address") : "";
                user.averageRating = p.has("averageRating") ? p.getDouble("averageRating") : 0;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public static ArrayList<DictionaryUser> fromJsonArray(JSONArray array) {
        ArrayList<DictionaryUser> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // Objects are fully parsed. A string element becomes a user with only userId set,
                // and all other fields default. Elements of any other type are skipped without
                // error.
                if (array.get(i) instanceof JSONObject) {
                    result.add(fromJson(array.getJSONObject(i)));
                } else if (array.get(i) instanceof String) {
                    DictionaryUser user = new DictionaryUser();
                    user.userId = array.getString(i);
                    result.add(user);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * coverPic, userLevel, avatarColor and the page fields are not written. fromJson on this
     * output leaves them at their defaults.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", this.name);
            obj.put("email", this.email);
            obj.put("userId", this.userId);
            obj.put("isMale", this.isMale);

            // Guarded because getKey is called on userType; a null userType leaves the key out.
            if (userType != null) obj.put("userType", this.userType.getKey());

            obj.put("profilepic", this.profilePic);
            obj.put("timeFetched", this.timeFetched);
            obj.put("userPoints", this.userPoints);
            obj.put("friendStatus", this.friendStatus);
            obj.put("isFollowing", this.isFollowing);
            obj.put("followersCount", this.followersCount);
            obj.put("activeOnChat", this.activeOnChat);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(obj);
    }


    public String getDisplayName(int maxLength) {
        if (name != null) return StringUtils.truncate(name, maxLength);
        if (email != null) return StringUtils.truncate(email, maxLength);
        if (userId != null) return StringUtils.truncate(userId, maxLength);
        return "unknown user";
    }

    /**
     * The hue is a random integer from 0 to 359, with saturation 0.88 and value 0.83 fixed, so
     * only the hue varies. HSVToColor returns an opaque ARGB int.
     */
    private int randomColor() {
        Random rnd = new Random();
        float hue = rnd.nextInt(360);
        float saturation = 0.88f;// 1.0 for brilliant, 0.0 for dull
        float luminance = 0.83f; // 1.0 for brighter, 0.0 for black
        float[] colorHsv = new float[]{hue, saturation, luminance};
        return Color.HSVToColor(colorHsv);
    }

    public DictionaryUser() {
        this.avatarColor = randomColor();
    }


    /**
     * Identity is userId alone; two null userIds compare equal. hashCode is not overridden to
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DictionaryUser that = (DictionaryUser) o;

        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

}
