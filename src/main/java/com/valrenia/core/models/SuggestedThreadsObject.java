/*
 * Wraps a list of threads parsed from a JSON array, one ThreadObject per element. Any
 * JSONException, such as a non-object element, is rethrown unchecked, so the caller gets all
 * threads or none.
 */
package com.valrenia.core.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SuggestedThreadsObject implements Serializable {
    public List<ThreadObject> threads = new ArrayList<>();

    public static SuggestedThreadsObject fromJson(JSONArray in) {
        SuggestedThreadsObject out = new SuggestedThreadsObject();
        try {
            for (int i = 0; i < in.length(); i++) {
                out.threads.add(ThreadObject.fromJSON(in.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return out;
    }

    public boolean isEmpty() {
        // True exactly when threads has no elements.
        return threads.size() > 0 ? false : true;
    }


}
