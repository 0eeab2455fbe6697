/*
 * Holds one posting rule, ugcDisabled, which defaults to false when the key is missing. It
 * round-trips through JSON under the same key.
 */
package com.valrenia.core.modules.posts.channels.Model;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostChannelRule implements Serializable {

    public boolean ugcDisabled;

    /**
     * A non-boolean "ugcDisabled" value makes getBoolean throw; the exception is rethrown as a
     * RuntimeException.
     */
    public static PostChannelRule fromJson(JSONObject o) {
        PostChannelRule rule = new PostChannelRule();
        try {
            rule.ugcDisabled = o.has("ugcDisabled") ? o.getBoolean("ugcDisabled") : false;
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("ugcDisabled", ugcDisabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(object);
    }

}
