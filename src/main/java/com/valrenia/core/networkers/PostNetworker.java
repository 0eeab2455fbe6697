/*
 * Wraps the backend's post, comment, like, poll, saved-post and channel endpoints in static calls.
 * The public methods of PostNetworker either forward their arguments to the package-private
 * PostNetworkCalls or return a URL built by Router. Each call builds a JSON body (an empty one for
 * GET), passes it with an anonymous NetworkResponseCallBack to MainApplication's shared
 * sendRequestWithCallback, and turns the reply into model objects for a caller-supplied callback.
 * Calls that send a userId or commenter read it from MainApplication's data.userMain when the
 * request is built, so a signed-in user must be loaded first. Results arrive asynchronously, and
 * some successes also log analytics, record a user action, show a toast or send a local broadcast.
 */
package com.valrenia.core.networkers;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.User;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkResponseCallBack;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers go through these static entry points. Each one either forwards unchanged to
 * PostNetworkCalls or only builds a URL, so request and parsing behaviour lives entirely in the
 * nested class below.
 */
public class PostNetworker {
    public static void createPost(PostObject post, PostCallbacks.AddPost callback) { PostNetworkCalls.createPost(post, callback);}
    public static void editPost(PostObject post, PostCallbacks.EditPost callback) { PostNetworkCalls.editPost(post, callback);}
    public static void fetchComments(String postId, ArrayList<PostComment> existingComments, int sortType, PostCallbacks.FetchComments callback) { PostNetworkCalls.fetchComments(postId, existingComments, sortType, callback); }
    public static void addLike(String postId, PostCallbacks.AddLike callback) { PostNetworkCalls.addLike(postId, callback); }
    public static void toggleLike(String postId, PostCallbacks.ToggleLike callback) { PostNetworkCalls.toggleLike(postId, callback); }
    public static void getPostDetail(String postId, PostCallbacks.GetPostDetail callback) { PostNetworkCalls.getPostDetail(postId, callback);}
    /**
     * Only builds the recommendations URL from the post id, mode and paging values; no request is
     * sent here.
     */
    public static String getRecommendedUrl(String postId, String mode, int offset, int count) { return Router.Post.recommendedV2(postId, mode, offset, count); }
    public static void fetchNewPost(long sinceTime, PostCallbacks.GetNewPost callback) { PostNetworkCalls.fetchNewPost(sinceTime, callback); }
    /**
     * Returns the single-post URL without fetching it; getPostDetail uses a different Router path
     * for its request.
     */
    public static String getPostUrl(String postId) { return Router.Post.postById(postId);}
    public static void editComment(String body,String commentId,PostCallbacks.EditPostComment callback) {PostNetworkCalls.editComment(body,commentId,callback);}
    public static void addComment(String body, String postId, PostCallbacks.AddPostComment callback) {PostNetworkCalls.addComment(body, postId, callback); }
    public static void changeCommentLike(String commentId, PostCallbacks.ChangeCommentLike callback) { PostNetworkCalls.changeCommentLike(commentId, callback); }
    public static String getCommentUrl(String commentId) { return Router.PostComment.commentById(commentId); }
    /**
     * isForPost picks which id is used. postId matters only when it is true and commentId only
     * when it is false; the other id is ignored.
     */
    public static void fetchLikes(int apiCode, boolean isForPost, String postId, String commentId, String userId, int offset, PostCallbacks.FetchLikes callback) { PostNetworkCalls.fetchLikes(apiCode, isForPost, postId, commentId, userId, offset, callback); }
    public static void reloadWithQuery(Activity activity, String url, PostCallbacks.ReloadWithQuery callback) { PostNetworkCalls.reloadWithQuery(activity, url, callback); }
    public static void votePoll(String pollId, String optionId, ValreniaCallbacks.BasicResultCallback callback){ PostNetworkCalls.votePoll(pollId,optionId,callback);}
    /**
     * Shares one implementation with unsavePost through the boolean flag. The label is used only
     * to word the toast shown after the server confirms.
     */
    public static void savePost(String postId,ValreniaCallbacks.BasicResultCallback callback, String label){
        PostNetworkCalls.savePost(postId,true,callback,label);
    }
    /**
     * Same request path as savePost with markSave false, so the unsave endpoint is called and the
     * toast reads "Removed from saved <label>s".
     */
    public static void unsavePost(String postId,ValreniaCallbacks.BasicResultCallback callback,String label){
        PostNetworkCalls.savePost(postId,false,callback,label);
    }
    /**
     * Shares updateSubscription with unsubscribeChannel; only the true flag differs, and it
     * selects the subscribe endpoint.
     */
    public static void subscribeChannel(String channel,ValreniaCallbacks.BasicResultCallback callback,String label){
        PostNetworkCalls.updateSubscription(channel,true,callback,label);
    }
    /**
     * Passes false, so updateSubscription posts the same body to the unsubscribe endpoint instead.
     */
    public static void unsubscribeChannel(String channel,ValreniaCallbacks.BasicResultCallback callback,String label){
        PostNetworkCalls.updateSubscription(channel,false,callback,label);
    }
    public static void fetchSavedPosts(int count,int offset,PostCallbacks.GetSavedPosts callback){
        PostNetworkCalls.fetchSavedPosts(count,offset,callback);
    }
    public static void updateMyChannels(ArrayList<String> channels, ValreniaCallbacks.JSONObjectCallback callback){
        PostNetworkCalls.updateMyChannels(channels,callback);
    }
    public static void fetchAllChannels(ValreniaCallbacks.JSONObjectCallback callback){
        PostNetworkCalls.fetchAllChannels(callback);
    }

