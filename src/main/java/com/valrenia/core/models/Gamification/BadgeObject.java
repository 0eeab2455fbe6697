/*
 * Converts badge records between org.json objects and plain objects with public fields, in both
 * directions, for single items and for lists. fromJsonArray calls fromJson on each element and
 * toJsonArray calls toJson on each badge, so defaults and error handling live only in the
 * single-item methods. Missing keys get fixed fallbacks, and a JSONException is printed and
 * swallowed, never passed to the caller.
 */
package com.valrenia.core.models.Gamification;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeObject implements Serializable{

    public String title;
    public String type;
    public String description;
    /**
     * Held as a string, not a number; fromJson falls back to "1" when the key is absent.
     */
    public String count;
    public boolean achieved;
    public String iconUrl;

    public static BadgeObject fromJson(JSONObject jsonObject) {
        BadgeObject badge = new BadgeObject();
        try {
            // Each field is read only when its key is present, otherwise the fallback on the right
            // is used.
            badge.title = jsonObject.has("title") ? jsonObject.getString("title") : " ";
            badge.type = jsonObject.has("type") ? jsonObject.getString("type") : " ";
            badge.description = jsonObject.has("description") ? jsonObject.getString("description") : " ";
            badge.count = jsonObject.has("count") ? jsonObject.getString("count") : "1";
            badge.iconUrl = jsonObject.has("icon_url") ? jsonObject.getString("icon_url") : "http://images.example/new_gamification_level_vectors/a.png";
            // The badge counts as achieved unless the JSON says otherwise: a missing key gives
            // true, and only an explicit false clears it.
            badge.achieved = !jsonObject.has("achieved") || jsonObject.getBoolean("achieved");
        } catch (JSONException e) {
            // Assignment stops at the line that threw, so the fields after it keep their Java
            // defaults of null or false.
            e.printStackTrace();
        }
        return badge;
    }

    public static ArrayList<BadgeObject> fromJsonArray(JSONArray jsonArray) {
        ArrayList<BadgeObject> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that is not an object throws in getJSONObject and is logged and
                // skipped, so the list can be shorter than the array.
                list.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static JSONArray toJsonArray(ArrayList<BadgeObject> data) {
        JSONArray jsonArray = new JSONArray();
        for (BadgeObject b : data)
            jsonArray.put(toJson(b));
        return jsonArray;
    }

    public static JSONObject toJson(BadgeObject b) {
        JSONObject obj = new JSONObject();

        try {
            // Writes the same keys fromJson reads, including icon_url for iconUrl.
            obj.put("title", b.title);
            obj.put("type", b.type);
            obj.put("description", b.description);
            obj.put("count", b.count);
            obj.put("achieved", b.achieved);
            obj.put("icon_url", b.iconUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
