/*
 * Models a reward with its counts, flags and claim status, and converts it to and from org.json.
 * The nested ClaimState enum maps each status to a wire string and back; fromJson uses it to read
 * claim_status and toJson to write it. fromJsonArray and toJsonArray loop over the single-item
 * methods. Absent keys fall back to fixed placeholders, booleans to false and counts to 0, and a
 * JSONException is printed rather than thrown.
 */
package com.valrenia.core.models.Gamification;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardObject implements Serializable{

    /**
     * keyOf is the one table of wire strings; fromKey and toKey both go through it, so changing a
     * string there changes reading and writing together.
     */
    public static enum ClaimState
    {
        USER_UNAWARE,
        UNLOCKED_UNCLAIMED,
        UNLOCKED_PROCESSING,
        UNLOCKED_CLAIMED,
        UNKNOWN;
        /**
         * Searches values() in order and compares with equals, so matching is case-sensitive:
         * "claimed" gives UNLOCKED_CLAIMED, while "Claimed", an unknown string or null gives
         * UNKNOWN.
         */
        public static ClaimState fromKey(String key)
        {
            for(ClaimState s : ClaimState.values())
                if(keyOf(s).equals(key))
                    return s;
            return UNKNOWN;

        }
        public static String toKey( ClaimState state )
        {
            return keyOf(state);
        }
        /**
         * state must not be null, since a switch on a null enum throws NullPointerException.
         */
        public static String keyOf( ClaimState state )
        {
            switch (state)
            {
                case USER_UNAWARE:
                    return "user_unaware";
                case UNLOCKED_UNCLAIMED:
                    return "unclaimed";
                case UNLOCKED_PROCESSING:
                    return "in_progress";
                case UNLOCKED_CLAIMED:
                    return "claimed";
                case UNKNOWN:
                default:
                    return "UNKNOWN";

            }
        }

    }

    public String title;
    public String type;
    public String id;
    public String description;
    public String iconUrl;
    public ClaimState claimState;
    /**
     * Both stay false unless the JSON holds true for their key.
     */
    public boolean unlocked, available;
    public int count, progressCount;

    public static RewardObject fromJson(JSONObject jsonObject){
        RewardObject rewardObject = new RewardObject();
        // A null input returns null instead of an object, so callers of fromJson must check the
        // result.
        if(null == jsonObject) return null;
        try {
            rewardObject.id = jsonObject.has("id") ? jsonObject.getString("id") : "id";
            rewardObject.title = jsonObject.has("title") ? jsonObject.getString("title") : "Reward Cup";
            rewardObject.type = jsonObject.has("type") ? jsonObject.getString("type") : "type";
            rewardObject.unlocked = jsonObject.has("unlocked") && jsonObject.getBoolean("unlocked");
            rewardObject.available = jsonObject.has("available") && jsonObject.getBoolean("available");
            rewardObject.count = jsonObject.has("count") ? jsonObject.getInt("count") : 0;
            rewardObject.progressCount = jsonObject.has("progressCount") ? jsonObject.getInt("progressCount") : 0;
            rewardObject.description = jsonObject.has("description") ? jsonObject.getString("description") : "demo";
            rewardObject.iconUrl = jsonObject.has("icon_url") ? jsonObject.getString("icon_url") : "http://images.example/new_gamification_level_vectors/a.png";
            // An absent claim_status is read as "user_unaware" and so becomes USER_UNAWARE; any
            // unrecognised value becomes UNKNOWN.
            rewardObject.claimState = ClaimState.fromKey(jsonObject.has("claim_status")?jsonObject.getString("claim_status"):"user_unaware");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rewardObject;
    }

    public static ArrayList<RewardObject> fromJsonArray(JSONArray jsonArray) {
        ArrayList<RewardObject> rewards = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++) {
            try {
                // An element that is not an object is logged and skipped, so the list can be
                // shorter than the array.
                rewards.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rewards;
    }

    public static JSONArray toJsonArray(ArrayList<RewardObject> data) {
        JSONArray jsonArray = new JSONArray();
        for(RewardObject r : data)
            jsonArray.put(toJson(r));
        return jsonArray;
    }

    public static JSONObject toJson(RewardObject r){
        JSONObject obj = new JSONObject();
        // A null reward yields an empty JSONObject, so toJsonArray writes {} for a null list
        // entry.
        if(r != null)
        try {
            obj.put("id",r.id);
            obj.put("title",r.title);
            obj.put("type",r.type);
            // Written through toKey so that fromJson maps it back to the same constant.
            obj.put("claim_status",ClaimState.toKey(r.claimState));
            obj.put("description",r.description);
            obj.put("count",r.count);
            obj.put("progressCount",r.progressCount);
            obj.put("unlocked",r.unlocked);
            obj.put("available",r.available);
            obj.put("icon_url",r.iconUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
