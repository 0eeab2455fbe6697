/*
 * Pairs an activity record (id, message, timestamp) with the post it concerns, mirroring a JSON
 * shape in which they sit under "activity" and "data". fromJson and toJson read and write that
 * nesting, and fromJsonArray maps an array of such objects. Equality is decided by activityId
 * alone.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivityObject implements Serializable {

    public String activityId;

    public String message;
    public PostObject post;

    public Long timestamp;

    /**
     * Unlike the other models, a JSON type error is rethrown as an unchecked exception; fromJsonArray
     * skips such an item.
     */
    public static PostActivityObject fromJson(JSONObject _json) {
        PostActivityObject _ob = new PostActivityObject();
        try {

            // A missing "activity" object is replaced by an empty one, so the three activity
            // fields fall back to their defaults instead of failing. A missing "data" key gives a
            // fresh PostObject.
            JSONObject _jsonActivity = _json.has("activity") ? _json.getJSONObject("activity") : new JSONObject();

            _ob.post = _json.has("data") ? PostObject.fromJson(_json.getJSONObject("data")) : new PostObject();

            _ob.activityId = _jsonActivity.has("activityId") ? _jsonActivity.getString("activityId") : null;
            _ob.message = _jsonActivity.has("message") ? _jsonActivity.getString("message") : null;
            // Unlike activityId and message, a missing timestamp becomes 0 rather than null.
            _ob.timestamp = _jsonActivity.has("timestamp") ? _jsonActivity.getLong("timestamp") : 0;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return _ob;
    }

    /**
     * Entries that are not objects, or whose fields have the wrong JSON type, are caught and skipped.
     */
    public static ArrayList<PostActivityObject> fromJsonArray(JSONArray _jsonArray) {
        ArrayList<PostActivityObject> _array = new ArrayList<>();

        for (int i = 0; i < _jsonArray.length(); i++) {
            try {
                _array.add(PostActivityObject.fromJson(_jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A runtime error that does not wrap a JSONException is rethrown, which aborts the
                // whole list rather than skipping one entry.
                if (!(e.getCause() instanceof JSONException)) throw e;
                e.printStackTrace();
            }
        }

        return _array;
    }


    public JSONObject toJson() {
        JSONObject _json = new JSONObject();
        try {

            JSONObject _jsonActivity = new JSONObject();
            _jsonActivity.put("activityId", this.activityId);
            _jsonActivity.put("message", this.message);
            _jsonActivity.put("timestamp", this.timestamp);

            _json.put("activity",_jsonActivity);
            // post must be non-null here, since its toJson is called directly. A null activityId
            // or message is dropped from the nested object by put.
            _json.put("data", this.post.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(_json);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostActivityObject that = (PostActivityObject) o;
        // Only activityId is compared, so two objects with the same id but different messages or
        // posts are equal. this.activityId must be non-null.
        return activityId.equals(that.activityId);

    }
}
