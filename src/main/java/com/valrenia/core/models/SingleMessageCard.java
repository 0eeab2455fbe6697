/*
 * Feed card carrying one message: texts, an image, a button label, a deeplink and optional flags,
 * read from JSON and written back by toJson. fromJson tags the card with the caller's from value
 * as its source, and absent string keys read as "", so a parsed card has no null strings unless
 * parsing stopped early.
 */
package com.valrenia.core.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMessageCard implements Serializable {

    public String postId;
    public String title;
    public String subText;
    public String image;
    public String buttonText;
    public Flags flags;
    public String deeplinkUrl;
    public String source;

    public static SingleMessageCard fromJson(JSONObject in, String from) {
        SingleMessageCard out = new SingleMessageCard();
        try {
            out.postId = in.has("postId") ? in.getString("postId") : "" ;
            out.title = in.has("title") ? in.getString("title") : "" ;
            out.subText = in.has("subText") ? in.getString("subText") : "" ;
            out.image = in.has("image") ? in.getString("image") : "" ;
            out.buttonText = in.has("buttonText") ? in.getString("buttonText") : "" ;
            out.deeplinkUrl = in.has("deeplinkUrl") ? in.getString("deeplinkUrl") : "";
            out.flags = in.has("flags") ? Flags.fromJson(in.getJSONObject("flags")) : null ;
            out.source = from;
        } catch (JSONException e) {
            // A wrong-typed value, such as flags that is not an object, stops parsing there; later
            // fields, source included, stay null.
            e.printStackTrace();
        }
        return out;
    }


    /**
     * source is not written, as fromJson takes it from the feed type, and a null flags is left
     * out.
     */
    public JSONObject toJson(){
        JSONObject out = new JSONObject();
        // A JSONException is dropped without logging, returning whichever fields were put before
        // it.
        try {
            out.put("postId",postId);
            out.put("title", title);
            out.put("subText", subText);
            out.put("image", image);
            out.put("buttonText", buttonText);
            out.put("deeplinkUrl", deeplinkUrl);
            out.put("flags", flags != null ? flags.toJson() : null);
        } catch (JSONException e) {
        }

        return out;
    }

}
