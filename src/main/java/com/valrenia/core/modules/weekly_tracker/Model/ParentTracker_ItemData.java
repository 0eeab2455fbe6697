/*
 * Describes one display item (title, image URL, subtitle, click URL and a UI style) and converts
 * it, singly or as arrays, to and from org.json. The nested enum maps the style string to a
 * constant, and an unknown or absent style becomes UNKNOWN, so a new style value does not stop
 * parsing.
 */
package com.valrenia.core.modules.weekly_tracker.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentTracker_ItemData {

    /**
     * Each constant carries its JSON string. toString returns that string instead of the constant
     * name, so putting the enum into a JSONObject gives text that fromValue accepts again.
     */
    public enum ItemUiType{
        ROUNDED_IMAGE("rounded"), IMAGE("image"), UNKNOWN("unknown");

        private final String value;

        ItemUiType(String value){ this.value = value; }

        public String toString(){ return value;}

        /**
         * Compares the argument with each stored string in turn: "rounded" gives ROUNDED_IMAGE,
         * "image" gives IMAGE, and any other value, null included, falls through to UNKNOWN.
         */
        public static ItemUiType fromValue(String structure) {
            for (ItemUiType s : ItemUiType.values()) {
                if (s.value.equals(structure)) {
                    return s;
                }
            }
            return ItemUiType.UNKNOWN;
        }
    }

    String title;
    String imageUrl;
    String subtitle;
    String onclickUrl;
    ItemUiType uiType;


    public ItemUiType getUiType() {
        return uiType;
    }


    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getOnclickUrl() {
        return onclickUrl;
    }

    /**
     * Absent text keys become "" and an absent uiType becomes UNKNOWN. Only a null argument
     * returns null; after a JSONException the fields not yet read stay unset.
     */
    public static ParentTracker_ItemData fromJSON(JSONObject parent) {
        ParentTracker_ItemData format = new ParentTracker_ItemData();
        if (parent == null)
            return null;
        try {
            format.title = (parent.has("title")) ? parent.getString("title") : "";
            format.imageUrl = (parent.has("imageUrl")) ? parent.getString("imageUrl") : "";
            format.subtitle = (parent.has("subtitle")) ? parent.getString("subtitle") : "";
            format.onclickUrl = (parent.has("onclickUrl")) ? parent.getString("onclickUrl") : "";
            format.uiType = (parent.has("uiType")) ? ItemUiType.fromValue(parent.getString("uiType")) : ItemUiType.UNKNOWN;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * An element that is not an object raises JSONException, which is printed, and that element is
     * skipped.
     */
    public static ArrayList<ParentTracker_ItemData> fromJSONArray(JSONArray parent) {
        ArrayList<ParentTracker_ItemData> list = new ArrayList<>();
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
     * The list must be non-null; a null element is written as an empty object by toJSON.
     */
    public static JSONArray toJSONArray(ArrayList<ParentTracker_ItemData> parent) {
        JSONArray objs = new JSONArray();
        for (ParentTracker_ItemData parent1 : parent) {
            objs.put(toJSON(parent1));
        }
        return objs;
    }
    public static JSONObject toJSON(ParentTracker_ItemData parent) {
        JSONObject format = new JSONObject();
        if (parent == null)
            return format;
        try {
            format.put("title",parent.title );
            format.put("imageUrl",parent.imageUrl );
            format.put("subtitle",parent.subtitle );
            format.put("onclickUrl",parent.onclickUrl );
            format.put("uiType",parent.uiType );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }

}
