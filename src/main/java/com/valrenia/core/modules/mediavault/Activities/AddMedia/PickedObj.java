/*
 * Wraps one chosen media item with a caption override and an optional edit layer, and converts to
 * and from JSON so a selection can pass between screens as text. The caption is stored only when
 * it differs from the media's own. Otherwise getDisplayCaption falls back to the media's caption.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.EditLayer;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickedObj {

    private MediaObj mediaObj;
    private String caption;
    private EditLayer editLayer;

    public PickedObj(MediaObj mediaObj) {
        this.mediaObj = mediaObj;
    }

    public PickedObj() {

    }

    public MediaObj getMediaObj() {
        return mediaObj;
    }

    /**
     * Trims, then drops the value if it equals the media's caption, so only real overrides are
     * kept. With media caption "Beach", setCaption(" Beach ") leaves caption null and hasCaption
     * false, while getDisplayCaption still returns "Beach". Needs mediaObj to be set and a
     * non-null argument.
     */
    public void setCaption(String caption) {
        this.caption = caption.trim();
        if (this.caption.equals(mediaObj.getCaption())) {
            this.caption = null;
        }
    }

    /**
     * Absent keys leave the matching field null; a malformed value throws a RuntimeException
     * wrapping the JSONException.
     */
    public static PickedObj fromJson(JSONObject jsonObject) {
        PickedObj obj = new PickedObj();
        try {
            obj.caption = jsonObject.has("caption") ? jsonObject.getString("caption") : null;
            obj.mediaObj = jsonObject.has("mediaObj") ? MediaObj.fromJson(jsonObject.getJSONObject("mediaObj")) : null;
            obj.editLayer = jsonObject.has("editLayer") ? EditLayer.fromJson(jsonObject.getJSONObject("editLayer")) : null;
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static ArrayList<PickedObj> fromJsonArray(JSONArray jsonArray) {
        ArrayList<PickedObj> list = new ArrayList<>();
        // An entry that is not a JSON object is skipped with a printed trace; an exception thrown
        // by fromJson itself is not caught here.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(PickedObj.fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * mediaObj is always written and must be non-null. A null caption or layer is left out, and
     * fromJson reads either back as null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (caption != null) {
                jsonObject.put("caption", caption);
            }
            jsonObject.put("mediaObj", mediaObj.toJson());
            if (editLayer != null) {
                jsonObject.put("editLayer", editLayer.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(jsonObject);
    }

    public static JSONArray toJsonArray(List<PickedObj> list) {
        JSONArray array = new JSONArray();
        for (PickedObj obj :
                list) {
            array.put(obj.toJson());
        }
        return array;
    }

    public EditLayer getEditLayer() {
        return editLayer;
    }

    /**
     * A layer that exists but is empty counts as no edits.
     */
    public boolean hasEditLayer() {
        return editLayer != null && !editLayer.isEmpty();
    }

    public boolean isLocal() {
        return mediaObj instanceof LocalMediaObj;
    }

    /**
     * Unchecked cast, so callers check isLocal first; getServerMedia has the same rule with
     * isServer.
     */
    public LocalMediaObj getLocalMedia() {
        return (LocalMediaObj) mediaObj;
    }

    public boolean isServer() {
        return mediaObj instanceof ServerMediaObj;
    }

    public ServerMediaObj getServerMedia() {
        return (ServerMediaObj) mediaObj;
    }

    public void setEditLayer(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    public String getDisplayCaption() {
        if (caption == null) {
            return mediaObj.getCaption();
        }
        return caption;
    }

    public String getCaption() {
        return caption;
    }

    public boolean hasCaption() {
        return caption != null;
    }

    /**
     * Replaces server media with a local object built from it. The caption and edit layer on this
     * wrapper are untouched, and local media is left as it is.
     */
    public void convertToLocal() {
        if (isServer()) {
            mediaObj = LocalMediaObj.Builder.fromServerMedia(getServerMedia());
        }
    }
}
