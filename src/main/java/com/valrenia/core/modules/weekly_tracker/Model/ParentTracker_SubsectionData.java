/*
 * Models one block inside a section, whose kind (content, blog, items, thread, list, bullet,
 * video) decides which payload fields fromJSON fills. Parsing reads the type first and returns
 * null for an unknown or absent type, and fromJSONArray drops those nulls, so only recognised
 * kinds reach callers. Title, colours, tag, description, metric, health data, URL, images and
 * items are read for every kind, while thread, list, bullets and videos are read only for their
 * own kind. toJSON writes the fields back and rebuilds the nested metric and healthData objects
 * with the key names fromJSON expects.
 */
package com.valrenia.core.modules.weekly_tracker.Model;

import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentTracker_SubsectionData {

    /**
     * toString returns the wire value, so a type put into a JSONObject reads back through
     * fromValue; TITLE_CONTENT is written as "content".
     */
    public enum SubSectionType {
        TITLE_CONTENT("content"), BLOG("blog"), ITEMS("items"), THREAD("thread"), LIST("list"), BULLET("bullet"), VIDEO("video"), UNKNOWN("unknown");

        private final String value;

        SubSectionType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        /**
         * Any string that equals no wire value, null included, yields UNKNOWN, and fromJSON
         * discards the whole subsection on UNKNOWN.
         */
        public static SubSectionType fromValue(String structure) {
            for (SubSectionType s : SubSectionType.values()) {
                if (s.value.equals(structure)) {
                    return s;
                }
            }
            return SubSectionType.UNKNOWN;
        }
    }

    /**
     * An absent or unrecognised viewType becomes UNKNOWN but, unlike the type, does not cause the
     * subsection to be discarded.
     */
    public enum SubsectionViewType {
        HORIZONTAL("horizontal"), VERTICAL("vertical"), UNKNOWN("unknown");

        private final String value;

        private SubsectionViewType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        public static SubsectionViewType fromValue(String structure) {
            for (SubsectionViewType s : SubsectionViewType.values()) {
                if (s.value.equals(structure)) {
                    return s;
                }
            }
            return SubsectionViewType.UNKNOWN;
        }
    }


    SubSectionType type;
    SubsectionViewType viewType;
    String title;
    String titleColor;
    /**
     * Starts as "" so a subsection that fromJSON did not fill still returns a non-null tag.
     */
    String tag = "";
    String description;
    Metric metric;
    String url;
    TrackerHealthData maleHealthData;
    TrackerHealthData femaleHealthData;
    /**
     * The collections start as empty lists. fromJSON always replaces images and items but replaces
     * the gated lists only for the matching type, so a LIST subsection keeps empty bullets and
     * videos.
     */
    ArrayList<String> images = new ArrayList<>();
    ArrayList<ParentTracker_ItemData> items = new ArrayList<>();
    ArrayList<ParentTracker_ListItemData> list = new ArrayList<>();
    ArrayList<ParentTracker_ListItemData> bullets = new ArrayList<>();
    ArrayList<ParentTracker_VideoItemData> videos = new ArrayList<>();
    /**
     * Set only for THREAD subsections that carry a "thread" key; null otherwise.
     */
    ThreadObject thread;

    public ThreadObject getThread() {
        return thread;
    }

    public SubSectionType getType() {
        return type;
    }

    public SubsectionViewType getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public Metric getMetric() {
        return metric;
    }

    public ParentTracker_SubsectionData.TrackerHealthData getMaleHealthData() {
        return maleHealthData;
    }

    public ParentTracker_SubsectionData.TrackerHealthData getFemaleHealthData() {
        return femaleHealthData;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<ParentTracker_ItemData> getItems() {
        return items;
    }

    public ArrayList<ParentTracker_ListItemData> getList() {
        return list;
    }

    public ArrayList<ParentTracker_ListItemData> getBullets() {
        return bullets;
    }

    public ArrayList<ParentTracker_VideoItemData> getVideos() {
        return videos;
    }

    /**
     * Holds the metric block; fromJSON reads each field from a "metric"-prefixed key (imageUrl
     * from "metricImageUrl", and metricString from "metricString"), with "" for any absent key.
     */
    public static class Metric {
        public String imageUrl;
        public String title;
        public String value;
        public String unit;
        public String color;
        public String description;
        public String metricString;
    }

    /**
     * Ideal values are kept as text. The flag tells the two instances apart: true for
     * maleHealthData and false for femaleHealthData.
     */
    public static class TrackerHealthData {
        public String idealWeight;
        public String idealHeight;
        public boolean male;
    }

    /**
     * Returns null for a null argument or for a missing or unknown type. Otherwise the object is
     * returned even if a JSONException cut parsing short, and the fields not yet read keep their
     * initial values.
     */
    public static ParentTracker_SubsectionData fromJSON(JSONObject parent) {
        ParentTracker_SubsectionData content = new ParentTracker_SubsectionData();
        if (parent == null)
            return null;
        try {
            content.title = (parent.has("title")) ? parent.getString("title") : "";
            // A missing titleColor falls back to a fixed grey hex colour rather than "".
            content.titleColor = (parent.has("titleColor")) ? parent.getString("titleColor") : "#5e5e5e";
            content.type = (parent.has("type")) ? SubSectionType.fromValue(parent.getString("type")) : SubSectionType.UNKNOWN;
            // Checked before the remaining keys are read, so a discarded subsection is not parsed
            // any further.
            if (content.type == SubSectionType.UNKNOWN) {
                return null;
            }
            content.description = (parent.has("description")) ? parent.getString("description") : "";
            content.tag = (parent.has("tag")) ? parent.getString("tag") : "";
            JSONObject mertric = (parent.has("metric")) ? parent.getJSONObject("metric") : null;
            content.viewType = (parent.has("viewType")) ? SubsectionViewType.fromValue(parent.getString("viewType")) : SubsectionViewType.UNKNOWN;
            if (mertric != null) {
                content.metric = new Metric();
                content.metric.imageUrl = (mertric.has("metricImageUrl")) ? mertric.getString("metricImageUrl") : "";
                content.metric.title = (mertric.has("metricTitle")) ? mertric.getString("metricTitle") : "";
                content.metric.unit = (mertric.has("metricUnit")) ? mertric.getString("metricUnit") : "";
                content.metric.value = (mertric.has("metricValue")) ? mertric.getString("metricValue") : "";
                content.metric.color = (mertric.has("metricColor")) ? mertric.getString("metricColor") : "";
                content.metric.description = (mertric.has("metricDescription")) ? mertric.getString("metricDescription") : "";
                content.metric.metricString = (mertric.has("metricString")) ? mertric.getString("metricString") : "";
            }
            JSONObject healthdata = (parent.has("healthData")) ? parent.getJSONObject("healthData") : null;
            // Both health objects are created whenever "healthData" exists, even when it holds
            // only one side. For example {"male":{"idealWeight":"3.2"}} gives a male weight of
            // "3.2" and a height of "-", while the female object keeps null for both values.
            if (healthdata != null) {
                content.maleHealthData = new TrackerHealthData();
                content.femaleHealthData = new TrackerHealthData();
                content.maleHealthData.male = true;
                content.femaleHealthData.male = false;
                if (healthdata.has("male")) {
                    JSONObject male = healthdata.getJSONObject("male");
                    content.maleHealthData.idealWeight = (male.has("idealWeight")) ? male.getString("idealWeight") : "-";
                    content.maleHealthData.idealHeight = (male.has("idealHeight")) ? male.getString("idealHeight") : "-";
                }
                if (healthdata.has("female")) {
                    JSONObject female = healthdata.getJSONObject("female");
                    content.femaleHealthData.idealHeight = (female.has("idealHeight")) ? female.getString("idealHeight") : "-";
                    content.femaleHealthData.idealWeight = (female.has("idealWeight")) ? female.getString("idealWeight") : "-";
                }

            }


            // These are read for every type, so any kind of subsection can carry a URL, images and
            // items.
            content.url = (parent.has("url")) ? parent.getString("url") : "";
            content.images = (parent.has("images")) ? JSONUtils.toStringList(parent.getJSONArray("images")) : new ArrayList<>();
            content.items = (parent.has("items")) ? ParentTracker_ItemData.fromJSONArray(parent.getJSONArray("items")) : new ArrayList<>();
            // Each gated collection is read only when the type matches, so a "videos" key on a
            // LIST subsection is ignored.
            if (content.type.equals(SubSectionType.THREAD)) {
                content.thread = (parent.has("thread")) ? ThreadObject.fromJSON(parent.getJSONObject("thread")) : null;
            }
            if (content.type.equals(SubSectionType.LIST)) {
                content.list = (parent.has("list")) ? ParentTracker_ListItemData.fromJSONArray(parent.getJSONArray("list")) : new ArrayList<>();
            }
            if (content.type.equals(SubSectionType.BULLET)) {
                // The key is "bullet" here and in toJSON.
                content.bullets = (parent.has("bullet")) ? ParentTracker_ListItemData.fromJSONArray(parent.getJSONArray("bullet")) : new ArrayList<>();
            }
            if (content.type.equals(SubSectionType.VIDEO)) {
                content.videos = (parent.has("videos")) ? ParentTracker_VideoItemData.fromJSONArray(parent.getJSONArray("videos")) : new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Unlike the sibling model classes, this skips nulls from fromJSON, which removes subsections
     * whose type is unknown or missing. A non-object element is printed and skipped.
     */
    public static ArrayList<ParentTracker_SubsectionData> fromJSONArray(JSONArray parent) {
        ArrayList<ParentTracker_SubsectionData> list = new ArrayList<>();
        for (int i = 0; i < parent.length(); i++) {
            try {
                ParentTracker_SubsectionData content = fromJSON(parent.getJSONObject(i));
                if (content != null) {
                    list.add(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The list must be non-null; a null element becomes an empty object.
     */
    public static JSONArray toJSONArray(ArrayList<ParentTracker_SubsectionData> parent) {
        JSONArray objs = new JSONArray();
        for (ParentTracker_SubsectionData parent1 : parent) {
            objs.put(toJSON(parent1));
        }
        return objs;
    }

    public static JSONObject toJSON(ParentTracker_SubsectionData parent) {
        JSONObject obj = new JSONObject();
        if (parent == null)
            return obj;
        try {
            obj.put("title", parent.title);
            obj.put("titleColor", parent.titleColor);
            obj.put("type", parent.type);
            obj.put("description", parent.description);
            // Puts the metric object under "metric" first. When metric is set, the put further
            // down replaces this entry with a JSON object that uses the metric* keys fromJSON
            // reads.
            obj.put("metric", parent.metric);
            obj.put("tag", parent.tag);
            obj.put("viewType", parent.viewType);
            obj.put("url", parent.url);
            obj.put("images", JSONUtils.toJSONArray(parent.images));
            obj.put("items", ParentTracker_ItemData.toJSONArray(parent.items));
            obj.put("list", ParentTracker_ListItemData.toJSONArray(parent.list));
            // Every collection is written whatever the type, so the output carries empty arrays
            // for unused kinds; fromJSON ignores them for other types.
            obj.put("bullet", ParentTracker_ListItemData.toJSONArray(parent.bullets));
            obj.put("videos", ParentTracker_VideoItemData.toJSONArray(parent.videos));
            // The thread is written only when present, so non-thread subsections have no "thread"
            // key.
            if (parent.thread != null) {
                obj.put("thread", parent.thread.toJSON());
            }
            // Either side alone is enough to write a healthData object; a null side is left out of
            // it.
            if (parent.maleHealthData != null || parent.femaleHealthData != null) {
                JSONObject healthObj = new JSONObject();
                if (parent.maleHealthData != null) {
                    JSONObject male = new JSONObject();
                    male.put("idealWeight", parent.maleHealthData.idealWeight);
                    male.put("idealHeight", parent.maleHealthData.idealHeight);
                    healthObj.put("male", male);
                }
                if (parent.femaleHealthData != null) {
                    JSONObject female = new JSONObject();
                    female.put("idealWeight", parent.femaleHealthData.idealWeight);
                    female.put("idealHeight", parent.femaleHealthData.idealHeight);
                    healthObj.put("female", female);
                }
                obj.put("healthData", healthObj);
            }
            JSONObject metricObj = new JSONObject();
            // Only non-null metric fields are written, so a field that was null reads back as ""
            // through fromJSON.
            if (parent.metric != null) {
                if (parent.metric.imageUrl != null) metricObj.put("metricImageUrl", parent.metric.imageUrl);
                if (parent.metric.value != null) metricObj.put("metricValue", parent.metric.value);
                if (parent.metric.unit != null) metricObj.put("metricUnit", parent.metric.unit);
                if (parent.metric.title != null) metricObj.put("metricTitle", parent.metric.title);
                if (parent.metric.color != null) metricObj.put("metricColor", parent.metric.color);
                if (parent.metric.description != null) metricObj.put("metricDescription", parent.metric.description);
                if (parent.metric.metricString != null) metricObj.put("metricString", parent.metric.metricString);
                obj.put("metric", metricObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
