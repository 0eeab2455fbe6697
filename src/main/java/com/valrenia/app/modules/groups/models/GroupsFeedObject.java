/*
 * Parses a groups feed into two lists, the user's groups and recommended groups, each element
 * going through GroupObject.fromJson. A missing key leaves that list empty. A JSONException stops
 * parsing where it happens and the partly filled feed is still returned, so callers cannot tell a
 * failed parse from a short one.
 */
package com.valrenia.app.modules.groups.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsFeedObject {
    public ArrayList<GroupObject> userGroups = new ArrayList<>();
    public ArrayList<GroupObject> recommendedGroups = new ArrayList<>();

    /**
     * True only when both lists are empty; one recommended group alone makes it false.
     */
    public boolean isEmpty() {
        return userGroups.size() == 0 && recommendedGroups.size() == 0;
    }

    public static GroupsFeedObject fromJson(JSONObject jsonObj) {
        GroupsFeedObject gpFeed = new GroupsFeedObject();

        try {
            if (jsonObj.has("userGroups")) {
                JSONArray array = jsonObj.getJSONArray("userGroups");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject gpData = array.getJSONObject(i);
                    GroupObject gp = GroupObject.fromJson(gpData);
                    gpFeed.userGroups.add(gp);
                }
            }

            // Runs only after userGroups has parsed without error, since an exception there skips
            // straight to the catch.
            if (jsonObj.has("recommendedGroups")) {
                JSONArray array = jsonObj.getJSONArray("recommendedGroups");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject gpData = array.getJSONObject(i);
                    GroupObject gp = GroupObject.fromJson(gpData);
                    gpFeed.recommendedGroups.add(gp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return gpFeed;
    }
}
