/*
 * Represents one item of the forum feed: a type string, at most one typed payload chosen by that
 * type, and a feedId copied from the payload. fromJson dispatches on "type" to the matching card
 * parser and reads "data". listFromJson runs fromJson over an array and drops nulls.
 * fromThreadJson wraps a bare thread object as a "forum" item. toJson reverses the mapping,
 * writing the type and the matching payload under "data".
 */
package com.valrenia.core.modules.forum.Model;

import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumFeedDataObject implements Serializable {

    /**
     * Taken from the payload: threadId for threads, id for NewUserThreadsCard, and postId for the
     * other cards. It stays null when the payload is missing.
     */
    public String feedId;
    public String type;

    /**
     * Filled for both "daily_tracker" and "blog", which share the DailyCard format.
     */
    public DailyCard dailyCard;
    public ThreadObject thread;
    public TrendingCard trendingCard;
    public CuratedCard curatedCard;
    public SessionsCard sessionsCard;
    public MomLeaderboardCard momLeaderboardCard;
    public ChecklistCard checklistCard;
    public WeeklyleaderboardCard weeklyLeaderboardCard;
    /**
     * Four feed types parse into NewUserThreadsCard. Each keeps its own field, so toJson can write
     * the payload back under the right type.
     */
    public NewUserThreadsCard newMomAnswerThreadsCard;
    public NewUserThreadsCard newMomUnansweredCard;
    public NewUserThreadsCard featuredAnswerThreadsCard;
    public NewUserThreadsCard requestedThreadsCard;
    public ProductAdCard productAdCard;

    public static ForumFeedDataObject fromJson(JSONObject object) {

        ForumFeedDataObject dataObject = new ForumFeedDataObject();

        try {

            dataObject.type = object.has("type") ? object.getString("type") : null;

            // Items without a type give null, which listFromJson skips.
            if(dataObject.type == null)
                return null;

            switch (dataObject.type) {

                case "forum":
                    // A "forum" item without data gets a default ThreadObject rather than being
                    // dropped, and its feedId comes from that object.
                    dataObject.thread = object.has("data") ? ThreadObject.fromJSON(object.getJSONObject("data")) : new ThreadObject();
                    dataObject.feedId = dataObject.thread.threadId;
                    break;

                case "daily_tracker":
                case "blog":
                    // For this and the next several card types, a missing "data" keeps the item
                    // with a null card and a null feedId; {"type":"blog"}, for example, yields an
                    // object with only type set.
                    dataObject.dailyCard = object.has("data") ? DailyCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.dailyCard != null) dataObject.feedId = dataObject.dailyCard.postId;
                    break;

                case "trending":
                    dataObject.trendingCard = object.has("data") ? TrendingCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.trendingCard != null) dataObject.feedId = dataObject.trendingCard.postId;
                    break;

                case "curated_question":
                    dataObject.curatedCard = object.has("data") ? CuratedCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.curatedCard != null) dataObject.feedId = dataObject.curatedCard.postId;
                    break;

                case "expert_session":
                    dataObject.sessionsCard = object.has("data") ? SessionsCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.sessionsCard != null) dataObject.feedId = dataObject.sessionsCard.postId;
                    break;

                case "mom_of_the_week":
                    dataObject.momLeaderboardCard = object.has("data") ? MomLeaderboardCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.momLeaderboardCard != null) dataObject.feedId = dataObject.momLeaderboardCard.postId;
                    break;

                case "mom_leaderboard":
                    dataObject.weeklyLeaderboardCard = object.has("data") ? WeeklyleaderboardCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.weeklyLeaderboardCard != null) dataObject.feedId = dataObject.weeklyLeaderboardCard.postId;
                    break;

                case "task_checklist":
                    dataObject.checklistCard = object.has("data") ? ChecklistCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.checklistCard != null) dataObject.feedId = dataObject.checklistCard.postId;
                    break;

                case "new_mom_answer_threads":
                    dataObject.newMomAnswerThreadsCard = object.has("data") ? NewUserThreadsCard.fromJson(object.getJSONObject("data")) : null;
                    // The thread-list cards are stricter: the item is dropped when data is missing
                    // or when the card's threads came back null.
                    if (dataObject.newMomAnswerThreadsCard != null && dataObject.newMomAnswerThreadsCard.threads != null) {
                        dataObject.feedId = dataObject.newMomAnswerThreadsCard.id;
                    }else {
                        return null;
                    }
                    break;

                case "new_mom_unanswered_questions":
                    dataObject.newMomUnansweredCard = object.has("data") ? NewUserThreadsCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.newMomUnansweredCard != null && dataObject.newMomUnansweredCard.threads != null) {
                        dataObject.feedId = dataObject.newMomUnansweredCard.id;
                    }else {
                        return null;
                    }
                    break;

                case "featured_answer_threads":
                    dataObject.featuredAnswerThreadsCard = object.has("data") ? NewUserThreadsCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.featuredAnswerThreadsCard != null && dataObject.featuredAnswerThreadsCard.threads != null) {
                        dataObject.feedId = dataObject.featuredAnswerThreadsCard.id;
                    }else {
                        return null;
                    }
                    break;

                case "requested_threads":
                    dataObject.requestedThreadsCard = object.has("data") ? NewUserThreadsCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.requestedThreadsCard != null && dataObject.requestedThreadsCard.threads != null) {
                        dataObject.feedId = dataObject.requestedThreadsCard.id;
                    }else {
                        return null;
                    }
                    break;

                case "product_ad":
                    // product_ad items are also dropped when their data is missing.
                    dataObject.productAdCard = object.has("data") ? ProductAdCard.fromJson(object.getJSONObject("data")) : null;
                    if (dataObject.productAdCard != null) dataObject.feedId = dataObject.productAdCard.postId;
                    else return null;
                    break;
                // Categories and unknown types are kept with only type set, so they reach the list
                // with no payload and no feedId.
                case "categories":
                default:
                    break;
            }
        } catch (JSONException e) {
            // A JSONException, such as "data" not being an object, is logged, and the partly
            // filled item is still returned rather than null.
            e.printStackTrace();
        }

        return dataObject;
    }

    /**
     * Parses raw thread JSON, which counts as a thread only when it has a "threadId" key. Any
     * exception during parsing gives null instead of propagating.
     */
    public static ForumFeedDataObject fromThreadJson(JSONObject object){
        ForumFeedDataObject dataObject = new ForumFeedDataObject();
        try {
            dataObject.thread = object.has("threadId") ? ThreadObject.fromJSON(object) : null;
            if(dataObject.thread == null)
                return null;
            dataObject.feedId = dataObject.thread.threadId;
            dataObject.type = "forum";
            return dataObject;

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Elements that are not objects and items that fromJson rejects are skipped; the remaining
     * items keep their array order.
     */
    public static ArrayList<ForumFeedDataObject> listFromJson(JSONArray array) {
        ArrayList<ForumFeedDataObject> forumFeedDataObjects = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            try {
                ForumFeedDataObject dataObject = ForumFeedDataObject.fromJson(array.getJSONObject(i));
                if(dataObject != null) forumFeedDataObjects.add(dataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return forumFeedDataObjects;
    }

    /**
     * Writes the type, then the payload for that type. "daily_tracker" and "blog" both write
     * dailyCard, while "categories" and unknown types write only the type. The result passes
     * through JSONUtils.cleanJson before it is returned.
     */
    public JSONObject toJson(){

        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            // Throws a NullPointerException when type is null; a known type whose card is null,
            // such as a daily card whose data was missing, writes only the type.
            switch (type) {

                case "forum":
                    object.put("data", thread.toJSON());
                    break;
                case "daily_tracker":
                    object.put("data", dailyCard != null ? dailyCard.toJson() : null);
                    break;

                case "trending":
                    object.put("data", trendingCard != null ? trendingCard.toJson() : null);
                    break;

                case "blog":
                    object.put("data", dailyCard != null ? dailyCard.toJson() : null);
                    break;

                case "curated_question":
                    object.put("data", curatedCard != null ? curatedCard.toJson() : null);
                    break;

                case "expert_session":
                    object.put("data", sessionsCard != null ? sessionsCard.toJson() : null);
                    break;

                case "mom_of_the_week":
                    object.put("data", momLeaderboardCard != null ? momLeaderboardCard.toJson() : null);
                    break;

                case "task_checklist":
                    object.put("data", checklistCard != null ? checklistCard.toJson() : null);
                    break;

                case "mom_leaderboard":
                    object.put("data", weeklyLeaderboardCard != null ? weeklyLeaderboardCard.toJson() : null);
                    break;

                case "new_mom_answer_threads":
                    object.put("data", newMomAnswerThreadsCard.toJson());
                    break;

                case "new_mom_unanswered_questions":
                    object.put("data", newMomUnansweredCard.toJson());
                    break;

                case "featured_answer_threads":
                    object.put("data", featuredAnswerThreadsCard.toJson());
                    break;

                case "requested_threads":
                    object.put("data", requestedThreadsCard.toJson());
                    break;

                case "product_ad":
                    object.put("data", productAdCard.toJson());
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JSONUtils.cleanJson(object);
    }
}
