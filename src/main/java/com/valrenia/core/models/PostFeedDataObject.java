/*
 * Represents one feed item, whose JSON holds a "type" string and a "data" object. fromJson uses
 * the type to pick which card class parses "data", stores the result in the matching field and
 * copies that card's postId into itemId; listFromJson applies this to each element of an array.
 * toJson reverses it, writing "type" and the matching card's JSON under "data".
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedDataObject implements Serializable {

    public String itemId;
    public String type;

    /**
     * fromJson sets only the card matching type; the others stay null.
     */
    public PostObject post;
    public ExploreGroupCard exploreGroup;
    public FriendSuggestionCard friendSuggestion;
    public SuggestedPagesCard pageSuggestion;
    public PostGreetingCard postGreeting;

    public SingleMessageCard singleMessage;

    public static PostFeedDataObject fromJson(JSONObject obj){

        PostFeedDataObject feedDataObject = new PostFeedDataObject();
        try {
            feedDataObject.type = obj.has("type")? obj.getString("type") : null;
            // Without a type nothing else is read, so itemId and every card stay null.
            if(feedDataObject.type == null)return feedDataObject;

            // A type not listed below leaves only type set, with itemId null.
            switch (feedDataObject.type){
                case "post":
                    // Unlike the other cases, a missing "data" still yields a post (an empty
                    // PostObject), so for objects built here post is never null when type is
                    // "post"; itemId is then that post's postId, null when empty.
                    feedDataObject.post = obj.has("data")? PostObject.fromJson(obj.getJSONObject("data")) : new PostObject();
                    feedDataObject.itemId = feedDataObject.post.postId;
                    break;
                case "explore_group":
                    feedDataObject.exploreGroup = obj.has("data")? ExploreGroupCard.fromJson(obj.getJSONObject("data")) : null;
                    if(feedDataObject.exploreGroup != null)feedDataObject.itemId = feedDataObject.exploreGroup.postId;
                    break;
                case "friend_suggestion":
                    feedDataObject.friendSuggestion = obj.has("data")? FriendSuggestionCard.fromJson(obj.getJSONObject("data")) : null;
                    if(feedDataObject.friendSuggestion != null)feedDataObject.itemId = feedDataObject.friendSuggestion.postId;
                    break;
                case "page_suggestion":
                    feedDataObject.pageSuggestion = obj.has("data")? SuggestedPagesCard.fromJson(obj.getJSONObject("data")) : null;
                    if(feedDataObject.pageSuggestion != null)feedDataObject.itemId = feedDataObject.pageSuggestion.postId;
                    break;
                case "go_to_forum":
                case "feature_redirection":
                case "update_city":
                case "create_group":
                case "invite_friend":
                case "verify_account":
                    // All six message-style types share SingleMessageCard, and the type string is
                    // passed in as well.
                    feedDataObject.singleMessage = obj.has("data")? SingleMessageCard.fromJson(obj.getJSONObject("data"), feedDataObject.type) : null;
                    if(feedDataObject.singleMessage != null)feedDataObject.itemId = feedDataObject.singleMessage.postId;
                    break;
                case "wish_by_time_of_day":
                    feedDataObject.postGreeting = obj.has("data")? PostGreetingCard.fromJson(obj.getJSONObject("data"), feedDataObject.type) : null;
                    if(feedDataObject.postGreeting != null)feedDataObject.itemId = feedDataObject.postGreeting.postId;
                    break;

            }
        } catch (JSONException e) {
            // Only JSONException is caught here; a RuntimeException thrown by PostObject.fromJson
            // propagates to the caller.
            e.printStackTrace();
        }
        return feedDataObject;
    }

    public static ArrayList<PostFeedDataObject> listFromJson(JSONArray objs){

        ArrayList<PostFeedDataObject> list = new ArrayList<>();
        for(int i=0; i< objs.length(); i++){
            try {
                // An entry that is not a JSON object makes getJSONObject throw; it is logged and
                // skipped, so the list can be shorter than the array. A RuntimeException from a
                // post entry is not caught and ends the whole call.
                list.add(fromJson(objs.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * "wish_by_time_of_day" has no case here, so its output carries "type" without "data". A null
     * type, or a null card for a matched type, also leaves out "data".
     */
    public JSONObject toJson(){

        JSONObject obj = new JSONObject();

        try {
            obj.put("type", this.type);

            // Mapping null to "" is needed because switching on a null String throws
            // NullPointerException.
            switch (this.type == null ? "" : this.type){
                case "post":
                    obj.put("data", post.toJson());
                    break;
                case "explore_group":
                    if(exploreGroup != null)obj.put("data", exploreGroup.toJson());
                    break;
                case "friend_suggestion":
                    if(friendSuggestion != null)obj.put("data", friendSuggestion.toJson());
                    break;
                case "page_suggestion":
                    if(pageSuggestion != null)obj.put("data", pageSuggestion.toJson());
                    break;
                case "go_to_forum":
                case "feature_redirection":
                case "update_city":
                case "create_group":
                case "invite_friend":
                case "verify_account":
                    if(this.singleMessage != null)obj.put("data", this.singleMessage.toJson());
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JSONUtils.normalize(obj);
    }
}
