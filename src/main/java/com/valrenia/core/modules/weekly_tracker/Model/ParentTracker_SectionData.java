/*
 * Models one section of a tracker page: its type, title, colours, cover picture, description,
 * timestamp and subsections. fromJSON reads a section object and hands its "subSections" array to
 * ParentTracker_SubsectionData, which drops subsections of unknown type. toJSON and toJSONArray
 * write the section back under the same key names. The enum turns the "type" string into a
 * constant and gives UNKNOWN for anything it does not recognise.
 */
package com.valrenia.core.modules.weekly_tracker.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentTracker_SectionData {

    public enum SectionType {
        THIS_WEEK("this_week"), FOOD_NUTRITION("food_nutrition"), FITNESS_EXERCISE("fitness_exercise"), THINGS_TO_KNOW("things_to_know"),
        RELATED_QUESTIONS("related_questions"), DAILYTIP("daily_tip"), YOUR_BABY("your_baby"), YOUR_BODY("your_body"), PREGNANCY_TIPS("pregnancy_tips"), PARENTING_VIDEO("parenting_video"),
        UNKNOWN("unknown");

        private final String value;

        private SectionType(String value) {
            this.value = value;
        }

        /**
         * Compares with the wire value and tolerates null:
         * FITNESS_EXERCISE.matches("fitness_exercise") is true and matches(null) is false.
         */
        public boolean matches(String value) {
            return value != null && this.value.equals(value);
        }

        /**
         * Returning the wire value lets the constant be put into a JSONObject and read back by
         * fromValue.
         */
        public String toString() {
            return value;
        }

        /**
         * The match is exact and case-sensitive, so "This_Week" gives UNKNOWN, as does any
         * unlisted value.
         */
        public static SectionType fromValue(String value) {
            for (SectionType v : SectionType.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return SectionType.UNKNOWN;
        }
    }

    SectionType sectionType;
    String title;
    String titleColor;
    String dateId;
    String coverPic;
    String backgroundColor;
    String description;
    /**
     * A boxed Long; fromJSON stores 0L when the key is absent.
     */
    Long timestamp;
    ArrayList<ParentTracker_SubsectionData> subsections;

    public SectionType getSectionType() {
        return sectionType;
    }

    public String getTitle() {

        return title;

    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<ParentTracker_SubsectionData> getSubsections() {
        return subsections;
    }

    /**
     * Most absent keys become "", but description stays null and timestamp becomes 0, so
     * getDescription may return null. The section type is read from "type" and the children from
     * "subSections".
     */
    public static ParentTracker_SectionData fromJSON(JSONObject parent) {
        ParentTracker_SectionData format = new ParentTracker_SectionData();
        if (parent == null)
            return null;
        try {
            format.coverPic = (parent.has("coverPic")) ? parent.getString("coverPic") : "";
            format.title = (parent.has("title")) ? parent.getString("title") : "";
            format.titleColor = (parent.has("titleColor")) ? parent.getString("titleColor") : "";
            format.backgroundColor = (parent.has("backgroundColor")) ? parent.getString("backgroundColor") : "";
            format.sectionType = (parent.has("type")) ? SectionType.fromValue(parent.getString("type")) : SectionType.UNKNOWN;
            format.dateId = (parent.has("dateId")) ? parent.getString("dateId") : "";
            format.timestamp = (parent.has("timestamp")) ? parent.getLong("timestamp") : 0L;
            format.description = (parent.has("description")) ? parent.getString("description") : null;
            format.subsections = (parent.has("subSections")) ? ParentTracker_SubsectionData.fromJSONArray(parent.getJSONArray("subSections")) : new ArrayList<>();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Elements that are not objects are printed and skipped; the array itself must be non-null.
     */
    public static ArrayList<ParentTracker_SectionData> fromJSONArray(JSONArray parent) {
        ArrayList<ParentTracker_SectionData> list = new ArrayList<>();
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
     * The list must be non-null; null elements are written as empty objects.
     */
    public static JSONArray toJSONArray(ArrayList<ParentTracker_SectionData> parent) {
        JSONArray objs = new JSONArray();
        for (ParentTracker_SectionData parent1 : parent) {
            objs.put(toJSON(parent1));
        }
        return objs;
    }

    /**
     * The section type is put as the enum, whose toString gives the wire value. subsections must
     * be non-null because toJSONArray iterates it.
     */
    public static JSONObject toJSON(ParentTracker_SectionData parent) {
        JSONObject format = new JSONObject();
        if (parent == null)
            return format;
        try {
            format.put("title", parent.title);
            format.put("coverPic", parent.coverPic);
            format.put("type", parent.sectionType);
            format.put("titleColor", parent.titleColor);
            format.put("dateId", parent.dateId);
            format.put("timestamp", parent.timestamp);
            format.put("description", parent.description);
            format.put("subSections", ParentTracker_SubsectionData.toJSONArray(parent.subsections));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return format;
    }

}
