/*
 * Sends the two POST requests for leaderboard data through the application's shared request sender
 * and hands the reply to a caller-supplied callback. The public static methods delegate to the
 * nested NetworkCalls class. NetworkCalls takes the route from Router, builds a JSON body holding
 * the current user's id, plus offset and count for the paged call, and attaches Volley success and
 * error listeners. Both success listeners unwrap only the "result" object, so a reply lacking it
 * ends in onError, just as a Volley failure does. If building the body throws JSONException, the
 * exception is printed and neither onResult nor onError runs.
 */
package com.valrenia.core.modules.mom_leaderboard.Controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class MomLeaderboardNetworker {

    /**
     * The callback gets only the "result" object of the reply on success, and onError when the
     * request fails or the reply holds no "result" object.
     */
    public static void fetchLeaderboardPage(ValreniaCallbacks.JSONObjectCallback callback, int offset, int limit) {
        // The caller's limit is sent to the server under the key "count".
        NetworkCalls.requestLeaderboardPage(callback, offset, limit);
    }

    /**
     * Unpaged call: the body carries only the user id and goes to the superMoms route, with the
     * same success and error handling as the paged call.
     */
    public static void fetchLeaderboard(ValreniaCallbacks.JSONObjectCallback callback) {
        NetworkCalls.requestLeaderboard(callback);
    }

    /**
     * Builds and sends the actual requests; each method creates its own body and listeners and
     * keeps no state between calls.
     */
    static class NetworkCalls {

        static void requestLeaderboardPage(final ValreniaCallbacks.JSONObjectCallback callback, int offset, int count) {

            String path = Router.MomLeaderboard.latest();

            JSONObject params = new JSONObject();
            try {
                // The user id comes from the application's main user data, so that user must be
                // loaded before this call runs.
                params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                params.put("offset", offset);
                params.put("count", count);

                MainApplication.getInstance().sendRequest(
                        Request.Method.POST,
                        path,
                        params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // A reply without a "result" object throws here and is
                                    // reported through onError.
                                    callback.onResult(response.getJSONObject("result"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onError();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The VolleyError is dropped, so the caller cannot tell a network
                                // failure from a server error.
                                callback.onError();
                            }
                        },
                        null
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        static void requestLeaderboard(final ValreniaCallbacks.JSONObjectCallback callback) {

            String path = Router.MomLeaderboard.superMoms();

            JSONObject params = new JSONObject();
            try {
                params.put("userId", MainApplication.getInstance().data.userMain.getUserId());

                MainApplication.getInstance().sendRequest(
                        Request.Method.POST,
                        path,
                        params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // As in the paged call, a reply without a "result" object
                                    // throws here and reaches the caller as onError.
                                    callback.onResult(response.getJSONObject("result"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onError();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onError();
                            }
                        },
                        null
                );
            } catch (JSONException e) {
                // Reached only when building the body fails; the request is then never sent and
                // the callback is never invoked.
                e.printStackTrace();
            }
        }

    }

}
