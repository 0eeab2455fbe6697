/*
 * Models one post and converts it between the server's JSON and object form. The JSON keeps post
 * fields under "post" and poster details under "user"; fromJson reads both, building media,
 * comments, videos and poll through their own parsers, and toJson writes a similar two-part object
 * with a postType key beside them. The nested PostType enum maps the API's type strings, and the
 * helper methods derive ids, media lists and flags from fields fromJson has filled, so some of
 * them need a parsed post.
 */
package com.valrenia.core.models;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTS BASIC MODEL
 */
public class PostObject implements Serializable {

    public String poster;
    public String userProfilePic;
    public String userName;
    public String postId;
    public String shareId;
    public String body;
    public int favouritesNum;
    public int groupType;
    public int votesNum;
    public int viewsNum;
    public boolean isLiked;
    public Long timestamp;
    public int commentNum;
    public int shareNum;
    public Attachment attachment;
    public ArrayList<String> categories;
    /**
     * comments holds the parsed comments alone, while commentEntries keeps each comment paired
     * with its user; fromJson fills both from the same array in the same order.
     */
    public ArrayList<PostComment> comments;
    public List<PostCommentObject> commentEntries;
    public String category; //first category among 'categories'
    public FriendObject.FriendStatus friendStatus;

    public String city;
    public boolean isFollowing;
    /**
     * After fromJson reads a "post" object, mediaList holds either server media from "medias" or
     * local media built from "images" URLs, not a mix.
     */
    public List<MediaObj> mediaList;
    public PostType postType; //Enum - post, poll etc.
    public Constants.UserType userType = Constants.UserType.NONE;
    public String parentType;
    public String doctorType;
    /**
     * isMale is a Boolean and stays null unless fromJson finds a "user" object.
     */
    public Boolean isMale;
    public PollObject poll;
    public List<PostSuggestionObject> suggestions;

    //Saved Items
    public boolean isSaved;
    public Long savedTimestamp;

    //Group
    public String groupId;
    public String groupName = "";
    public boolean isUserGroupAdmin = false;
    public String label;
    public List<VideoObject> videos;
    public int userLevel = 0;
    /**
     * localMedia is separate from mediaList and is neither set by fromJson nor written by toJson;
     * getPhotos and getVideos read only this list.
     */
    public ArrayList<LocalMediaObj> localMedia;
    public PostComment firstComment;
    public boolean isHidden = false;
    // Set while a local create or edit of this post is still being saved to the server.
    public boolean isEditing = false;

    public enum PostType{
        POST, POLL, BLOG, RECIPE, UNKNOWN;
        /**
         * UNKNOWN has no case, so it reaches the fallback and also maps to "unknown".
         */
        public String getApiName(){
            switch (this){
                case POST:
                    return "post";
                case POLL:
                    return "poll";
                case BLOG:
                    return "blog";
                case RECIPE:
                    return "recipe";
            }
            return "unknown";
        }

        public boolean isBlogOrRecipe(){
            return this == BLOG || this == RECIPE;
        }

        /**
         * Compares each value's API name with the input; null or an unmatched string gives
         * UNKNOWN, for example "video" gives UNKNOWN and "poll" gives POLL.
         */
        public static PostType fromApiName(String postApiName){
            for(PostType postType : values()){
                if(postType.getApiName().equals(postApiName))return postType;
            }
            return UNKNOWN;
        }

        public static boolean isBlogOrRecipeName(String postApiName){
            return BLOG.getApiName().equals(postApiName) || RECIPE.getApiName().equals(postApiName);
        }
    }

