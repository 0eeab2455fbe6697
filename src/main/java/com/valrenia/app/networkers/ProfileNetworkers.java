/*
 * Builds and sends the profile screens' network requests: paged lists of forum activity, posts,
 * saved threads, saved answers, saved posts and drafts, plus one profile-field update. Each public
 * static method fills an ActivityFetchParams and hands it to NetworkCalls.fetchActivities. That
 * method posts offset and count, parses the reply into model objects and appends them to the
 * caller's list before calling onSuccess(endReached). The caller's ArrayList is both the paging
 * cursor, because its size is the offset, and the place results land. A list's next page should
 * therefore be requested only after the previous one has been appended.
 */
package com.valrenia.app.networkers;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.app.modules.profile.ViewHolders.AboutItemViewBuilder;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.MyQuestionObject;
import com.valrenia.core.models.PostActivityObject;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.forum.Model.AnswerDrafts;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and hold no per-call state, so each call depends only on its arguments
 * and the list passed in.
 */
public class ProfileNetworkers {

    /**
     * Delegates straight to NetworkCalls.updateProfileField; the callback gets the response's
     * result object on success.
     */
    public static void updateProfileField(AboutItemViewBuilder.InputType inputType, Object data, final NetworkCallback callback) {
        NetworkCalls.updateProfileField(inputType, data, callback);
    }

    public static void fetchProfileThreads(String profileId, Boolean isOwnProfile, ArrayList items, ActivityFetchCallback callback) {

        String endpoint;
        // isOwnProfile picks between the viewer's own activity endpoint and the public one;
        // fetchActivities never puts it in the request body.
        if (isOwnProfile) {
            endpoint = Router.UserProfile.myForumActivity();
        } else {
            endpoint = Router.UserProfile.forumActivity();
        }

        ActivityFetchParams activityFetchParams = new ActivityFetchParams();
        activityFetchParams.items = items;
        activityFetchParams.endpoint = endpoint;
        activityFetchParams.isOwnProfile = isOwnProfile;
        activityFetchParams.profileId = profileId;
        // targetType thread is sent in the body so the shared forum-activity endpoint returns only
        // threads; fetchProfileAnswers uses the same endpoints with answer.
        activityFetchParams.targetType = "thread";
        activityFetchParams.resultType = ActivityFetchParams.ResultType.MyThread;

        NetworkCalls.fetchActivities(activityFetchParams, callback);

    }

    public static void fetchProfileAnswers(String profileId, Boolean isOwnProfile, ArrayList items, ActivityFetchCallback callback) {

        String endpoint;
        if (isOwnProfile) {
            endpoint = Router.UserProfile.myForumActivity();
        } else {
            endpoint = Router.UserProfile.forumActivity();
        }

        ActivityFetchParams params = new ActivityFetchParams();
        params.items = items;
        params.endpoint = endpoint;
        params.isOwnProfile = isOwnProfile;
        params.profileId = profileId;
        params.targetType = "answer";
        params.resultType = ActivityFetchParams.ResultType.MyThread;

        NetworkCalls.fetchActivities(params, callback);

    }

    /**
     * targetType stays null here, so fetchActivities leaves it out of the body, and the endpoint
     * does not depend on isOwnProfile.
     */
    public static void fetchProfileQuestions(String profileId, Boolean isOwnProfile, ArrayList items, ActivityFetchCallback callback) {
        ActivityFetchParams params = new ActivityFetchParams();
        params.items = items;
        params.endpoint = Router.UserProfile.topAnswers();
        params.isOwnProfile = isOwnProfile;
        params.profileId = profileId;
        params.resultType = ActivityFetchParams.ResultType.MyThread;

        NetworkCalls.fetchActivities(params, callback);

    }


    public static void fetchProfilePosts(String profileId, Boolean isOwnProfile, ArrayList items, ActivityFetchCallback callback) {

        ActivityFetchParams params = new ActivityFetchParams();
        params.items = items;
        params.endpoint = Router.UserProfile.postActivityV2();
        params.isOwnProfile = isOwnProfile;
        params.profileId = profileId;
        // ResultType.Post makes the reply parse into PostActivityObject items instead of
        // thread-like models.
        params.resultType = ActivityFetchParams.ResultType.Post;

        NetworkCalls.fetchActivities(params, callback);

    }

