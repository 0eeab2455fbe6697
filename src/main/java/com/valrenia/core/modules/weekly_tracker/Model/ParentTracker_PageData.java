/*
 * Top-level container for one date's page: a date id plus the ordered sections. It is read and
 * written with org.json, and the section array is handed to ParentTracker_SectionData in both
 * directions.
 */
package com.valrenia.core.modules.weekly_tracker.Model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentTracker_PageData {

    public String dateId;
    public ArrayList<ParentTracker_SectionData> sections;

    public static ParentTracker_PageData fromJSON(JSONObject data) {
        ParentTracker_PageData detail = new ParentTracker_PageData();
        if (data == null)
            return null;
        try {
            detail.dateId = (data.has("dateId")) ? data.getString("dateId") : "";
            // A missing "sections" key yields an empty list, so a parsed page has non-null
            // sections unless an exception stopped parsing before this line.
            detail.sections = (data.has("sections")) ? ParentTracker_SectionData.fromJSONArray(data.getJSONArray("sections")) : new ArrayList<>();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }

    public static JSONObject toJSON(ParentTracker_PageData data) {
        JSONObject object = new JSONObject();
        if (data == null)
            return object;
        try {
            object.put("dateId", data.dateId);
            // toJSONArray iterates the list directly, so sections must be non-null here.
            object.put("sections",ParentTracker_SectionData.toJSONArray(data.sections) );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
