/*
 * Represents one question the user posted, pairing its thread with the activity's id, message and
 * timestamp. It converts to and from JSON with those activity fields nested under "activity".
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionObject implements Serializable {
    public String message;
    public String activityId;
    public Long timestamp;
    public ThreadObject thread;


    /**
     * Takes JSON data received and creates a MyQuestionObject from it
     * @param json
     * @return
     */
    public static MyQuestionObject fromJson(JSONObject json) {
        MyQuestionObject q = new MyQuestionObject();
        try {
            //avoid null pointer exceptions
            JSONObject activity = new JSONObject();
            // A missing "activity" or "thread" is replaced by an empty object, so the later has
            // checks just yield null fields instead of throwing.
            if (json.has("activity")) {
                activity = json.getJSONObject("activity");
            }
            JSONObject thread = json.has("thread") ? json.getJSONObject("thread") : new JSONObject();
            q.thread = ThreadObject.fromJSON(thread);

            /* process activity */
            q.activityId = activity.has("activityId") ? activity.getString("activityId") : null;
            q.message = activity.has("message") ? activity.getString("message") : null;
            q.timestamp = activity.has("timestamp") ? activity.getLong("timestamp") : null;

            // return the object
            return q;
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error throws an unchecked exception; fromJsonArray skips that element and
            // keeps the rest of the list.
            throw new RuntimeException(e);
        }
    }


    public static ArrayList<MyQuestionObject> fromJsonArray(JSONArray array) {
        ArrayList<MyQuestionObject> list = new ArrayList<MyQuestionObject>();
        // An element that is not a JSON object also fails here and is skipped, so the list can be
        // shorter than the array.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(MyQuestionObject.fromJson(array.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // thread.toJSON is called unconditionally, so a null thread throws a
            // NullPointerException, which the JSONException catch does not handle.
            o.put("thread", thread.toJSON());
            JSONObject activity = new JSONObject();
            activity.put("activityId", activityId);
            activity.put("message", message);
            // org.json drops a key whose value is null, so null activity fields are omitted rather
            // than written as JSON null.
            activity.put("timestamp", timestamp);
            o.put("activity", activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.clean(o);
    }

    @Override
    public boolean equals(Object o) {
        // Only activityId is compared. An object always equals itself, but any other object whose
        // activityId is null is never equal to it.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyQuestionObject that = (MyQuestionObject) o;

        if (that.activityId != null) {
            return that.activityId.equals(this.activityId);
        } else {
            return false;
        }
    }



}
