/*
 * Parses and writes a list entry made of a numeric id, a name and a UI type, singly or as arrays
 * of org.json values. It is the element type behind the list and bullet collections of
 * ParentTracker_SubsectionData.
 */
package com.valrenia.core.modules.weekly_tracker.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentTracker_ListItemData {

    /**
     * In one case the wire value differs from the constant name: TIP is "pregnancy_tip". toString
     * returns the wire value, and fromValue maps any unmatched or null string to UNKNOWN.
     */
    public enum UiType{
        VACCINATION("vaccination"), TIP("pregnancy_tip"), LIST("list"), UNKNOWN("unknown");

        private final String value;
        private UiType(String value){ this.value = value; }
        public String toString(){ return value;}
        public static UiType fromValue(String structure) {
            for (UiType s : UiType.values()) {
                if (s.value.equals(structure)) {
                    return s;
                }
            }
            return UiType.UNKNOWN;
        }
    }

    int itemId;
    String name;
    UiType uiType;

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }


    /**
     * Absent keys get sentinels rather than empty text: itemId becomes -1 and name stays null, so
     * callers must check name for null. uiType falls back to UNKNOWN.
     */
    public static ParentTracker_ListItemData fromJSON(JSONObject parent) {
        ParentTracker_ListItemData format = new ParentTracker_ListItemData();
        if (parent == null)
            return null;
        try {
            format.itemId = (parent.has("itemId")) ? parent.getInt("itemId") : -1;
            format.name = (parent.has("name")) ? parent.getString("name") : null;
            format.uiType = (parent.has("uiType")) ? UiType.fromValue(parent.getString("uiType")) : UiType.UNKNOWN;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Elements that are not objects are printed and skipped, so the result can be shorter than the
     * array.
     */
    public static ArrayList<ParentTracker_ListItemData> fromJSONArray(JSONArray parent) {
        ArrayList<ParentTracker_ListItemData> list = new ArrayList<>();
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
     * The list must be non-null; null elements become empty objects.
     */
    public static JSONArray toJSONArray(ArrayList<ParentTracker_ListItemData> parent) {
        JSONArray objs = new JSONArray();
        for (ParentTracker_ListItemData parent1 : parent) {
            objs.put(toJSON(parent1));
        }
        return objs;
    }
    /**
     * A null argument gives an empty object, not null.
     */
    public static JSONObject toJSON(ParentTracker_ListItemData parent) {
        JSONObject format = new JSONObject();
        if (parent == null)
            return format;
        try {
            format.put("itemId",parent.itemId );
            format.put("name",parent.name );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }
}
