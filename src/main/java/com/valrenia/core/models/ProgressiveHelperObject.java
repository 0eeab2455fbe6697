/*
 * Holds the settings for one progressive helper prompt: text, image, screen position, gravity,
 * several enum kinds, a content node and share data. Each setter assigns its field (setPosition
 * assigns two) and returns the same instance, so a caller can chain them in any order. fromJson
 * builds an instance from the same keys toJson writes, and parseList applies fromJson to each
 * array entry. toJson passes its result through JSONUtils.sanitize before returning it.
 */
package com.valrenia.core.models;

import android.view.Gravity;

import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressiveHelperObject {
    public String title = null;
    public String message = null;
    public String buttonMsg = null;
    public ContentNode node;
    public String imageUrl = null;
    public boolean showGotIt = false;
    public boolean showPackages = false;
    /**
     * fromJson reads this through fromKey on a string, but toJson writes the enum value itself
     * rather than a key.
     */
    public Constants.SharingMessagesCategory sharingMessagesCategory = Constants.SharingMessagesCategory.UNKNOWN;
    public ShareContentObject shareContentObject;
    /**
     * Both stay 0 unless setPosition or fromJson's "x" and "y" keys set them.
     */
    public int x,y;
    public FeatureId featureId = FeatureId.UNKNOWN;
    public Constants.ProgressiveHelperType type = Constants.ProgressiveHelperType.UNKNOWN;
    public Constants.ProgressiveHelperViewType viewType = Constants.ProgressiveHelperViewType.UNKNOWN;
    public Constants.ProgressiveHelperSubType subType = Constants.ProgressiveHelperSubType.UNKNOWN;
    /**
     * An android.view.Gravity value, which fromJson reads as a plain int from "gravity" and toJson
     * writes back the same way.
     */
    public int gravity = Gravity.CENTER;
    public float progress = 0f;
    public boolean dismissible = true;
    public List items = new ArrayList();

    public ProgressiveHelperObject setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    public ProgressiveHelperObject setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ProgressiveHelperObject setType(Constants.ProgressiveHelperType type) {
        this.type = type;
        return this;
    }

    public ProgressiveHelperObject setViewType(Constants.ProgressiveHelperViewType viewType) {
        this.viewType = viewType;
        return this;
    }

    public ProgressiveHelperObject setSubType(Constants.ProgressiveHelperSubType subType) {
        this.subType = subType;
        return this;
    }

    public ProgressiveHelperObject setShowGotIt(boolean showGotIt){
        this.showGotIt = showGotIt;
        return this;
    }

    public ProgressiveHelperObject setTitle(String title){
        this.title = title;
        return this;
    }

    public ProgressiveHelperObject setImageUrl(String str){
        this.imageUrl = str;
        return this;
    }

    public ProgressiveHelperObject setMessage(String message){
        this.message = message;
        return this;
    }

    public ProgressiveHelperObject setButtonMsg(String buttonMsg){
        this.buttonMsg = buttonMsg;
        return this;
    }

    public ProgressiveHelperObject setFeatureId(FeatureId featureId){
        this.featureId = featureId;
        return this;
    }
    public ProgressiveHelperObject setNode(ContentNode node){
        this.node = node;
        return this;
    }

    public ProgressiveHelperObject setPosition(int x, int y){
        this.x = x;
        this.y = y;
        return this;
    }

    public ProgressiveHelperObject setShareContentObject(ShareContentObject shareContentObject){
        this.shareContentObject = shareContentObject;
        return this;
    }

    /**
     * Builds one object per entry. An entry that is not a JSON object throws inside the loop, is
     * caught and skipped, so the list can be shorter than the array: three entries with one string
     * among them give two objects. An empty array gives an empty list.
     */
    public static ArrayList<ProgressiveHelperObject> parseList(JSONArray array){
        ArrayList<ProgressiveHelperObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(ProgressiveHelperObject.fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    /**
     * Every read sits in one try, so the first key whose value has the wrong type (say "x":"left")
     * ends parsing. Fields read after it keep their defaults, and the half-filled object is still
     * returned. Absent string, enum and node keys become null, while absent boolean and int keys
     * keep the field defaults. For example, {"title":"Hi"} gives type null, dismissible true and
     * gravity Gravity.CENTER.
     */
    public static ProgressiveHelperObject fromJson(JSONObject object){
        ProgressiveHelperObject progressiveHelperObject = new ProgressiveHelperObject();
        try {
            // An absent "type" replaces the UNKNOWN default with null, and the next three enum
            // lines do the same, so code using fromJson results must handle null in these fields.
            progressiveHelperObject.type = object.has("type") ? Constants.ProgressiveHelperType.fromKey(object.getString("type")) : null;
            progressiveHelperObject.viewType = object.has("vType") ? Constants.ProgressiveHelperViewType.fromKey(object.getString("vType")) : null;
            progressiveHelperObject.subType = object.has("subtype") ? Constants.ProgressiveHelperSubType.fromKey(object.getString("subtype")) : null;
            progressiveHelperObject.featureId = object.has("featureId") ? FeatureId.fromName(object.getString("featureId")) : null;
            progressiveHelperObject.title = object.has("title") ? object.getString("title") : null;
            progressiveHelperObject.imageUrl = object.has("imageUrl") ? object.getString("imageUrl") : null;
            progressiveHelperObject.message = object.has("message") ? object.getString("message") : null;
            progressiveHelperObject.buttonMsg = object.has("buttonMsg") ? object.getString("buttonMsg") : null;
            progressiveHelperObject.sharingMessagesCategory = object.has("sharingMessagesCategory") ? Constants.SharingMessagesCategory.fromKey(object.getString("sharingMessagesCategory")) : null;
            // ContentNode.fromJson parses the node from a nested object; a "node" key holding
            // anything else throws and stops the reads below.
            progressiveHelperObject.node = object.has("node") ? ContentNode.fromJson(object.getJSONObject("node")) : null;
            // Falling back to the field itself keeps the initializer's default when the key is
            // missing.
            progressiveHelperObject.showGotIt = object.has("showGotIt") ? object.getBoolean("showGotIt") : progressiveHelperObject.showGotIt;
            progressiveHelperObject.showPackages = object.has("showPackages") ? object.getBoolean("showPackages") : progressiveHelperObject.showPackages;
            progressiveHelperObject.dismissible = object.has("isDismissible") ? object.getBoolean("isDismissible") : progressiveHelperObject.dismissible;
            progressiveHelperObject.gravity = object.has("gravity") ? object.getInt("gravity") : progressiveHelperObject.gravity;
            progressiveHelperObject.x = object.has("x") ? object.getInt("x") : progressiveHelperObject.x;
            progressiveHelperObject.y = object.has("y") ? object.getInt("y") : progressiveHelperObject.y;
            // Only a live ShareContentObject (a helper saved in this run) is kept; once stored as
            // text the key holds a string or JSON object that cannot be turned back, so it is null.
            progressiveHelperObject.shareContentObject = object.opt("shareContentObject") instanceof ShareContentObject ? (ShareContentObject) (object.get("shareContentObject")) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  progressiveHelperObject;
    }

    /**
     * Uses the same key names fromJson reads, including "vType" and "isDismissible".
     */
    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            // The four enum fields may be null after fromJson; a null field leaves its key out.
            object.put("type", type != null ? type.getKey() : null);
            object.put("vType", viewType != null ? viewType.getKey() : null);
            object.put("subtype", subType != null ? subType.getKey() : null);
            object.put("featureId", featureId != null ? featureId.getKey() : null);
            object.put("title", title);
            // gravity, x and y are ints and are always written, so they are present even when left
            // at their defaults.
            object.put("gravity", gravity);
            object.put("imageUrl", imageUrl);
            object.put("message", message);
            object.put("buttonMsg", buttonMsg);
            object.put("sharingMessagesCategory", sharingMessagesCategory);
            object.put("showGotIt", showGotIt);
            object.put("showPackages", showPackages);
            object.put("isDismissible", dismissible);
            object.put("x", x);
            object.put("y", y);
            object.put("shareContentObject",  shareContentObject);
            // The node key is written only when a node is set; fromJson turns its absence back
            // into null.
            if(node!=null){
                object.put("node", node.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(object);
    }
}
