/*
 * Holds a feed card made of a title and a list of threads, read from and written to JSON under the
 * same keys; ThreadObject converts the threads.
 */
package com.valrenia.core.modules.forum.Model;

import com.valrenia.core.models.ThreadObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CuratedCard implements Serializable {

    public String postId;
    public String title;
    public ArrayList<ThreadObject> threads;


    /**
     * postId and title stay null when missing and threads becomes an empty list. A JSONException
     * is logged, and the card is returned as filled so far.
     */
    public static CuratedCard fromJson(JSONObject object) {

        CuratedCard curatedCard = new CuratedCard();

        try {
            curatedCard.postId = object.has("postId") ? object.getString("postId") : null;
            curatedCard.title = object.has("title") ? object.getString("title") : null;
            curatedCard.threads = object.has("threads") ? ThreadObject.fromJSONArray(object.getJSONArray("threads")) : new ArrayList<>();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return curatedCard;
    }

    /**
     * Any JSONException is ignored, and the object is returned with the keys written before it.
     */
    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("title", title);
            object.put("threads", ThreadObject.toJSONArray(this.threads));
        } catch (JSONException e) {
        }

        return object;
    }
}
