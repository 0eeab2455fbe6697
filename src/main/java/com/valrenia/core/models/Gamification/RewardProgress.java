/*
 * Holds only the progress part of a reward, its availability, its counts and its claim status, and
 * converts it to and from org.json. It carries its own ClaimState enum with the same constants and
 * wire strings as the one in RewardObject, but the two are separate types that cannot be assigned
 * to each other. Unlike RewardObject it reads and writes the status under the key claimStatus, not
 * claim_status.
 */
package com.valrenia.core.models.Gamification;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardProgress implements Serializable {

    public static enum ClaimState
    {
        USER_UNAWARE,
        UNLOCKED_UNCLAIMED,
        UNLOCKED_PROCESSING,
        UNLOCKED_CLAIMED,
        UNKNOWN;
        /**
         * Case-sensitive linear search through keyOf; a null or unknown key gives UNKNOWN.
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
    public boolean available;
    public int progressCount, count;
    public ClaimState claimState;

    public static RewardProgress fromJson(JSONObject jsonObject) {
        RewardProgress obj = new RewardProgress();
        // A null input returns null instead of an object, so callers must check the result.
        if(null == jsonObject) return null;
        try {
            obj.available = jsonObject.has("available") && jsonObject.getBoolean("available");
            obj.progressCount = jsonObject.has("progressCount") ? jsonObject.getInt("progressCount") : 0;
            obj.count = jsonObject.has("count") ? jsonObject.getInt("count") : 0;
            // An absent claimStatus is read as "user_unaware" and so becomes USER_UNAWARE.
            obj.claimState = ClaimState.fromKey(jsonObject.has("claimStatus") ? jsonObject.getString("claimStatus") : "user_unaware");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject toJson(RewardProgress r){
        JSONObject obj = new JSONObject();
        // A null argument yields an empty JSONObject.
        if(r != null)
        try {
            obj.put("claimStatus",ClaimState.toKey(r.claimState));
            obj.put("count",r.count);
            obj.put("progressCount",r.progressCount);
            obj.put("available",r.available);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
