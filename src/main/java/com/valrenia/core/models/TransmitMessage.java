/*
 * Holds an outgoing message's content and extra strings and turns one message, or a list of them,
 * into org.json form.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitMessage {

    public String extra;
    public String content;


    /**
     * A JSONException is only printed; the object is still sanitized and returned.
     */
    public JSONObject toJSON(){
        JSONObject object = new JSONObject();
        try {
            object.put("extra", extra);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        object = JSONUtils.sanitize(object);
        return object;
    }

    /**
     * The list and each message must be non-null; order is kept.
     */
    public static JSONArray toJSONArray(List<TransmitMessage> messages){
        JSONArray array = new JSONArray();
        for(TransmitMessage message:messages){
            array.put(message.toJSON());
        }
        return array;
    }
}
