package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card for the "product_ad" feed type: one product image and the link it opens.
 */
public class ProductAdCard implements Serializable {

    public String postId;
    public String image;
    public String deeplinkUrl;

    public static ProductAdCard fromJson(JSONObject object) {

        ProductAdCard productAdCard = new ProductAdCard();

        try {
            productAdCard.postId = object.has("postId") ? object.getString("postId") : null;
            productAdCard.image = object.has("image") ? object.getString("image") : null;
            productAdCard.deeplinkUrl = object.has("deeplinkUrl") ? object.getString("deeplinkUrl") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productAdCard;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("image", image);
            object.put("deeplinkUrl", deeplinkUrl);
        } catch (JSONException e) {
        }

        return object;
    }
}