    /**
     * Saved-content lists use fixed endpoints; isOwnProfile stays false and targetType null, so
     * the body carries only profileId, offset and count.
     */
    public static void fetchThreadActivities(String profileId, ArrayList items, ActivityFetchCallback callback) {

        ActivityFetchParams params = new ActivityFetchParams();
        params.items = items;
        params.endpoint = Router.Thread.savedThreads();
        params.profileId = profileId;
        params.resultType = ActivityFetchParams.ResultType.Thread;

        NetworkCalls.fetchActivities(params, callback);
    }

    public static void fetchAnswerActivities(String profileId, ArrayList items, ActivityFetchCallback callback) {

        ActivityFetchParams params = new ActivityFetchParams();
        params.items = items;
        params.endpoint = Router.Answer.savedAnswers();
        params.profileId = profileId;
        params.resultType = ActivityFetchParams.ResultType.Thread;

        NetworkCalls.fetchActivities(params, callback);

    }

    /**
     * Saved posts page through PostNetworker in steps of 30, not through fetchActivities and
     * pageSize.
     */
    public static void fetchSavedPosts(ArrayList items, ActivityFetchCallback callback) {
        NetworkCalls.fetchMoreSavedPosts(items, callback);
    }

    /**
     * Drafts are fetched in one request built from the locally stored draft ids, not by offset.
     */
    public static void fetchDraftThreads(ArrayList items, ActivityFetchCallback callback) {
        NetworkCalls.fetchDraftThreads(items, callback);
    }

    static class NetworkCalls {
        /**
         * Page size for every fetchActivities request; because it is a mutable static, a change
         * applies to all later calls.
         */
        static int pageSize = 20;