    /**
     * Without a "post" key only poster fields are read, and postType, mediaList, comments, videos
     * and categories stay null.
     */
    public static PostObject fromJson(JSONObject postJsonCombinedObject){
        PostObject postObject = new PostObject();
        try {

            if(postJsonCombinedObject.has("post")){
                //post object is in next level

                JSONObject postJsonObject = postJsonCombinedObject.getJSONObject("post");

                // postType is looked up in the inner "post" object first, then the outer one;
                // {"postType":"poll","post":{}} gives POLL, and neither key gives UNKNOWN.
                postObject.postType = postJsonObject.has("postType")? PostType.fromApiName(postJsonObject.getString("postType")) : postJsonCombinedObject.has("postType")? PostType.fromApiName(postJsonCombinedObject.getString("postType")) : PostType.UNKNOWN;
                postObject.poll = postJsonObject.has("poll")? PollObject.fromJson(postJsonObject.getJSONObject("poll")) : null;
                postObject.votesNum = postJsonObject.has("numVotes")? postJsonObject.getInt("numVotes") : 0;
                postObject.viewsNum = postJsonObject.has("numViews")? postJsonObject.getInt("numViews") : 0;
                // The post-level "numVotes" replaces whatever count PollObject.fromJson set, and
                // becomes 0 when the key is missing.
                if(postObject.poll != null)postObject.poll.numVotes = postObject.votesNum;

                postObject.postId = postJsonObject.has("postId") ? postJsonObject.getString("postId") : null;
                postObject.shareId = postJsonObject.has("shareId") ? postJsonObject.getString("shareId") : null;
                postObject.body = postJsonObject.has("body") ? postJsonObject.getString("body") : "";
                postObject.poster = postJsonObject.has("poster") ? postJsonObject.getString("poster") : null;

                // When "medias" is present, "images" is ignored even if both keys exist.
                if(postJsonObject.has("medias")){
                    List<ServerMediaObj> media = ServerMediaObj.fromDataJsonArray(postJsonObject.getJSONArray("medias"));
                    postObject.mediaList = new ArrayList<>();
                    postObject.mediaList.addAll(media);
                }else{
                    List<LocalMediaObj> media = postJsonObject.has("images") ? LocalMediaObj.fromUrlArray(postJsonObject.getJSONArray("images")) : new ArrayList<LocalMediaObj>();
                    // The double cast stores the LocalMediaObj list as List<MediaObj> without
                    // copying it, as an unchecked conversion.
                    postObject.mediaList = (List<MediaObj>)(List<?>) media;
                }
                // Missing timestamps, here and at savedTimestamp, become 0 rather than null.
                postObject.timestamp = postJsonObject.has("timestamp") ? postJsonObject.getLong("timestamp") : 0;
                postObject.favouritesNum = postJsonObject.has("favouritesLen") ? postJsonObject.getInt("favouritesLen") : 0;
                postObject.isLiked = postJsonObject.has("isLiked") && postJsonObject.getBoolean("isLiked");
                postObject.isSaved = postJsonObject.has("isSaved") && postJsonObject.getBoolean("isSaved");
                postObject.savedTimestamp = postJsonObject.has("savedTimestamp") ? postJsonObject.getLong("savedTimestamp") : 0;
                postObject.commentNum = postJsonObject.has("numCmnt") ? postJsonObject.getInt("numCmnt") : 0;
                postObject.shareNum = postJsonObject.has("numShare") ? postJsonObject.getInt("numShare") : 0;
                postObject.groupType = postJsonObject.has("groupType") ? postJsonObject.getInt("groupType") : 0;
                postObject.attachment = postJsonObject.has("attachment") ? Attachment.fromJson(postJsonObject.getJSONObject("attachment")) : null;
                postObject.categories = postJsonObject.has("categories") ? JSONUtils.toStringList(postJsonObject.getJSONArray("categories")) : new ArrayList<String>();
                // category mirrors the first entry, so ["food","travel"] gives "food"; an empty
                // list leaves it null.
                if(postObject.categories.size() > 0)postObject.category = postObject.categories.get(0);
                postObject.city = postJsonObject.has("city") ? postJsonObject.getString("city") : null;
                postObject.groupId = postJsonObject.has("groupId") ? postJsonObject.getString("groupId") : null;
                postObject.groupName = postJsonObject.has("groupName") ? postJsonObject.getString("groupName") : "";
                postObject.isUserGroupAdmin = postJsonObject.has("isUserGroupAdmin") ? postJsonObject.getBoolean("isUserGroupAdmin") : false;

                postObject.comments = new ArrayList<>();
                postObject.commentEntries = new ArrayList<>();

                if(postJsonObject.has("comments")){
                    JSONArray commentsArray = postJsonObject.getJSONArray("comments");
                    for(int i=0; i < commentsArray.length(); i++){
                        JSONObject commEntry = commentsArray.getJSONObject(i);
                        PostCommentObject commentObject = new PostCommentObject();
                        // PostComment.fromJson returns an empty comment for a null input, so
                        // comment is never null here, even without a "comment" key.
                        commentObject.comment = PostComment.fromJson(commEntry.has("comment")? commEntry.getJSONObject("comment") : null);
                        commentObject.user = User.fromJSON(commEntry.has("user")? commEntry.getJSONObject("user") : null);

                        // When a user is present, its name, picture, level and gender replace the
                        // values read from the comment; a null profilePic becomes "".
                        if(commentObject.user != null){
                            commentObject.comment.commenterName = commentObject.user.name;
                            commentObject.comment.commenterProfilePic = commentObject.user.profilePic == null ? "" : commentObject.user.profilePic;
                            commentObject.comment.userLevel = commentObject.user.userLevel;
                            commentObject.comment.isMale = commentObject.user.isMale;
                        }
                        // Every entry goes into commentEntries, keeping both lists the same length
                        // and order.
                        postObject.commentEntries.add(commentObject);

                        if(commentObject.comment != null)postObject.comments.add(commentObject.comment);
                    }
                }

                postObject.videos = new ArrayList<>();

                if(postJsonObject.has("videos")){
                    JSONArray videosArray = postJsonObject.getJSONArray("videos");
                    for(int i=0; i < videosArray.length(); i++){
                        JSONObject videoEntry = videosArray.getJSONObject(i);
                        // A non-object element throws and ends the whole parse through the catch
                        // below.
                        VideoObject videoObject = VideoObject.fromJSON(videoEntry);
                        postObject.videos.add(videoObject);
                    }
                }
            }

            // comments is only initialised inside the "post" branch. Without a "post" key it is
            // null here, and firstComment stays null.
            postObject.firstComment = postObject.comments != null && postObject.comments.size() > 0 ? postObject.comments.get(0) : null;

            //Poster Related Details
            if(postJsonCombinedObject.has("user")){

                JSONObject posterJsonObject = postJsonCombinedObject.getJSONObject("user");
                postObject.userName = posterJsonObject.has("name") ? posterJsonObject.getString("name") : null;
                postObject.userProfilePic = posterJsonObject.has("profilepic") ? posterJsonObject.getString("profilepic") : null;
                postObject.userType = posterJsonObject.has("userType") ? Constants.UserType.fromKey(posterJsonObject.getString("userType")) : Constants.UserType.NONE;
                postObject.parentType = posterJsonObject.has("parentType") ? posterJsonObject.getString("parentType") : null;
                postObject.doctorType = posterJsonObject.has("doctorType") ? posterJsonObject.getString("doctorType") : null;
                postObject.isMale = posterJsonObject.has("isMale") && posterJsonObject.getBoolean("isMale");
                postObject.isFollowing = posterJsonObject.has("isFollowing") && posterJsonObject.getBoolean("isFollowing");
                postObject.userLevel = posterJsonObject.has("userLevel")? posterJsonObject.getInt("userLevel"): 0;
                // A missing friendStatus is parsed as "none" instead of leaving the field null.
                postObject.friendStatus = FriendObject.parseFriendStatus(posterJsonObject.has("friendStatus")? posterJsonObject.getString("friendStatus") : "none");
            }

        } catch (Exception je){
            je.printStackTrace();
            // Every failure, including a JSONException, is rethrown unchecked, so callers never
            // get a half-filled post back.
            throw new RuntimeException(je);
        }
        return postObject;
    }

