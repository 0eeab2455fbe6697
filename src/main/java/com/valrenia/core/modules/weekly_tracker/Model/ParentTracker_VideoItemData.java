/*
 * Holds one video entry (a video URL, a thumbnail URL and an inline base64 thumbnail string) and
 * converts it singly or as lists to and from org.json. It backs the videos collection of a VIDEO
 * subsection.
 */
package com.valrenia.core.modules.weekly_tracker.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentTracker_VideoItemData {
    String videoUrl;
    String thumbnailUrl;
    /**
     * Has no getter; fromJSON reads it and toJSON writes it back without change.
     */
    String base64Thumbnail;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Absent keys become "". Only a null argument yields null, and after a JSONException the
     * fields not yet read stay null.
     */
    public static ParentTracker_VideoItemData fromJSON(JSONObject parent) {
        ParentTracker_VideoItemData format = new ParentTracker_VideoItemData();
        if (parent == null)
            return null;
        try {
            format.videoUrl = (parent.has("videoUrl")) ? parent.getString("videoUrl") : "";
            format.thumbnailUrl = (parent.has("thumbnailUrl")) ? parent.getString("thumbnailUrl") : "";
            format.base64Thumbnail = (parent.has("base64Thumbnail")) ? parent.getString("base64Thumbnail") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Non-object elements are printed and skipped, so the list may be shorter than the array.
     */
    public static ArrayList<ParentTracker_VideoItemData> fromJSONArray(JSONArray parent) {
        ArrayList<ParentTracker_VideoItemData> list = new ArrayList<>();
        for (int i = 0; i < parent.length(); i++) {
            try {
                list.add(fromJSON(parent.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Requires a non-null list; null elements are written as empty objects.
     */
    public static JSONArray toJSONArray(ArrayList<ParentTracker_VideoItemData> parent) {
        JSONArray objs = new JSONArray();
        for (ParentTracker_VideoItemData parent1 : parent) {
            objs.put(toJSON(parent1));
        }
        return objs;
    }
    public static JSONObject toJSON(ParentTracker_VideoItemData parent) {
        JSONObject format = new JSONObject();
        if (parent == null)
            return format;
        try {
            format.put("videoUrl",parent.videoUrl );
            format.put("thumbnailUrl",parent.thumbnailUrl );
            format.put("base64Thumbnail",parent.base64Thumbnail );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }
}
