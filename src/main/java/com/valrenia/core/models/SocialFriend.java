/*
 * Builds the request body that pairs a user with their social-network friends, each friend sent
 * only as its socialId and source. Validation throws a plain Exception whose message is the name
 * of the missing field, so one bad friend aborts the whole body.
 */
package com.valrenia.core.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialFriend {
    public String socialId;
    public String name;
    public String userId;
    public String source;
    public Boolean isFriend;
    public String profilePicUrl;
    public boolean syncedToServer;

    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        if (socialId == null || socialId.length() == 0) throw new Exception("socialId");
        jsonObject.put("socialId", socialId);
        if (source == null || source.length() == 0) throw new Exception("source");
        jsonObject.put("source", source);
        return jsonObject;
    }

    /**
     * userId is checked before any friend; friends must not be null, and an empty list gives an
     * empty friends array.
     */
    public static JSONObject toFriendsJson(ArrayList<SocialFriend> friends, String userId) throws Exception {
        if (userId == null || userId.length() == 0)
            throw new Exception("userId");

        JSONObject top = new JSONObject();
        top.put("userId", userId);

        JSONArray friendsArray = new JSONArray();

        for (SocialFriend friend : friends) {
            friendsArray.put(friend.toJson());
        }

        top.put("friends", friendsArray);

        return top;
    }
}
