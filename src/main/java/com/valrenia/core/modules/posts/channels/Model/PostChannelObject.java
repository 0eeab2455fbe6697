/*
 * Models one post channel that is read from and written to JSON under the same keys, so stored
 * channels parse back the way they were saved. listFromJson builds a list from an array. Posting
 * rules live in a nested PostChannelRule.
 */
package com.valrenia.core.modules.posts.channels.Model;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostChannelObject implements Serializable {
    String tag;
    String name;
    String description;
    String pic;
    String createContent;

    /**
     * Stays false when the JSON has no "isSubscribed" key.
     */
    boolean subscribed = false;

    boolean defaultSubscribed = false;

    /**
     * fromJson never leaves this null, because a missing "rules" key gives a default rule;
     * isUgcEnabled and toJson dereference it.
     */
    public PostChannelRule rules;

    boolean autoGroupTag = false;

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateContent() {
        return createContent;
    }

    public boolean isAutoGroupTag() {
        return autoGroupTag;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isDefaultSubscribed() {
        return defaultSubscribed;
    }

    /**
     * A default rule has ugcDisabled false, so a channel without rules counts as UGC-enabled.
     */
    public boolean isUgcEnabled() {
        return !rules.ugcDisabled;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Missing keys give null strings and false flags. A present value of the wrong type throws
     * JSONException, which is wrapped in a RuntimeException.
     */
    public static PostChannelObject fromJson(JSONObject o) {
        PostChannelObject channel = new PostChannelObject();
        try {
            channel.createContent = o.has("create_content") ? o.getString("create_content") : null;
            channel.description = o.has("description") ? o.getString("description") : null;
            channel.name = o.has("name") ? o.getString("name") : null;
            channel.tag = o.has("tag") ? o.getString("tag") : null;
            channel.pic = o.has("pic") ? o.getString("pic") : null;
            channel.autoGroupTag = o.has("isAutoGroupTag") ? o.getBoolean("isAutoGroupTag") : false;
            channel.subscribed = o.has("isSubscribed") ? o.getBoolean("isSubscribed") : false;
            channel.defaultSubscribed = o.has("isDefaultSubscribed") ? o.getBoolean("isDefaultSubscribed") : false;
            channel.rules = o.has("rules") ? PostChannelRule.fromJson(o.getJSONObject("rules")) : new PostChannelRule();
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * An element that is not a JSON object is skipped, because getJSONObject throws JSONException.
     * A RuntimeException from fromJson propagates and aborts the whole list.
     */
    public static ArrayList<PostChannelObject> listFromJson(JSONArray data) {
        ArrayList<PostChannelObject> channels = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                PostChannelObject channel = PostChannelObject.fromJson(data.getJSONObject(i));
                channels.add(channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channels;
    }

    /**
     * With org.json, putting a null string value removes the key, so null fields are written as
     * absent keys and read back as null.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("description", description);
            object.put("create_content", createContent);
            object.put("name", name);
            object.put("tag", tag);
            object.put("pic", pic);
            object.put("isAutoGroupTag", autoGroupTag);
            object.put("isSubscribed", subscribed);
            object.put("isDefaultSubscribed", defaultSubscribed);
            object.put("rules", rules.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(object);
    }

}
