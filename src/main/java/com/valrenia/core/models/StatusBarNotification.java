/*
 * Marked deprecated; carries one status-bar notification, its texts, target ids and visibility,
 * read from JSON singly or as an array and written back by toJson. Absent string keys and an
 * absent timestamp read as null, and null fields are left out when written, so absent keys stay
 * absent on a round trip. Parsing errors are logged, not thrown.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class StatusBarNotification {
    public String notificationId;
    public String bigText;
    public String targetId;
    /**
     * Boxed Long so an absent timestamp is null rather than 0.
     */
    public Long timestamp;
    public String smallText;
    public String targetType;
    public String parentTargetId;
    /**
     * True when the JSON has no isVisible key; only an explicit false gives false.
     */
    public boolean isVisible;

    public static StatusBarNotification fromJson(JSONObject in) {
        StatusBarNotification out = new StatusBarNotification();
        try {
            out.notificationId = in.has("notificationId") ? in.getString("notificationId") : null;
            out.bigText = in.has("bigText") ? in.getString("bigText") : null;
            out.targetId = in.has("targetId") ? in.getString("targetId") : null;
            out.timestamp = in.has("timestamp") ? in.getLong("timestamp") : null;
            out.smallText = in.has("smallText") ? in.getString("smallText") : null;
            out.targetType = in.has("targetType") ? in.getString("targetType") : null;
            out.parentTargetId = in.has("parentTargetId") ? in.getString("parentTargetId") : null;
            out.isVisible = !in.has("isVisible") || in.getBoolean("isVisible");
        } catch (JSONException e) {
            // A wrong-typed value, such as a non-numeric timestamp, stops parsing there; earlier
            // fields keep their values.
            e.printStackTrace();
        }

        return out;
    }

    public static ArrayList<StatusBarNotification> listFromJson(JSONArray in) {
        ArrayList<StatusBarNotification> result = new ArrayList<>();
        // A non-object element is logged and skipped.
        for (int i = 0; i < in.length(); i++) {
            try {
                result.add(fromJson(in.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public JSONObject toJson() {
        JSONObject out = new JSONObject();
        try {
            out.put("notificationId", notificationId);
            out.put("parentTargetId", parentTargetId);
            out.put("targetType", targetType);
            out.put("smallText", smallText);
            // Putting a null timestamp or any null string removes the key in org.json rather than
            // storing null.
            out.put("timestamp", timestamp);
            out.put("targetId", targetId);
            out.put("bigText", bigText);
            out.put("isVisible", isVisible);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JSONUtils.sanitize(out);
    }

}
