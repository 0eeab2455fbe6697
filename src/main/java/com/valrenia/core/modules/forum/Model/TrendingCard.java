package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card for the "trending" feed type: a title over a list of trending items.
 */
public class TrendingCard implements Serializable {

    public String postId;
    public String title;
    public ArrayList<TrendingCardItemObject> trendingItems;

    public static TrendingCard fromJson(JSONObject object) {

        TrendingCard trendingCard = new TrendingCard();

        try {
            trendingCard.postId = object.has("postId") ? object.getString("postId") : null;
            trendingCard.title = object.has("title") ? object.getString("title") : null;
            // A missing list gives an empty list, so the item adapter never gets null.
            trendingCard.trendingItems = object.has("trendingItems") ? TrendingCardItemObject.listFromJson(object.getJSONArray("trendingItems")) : new ArrayList<TrendingCardItemObject>();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return trendingCard;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("title", title);
            object.put("trendingItems", TrendingCardItemObject.toJsonArray(trendingItems));
        } catch (JSONException e) {
        }

        return object;
    }
}
