/*
 * Holds the card parsed for a "wish_by_time_of_day" feed item: fromJson reads its id, title,
 * subText and deeplinkUrl.
 */
package com.valrenia.core.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostGreetingCard implements Serializable {

    public String type;
    public String postId;
    public String title;
    public String subText;
    public String deeplinkUrl;

    public static PostGreetingCard fromJson(JSONObject o, String type){
        PostGreetingCard postGreetingCard = new PostGreetingCard();

        try {

            // postId falls back to "" while the text fields fall back to null; type comes from the
            // caller, not the JSON.
            postGreetingCard.postId = o.has("postId") ? o.getString("postId") : "";
            postGreetingCard.title = o.has("title") ? o.getString("title") : null;
            postGreetingCard.subText = o.has("subText") ? o.getString("subText") : null;
            postGreetingCard.deeplinkUrl = o.has("deeplinkUrl") ? o.getString("deeplinkUrl") : null;
            postGreetingCard.type = type;


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postGreetingCard;
    }
}
