/*
 * Holds one tracker date entry (an id, a type word, a number and a description) and converts it to
 * and from org.json objects. fromJSON and fromJSONArray fill absent keys with "" or 0, toJSON
 * writes the same four keys back, and the label helpers format the type and number for display.
 */
package com.valrenia.core.modules.weekly_tracker.Model;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentTracker_DateObject {
    String dateId;                 // week42
    String type;
    int number;
    String dateDescription;

    /**
     * Joins the capitalized type and the number with one space, so a type of "week" with number 12
     * gives the capitalized word followed by " 12".
     */
    public String getLabel() {
        return StringUtils.capitalize(type) + " " + number;
    }

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Maps the number onto ranges and appends the localized trimester word: below 13 (zero and
     * negatives included) is 1st, 13 to 27 is 2nd, 28 to 39 is 3rd. Anything above 39, such as 40,
     * returns null, so callers must handle a missing label.
     */
    public String getTrimesterLabel() {
        String label = MainApplication.getInstance().getResources().getString(R.string.trimester);
        if (number < 13) {
            return "1st " + label;
        } else if (number <= 27) {
            return "2nd " + label;
        } else if (number <= 39) {
            return "3rd " + label;
        }
        return null;
    }

    /**
     * Appends the number to a prefix chosen by the flag: (true, 12) gives "week12" and (false, 12)
     * gives "kidWeek12".
     */
    public static String buildWeekId(boolean isPregnancy, int number) {
        String type = isPregnancy ? "week" : "kidWeek";
        return type + number;
    }

    /**
     * Returns null only for a null argument; a JSONException is printed and the partly filled
     * object is still returned.
     */
    public static ParentTracker_DateObject fromJSON(JSONObject parent) {
        ParentTracker_DateObject format = new ParentTracker_DateObject();
        if (parent == null)
            return null;
        try {
            format.dateId = (parent.has("dateId")) ? parent.getString("dateId") : "";
            format.type = (parent.has("type")) ? parent.getString("type") : "";
            format.dateDescription = (parent.has("dateDescription")) ? parent.getString("dateDescription") : "";
            format.number = (parent.has("type")) ? parent.getInt("number") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * The array must be non-null. An element that is not an object throws inside the loop and is
     * printed and skipped, so the list can be shorter than the array.
     */
    public static ArrayList<ParentTracker_DateObject> fromJSONArray(JSONArray parent) {
        ArrayList<ParentTracker_DateObject> list = new ArrayList<>();
        for (int i = 0; i < parent.length(); i++) {
            try {
                list.add(fromJSON(parent.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static JSONObject toJSON(ParentTracker_DateObject parent) {
        JSONObject format = new JSONObject();
        if (parent == null)
            return format;
        try {
            format.put("dateId", parent.dateId);
            format.put("type", parent.type);
            format.put("dateDescription", parent.dateDescription);
            format.put("number", parent.number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }
}
