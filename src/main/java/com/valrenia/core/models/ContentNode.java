/*
 * Addresses a piece of app content by feature, sub-feature, content id and sub-content id,
 * together with the feature it was opened from and a JSON object of extras. The constructors cover
 * the usual combinations, leaving unset ids null and unset features UNKNOWN; addExtra adds to the
 * extras and returns the node for chaining. toJson and fromJson carry a node as JSON, and
 * getFeaturePath and getFullPath build a slash-separated path from it.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentNode
{
    public FeatureId feature = FeatureId.UNKNOWN;
    public Constants.SubFeatureId subFeature = Constants.SubFeatureId.UNKNOWN;
    public String contentId;
    public String subContentId;
    public JSONObject extras = new JSONObject();
    public FeatureId callingFeature = FeatureId.UNKNOWN;

    public ContentNode() {

    }

    public ContentNode(FeatureId feature) {
        this.feature = feature;
    }

    public ContentNode(FeatureId feature, FeatureId callingFeature){
        this.feature = feature;
        this.callingFeature = callingFeature;
    }

    public ContentNode(FeatureId feature, Constants.SubFeatureId subFeature) {
        this.feature = feature;
        this.subFeature = subFeature;
    }

    public ContentNode(FeatureId feature, Constants.SubFeatureId subFeature, String contentId) {
        this.feature = feature;
        this.contentId = contentId;
        this.subFeature = subFeature;
    }

    public ContentNode(FeatureId feature, Constants.SubFeatureId subFeature, String contentId, String subContentId) {
        this.feature = feature;
        this.contentId = contentId;
        this.subFeature = subFeature;
        this.subContentId = subContentId;
    }

    public ContentNode(FeatureId feature, String contentId) {
        this.feature = feature;
        this.contentId = contentId;
    }

    public ContentNode(FeatureId feature, String contentId, FeatureId callingFeature) {
        this.feature = feature;
        this.contentId = contentId;
        this.callingFeature = callingFeature;
    }

    public ContentNode(FeatureId feature, String contentId, String subContentId) {
        this.feature = feature;
        this.contentId = contentId;
        this.subContentId = subContentId;
    }

    /**
     * A JSONException from put is printed and the extra is skipped; the node is still returned.
     */
    public ContentNode addExtra(String key, Object value) {
        try {
            this.extras.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A null feature leaves the key out, because org.json removes a key that is put with
            // null.
            jsonObject.put("featureId", this.feature != null ? this.feature.getKey() : null);
            jsonObject.put("contentId", this.contentId);

            // subFeature is null when fromJson found no subFeatureId; the key is then left out,
            // as for feature above.
            jsonObject.put("subFeatureId", this.subFeature != null ? this.subFeature.getKey() : null);
            jsonObject.put("subContentId", this.subContentId);
            // Stored as the enum object itself, while the feature and sub-feature keys store
            // getKey.
            jsonObject.put("callingFeature", this.callingFeature);

            jsonObject.put("extras", this.extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Missing feature or subFeature keys give null, not UNKNOWN. A missing callingFeature gives
     * UNKNOWN, and missing extras give an empty object.
     */
    public static ContentNode fromJson(JSONObject jsonObject) {
        ContentNode node = new ContentNode();
        try {
            node.contentId = jsonObject.has("contentId") ? jsonObject.getString("contentId") : null;
            node.subContentId = jsonObject.has("subContentId") ? jsonObject.getString("subContentId") : null;
            node.feature = jsonObject.has("featureId") ? (FeatureId.fromName(jsonObject.getString("featureId"))) : null;
            node.subFeature = jsonObject.has("subFeatureId") ? (Constants.SubFeatureId.fromKey(jsonObject.getString("subFeatureId"))) : null;
            node.callingFeature = jsonObject.has("callingFeature") ? (FeatureId.fromName(jsonObject.getString("callingFeature"))) : FeatureId.UNKNOWN;
            node.extras = jsonObject.has("extras") ? jsonObject.getJSONObject("extras") : new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return node;
    }

    public JSONObject getExtras() {
        return this.extras;
    }

    /**
     * Joins the feature key and the sub-feature key with "/", leaving out the sub part when
     * subFeature is null or UNKNOWN. With feature key "f": an UNKNOWN subFeature gives "f", and
     * sub key "s" gives "f/s"; a null feature with sub key "s" gives "/s".
     */
    public String getFeaturePath() {
        String stringObj = "";
        if(this.feature != null) {
            stringObj = stringObj + this.feature.getKey();
        }
        return this.subFeature != null && !this.subFeature.equals(Constants.SubFeatureId.UNKNOWN) ? stringObj + "/" + this.subFeature.getKey() : stringObj;

    }

    /**
     * Appends "/" and the content id only when the id is non-empty, so "f/s" with id "42" becomes
     * "f/s/42".
     */
    public String getFullPath() {
        return this.contentId != null && !this.contentId.isEmpty() ? this.getFeaturePath() + "/" + this.contentId : this.getFeaturePath();
    }
}
