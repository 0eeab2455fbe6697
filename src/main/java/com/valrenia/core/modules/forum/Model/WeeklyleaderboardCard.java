package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card for the "mom_leaderboard" feed type: the user's likes and rank this week, the likes still
 * needed to move up, and the link to the full leaderboard.
 */
public class WeeklyleaderboardCard implements Serializable {

    public String postId;
    public int likesCount;
    public int rank;
    public int likesRequired;
    public String deeplinkUrl;

    public static WeeklyleaderboardCard fromJson(JSONObject object) {

        WeeklyleaderboardCard card = new WeeklyleaderboardCard();

        try {
            card.postId = object.has("postId") ? object.getString("postId") : null;
            card.likesCount = object.has("likesCount") ? object.getInt("likesCount") : 0;
            card.rank = object.has("rank") ? object.getInt("rank") : 0;
            card.likesRequired = object.has("likesRequired") ? object.getInt("likesRequired") : 0;
            card.deeplinkUrl = object.has("deeplinkUrl") ? object.getString("deeplinkUrl") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return card;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("likesCount", likesCount);
            object.put("rank", rank);
            object.put("likesRequired", likesRequired);
            object.put("deeplinkUrl", deeplinkUrl);
        } catch (JSONException e) {
        }

        return object;
    }
}
