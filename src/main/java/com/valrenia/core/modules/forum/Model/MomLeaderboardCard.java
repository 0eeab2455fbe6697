/*
 * Holds a leaderboard feed card with an image, a deeplink, start and end times, and a list of
 * leaderboard entries, and converts it to and from JSON under the same keys. fromJson fills
 * defaults for absent keys and passes the "leaderboard" array to MomLeaderBoardObj. toJson writes
 * the list back through MomLeaderBoardObj.toJsonArray.
 */
package com.valrenia.core.modules.forum.Model;

import com.valrenia.core.modules.mom_leaderboard.Model.MomLeaderBoardObj;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MomLeaderboardCard implements Serializable {

    public String postId;
    public String image;
    public String deeplinkUrl;
    public long startTime;
    public long endTime;

    public ArrayList<MomLeaderBoardObj> leaderboard;

    public static MomLeaderboardCard fromJson(JSONObject object) {

        MomLeaderboardCard leaderboardCard = new MomLeaderboardCard();

        try {

            leaderboardCard.postId = object.has("postId") ? object.getString("postId") : null;
            leaderboardCard.deeplinkUrl = object.has("deeplinkUrl") ? object.getString("deeplinkUrl") : null;
            leaderboardCard.image = object.has("image") ? object.getString("image") : null;
            // Missing times become 0; they are read as longs, and their unit is not fixed here.
            leaderboardCard.startTime = object.has("startTime") ? object.getLong("startTime") : 0L ;
            leaderboardCard.endTime = object.has("endTime") ? object.getLong("endTime") : 0L;
            // An absent "leaderboard" key gives an empty list. A JSONException is logged, and the
            // partly filled card is returned.
            leaderboardCard.leaderboard    = object.has("leaderboard") ? MomLeaderBoardObj.fromJsonArray(object.getJSONArray("leaderboard")) : new ArrayList<MomLeaderBoardObj>();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return leaderboardCard;
    }

    /**
     * Writes the keys fromJson reads; a JSONException is ignored, and the object is returned as
     * far as it got.
     */
    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("image", image);
            object.put("deeplinkUrl", deeplinkUrl);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
            object.put("leaderboard", MomLeaderBoardObj.toJsonArray(leaderboard));
        } catch (JSONException e) {
        }

        return object;
    }
}
