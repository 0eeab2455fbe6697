package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a trending card: an image, a title, a subtitle and the deeplink it opens.
 */
public class TrendingCardItemObject implements Serializable {

    public String image;
    public String title;
    public String subTitle;
    public String deeplinkUrl;

    public static TrendingCardItemObject fromJson(JSONObject object) {

        TrendingCardItemObject item = new TrendingCardItemObject();

        try {
            item.image = object.has("image") ? object.getString("image") : null;
            item.title = object.has("title") ? object.getString("title") : null;
            item.subTitle = object.has("subTitle") ? object.getString("subTitle") : null;
            item.deeplinkUrl = object.has("deeplinkUrl") ? object.getString("deeplinkUrl") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    public static ArrayList<TrendingCardItemObject> listFromJson(JSONArray array) {
        ArrayList<TrendingCardItemObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                items.add(TrendingCardItemObject.fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("image", image);
            object.put("title", title);
            object.put("subTitle", subTitle);
            object.put("deeplinkUrl", deeplinkUrl);
        } catch (JSONException e) {
        }

        return object;
    }

    public static JSONArray toJsonArray(ArrayList<TrendingCardItemObject> items) {
        JSONArray array = new JSONArray();
        if (items == null) return array;
        for (TrendingCardItemObject item : items) {
            array.put(item.toJson());
        }
        return array;
    }
}