    /**
     * Only JSONException from getJSONObject is caught, so a non-object entry is skipped, but a
     * post that fails to parse throws a RuntimeException out of the loop and no list is returned.
     */
    public static ArrayList<PostObject> listFromJson(JSONArray array){
        ArrayList<PostObject> arrayList = new ArrayList<>();
        for(int i=0; i < array.length(); i++){

            try {
                JSONObject jsonObject = array.getJSONObject(i);

                arrayList.add(fromJson(array.getJSONObject(i)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public JSONObject toJson(){

        JSONObject postJSONObject = new JSONObject();
        JSONObject userJSONObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {

            // postType must be non-null, since both this call and the POLL check below use it
            // unchecked. It is written on the outer object beside "post" and "user", where
            // fromJson finds it through its fallback.
            jsonObject.put("postType",postType.getApiName());
            postJSONObject.put("postId",postId);
            postJSONObject.put("isSaved",isSaved);
            postJSONObject.put("savedTimestamp",savedTimestamp);
            postJSONObject.put("body",body);
            postJSONObject.put("poster",poster);
            postJSONObject.put("timestamp",timestamp);
            // Several keys differ from those fromJson reads: commentNum is written as "commentNum"
            // (read from "numCmnt") and favouritesNum as "numFavourites" (read from
            // "favouritesLen"); shareId, votesNum, shareNum, city, isLiked and groupType are not
            // written.
            postJSONObject.put("commentNum",commentNum);
            postJSONObject.put("numFavourites",favouritesNum);
            postJSONObject.put("numViews",viewsNum);

            JSONArray postCommentArray = new JSONArray();
            // Comments are written only when there is at least one, each as PostComment.toJson's
            // "comment"/"user" pair, the same entry shape fromJson reads back.
            if(comments != null && comments.size() > 0)
            {
                for(PostComment postComment : comments)
                {
                    postCommentArray.put(postComment.toJson());
                }
                postJSONObject.put("comments",postCommentArray);
            }

            if(mediaList != null && mediaList.size() > 0){

                JSONArray mediaServerArrayTemp = new JSONArray();
                JSONArray mediaLocalArrayTemp = new JSONArray();

                // Items are split by class: server media go to "medias" as data JSON, local media
                // to "images" as server URLs, and any other MediaObj is left out. Two server items
                // and one local item give medias 2 entries and images 1, and fromJson would then
                // read only medias.
                for(MediaObj media : mediaList){
                    if(media instanceof ServerMediaObj){
                        mediaServerArrayTemp.put(media.getDataJson());
                    }
                    if(media instanceof LocalMediaObj){
                        mediaLocalArrayTemp.put(((LocalMediaObj)media).getServerUrl());
                    }
                }

                if(mediaServerArrayTemp.length() > 0){
                    postJSONObject.put("medias", mediaServerArrayTemp);
                }

                if(mediaLocalArrayTemp.length() > 0){
                    postJSONObject.put("images", mediaLocalArrayTemp);
                }
            }

            if(videos != null && videos.size() > 0){
                JSONArray videosTempArray = new JSONArray();
                for(VideoObject video : videos){
                    videosTempArray.put(video.toJSON());
                }
                postJSONObject.put("videos",videosTempArray);
            }

            if(categories != null && categories.size() > 0){
                postJSONObject.put("categories", JSONUtils.toJsonArray(categories));
            }

            if(attachment != null){
                postJSONObject.put("attachment",attachment.toJson());
            }

            // The poll is written only for POLL posts, even if poll is set on another type.
            if(this.postType.equals(PostType.POLL) && poll != null){
                postJSONObject.put("poll", poll.toJson());
            }

            // Group fields are written only when groupId is set, so groupName and isUserGroupAdmin
            // are dropped for posts outside a group.
            if(this.groupId != null){
                postJSONObject.put("groupId",groupId);
                postJSONObject.put("groupName",groupName);
                postJSONObject.put("isUserGroupAdmin",isUserGroupAdmin);
            }

            //User JsonObject
            userJSONObject.put("name",userName);
            // userLevel and friendStatus are not written to the user object.
            userJSONObject.put("profilepic",userProfilePic);
            userJSONObject.put("userType",userType.getKey());
            userJSONObject.put("parentType",parentType);
            userJSONObject.put("doctorType",doctorType);
            userJSONObject.put("isMale",isMale);
            userJSONObject.put("isFollowing",isFollowing);

            jsonObject.put("post",postJSONObject);
            jsonObject.put("user",userJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(jsonObject);
    }

    public static class PostSuggestionObject {
        public PostObject post;
    }

    public static class PostCommentObject {
        public PostComment comment;
        public User user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PostObject that = (PostObject) o;

        // Two posts are equal when their postIds match; this object's postId must be non-null,
        // while a null postId on the other gives false.
        return postId.equals(that.postId);
    }

    public String getEffectiveId(){
        // A non-null shareId wins; otherwise postId, which may itself be null.
        return shareId != null ? shareId : postId;
    }

    /**
     * Filters localMedia, not mediaList, by media type and returns a new list, empty when
     * localMedia is null or has no photos.
     */
    public List<LocalMediaObj> getPhotos() {
        ArrayList<LocalMediaObj> photosList = new ArrayList<>();
        if(localMedia != null && localMedia.size() > 0){
            for(LocalMediaObj localMediaObj : localMedia){
                if(localMediaObj.getMediaType() == Constants.MediaType.PHOTO){
                    photosList.add(localMediaObj);
                }
            }
        }
        return photosList;
    }

    /**
     * Same filter for VIDEO items; these are local media, separate from the videos field.
     */
    public List<LocalMediaObj> getVideos() {
        ArrayList<LocalMediaObj> videoList = new ArrayList<>();
        if(localMedia != null && localMedia.size() > 0){
            for(LocalMediaObj localMediaObj : localMedia){
                if(localMediaObj.getMediaType() == Constants.MediaType.VIDEO){
                    videoList.add(localMediaObj);
                }
            }
        }
        return videoList;
    }

    public boolean isOwnPost(){
        // Compares the id of MainApplication's userMain with poster; a null poster gives false.
        return MainApplication.getInstance().data.userMain.getUserId().equals(poster);
    }

    /**
     * mediaList must be non-null; after fromJson has read a "post" object it always is, though
     * possibly empty.
     */
    public ArrayList<String> getMediaUrls() {
        ArrayList<String> photoUrls = new ArrayList<>();
        for(MediaObj mediaObj : mediaList){
            photoUrls.add(mediaObj.getMediaUrl());
        }
        return photoUrls;
    }

    public boolean isPoll() {
        // Null-safe, so a post with no postType is not a poll.
        return this.postType != null && this.postType.equals(PostObject.PostType.POLL);
    }

    public boolean hasMedia() {
        return (mediaList != null && mediaList.size() > 0) || (videos != null && videos.size() > 0);
    }

    public boolean hasAttachment() {
        return attachment != null;
    }
}
