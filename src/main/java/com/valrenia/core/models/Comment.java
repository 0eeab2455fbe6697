/*
 * Parses a comment from JSON, either one object or an array of them, and writes a subset of its
 * fields back out. Comments can only be made through fromJson, because the constructor is private.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable {
    public String body;
    public String commentorName;
    public String commenter;
    public String commentId;
    public String commentorProfilePic;
    public boolean isDocComment;
    public Long timestamp;
    public String answer;
    public boolean isLiked;
    public int likesNum;
    public boolean isMale;
    public int commentorUserLevel;

    private Comment() {
    }

    /**
     * Missing text fields become null, the timestamp becomes 0, and the flags and counts become
     * false or 0. A JSONException stops reading and returns the partly filled comment.
     */
    public static Comment fromJson(JSONObject jsonObject) {
        Comment comment = new Comment();
        try {
            comment.body = jsonObject.has("body") ? jsonObject.getString("body") : null;
            comment.commentorName = jsonObject.has("commentorName") ? jsonObject.getString("commentorName") : null;
            comment.commenter = jsonObject.has("commenter") ? jsonObject.getString("commenter") : null;
            comment.commentorProfilePic = jsonObject.has("commentorProfilePic") ? jsonObject.getString("commentorProfilePic") : null;
            comment.answer = jsonObject.has("answer") ? jsonObject.getString("answer") : null;
            comment.commentId = jsonObject.has("commentId") ? jsonObject.getString("commentId") : null;
            comment.timestamp = jsonObject.has("timestamp") ? jsonObject.getLong("timestamp") : 0L;
            comment.isLiked = jsonObject.has("isLiked") ?  jsonObject.getBoolean("isLiked") : false;
            comment.likesNum = jsonObject.has("likesNum") ? jsonObject.getInt("likesNum") : 0;
            comment.isDocComment = jsonObject.has("isDocComment") ? jsonObject.getBoolean("isDocComment") : false;
            comment.isMale = jsonObject.has("isMale") ? jsonObject.getBoolean("isMale") : false;
            comment.commentorUserLevel = jsonObject.has("commentorUserLevel") ? jsonObject.getInt("commentorUserLevel") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return comment;
    }

    /**
     * Elements that are not JSON objects are skipped, so the list can be shorter than the array.
     */
    public static ArrayList<Comment> fromJsonArray(JSONArray jsonArray) {
        ArrayList<Comment> comments = new ArrayList();

        for(int i = 0 ; i < jsonArray.length() ; ++i) {
            try {
                comments.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return comments;
    }

    /**
     * Writes only six fields, some under their own key names: commentorName is stored under
     * "commenter" and the picture under "commenterProfilePic". Likes, gender, user level and the
     * doc flag are left out.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();

        try {
            data.put("body", this.body);
            data.put("commenter", this.commentorName);
            data.put("commenterProfilePic", this.commentorProfilePic);
            data.put("answer", this.answer);
            data.put("commentId", this.commentId);
            data.put("timestamp", this.timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JSONUtils.normalize(data);
    }
}
