/*
 * Feed card listing suggested pages under a title, read from and written back to JSON, with each
 * page going through SPPageObject. Absent strings and flags read as null, and absent pages as an
 * empty list.
 */
package com.valrenia.core.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestedPagesCard implements Serializable {
    public String postId;
    public String title;
    public String subText;
    public ArrayList<SPPageObject> pages;
    public Flags flags;

    public static SuggestedPagesCard fromJson(JSONObject in){
        SuggestedPagesCard obj = new SuggestedPagesCard();
        try {
            obj.postId = in.has("postId") ? in.getString("postId") : null;
            obj.title = in.has("title") ? in.getString("title") : null;
            obj.subText = in.has("subText") ? in.getString("subText") : null;
            obj.flags = in.has("flags") ? Flags.fromJson(in.getJSONObject("flags")) : null;
            // This is the last field set, so a JSONException on an earlier key, such as a flags
            // value that is not an object, leaves pages null.
            obj.pages = in.has("pages")? SPPageObject.listFromJson(in.getJSONArray("pages")) : new ArrayList<>();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }


    /**
     * As in SingleMessageCard, a null flags is left out rather than throwing; a null pages still
     * throws NullPointerException in listToJson.
     */
    public JSONObject toJson(){
        JSONObject out = new JSONObject();

        try {
            out.put("postId", postId);
            out.put("title", title);
            out.put("subText", subText);
            if(flags != null )
                out.put("flags", flags.toJson());
            out.put("pages", SPPageObject.listToJson(pages));

        } catch (JSONException e) {
        }

        return out;
    }
}
