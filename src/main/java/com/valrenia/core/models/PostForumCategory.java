/*
 * Holds one forum category (name, tag, picture) with conversion from and to JSON; listFromJson
 * maps an array through fromJson, and the static toJson writes the three fields back.
 */
package com.valrenia.core.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostForumCategory implements Serializable {

    public String name;
    public String tag;
    public String pic;
    /**
     * selected is neither read nor written by the JSON methods, so parsed categories start
     * unselected.
     */
    public boolean selected = false;

    public static PostForumCategory fromJson(JSONObject o){

        PostForumCategory postForumCategory = new PostForumCategory();
        try{

            // Missing keys give a single space, not null or an empty string, so these fields are
            // non-null after a parse that does not throw.
            postForumCategory.name = o.has("name")? o.getString("name") : " ";
            postForumCategory.tag = o.has("tag")? o.getString("tag") : " ";
            postForumCategory.pic = o.has("pic")? o.getString("pic") : " ";


        } catch (JSONException je){
            je.printStackTrace();
        }

        return postForumCategory;
    }

    public static ArrayList<PostForumCategory> listFromJson(JSONArray array){
        ArrayList<PostForumCategory> arrayList = new ArrayList<>();
        for(int i=0; i < array.length(); i++){

            try {
                JSONObject jsonObject = array.getJSONObject(i);
                arrayList.add(fromJson(jsonObject));
            } catch (JSONException e) {
                // A non-object entry is logged and skipped.
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public static JSONObject toJson(PostForumCategory category){
        JSONObject obj = new JSONObject();
        try{

            obj.put("tag", category.tag);
            obj.put("name", category.name);
            obj.put("pic", category.pic);


        } catch (JSONException e){
            e.printStackTrace();
        }

        return obj;
    }

}
