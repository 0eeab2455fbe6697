/*
 * Maps a level entry between an org.json object and a plain object with public fields.
 * fromJsonArray feeds each array element to fromJson, and toJson writes back the keys fromJson
 * reads. Absent keys fall back to placeholder text, a level of "10" and one shared icon URL for
 * both the active and the inactive icon. A JSONException is printed and swallowed, so the caller
 * still gets an object.
 */
package com.valrenia.core.models.Gamification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelObject {
    public String title;
    public String description;
    public String level;
    public String activeIconUrl;
    public String inactiveIconUrl;
    public boolean achieved;
    public boolean isUpgrade;

    public static LevelObject fromJson(JSONObject jsonObject) {
        LevelObject levelObject = new LevelObject();
        try {
            levelObject.title = jsonObject.has("title") ? jsonObject.getString("title") : "demo name";
            levelObject.description = jsonObject.has("description") ? jsonObject.getString("description") : "demo description";
            levelObject.level = jsonObject.has("level") ? jsonObject.getString("level") : "10";
            // The same fallback serves both icons, so a level without icon keys looks the same
            // whether achieved or not.
            String defaultLevelIcon = "http://images.example/new_gamification_level_vectors/a.png";
            levelObject.activeIconUrl = jsonObject.has("active_icon_url") ? jsonObject.getString("active_icon_url") : defaultLevelIcon;
            levelObject.inactiveIconUrl = jsonObject.has("inactive_icon_url") ? jsonObject.getString("inactive_icon_url") : defaultLevelIcon;
            // The two booleans default in opposite ways: achieved is true when absent, isUpgrade
            // is false when absent; both call getBoolean only after has confirms the key.
            levelObject.achieved = !jsonObject.has("achieved") || jsonObject.getBoolean("achieved");
            levelObject.isUpgrade = jsonObject.has("isUpgrade") && jsonObject.getBoolean("isUpgrade");
        } catch (JSONException e) {
            // Fields after the one that threw keep their Java defaults of null or false.
            e.printStackTrace();
        }
        return levelObject;
    }

    public static ArrayList<LevelObject> fromJsonArray(JSONArray jsonArray) {
        ArrayList<LevelObject> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that is not an object is logged and skipped, so the list can be
                // shorter than the array.
                list.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static JSONObject toJson(LevelObject levelObject) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All seven fields go out under the keys fromJson reads, with isUpgrade in camel case
            // next to the snake_case icon keys.
            jsonObject.put("title",levelObject.title); jsonObject.put("level",levelObject.level); jsonObject.put("description",levelObject.description); jsonObject.put("achieved",levelObject.achieved); jsonObject.put("isUpgrade",levelObject.isUpgrade); jsonObject.put("active_icon_url",levelObject.activeIconUrl); jsonObject.put("inactive_icon_url",levelObject.inactiveIconUrl);
        } catch (JSONException e) { e.printStackTrace(); }
        return jsonObject;
    }
}
