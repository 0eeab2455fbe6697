package com.valrenia.core.networkers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.services.Models.PagesData;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests about another user's (or a service provider's) public profile: the profile, their post
 * activity and the reviews written about them.
 */
public class OthersProfileNetworker {

    private static final String TAG = "OthersProfileNetworker";

    public interface NetworkCallBack {
        void onSuccess(JSONObject json);

        void onFailure();
    }

    /**
     * onSuccess receives the reply's result: the profile and its lists.
     */
    public static void fetchProfile(String profileId, NetworkCallBack callback) {
        fetchProfile(profileId, false, callback);
    }

    /**
     * publicView asks for the profile as other users see it (the own profile included).
     */
    public static void fetchProfile(String profileId, boolean publicView, NetworkCallBack callback) {
        send(Router.UserProfile.profileV2(), body("profileId", profileId, "userId", MainApplication.getInstance().data.userMain.getUserId(),
                "publicView", publicView), true, callback, "Could not load profile");
    }

    /**
     * A page of the profile's posts; onSuccess receives the result with "activities" and
     * "endReached".
     */
    public static void fetchPostActivity(String profileId, int offset, int count, NetworkCallBack callback) {
        send(Router.UserProfile.postActivityV2(), body("profileId", profileId, "offset", offset, "count", count), true, callback, "Could not load posts");
    }

    /**
     * A page of the reviews about the profile; onSuccess receives the result with "list" and
     * "endReached".
     */
    public static void fetchReviews(String profileId, int offset, int count, NetworkCallBack callback) {
        send(Router.UserProfile.review(), body("userId", profileId, "offset", offset, "count", count), true, callback, "Could not load reviews");
    }

    /**
     * One review by its id; onSuccess receives the whole reply (its result holds "review" and
     * "user").
     */
    public static void fetchReviewById(String reviewId, NetworkCallBack callback) {
        send(Router.UserProfile.getReview(), body("reviewId", reviewId), false, callback, "Could not load review");
    }

    /**
     * The signed-in user reviews the provider with the service and value scores of the rating;
     * onSuccess receives the whole reply (its result holds the stored "review").
     */
    public static void submitReview(String providerId, PagesData.Rating rating, String reviewText, NetworkCallBack callback) {
        send(Router.UserProfile.setReview(), reviewBody("userId", providerId, rating, reviewText), false, callback, "Could not submit review");
    }

    /**
     * Changes the signed-in user's review; onSuccess receives the whole reply.
     */
    public static void updateReview(String reviewId, PagesData.Rating rating, String reviewText, NetworkCallBack callback) {
        send(Router.UserProfile.updateReview(), reviewBody("reviewId", reviewId, rating, reviewText), false, callback, "Could not update review");
    }

    private static JSONObject reviewBody(String idKey, String id, PagesData.Rating rating, String reviewText) {
        return body(idKey, id, "reviewerId", MainApplication.getInstance().data.userMain.getUserId(), "service", rating.serviceScore,
                "value", rating.valueScore, "rating", (rating.serviceScore + rating.valueScore) / 2.0, "reviewText", reviewText);
    }

    /**
     * A request body of these keys and values, in pairs; null when one cannot be put.
     */
    private static JSONObject body(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void send(String url, JSONObject body, final boolean resultOnly, final NetworkCallBack callback, String errorMessage) {
        if (body == null) {
            callback.onFailure();
            return;
        }
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!resultOnly) {
                            callback.onSuccess(response);
                            return;
                        }
                        JSONObject result = response.optJSONObject("result");
                        if (result == null) {
                            callback.onFailure();
                            return;
                        }
                        callback.onSuccess(result);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logError(TAG, "request failed " + error);
                        callback.onFailure();
                    }
                }, errorMessage);
    }
}
