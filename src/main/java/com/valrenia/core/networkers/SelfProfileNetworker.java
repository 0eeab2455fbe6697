/*
 * Sends two kinds of POST request for the signed-in user's profile: updating the stored location
 * and fetching one page of a profile's followers. The public static methods only forward to the
 * nested NetworkCalls class, which builds the JSON body, sends it through the application-wide
 * request helper and reports back through NetworkCallback. The location update reads the user id
 * from application data, so that data must already be loaded. Success means the response holds a
 * "result" object, and that object is what onSuccess receives.
 */
package com.valrenia.core.networkers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfProfileNetworker {


    /**
     * Holds the request-building and response-handling logic; the outer public methods are thin
     * entry points into it.
     */
    static class NetworkCalls{

        /**
         * Any of the four location values may be null, and a null value is left out of the body
         * rather than sent, so a call with only city set updates just the city alongside userId.
         */
        static void updateLocation(Double lat, Double lng, String address, String city, final NetworkCallback callback){
            String api = Router.User.selfInfoUpdate();
            JSONObject params = new JSONObject();
            try {
                // The user id is not a parameter but is taken from the application's in-memory
                // user data on every call.
                String userId = MainApplication.getInstance().data.userMain.getUserId();
                params.put("userId",userId);
                if (lat!=null)
                params.put("latitude",lat);
                if (lng!=null)
                params.put("longitude",lng);
                if (address!=null)
                    params.put("address",address);
                if (city!=null)
                    params.put("city",city);

            } catch (JSONException e) {
            }
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject data) {
                    try {
                        // The response must carry a "result" object; if it does not, getJSONObject
                        // throws and the caller gets onFailure instead of onSuccess.
                        JSONObject result = data.getJSONObject("result");
                        if (callback!=null)callback.onSuccess(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onFailure();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (callback != null)
                        callback.onFailure();
                }
            },"Error in fetching user activity");
        }

        /**
         * Pages through the follower list of the given profile: offset is how many entries to skip
         * and count is the page size, both passed to the server unchanged.
         */
        static void fetchPrelimFriends(int count,int offset,String id,final NetworkCallback callback){
            String profileApi = Router.Friend.followers();
            JSONObject params = new JSONObject();
            try {
                params.put("profileId",id);
                params.put("offset",offset);
                params.put("count",count);
            } catch (JSONException e) {
            }
            MainApplication.getInstance().sendRequest(Request.Method.POST, profileApi, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject data) {
                    try {
                        // A missing "result" is treated as an empty page rather than an error, so
                        // onSuccess receives an empty JSONObject.
                        JSONObject result = data.has("result")?data.getJSONObject("result"):new JSONObject();
                        // Unlike updateLocation, neither this listener nor the error listener
                        // checks callback for null, so callers must always pass one.
                        callback.onSuccess(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callback.onFailure();
                }
            },"Error in fetching prelim friends data");
        }


    }

    /**
     * Receives the "result" object on success; onFailure carries no detail about whether the
     * network or the parsing failed.
     */
    public interface NetworkCallback{
        public void onSuccess(JSONObject response);
        public void onFailure();
    }

    public static void fetchPrelimFriends(int count,int offset,String id,final NetworkCallback callback){
        NetworkCalls.fetchPrelimFriends(count,offset,id,callback);
    }

    public static void updateLocation(Double lat,Double lng,String add,String city,final NetworkCallback callback){
        NetworkCalls.updateLocation(lat,lng,add,city,callback);
    }


}
