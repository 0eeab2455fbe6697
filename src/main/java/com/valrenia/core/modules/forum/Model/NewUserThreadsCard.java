/*
 * Holds a feed card made of an id and a list of threads, read from and written to JSON under "id"
 * and "threads".
 */
package com.valrenia.core.modules.forum.Model;

import com.valrenia.core.models.ThreadObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserThreadsCard implements Serializable {

    public String id;
    public ArrayList<ThreadObject> threads;

    public NewUserThreadsCard(){
        // This default survives only when the card is built directly; fromJson replaces it with
        // the JSON "id", or "" when that key is absent.
        id = "newUserAnswersId";
    }

    public static NewUserThreadsCard fromJson(JSONObject object) {

        NewUserThreadsCard newUserAnswerThreads = new NewUserThreadsCard();

        try {
            newUserAnswerThreads.id = object.has("id") ? object.getString("id") : "";
            // Passes null to ThreadObject.fromJSONArray when "threads" is missing;
            // ForumFeedDataObject drops the item if threads ends up null.
            newUserAnswerThreads.threads = ThreadObject.fromJSONArray(object.has("threads") ? object.getJSONArray("threads") : null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newUserAnswerThreads;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("threads", ThreadObject.toJSONArray(threads));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }


}
