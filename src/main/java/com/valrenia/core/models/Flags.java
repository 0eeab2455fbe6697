/*
 * Holds three on/off switches that disable comments, likes or shares on a post, and converts them
 * to and from JSON. Each switch is false unless the JSON has its key with a true value. toJson
 * writes all three back.
 */
package com.valrenia.core.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Flags implements Serializable {

    boolean commentDisabled;
    boolean likeDisabled;
    boolean shareDisabled;


    public static Flags fromJson(JSONObject postObj) {

        Flags flags = new Flags();

        try {
            // A JSONException stops at the failing key and leaves the remaining flags false. The
            // partly filled Flags is still returned.
            flags.commentDisabled = postObj.has("commentDisabled") ? postObj.getBoolean("commentDisabled") : false;
            flags.likeDisabled = postObj.has("likeDisabled") ? postObj.getBoolean("likeDisabled") : false;
            flags.shareDisabled = postObj.has("shareDisabled") ? postObj.getBoolean("shareDisabled") : false;
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return flags;
    }

    /**
     * The fields are package-private, so outside this package they are seen only through this JSON
     * form.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("commentDisabled", this.commentDisabled);
            obj.put("likeDisabled", this.likeDisabled);
            obj.put("shareDisabled", this.shareDisabled);
        } catch (JSONException e) {
        }
        return obj;
    }
}
