/*
 * Models an answer in a forum thread. fromJson reads it from server JSON, toJson writes it back,
 * and populateFromUser fills the author's details from the current user. fromJson normalizes the
 * input with JSONUtils, then reads each key with a default when absent, so missing strings become
 * empty, counts zero and flags false. Nested comments, images and suggested threads are handed to
 * Comment, JSONUtils and SuggestedThreadsObject. toJson writes only a subset of the fields; keys
 * such as isLiked, upvotes, isBestAnswer and isSaved are not written.
 */
package com.valrenia.core.models;

import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.KidUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Answer implements Serializable {

    public int viewCount;
    public boolean isSaved;
    public boolean answererIsSuperMom;
    public String answerId;
    public String answerer;
    public String answererName;
    public String answererProfilePic;
    public String answererParentStatus;
    public boolean isDocAnswer;
    public String questionBody;

    /**
     * Boxed Long so that setTimestamp can take null; fromJson stores 0 when the key is missing.
     */
    public Long timestamp;
    public int answererPoints;
    public int userLevel;
    public int upvotes;
    public int likesNum;
    public int dislikesNum;

    public String body;
    public ArrayList<String> images;
    public int commentsNum;
    public ArrayList<Comment> comments;

    public boolean helpfulToAsker;
    public boolean notHelpfulToAsker;
    public boolean isBestAnswer;
    public boolean isLiked;
    public boolean isDisliked;
    public SuggestedThreadsObject suggestedThreads;
    public boolean isReported;
    /**
     * answererDoctorType, answererParentType, answererIsMale and userType are set only by
     * populateFromUser in this class; answers parsed by fromJson leave them at null or false.
     */
    public Constants.UserType userType;

    public String answererDoctorType;
    public String answererParentType;
    public FriendObject.FriendStatus friendStatus;
    public boolean answererIsMale;
    // The answerer's city, copied from the user when the answer is made on this device.
    public String userLocation;


    /**
     * Private constructor, so instances come only from fromJson.
     */
    private Answer() {

    }

    public static Answer fromJson(JSONObject obj) {

        Answer answer = new Answer();
        obj = JSONUtils.normalize(obj);
        // When normalize returns null, an Answer with Java default values is returned, so every
        // field is null, 0 or false.
        if (obj == null) return answer;
        try {
            answer.body = obj.has("body") ? obj.getString("body") : "";
            // The has() check comes first, so an absent key gives false instead of throwing.
            answer.isDocAnswer = obj.has("isDocAnswer") && obj.getBoolean("isDocAnswer");
            answer.questionBody = obj.has("questionBody") ? obj.getString("questionBody") : "";
            answer.answerId = obj.has("answerId") ? obj.getString("answerId") : "";
            answer.answerer = obj.has("answerer") ? obj.getString("answerer") : "";
            answer.answererProfilePic = obj.has("answererProfilePic") ? obj.getString("answererProfilePic") : "";
            answer.answererName = obj.has("answererName") ? obj.getString("answererName") : "";
            answer.answererParentStatus = obj.has("answererParentStatus") ? obj.getString("answererParentStatus") : "";
            answer.commentsNum = obj.has("commentsNum") ? obj.getInt("commentsNum") : 0;
            answer.upvotes = obj.has("upvotes") ? obj.getInt("upvotes") : 0;
            answer.comments = obj.has("comments") ? Comment.fromJsonArray(obj.getJSONArray("comments")) : new ArrayList<Comment>();
            answer.images = obj.has("images") ? JSONUtils.stringsFromJson(obj.getJSONArray("images")) : new ArrayList<String>();
            answer.timestamp = obj.has("timestamp") ? obj.getLong("timestamp") : 0L;
            answer.isLiked = obj.has("isLiked") ? obj.getBoolean("isLiked") : false;
            answer.isDisliked = obj.has("isDisliked") ? obj.getBoolean("isDisliked") : false;
            answer.likesNum = obj.has("likesNum") ? obj.getInt("likesNum") : 0;
            answer.dislikesNum = obj.has("dislikesNum") ? obj.getInt("dislikesNum") : 0;
            answer.answererPoints = obj.has("answererPoints") ? obj.getInt("answererPoints") : 0;
            answer.userLevel = obj.has("userLevel") ? obj.getInt("userLevel") : 0;
            answer.helpfulToAsker = obj.has("helpfulToAsker") ? obj.getBoolean("helpfulToAsker") : false;
            // Reads the key "notHelfulToAsker", the same key toJson writes, so both must change
            // together.
            answer.notHelpfulToAsker = obj.has("notHelfulToAsker") ? obj.getBoolean("notHelfulToAsker") : false;

            answer.viewCount = obj.has("viewCount") ? obj.getInt("viewCount") : 0;
            answer.isBestAnswer = obj.has("isBestAnswer") ? obj.getBoolean("isBestAnswer") : false;
            answer.isSaved = obj.has("isSaved") ? obj.getBoolean("isSaved") : false;
            answer.suggestedThreads = obj.has("suggestions") ? SuggestedThreadsObject.fromJson(obj.getJSONArray("suggestions")) : new SuggestedThreadsObject();
            // Always false after parsing, whatever the JSON contains.
            answer.isReported = false;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("body", body);
            object.put("answerId", answerId);
            object.put("answerer", answerer);
            object.put("images", answerer);
            object.put("answererName", answererName);
            object.put("answererProfilePic", answererProfilePic);
            object.put("answererParentStatus", answererParentStatus);
            object.put("isDocAnswer", isDocAnswer);
            object.put("commentsNum", commentsNum);
            object.put("timestamp", timestamp);
            object.put("userLevel", userLevel);
            object.put("answererPoints", answererPoints);
            object.put("notHelfulToAsker", notHelpfulToAsker);
            object.put("viewCount", viewCount);
            object.put("likesNum", likesNum);

            JSONArray array = new JSONArray();
            // The comments key is omitted when the list is null.
            if (this.comments != null) {
                for (Comment comment : this.comments) {
                    array.put(comment.toJson());
                }
                object.put("comments", array);
            }

            if (this.images != null) {
                JSONArray imagesArray = new JSONArray();
                for (String img : this.images) {
                    imagesArray.put(img);
                }
                object.put("images", imagesArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes the output through the same normalize step that fromJson applies to its input.
        return JSONUtils.normalize(object);
    }

    public void setTimestamp(Long timestamp) {
        // Null is ignored, so the existing timestamp stays.
        if (timestamp != null) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Copies the author's display data from the given user. The parent status text is built by
     * KidUtils from the kids and the user's gender. user.parentType must be non-null because
     * getKey is called on it.
     */
    public void populateFromUser(UserMain user, ArrayList<Kid> kids) {
        answererName = user.name;
        answererPoints = user.userPoints;
        answererProfilePic = user.profilePic;
        answererParentStatus = KidUtils.describeParents(kids, user.isMale);
        answererDoctorType = user.doctorType;
        answererParentType = user.parentType.getKey();
        answererIsMale = user.isMale;
        userLevel = user.userLevel;
        userType = user.userType;

    }
}