        /**
         * Builds a POST body of the current user's id plus one key chosen by inputType, e.g.
         * BIRTHDAY sends userId and dob set to data; an inputType outside the four cases sends
         * only userId. data goes in as given, so its Java type decides the JSON value type.
         */
        static void updateProfileField(final AboutItemViewBuilder.InputType inputType, Object data, final NetworkCallback callback) {
            String url = Router.User.selfInfoUpdate();
            JSONObject jsonObject = new JSONObject();
            try {
                // Reads the user id from the application's shared data, so the signed-in user must
                // already be loaded when this runs.
                jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                switch (inputType) {
                    case PHONE_NUMBER:
                        jsonObject.put("phone", data);
                        break;
                    case BIRTHDAY:
                        jsonObject.put("dob", data);
                        break;
                    case ANNIVERSARY:
                        jsonObject.put("dom", data);
                        break;
                    case HUSBAND_NAME:
                        jsonObject.put("spouseName", data);
                        break;
                }
            } catch (JSONException e) {
            }

            MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only the result object is passed on; a reply without it is
                                // reported as a failure.
                                JSONObject result = response.getJSONObject("result");
                                callback.onSuccess(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailure();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onFailure();
                        }
                    }, "Error in fetching user activity");
        }

        /**
         * Sends one page request and, on success, appends the parsed page to params.items before
         * calling onSuccess(endReached), so the list is already updated when the callback runs.
         */
        static void fetchActivities(final ActivityFetchParams params, final ActivityFetchCallback callback) {
            String endpoint = params.endpoint;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("profileId", params.profileId);
                // The offset is the number of items the caller already holds: 40 items give offset
                // 40 and count 20, asking for items 41 to 60. Two overlapping calls on the same
                // list would both ask for the same page.
                jsonObject.put("offset", params.items.size());
                jsonObject.put("count", pageSize);
                // targetType is sent only when non-empty, which keeps it out of the posts,
                // questions and saved-content requests.
                if (!TextUtils.isEmpty(params.targetType)) {
                    jsonObject.put("targetType", params.targetType);
                }
            } catch (JSONException e) {
                // A failure while building the body is only logged; the request still goes out
                // with whatever keys were already put.
                e.printStackTrace();
            }


            MainApplication.getInstance().sendRequest(Request.Method.POST, endpoint, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("fetchMoreActivity success", response.toString());
                            try {
                                Logg.logDebug("fetchMoreActivity result : ", response.getJSONObject("result").toString(2));
                                JSONObject result = response.getJSONObject("result");
                                JSONArray activities = result.getJSONArray("activities");
                                boolean endReached;
                                // A missing endReached key reads as false, so the caller keeps
                                // paging until the server says otherwise or a request fails.
                                endReached = result.has("endReached") && result.getBoolean("endReached");

                                ArrayList items = null;
                                // resultType chooses the parser; with no resultType set, items
                                // stays null, nothing is appended, and onSuccess still runs.
                                if (params.resultType == ActivityFetchParams.ResultType.Thread) {
                                    items = ThreadObject.fromJSONArray(activities);

                                } else if (params.resultType == ActivityFetchParams.ResultType.MyThread) {
                                    items = MyQuestionObject.fromJsonArray(activities);

                                } else if (params.resultType == ActivityFetchParams.ResultType.Post) {
                                    items = PostActivityObject.fromJsonArray(activities);

                                }

                                if (items != null) {
                                    params.items.addAll(items);
                                }

                                callback.onSuccess(endReached);

                            } catch (JSONException e) {
                                // A missing result or activities field ends up here and reports
                                // failure without touching the list.
                                e.printStackTrace();
                                callback.onFailure();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("SERVER ERROR", "populateForActivityId : " + error.getLocalizedMessage());
                            callback.onFailure();
                        }
                    }, "activity does not exist");

        }

        /**
         * Sends every locally stored draft thread id in one request; an empty draft list sends an
         * empty array.
         */
        static void fetchDraftThreads(final ArrayList items, final ActivityFetchCallback callback) {
            String endpoint = Router.UserProfile.savedAnswerThreads();
            JSONObject jsonObject = new JSONObject();

            try {
                ArrayList<String> ids = AnswerDrafts.getInstance().getDraftIds();
                JSONArray threadIds = new JSONArray();
                for (String id : ids) {
                    threadIds.put(id);
                }
                jsonObject.put("threadIds", threadIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MainApplication.getInstance().sendRequest(Request.Method.POST, endpoint, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("fetchMoreActivity success", response.toString());
                            try {
                                Logg.logDebug("fetchMoreActivity result : ", response.getJSONArray("result").toString(2));
                                // Here result is an array of threads rather than an object; all of
                                // it is appended, so a second call with the same list adds the
                                // drafts again.
                                items.addAll(ThreadObject.fromJSONArray(response.getJSONArray("result")));
                                // Always reports that the end is reached, since the single request
                                // covers every draft.
                                callback.onSuccess(true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailure();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("SERVER ERROR", "populateForActivityId : " + error.getLocalizedMessage());
                            callback.onFailure();
                        }
                    }, "activity does not exist");

        }

        /**
         * Pages saved posts 30 at a time from offset items.size(), appending before the callback
         * runs.
         */
        static void fetchMoreSavedPosts(final ArrayList items, final ActivityFetchCallback callback) {
            Logg.logDebug("ProfileNetwork", "fetchMoreSavedPosts");
            PostNetworker.fetchSavedPosts(30, items.size(), new PostCallbacks.GetSavedPosts() {
                @Override
                public void onSuccess(ArrayList<PostFeedDataObject> postFeedDataObjects) {
                    Logg.logDebug("fetchMoreSavedPosts", "success");
                    items.addAll(postFeedDataObjects);
                    // A short page ends paging: 12 posts give true and 30 give false. When the
                    // last page holds exactly 30, one more call returns 0 and then reports the
                    // end.
                    boolean endReached = postFeedDataObjects.size() < 30;
                    callback.onSuccess(endReached);
                }

                @Override
                public void onFailure() {
                    callback.onFailure();
                }
            });
        }
    }


    /**
     * Per-request settings built by the public fetch methods and read by fetchActivities; items is
     * the caller's list, used both as the offset source and as the destination.
     */
    static class ActivityFetchParams {
        public ArrayList items;
        public String endpoint;
        public String targetType;
        public String profileId;
        public boolean isOwnProfile;
        public ResultType resultType;

        /**
         * Selects the parser: Thread maps to ThreadObject, MyThread to MyQuestionObject, and Post
         * to PostActivityObject.
         */
        public enum ResultType {
            MyThread,
            Thread,
            Post
        }

    }

    /**
     * endReached tells the caller whether another page is worth requesting; on failure the list is
     * left as it was.
     */
    public interface ActivityFetchCallback {
        void onSuccess(boolean endReached);

        void onFailure();
    }

    /**
     * Receives the response's result object after a profile field update.
     */
    public interface NetworkCallback {
        void onSuccess(JSONObject result);

        void onFailure();
    }

}
