/*
 * Converts a single comment between JSON and object form. fromJson reads a flat object and falls
 * back to null, 0, false or UserType.NONE for each missing key; toJson writes a nested object with
 * the comment's own fields under "comment" and commenter details under "user", then passes it
 * through JSONUtils.normalize. The private constructor leaves fromJson as the factory other
 * classes use.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostComment implements Serializable {
    private PostComment() {
    }

    public String postId;
    public String body;
    public String commentId;
    public String commenter;
    public boolean isMale;
    public Constants.UserType userType;
    public int likesNum;
    public boolean isLiked;
    public String commenterProfilePic;
    public String commenterName;
    public int userLevel = 0;
    public Long timestamp;

    public static PostComment fromJson(JSONObject obj){

        PostComment comment = new PostComment();
        // A null input returns an empty comment rather than null, so PostObject.fromJson can set
        // fields on the result without a check; userType then stays null, not NONE.
        if(obj == null)return comment;

        try{
            comment.body = obj.has("body")? obj.getString("body") : null;
            comment.commentId = obj.has("commentId")? obj.getString("commentId") : null;
            comment.commenter = obj.has("commenter")? obj.getString("commenter") : null;
            comment.commenterProfilePic = obj.has("commenterProfilePic")? obj.getString("commenterProfilePic") : null;
            comment.commenterName = obj.has("commenterName")? obj.getString("commenterName") : null;
            comment.postId = obj.has("postId")? obj.getString("postId") : null;
            comment.timestamp = obj.has("timestamp")? obj.getLong("timestamp") : 0;
            comment.isLiked = obj.has("isLiked") && obj.getBoolean("isLiked");
            comment.likesNum = obj.has("likesLen")? obj.getInt("likesLen") : 0;
            comment.userLevel = obj.has("userLevel")? obj.getInt("userLevel") : 0;
            comment.userType = obj.has("userType")? Constants.UserType.fromKey(obj.getString("userType")) : Constants.UserType.NONE;
            comment.isMale = obj.has("isMale") && obj.getBoolean("isMale");

        } catch (JSONException je){
            // A value of the wrong type stops parsing at that key: fields read before it keep
            // their values, later ones keep defaults, and the partly filled comment is still
            // returned.
            je.printStackTrace();
        }
        return comment;
    }


    /**
     * Keys differ from fromJson: the like count read from "likesLen" is written as "likesNum", and
     * postId, isLiked, userType and userLevel are not written.
     */
    public JSONObject toJson(){

        JSONObject postJSONObject = new JSONObject();
        JSONObject commentJSONObject = new JSONObject();JSONObject userJson = new JSONObject();
        try {
            commentJSONObject.put("body",body);
            commentJSONObject.put("commentId",commentId);
            commentJSONObject.put("commenter",commenter);
            commentJSONObject.put("likesNum",likesNum);
            commentJSONObject.put("timestamp",timestamp);
            commentJSONObject.put("commenterName",commenterName);
            userJson.put("name", commenterName);
            userJson.put("profilepic", commenterProfilePic);
            userJson.put("isMale",isMale);
            postJSONObject.put("comment", commentJSONObject);
            postJSONObject.put("user", userJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        return JSONUtils.normalize(postJSONObject);
    }
}
