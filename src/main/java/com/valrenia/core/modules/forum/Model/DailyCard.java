/*
 * Holds a promotional feed card, which the feed parser uses for both daily tracker and blog items,
 * and converts it to and from JSON under matching keys. The card has texts, an image, colors, a
 * deeplink and the side on which the image sits. Missing values get defaults: null texts, a white
 * card with grey text, right image alignment and an empty parentType.
 */
package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyCard implements Serializable {

    public String postId;
    public String cardColor;
    public String textColor;
    public String image;
    public String deeplinkUrl;
    public String header;
    public String title;
    public String subText;
    public String buttonText;
    public ImageOrientation imgOrientation;
    public String parentType;

    /**
     * Each constant holds its JSON string. toString returns that string, so toJson writes it in
     * the form fromValue reads.
     */
    public static enum ImageOrientation{
        LEFT_ALIGN("left"),
        RIGHT_ALIGN("right");

        private final String value;
        private ImageOrientation(String s) { value = s; }

        @Override
        public String toString(){
            return value;
        }

        /**
         * Any value other than "left" or "right", including null, gives RIGHT_ALIGN.
         */
        public static ImageOrientation fromValue(String value){
            for(ImageOrientation imageOrientation: ImageOrientation.values()){
                if(imageOrientation.value.equals(value))
                    return imageOrientation;
            }
            return RIGHT_ALIGN;
        }
    }


    public static DailyCard fromJson(JSONObject object) {

        DailyCard dailyCard = new DailyCard();

        try {
            dailyCard.postId = object.has("postId") ? object.getString("postId") : null;
            dailyCard.image = object.has("image") ? object.getString("image") : null;
            dailyCard.deeplinkUrl = object.has("deeplinkUrl") ? object.getString("deeplinkUrl") : null;
            dailyCard.header = object.has("header") ? object.getString("header") : null;
            dailyCard.title = object.has("title") ? object.getString("title") : null;
            dailyCard.buttonText = object.has("buttonText") ? object.getString("buttonText") : null;
            dailyCard.subText = object.has("subText") ? object.getString("subText") : null;
            // Colors are hex strings; without them the card is "#ffffff" with "#5e5e5e" text.
            dailyCard.cardColor = object.has("cardColor") ? object.getString("cardColor") : "#ffffff";
            dailyCard.textColor = object.has("textColor") ? object.getString("textColor") : "#5e5e5e";
            dailyCard.imgOrientation = object.has("imgOrientation") ? ImageOrientation.fromValue(object.getString("imgOrientation")) :
                    ImageOrientation.RIGHT_ALIGN;
            dailyCard.parentType = object.has("parentType") ? object.getString("parentType") : "";

        } catch (JSONException e) {
            // A JSONException stops reading, leaving later fields at their defaults, and the
            // partial card is returned.
            e.printStackTrace();
        }

        return dailyCard;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("image", image);
            object.put("deeplinkUrl", deeplinkUrl);
            object.put("header", header);
            object.put("title", title);
            object.put("subText", subText);
            object.put("buttonText", buttonText);
            object.put("textColor", textColor);
            object.put("cardColor", cardColor);
            // Writes "left" or "right", the same strings fromValue reads.
            object.put("imgOrientation", imgOrientation.toString());
            object.put("parentType", parentType);
        } catch (JSONException e) {
        }

        return object;
    }
}