    /**
     * Holds the actual request building and reply parsing. Every method is static and
     * package-private, so only classes in this package can reach it directly.
     */
    static class PostNetworkCalls {
        /**
         * Creates a post with a PUT to the posts endpoint; editPost sends a POST to the same URL.
         * The post's own postId is sent in the body.
         */
        static void createPost(PostObject postObject, PostCallbacks.AddPost callback) {
            String url = Router.Post.posts();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("body", postObject.body);
                // Timestamp comes from the device clock when the body is built, not from the
                // server.
                long currentTime = System.currentTimeMillis();
                // The attachment is sent only when one exists and at least one of mediaList or
                // videos is empty. One image and no videos sends it; images plus videos do not.
                // Both lists are read here, so neither may be null when an attachment is set.
                if (postObject.attachment != null && (postObject.mediaList.size() == 0 || postObject.videos.size() == 0))
                    jsonBody.put("attachment", postObject.attachment.toJson());
                jsonBody.put("timestamp", currentTime);
                jsonBody.put("poster", postObject.poster);
                jsonBody.put("postId", postObject.postId);
                // A single category is wrapped in a one-element array; when category is null the
                // categories key is left out entirely.
                ArrayList<String> categories = new ArrayList<>();
                if (postObject.category != null) {
                    categories.add(postObject.category);
                    jsonBody.put("categories", JSONUtils.toJsonArray(categories));
                }
                if(postObject.postType!=null) jsonBody.put("postType",postObject.postType.getApiName());
                if(postObject.poll!=null) jsonBody.put("poll",postObject.poll.toJson());
                // groupName is sent only together with a non-null groupId, even if groupName
                // itself is set.
                if(postObject.groupId != null) {
                    jsonBody.put("groupId", postObject.groupId);
                    jsonBody.put("groupName",postObject.groupName);
                }
                if(postObject.mediaList != null && !postObject.mediaList.isEmpty())
                    jsonBody.put("medias",MediaObj.toJsonArray(postObject.mediaList));
                // videos is always present in the body, as an empty array when the post has no
                // videos or the list is null.
                JSONArray vidsArr = new JSONArray();
                if(postObject.videos != null && postObject.videos.size() > 0){
                    for(VideoObject vid : postObject.videos){
                        vidsArr.put(vid.toJSON());
                    }
                }
                jsonBody.put("videos",vidsArr);
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.PUT, url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logg.logDebug("sendNewPost success", response.toString());
                        PostObject postObjectResponse = null;
                        PopupData popupData = null;
                        try {
                            // The server returns the new post directly under result. It is wrapped
                            // as {"post": result} before parsing because PostObject.fromJson is
                            // handed that wrapper here.
                            JSONObject resultObject = response.getJSONObject("result");
                            JSONObject postObj = new JSONObject();
                            postObj.put("post", resultObject);
                            postObjectResponse = PostObject.fromJson(postObj);
                            // A popupContent block in the reply is parsed and passed to
                            // PopupData.setupBadgePopup before the callback runs.
                            if(resultObject.has("popupContent")){
                                popupData = PopupData.fromJson(resultObject.getJSONObject("popupContent"));
                                PopupData.setupBadgePopup(popupData);
                            }
                            // Analytics uses the server's postId and postType but the groupName
                            // from the locally built post.
                            Map<String, Object> params = new HashMap<>();
                            params.put("postId", postObjectResponse.postId);
                            params.put("postType", postObjectResponse.postType.getApiName());
                            if(postObject.groupName != null) params.put("groupName", postObject.groupName);
                            FlurryObject.logEventMap(FlurryObject.EventTags.Post.created, params);
                            // The create-post user action is recorded only when the whole parse
                            // and logging block completes without a JSONException.
                            UserSessionHandler.getInstance().recordUserAction(UserAction.CREATE_POST);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure, so onPostAdded can receive true with a
                        // null post or a null popup. Receivers must check for null rather than
                        // trust the flag.
                        callback.onPostAdded(postObjectResponse,popupData,true);

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "" + error.getLocalizedMessage());
                        // Network or server errors report failure with both objects null.
                        callback.onPostAdded(null, null, false);

                    }
                }, "Unable to post. Please retry", null);
            } catch (JSONException e) {
                // If building the body fails, nothing is sent and the callback is never invoked.
                e.printStackTrace();
            }
        }

        /**
         * Updates an existing post by sending its postId in a POST to the same posts URL that
         * createPost uses with PUT.
         */
        static void editPost(PostObject postObject, PostCallbacks.EditPost callback) {
            String url = Router.Post.posts();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("postId", postObject.postId);
                jsonBody.put("body", postObject.body);
                // When there are media, they go under medias. When there are none, an empty images
                // array is sent instead under a different key.
                if (postObject.mediaList != null && !postObject.mediaList.isEmpty())
                    jsonBody.put("medias", MediaObj.toJsonArray(postObject.mediaList));
                else
                    jsonBody.put("images", new JSONArray());
                // Here the attachment depends only on mediaList being empty, unlike createPost,
                // which also considers videos. mediaList is read here, so it must not be null when
                // an attachment is set.
                if(postObject.attachment != null && postObject.mediaList.size() == 0){
                    jsonBody.put("attachment", postObject.attachment.toJson());
                }
                JSONArray vidsArr = new JSONArray();
                if(postObject.videos != null && postObject.videos.size() > 0){
                    for(VideoObject vid : postObject.videos){
                        vidsArr.put(vid.toJSON());
                    }
                }
                // videos is always sent, empty when there are none.
                jsonBody.put("videos",vidsArr);
                ArrayList<String> categories = new ArrayList<>();
                if (postObject.category != null) {
                    categories.add(postObject.category);
                    jsonBody.put("categories", JSONUtils.toJsonArray(categories));
                }
                if(postObject.poll!=null) jsonBody.put("poll",postObject.poll.toJson());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST,
                        url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logg.logDebug("sendNewPost success", response.toString());
                        PopupData popupData = null;
                        try {
                            JSONObject resultObject = response.getJSONObject("result");
                            JSONObject postObjectResponse = new JSONObject();
                            postObjectResponse.put("post", resultObject);
                            // This local variable hides the method's postObject parameter, so the
                            // analytics below use the body returned by the server, not the one
                            // that was sent.
                            PostObject postObject = PostObject.fromJson(postObjectResponse);
                            if(resultObject.has("popupContent")){
                                popupData = PopupData.fromJson(resultObject.getJSONObject("popupContent"));
                            }
                            // The analytics value is a hand-assembled JSON-like string holding the
                            // current user id and the returned body.
                            String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"body\":\"" + postObject.body + "\"}";
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.CreatePost.edited, "Params", params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called with true even when parsing fails; popupData is then null. Unlike
                        // createPost, no post object is handed back to the caller.
                        callback.onPostEdited(popupData,true);

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "" + error.getLocalizedMessage());
                        // Failure passes a null popup and false.
                        callback.onPostEdited(null,false);
                    }
                }, "Unable to post. Please retry", null);
            } catch (JSONException e) {
                // Body construction errors skip the request and the callback alike.
                e.printStackTrace();
            }
        }

        /**
         * Pages comments by how many the caller already holds: the size of existingComments is
         * sent as the offset, so a null list asks for the first page. The success path treats a
         * null list as empty.
         */
        static void fetchComments(String postId, ArrayList<PostComment> existingComments, int sortType, PostCallbacks.FetchComments callback) {
            int count = existingComments == null ? 0 : existingComments.size();
            // The offset is the caller's current comment count, and sortType goes into the URL
            // unchanged.
            String url = Router.Post.comments(postId, count, sortType);
            MainApplication.getInstance().sendRequestWithCallback(Request.Method.GET, url, new JSONObject(), new NetworkResponseCallBack() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("getPostDetail success", response.toString());
                            try {
                                JSONObject resultObject = response.getJSONObject("result");
                                JSONArray commentArr = resultObject.getJSONArray("comments");
                                // A new list is built from existingComments, so the caller's list
                                // object is never modified while the duplicate check runs against
                                // it.
                                ArrayList<PostComment> comments = existingComments == null ? new ArrayList<>() : new ArrayList<>(existingComments);
                                ArrayList<PostComment> newComments = new ArrayList<>();
                                for(int i=0; i<commentArr.length(); i++){
                                    JSONObject obj = commentArr.getJSONObject(i);
                                    // Each array entry carries separate comment and user objects.
                                    // The user's id, name and picture are copied onto the comment
                                    // so callers need only PostComment.
                                    PostObject.PostCommentObject commentObject = new PostObject.PostCommentObject();
                                    commentObject.comment = PostComment.fromJson(obj.has("comment")? obj.getJSONObject("comment"): null);
                                    commentObject.user = User.fromJSON(obj.has("user")? obj.getJSONObject("user"): null);
                                    // Commenter fields are filled only when a user was parsed, and
                                    // a missing name becomes "" rather than null.
                                    if(commentObject.user!=null) {
                                        commentObject.comment.commenter = commentObject.user.userId;
                                        commentObject.comment.commenterName = commentObject.user.name==null? "" : commentObject.user.name;
                                        commentObject.comment.commenterProfilePic = commentObject.user.profilePic;
                                    }
                                    // Entries without a comment are dropped. A comment whose id
                                    // already exists locally is also skipped, so a page shifted by
                                    // newly posted comments does not duplicate entries.
                                    if(commentObject.comment != null){
                                        Boolean flag = false;
                                        // skip comments that are already in the existing list
                                        for(PostComment comment : comments){
                                            if (commentObject.comment.commentId.equals(comment.commentId)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if(!flag) newComments.add(commentObject.comment);
                                    }
                                }
                                // newCount counts only the unseen comments and is taken before the
                                // existing ones are appended.
                                int newCount = newComments.size();
                                // The result puts newly fetched comments first and existing ones
                                // after. Example: 20 held, 10 returned of which 2 are already held
                                // gives newCount 8 and a list of 28 with the 8 new ones at the
                                // front.
                                if(comments.size() > 0) newComments.addAll(comments);
                                // A reply without endReached counts as not finished, so paging
                                // continues.
                                boolean endReached = resultObject.has("endReached") && resultObject.getBoolean("endReached");
                                // The last argument is always false from this method.
                                callback.onCommentsFetched(true,endReached,newComments,newCount,false);
                            } catch (JSONException e) {
                                // On a parse failure the callback is not invoked, so the caller
                                // receives neither success nor failure.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            Logg.logDebug("SERVER ERROR", "populateForAnswerId : " + (error == null ? "" : error.getLocalizedMessage()));
                            // Failure passes a null list and zero count; the error itself is
                            // null-checked before logging.
                            callback.onCommentsFetched(false,false,null,0,false);
                        }
                    }, null, null);
        }

        /**
         * Sends the same favourite PUT as toggleLike; this version ignores the reply body and
         * reports success for any non-error response.
         */
        static void addLike(String postId, PostCallbacks.AddLike callback) {
            String url = Router.Post.favourite();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("postId", postId);
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.PUT, url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug("likePost success", response.toString());
                        // Logs analytics under the like-post event with the post id as the thread
                        // value, only after the server accepts.
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostDetailActivity.likePost, "ThreadId", postId);
                        callback.onLikeAdded(true);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "likePost" + error.getLocalizedMessage());
                        // Any Volley error reports false; the caller decides how to restore its
                        // UI.
                        callback.onLikeAdded(false);
                    }
                }, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Records the current user's choice of one option in a poll through a PUT.
         */
        static void votePoll(String pollId, String optionId, ValreniaCallbacks.BasicResultCallback callback) {
            String url = Router.Post.votePoll();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("pollId", pollId);
                jsonBody.put("optionId", optionId);
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.PUT, url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The callback runs before the toast on both outcomes, and each toast has
                        // an empty title with a fixed message.
                        callback.onSuccess();
                        ToastMain.showToast("","Success");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "likePost" + error.getLocalizedMessage());
                        callback.onFailure();
                        ToastMain.showToast("","Failure");
                    }
                }, null, null);
            } catch (JSONException e) {
                // Unlike most calls here, a failure to build the body still reports onFailure and
                // shows the failure toast.
                e.printStackTrace();
                callback.onFailure();
                ToastMain.showToast("","Failure");
            }
        }

        /**
         * Sends the favourite PUT and reads the reply for an application-level error.
         */
        static void toggleLike(String postId, PostCallbacks.ToggleLike callback) {
            String url = Router.Post.favourite();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("postId", postId);
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                Log.i("Posts", jsonBody.toString());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.PUT, url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String errorMsg = null;
                        try {
                            // A reply with status "error" still arrives as an HTTP success. Its
                            // message goes to the callback as errorMsg while the success flag
                            // stays true, so callers must check errorMsg first.
                            if (response.has("status")
                                    && response.getString("status").equals("error")) {
                                errorMsg = response.getString("message");
                            } else
                                Logg.logDebug("toggleLikePost success", response.toString());
                            // Analytics are logged whether or not the server reported a status
                            // error.
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostView.likePost, "PostId", postId);
                            callback.onLikeToggled(errorMsg, true);
                        } catch (JSONException e) {
                            // If reading status or message throws, the callback is not invoked.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "likePost" + error.getLocalizedMessage());
                        // Transport errors pass a null message and false.
                        callback.onLikeToggled(null, false);
                    }
                }, "Whoops, the post could not be liked!", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads a post with its suggestions from the completeV2 route.
         */
        static void getPostDetail(String postId, PostCallbacks.GetPostDetail callback) {
            String url = Router.Post.completeV2(postId, true);
            MainApplication.getInstance().sendRequestWithCallback(Request.Method.GET, url, new JSONObject(),
                    new NetworkResponseCallBack() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("getPostDetail success", response.toString());
                            try {
                                JSONObject resultObject = response.getJSONObject("result");
                                // A result without data sets couldNotAccess to true;
                                // PostObject.fromJson is still called with null in that case.
                                JSONObject postData = resultObject.has("data")?resultObject.getJSONObject("data"):null;
                                boolean couldNotAccess = postData==null;
                                PostObject post = PostObject.fromJson(postData);
                                boolean isSuggestionSet = false;
                                // isSuggestionSet is true whenever the key exists, even for an
                                // empty array, and the post's suggestions list is replaced rather
                                // than appended to.
                                if(resultObject.has("suggestions")){
                                    isSuggestionSet = true;
                                    post.suggestions = new ArrayList<>();
                                    JSONArray suggestionsArr = resultObject.getJSONArray("suggestions");
                                    for(int i=0; i < suggestionsArr.length(); i++){
                                        PostObject.PostSuggestionObject suggestion = new PostObject.PostSuggestionObject();
                                        JSONObject suggObj = suggestionsArr.getJSONObject(i);
                                        // Only entries of type "post" get a parsed post. Other
                                        // types are still added with a null post, so the list
                                        // stays the same length as the server array.
                                        if(suggObj.get("type").equals("post"))
                                            suggestion.post = PostObject.fromJson(suggObj.getJSONObject("data"));
                                        post.suggestions.add(suggestion);
                                    }
                                }
                                // Arguments are success, couldNotAccess, a third flag and
                                // isSuggestionSet. The third flag is false here and true only in
                                // the catch below, which marks a reply that failed to parse.
                                callback.onPostDetailFetched(true,couldNotAccess,false,isSuggestionSet,post);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure still reports the request as successful, but
                                // with no post, couldNotAccess set and the third flag true.
                                callback.onPostDetailFetched(true,true,true,false,null);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            Logg.logDebug("SERVER ERROR", "populateForAnswerId : " + (error == null ? "" : error.getLocalizedMessage()));
                            // A network failure sets the first flag false and couldNotAccess true,
                            // with no post.
                            callback.onPostDetailFetched(false,true,false,false,null);
                        }
                    }, null, null);
        }

        /**
         * Asks whether posts newer than sinceTime exist; the time goes into the URL, and the body
         * is empty.
         */
        static void fetchNewPost(long sinceTime, PostCallbacks.GetNewPost callback) {
            String url = Router.Post.newPostsCount(sinceTime);
            JSONObject jsonBody = new JSONObject();
            MainApplication.getInstance().sendRequestWithCallback(Request.Method.GET, url, jsonBody, new NetworkResponseCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject resultJson = response.getJSONObject("result");
                        // hasNewPosts is required; if it or result is missing, the catch runs and
                        // the callback is never called.
                        boolean hasNewPost = resultJson.getBoolean("hasNewPosts");
                        callback.onNewPostResult(true, hasNewPost);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Errors report failure together with no new posts.
                    callback.onNewPostResult(false,false);
                }
            }, null, null);
        }

        /**
         * Updates a comment's body by commentId through a POST to the comments endpoint;
         * addComment uses PUT on the same URL.
         */
        static void editComment(String body, String commentId, PostCallbacks.EditPostComment callback) {
            String url = Router.PostComment.commentsPost();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("body", body);
                jsonBody.put("commentId", commentId);
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug("sendNewComment success", response.toString());
                        try {
                            // The result object is read only to confirm that it exists. If it is
                            // missing, the catch runs and onCommentEdited is never called.
                            response.getJSONObject("result");
                            callback.onCommentEdited(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "" + error.getLocalizedMessage());
                        // Only transport errors report false here.
                        callback.onCommentEdited(false);
                    }
                }, "Unable to send post comment", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates a comment with a PUT, sending the body, the current user as commenter, the post
         * id and an id generated on the device.
         */
        static void addComment(String body, String postId, PostCallbacks.AddPostComment callback) {
            String url = Router.PostComment.commentsPost();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("body", body);
                jsonBody.put("commenter", MainApplication.getInstance().data.userMain.getUserId());
                jsonBody.put("postId", postId);
                // The comment id combines the current milliseconds and the user id, for example
                // 12345 and u7 give "12345-u7".
                jsonBody.put("commentId", System.currentTimeMillis()+"-"+MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.PUT,
                        url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject resultJson = response.getJSONObject("result");
                            // The error status is read from the top level, next to result. result
                            // must exist first or the catch runs instead.
                            boolean hasStatusError = response.has("status")
                                    && response.getString("status").equals("error");
                            PostComment comment = PostComment.fromJson(resultJson);
                            // Arguments are success, a server-reported error and a parse-failure
                            // flag, followed by the parsed comment.
                            callback.onCommentAdded(true, hasStatusError, false, comment);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without result is reported as a successful request with the
                            // parse-failure flag set and no comment.
                            callback.onCommentAdded(true, false, true, null);
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "" + error.getLocalizedMessage());
                        // Transport errors clear all three flags and pass no comment.
                        callback.onCommentAdded(false, false, false, null);

                    }
                }, "Unable to post comment", null);
            } catch (JSONException e) {
                // Body construction errors skip both the request and the callback.
                e.printStackTrace();
            }
        }

        /**
         * Sends the comment id and current user id to the comment-like endpoint; the body has no
         * liked or unliked value.
         */
        static void changeCommentLike(String commentId, PostCallbacks.ChangeCommentLike callback) {
            String url = Router.PostComment.like();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("commentId", commentId);
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.PUT,
                        url, jsonBody, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug("likePostComment success", response.toString());
                        // Analytics record the comment id only after the server accepts.
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostDetailActivity.Comment.liked, "CommentId", commentId);
                        callback.onCommentLikeChanged(true);

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "likePostComment" + error.getLocalizedMessage());
                        callback.onCommentLikeChanged(false);
                    }
                }, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Pages through the users who liked a post or a comment. The POST body carries userId as
         * profileId, the offset, and apiCode as count.
         */
        static void fetchLikes(int apiCode, boolean isPost, String postId, String commentId, String userId,
                               int offset, PostCallbacks.FetchLikes callback) {
            try {
                JSONObject queryJson = new JSONObject();
                queryJson.put("profileId", userId);
                queryJson.put("offset", offset);
                queryJson.put("count", apiCode);
                // The URL is chosen before sending, and the same string is handed back to the
                // success callback.
                String url = isPost ? Router.Post.likesFor(postId) : Router.PostComment.likesFor(commentId);
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, queryJson,
                        new NetworkResponseCallBack() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.logDebug("Query success", response.toString());
                                JSONObject resultJson = null;
                                JSONArray likesArray = null;
                                boolean endReached = false;
                                ArrayList<DictionaryUser> likes = null;
                                try {
                                    resultJson = response.getJSONObject("result");
                                    likesArray = resultJson.has("likes") ? resultJson.getJSONArray("likes") : new JSONArray();
                                    // endReached defaults to true when the key is absent, so a
                                    // reply without it ends paging. Example: {"likes":[...]} alone
                                    // yields endReached true.
                                    endReached = (!resultJson.has("endReached") || resultJson.getBoolean("endReached"));
                                    likes = DictionaryUser.fromJsonArray(likesArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Always reports true, even after a parse failure. In that case
                                // likes is null and endReached keeps its default of false.
                                callback.onLikesFetched(true,endReached,url,likes);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                Logg.logDebug("getStats failure", "" + error.getLocalizedMessage());
                                // Failure passes no URL and no list.
                                callback.onLikesFetched(false,false,null,null);
                            }
                        }, "FriendsTab Query failed", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs a GET on a URL supplied by the caller and parses the reply as a feed list.
         */
        static void reloadWithQuery(final Activity activity, String url,PostCallbacks.ReloadWithQuery callback) {
            JSONObject jsonBody = new JSONObject();
            MainApplication.getInstance().sendRequestWithCallback(Request.Method.GET, url, jsonBody,
                    new NetworkResponseCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    // If ActivityUtils reports the activity invalid, the method returns without
                    // calling the callback at all.
                    if (ActivityUtils.isActivityInvalid(activity)) return;
                    Logg.logDebug("Query success", response.toString());
                    ArrayList<PostFeedDataObject> newPosts;
                    try {
                        // Here result must be a JSON array, not an object; anything else goes to
                        // the catch, which reports failure.
                        JSONArray resultArray = response.getJSONArray("result");
                        newPosts = PostFeedDataObject.listFromJson(resultArray);
                        callback.onFeedResult(true,newPosts);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFeedResult(false,null);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Logg.logDebug("getStats failure", "" + error.getLocalizedMessage());
                    callback.onFeedResult(false,null);
                }
            }, null, null);
        }

        /**
         * One method serves both save and unsave. postType only shapes the toast text, and the
         * flag picks the endpoint.
         */
        static void savePost(String postId, boolean markSave, ValreniaCallbacks.BasicResultCallback callback, String postType){
            String url = markSave?Router.Post.SavePost.save():Router.Post.SavePost.unsave();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("postId",postId);
                jsonBody.put("userId",MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, jsonBody,
                        new NetworkResponseCallBack() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // On success it first broadcasts the post's new saved state, then
                                // shows the toast, then calls onSuccess.
                                LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.saved(postId,markSave).toPartialIntent());
                                // With postType "poll", saving shows "This poll has been saved in
                                // your profile" and unsaving shows "Removed from saved polls".
                                ToastMain.showToast("",markSave
                                        ?("This "+postType+" has been saved in your profile")
                                        :("Removed from saved "+postType+"s"));
                                callback.onSuccess();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // Failures call onFailure without a toast or a broadcast.
                                callback.onFailure();
                            }
                        }, "Data doesnt exist", null);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body construction failure is also reported as onFailure, without sending the
                // request.
                callback.onFailure();
            }
        }

        /**
         * markSubscribe picks the subscribe or unsubscribe endpoint, and the body carries the
         * channel and the current user id.
         */
        static void updateSubscription(String channel, boolean markSubscribe, ValreniaCallbacks.BasicResultCallback callback, String postType){
            String url = markSubscribe?Router.Tags.subscribe():Router.Tags.unsubscribe();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("channel",channel);
                jsonBody.put("userId",MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, jsonBody,
                        new NetworkResponseCallBack() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The reply body is not read; any non-error response counts as
                                // success.
                                callback.onSuccess();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                callback.onFailure();
                            }
                        }, "Data doesnt exist", null);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }

        /**
         * Requests one page of the user's saved posts, with count and offset in the POST body
         * rather than in the URL.
         */
        static void fetchSavedPosts(int count, int offset,PostCallbacks.GetSavedPosts callback){
            String url = Router.Post.SavePost.savedPosts();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("count",count);
                jsonBody.put("offset",offset);
                jsonBody.put("userId",MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, jsonBody,
                        new NetworkResponseCallBack() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A reply without result yields an empty list and still counts
                                    // as success. A result that is not a parseable array goes to
                                    // onFailure instead.
                                    ArrayList<PostFeedDataObject> data = response.has("result")? PostFeedDataObject.listFromJson(response.getJSONArray("result")): new ArrayList<>();
                                    callback.onSuccess(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onFailure();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                callback.onFailure();
                            }
                        }, "Data doesnt exist", null);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }

        /**
         * Replaces the user's channel list on the server; the raw reply goes to the callback
         * unparsed.
         */
        static void updateMyChannels(ArrayList<String> channels, ValreniaCallbacks.JSONObjectCallback callback){
            String url = Router.Tags.updateMyChannels();
            JSONObject jsonBody = new JSONObject();
            try {
                // A null or empty list is sent as an empty channels array, so the key is always
                // present.
                if(channels == null || channels.isEmpty()) jsonBody.put("channels", new JSONArray());
                else jsonBody.put("channels", JSONUtils.toJsonArray(channels));
                jsonBody.put("userId",MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, jsonBody,
                        new NetworkResponseCallBack() {
                            @Override
                            public void onResponse(JSONObject response) {
                                callback.onResult(response);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                callback.onError();
                            }
                        }, "Data doesnt exist", null);
            } catch (JSONException e) {
                e.printStackTrace();
                // Errors while building the body are reported through onError without a request.
                callback.onError();
            }
        }

        /**
         * Fetches every channel with a GET and passes the unparsed reply straight to onResult; any
         * Volley error becomes onError.
         */
        static void fetchAllChannels(ValreniaCallbacks.JSONObjectCallback callback){
            String url = Router.Tags.allChannels();
            JSONObject jsonBody = new JSONObject();
            MainApplication.getInstance().sendRequestWithCallback(Request.Method.GET, url, jsonBody,
                    new NetworkResponseCallBack() {
                        @Override
                        public void onResponse(JSONObject response) {
                            callback.onResult(response);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            callback.onError();
                        }
                    }, "Data doesnt exist", null);
        }

    }
}
