/*
 * Holds one leaderboard entry (view count, rank, like count and user) and converts it to and from
 * JSON, singly or as lists, and also formats its like count for display. fromJson turns an absent
 * numeric key into 0 and an absent "user" into null. toJson leaves out "user" when it is null, so
 * a round trip keeps it absent. The class is Serializable, so entries can be passed as serialized
 * objects.
 */
package com.valrenia.core.modules.mom_leaderboard.Model;

import com.valrenia.core.models.DictionaryUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomLeaderBoardObj implements Serializable {

    int viewCount;

    int rank;

    int likeCount;

    DictionaryUser user;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("viewCount", viewCount);
            jsonObject.put("likeCount", likeCount);
            jsonObject.put("rank", rank);
            // Skipping a null user keeps the key absent, which fromJson reads back as null rather
            // than failing on an empty object.
            if(user != null) {
                jsonObject.put("user", user.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static MomLeaderBoardObj fromJson(JSONObject jsonObject) {
        MomLeaderBoardObj momLeaderBoardObj = new MomLeaderBoardObj();

        try {
            // A key that is present but holds a value getInt cannot convert throws; the catch then
            // returns the object with that field and every later one left at 0 or null.
            momLeaderBoardObj.viewCount = jsonObject.has("viewCount")?jsonObject.getInt("viewCount"):0;
            momLeaderBoardObj.rank = jsonObject.has("rank")?jsonObject.getInt("rank"):0;
            momLeaderBoardObj.likeCount = jsonObject.has("likeCount")?jsonObject.getInt("likeCount"):0;
            momLeaderBoardObj.user = jsonObject.has("user")?DictionaryUser.fromJson(jsonObject.getJSONObject("user")):null;


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return momLeaderBoardObj;
    }

    public static ArrayList<MomLeaderBoardObj> fromJsonArray(JSONArray jsonArray) {
        ArrayList<MomLeaderBoardObj> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array and indexes need not line up.
                if (jsonArray.get(i) instanceof JSONObject)
                    list.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public static JSONArray toJsonArray(ArrayList<MomLeaderBoardObj> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // Every list element must be non-null, or toJson throws here.
            jsonArray.put(list.get(i).toJson());
        }

        return jsonArray;
    }

    public DictionaryUser getUser() {
        return user;
    }

    public int getLikeCount()
    {
        return likeCount;
    }

    public int getRank() {
        return rank;
    }

    // Above 1000 shows thousands, e.g. 1500 -> "1.5k"; near-whole values drop the decimal
    public String formatLikeCount() {
        // At or below the threshold the count is shown as a plain integer, e.g. 1000 stays "1000"
        // because the test is strictly greater.
        String like_string = "";
        like_string+=likeCount;
        if(likeCount>1000){
            float k_value;
            k_value = (float) (likeCount/1000.0);
            String like_thousands = "";
            // Locale.US keeps '.' as the decimal mark whatever the device locale is; 1500 gives
            // 1.5 and then "1.5k".
            like_thousands = String.format(Locale.US,"%.1f",k_value);
            like_thousands = like_thousands+"k";
            // Worked cases: 2040 gives 2.04, whose fraction 0.04 is below 0.1, so the result is
            // "2k"; 1999 gives 1.999, whose fraction is not below 0.1, so "%.1f" rounds it to
            // "2.0k".
            if(k_value%1<0.1){
                like_thousands = String.format(Locale.US,"%.0f",k_value);
                like_thousands+="k";
            }
            like_string = like_thousands;
        }
        return like_string;
    }
}
