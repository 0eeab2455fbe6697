/*
 * Parses one search result card whose type chooses which of four lists its content array fills:
 * users, open groups, threads or blogs. A card whose type is missing or not one of these four
 * stays "unknown" with every list empty, and listFromJson drops such cards. The three lists not
 * chosen by the type stay empty.
 */
package com.valrenia.core.models;

import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCardObject {
    public String type = "unknown";
    public String name;
    public boolean showMore = true;
    public List<ConnectionUser> users = new LinkedList<>();
    public List<OpenGroupObject> openGroups = new LinkedList<>();
    public List<ThreadObject> threads = new LinkedList<>();
    public List<BlogObject> blogs = new LinkedList<>();
    /**
     * The input object as given, kept by reference.
     */
    JSONObject rawJson;

    public static SearchCardObject fromJson(JSONObject in) {
        SearchCardObject obj = new SearchCardObject();
        try {
            obj.rawJson = in;
            obj.name = in.has("name") ? in.getString("name") : "";
            // Defaults to true when the key is absent.
            obj.showMore = !in.has("showMore") || in.getBoolean("showMore");

            // Copying the matched literal rather than the raw string leaves type holding one of
            // the five values fromJson knows.
            if (in.has("type")) {
                String type = in.getString("type");
                switch (type) {
                    case "user":
                        obj.type = "user";
                        break;
                    case "openGroup":
                        obj.type = "openGroup";
                        break;
                    case "thread":
                        obj.type = "thread";
                        break;
                    case "blog":
                        obj.type = "blog";
                        break;
                }

            }

            // A missing content key gives an empty array, so a typed card with no content still
            // parses, with an empty list.
            JSONArray content = in.has("content") ? in.getJSONArray("content") : new JSONArray();
            switch (obj.type) {
                case "user":
                    obj.users.clear();
                    obj.users.addAll(ConnectionUser.fromJsonArray(content));
                    break;
                case "openGroup":
                    obj.openGroups.clear();
                    obj.openGroups.addAll(OpenGroupObject.fromJsonArray(content));
                    break;
                case "thread":
                    obj.threads.clear();
                    obj.threads.addAll(ThreadObject.fromJSONArray(content));
                    break;
                case "blog":
                    obj.blogs.clear();
                    obj.blogs.addAll(BlogObject.fromJsonArray(content));
                    break;
            }

        } catch (JSONException e) {
            // A JSON error, such as content that is not an array, is rethrown unchecked and is not
            // caught by listFromJson, so it ends the whole list.
            e.printStackTrace();
            throw new RuntimeException(e);
        }


        return obj;
    }


    public static ArrayList<SearchCardObject> listFromJson(JSONArray in) {
        ArrayList<SearchCardObject> result = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                // Each kept element is parsed twice: once to test its type and again for the
                // object that is added.
                if(!"unknown".equals(fromJson(in.getJSONObject(i)).type)){
                    result.add(fromJson(in.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


}
