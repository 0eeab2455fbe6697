/*
 * Models a blog post read from JSON. fromJson fills each string field from its key, defaults it to
 * an empty string, and takes the first entry of internalCategories as the category. author is
 * parsed by User.fromJSON only when the key is present and stays null otherwise. getBlogSlug
 * extracts the part of webUrl after the blog path segment.
 */
package com.valrenia.core.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogObject implements Serializable {

    public String blogPostId = "";
    public String body = "";
    public String name = "";
    public String shortenedTitle = "";
    public String category = "";
    public String previewImage = "";
    public String previewBody = "";
    public String webUrl = "";
    public User author;



    /**
     * A parse error partway through leaves the remaining fields at their "" initial values and
     * author at null.
     */
    public static BlogObject fromJson(JSONObject object) {
        BlogObject blogObject = new BlogObject();
        try {
            blogObject.blogPostId = object.has("blogPostId") ? object.getString("blogPostId") : "";
            blogObject.name = object.has("name") ? object.getString("name") : "";
            blogObject.shortenedTitle = object.has("shortenedTitle") ? object.getString("shortenedTitle") : "";
            blogObject.body = object.has("body") ? object.getString("body") : "";
            // Only the first category is kept; a missing or empty array gives "".
            JSONArray categories = object.has("internalCategories") ? object.getJSONArray("internalCategories") : null;
            if( categories == null || categories.length() == 0) {
                blogObject.category = "";
            } else {
                blogObject.category = categories.getString(0);
            }
            // These two keys are read in snake case, unlike the other keys.
            blogObject.previewImage = object.has("preview_image") ? object.getString("preview_image") : "";
            blogObject.previewBody = object.has("preview_body") ? object.getString("preview_body") : "";
            blogObject.webUrl = object.has("webUrl") ? object.getString("webUrl") : "";
            if (object.has("author")) {
                blogObject.author = User.fromJSON(object.getJSONObject("author"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogObject;
    }

    public static ArrayList<BlogObject> fromJsonArray(JSONArray array) {
        ArrayList<BlogObject> list = new ArrayList<>();
        // The array must be non-null; entries that are not objects are skipped.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(BlogObject.fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public String getBlogSlug() {
        String START_TOKEN = "/blog/";
        String url = this.webUrl;
        int startPos;
        if ((startPos = url.indexOf(START_TOKEN)) < 0) {
            return url;
        }
        return url.substring(startPos + START_TOKEN.length());
    }
}
