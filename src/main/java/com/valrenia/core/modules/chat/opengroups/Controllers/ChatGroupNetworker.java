/*
 * Sends the open-group category list, group search and chat tag requests as JSON bodies through
 * MainApplication.sendRequest, and turns each reply into model lists handed to a callback. The
 * public static methods only reorder or fill in arguments and forward them to NetworkCalls.
 * NetworkCalls builds the body, adds the current user's id, and parses the reply inside the
 * response listener. Each request reports through the callback's success method with parsed data,
 * or through its failure method when the body can't be built, the network call errors, or the
 * reply lacks a required field.
 */
package com.valrenia.core.modules.chat.opengroups.Controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.chat.opengroups.Model.GroupCategoryObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupNetworker {


    // fetch category list and groups
    public static void fetchCategories(int offset, int maxItems, final ChatGroupCategoriesCallback callback){
        // The parameter order differs between the two methods: offset and maxItems here become
        // maxItems and offset in requestCategories, and this call swaps them back so each value
        // lands in its own field.
        NetworkCalls.requestCategories(maxItems,offset,callback);
    }

    /**
     * Sends the string as the "category" field with no free-text query.
     */
    public static void searchGroupsByCategory(String category, int count, int offset, Double latitude, Double longitude,ChatGroupSearchCallback callback){
        // A null latitude or longitude is also left out of the body, so callers without a location
        // can pass null for both.
        NetworkCalls.requestSearch(null,category,count,offset,latitude,longitude,callback);
    }

    /**
     * Sends the string as the free-text "query" with no category.
     */
    public static void searchGroups(String searchbox, int count,int offset,Double latitude, Double longitude,ChatGroupSearchCallback callback){
        // The search text is sent unchanged; an empty string still goes out as the "query" field,
        // because only null is skipped.
        NetworkCalls.requestSearch(searchbox, null, count,offset, latitude,longitude,callback);
    }


    /**
     * The result goes to a ChatMainDataHandler callback, not to one of the interfaces declared
     * below.
     */
    public static void fetchTagCategories(final ChatMainDataHandler.FetchCategoriesCallback callback){
        NetworkCalls.requestTagCategories(callback);
    }

    /**
     * Each builder follows the same steps: build the body, send it, parse the reply, call back.
     */
    static class NetworkCalls{


        // GET CATEGORIES LIST

        static void requestCategories(int maxItems,int offset,final ChatGroupCategoriesCallback callback){
            String url = Router.OpenGroup.categories();      // router

            JSONObject jsonBody = new JSONObject();
            try{
                jsonBody.put("count" ,maxItems);
                jsonBody.put("offset", offset);
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            JSONObject object = response.getJSONObject("result");

                            boolean endReached;

                            // Example: a result of {"categories": [...]} with no endReached flag
                            // yields endReached true, so a pager stops after this page.
                            if(object.has("endReached")) // if the json doesn't carry endReached, treat it as reached
                                endReached = object.getBoolean("endReached");
                            else
                                endReached = true;

                            ArrayList<GroupCategoryObject> cats;
                            // A missing categories array is not an error; the callback gets an
                            // empty list together with the endReached value above.
                            if(object.has("categories"))
                                cats = GroupCategoryObject.fromJsonArray(object.getJSONArray("categories"));
                            else
                                cats = new ArrayList<>();

                            callback.onCategoriesLoaded(endReached,cats);
                        }catch (JSONException e){
                            // A reply without a "result" object, or with an endReached that isn't
                            // a boolean, ends up here and is reported as a failure rather than
                            // thrown.
                            e.printStackTrace();
                            callback.onFailure();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The VolleyError is dropped, so the callback can't tell a network error
                        // from an HTTP error.
                        callback.onFailure();
                    }
                }, "Data doesnt exist");
            }catch (JSONException e){
                // Building the body failed before any request was sent, so the failure is reported
                // from within this call.
                e.printStackTrace();
                callback.onFailure();
            }
        }


        /**
         * Only a non-null category, latitude, longitude and query are added, so the server sees
         * the field as absent rather than null. Example: searchGroups("chess", 30, 0, null, null,
         * cb) sends only query "chess", count 30, offset 0 and userId.
         */
        static void requestSearch(String query, String category, int count, int offset, Double latitude, Double longitude, final ChatGroupSearchCallback callback){
            String url = Router.OpenGroup.search();      // router

            JSONObject jsonBody = new JSONObject();
            try{
                if(category != null) {
                    jsonBody.put("category", category);
                }

                if(latitude != null){
                    jsonBody.put("latitude",latitude);
                }

                if(longitude != null){
                    jsonBody.put("longitude", longitude);
                }

                if(query != null){
                    jsonBody.put("query", query);
                }

                jsonBody.put("count",count);
                jsonBody.put("offset",offset);
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject object = response.getJSONObject("result");
                            // Unlike the categories reply, "all" is required: if it is missing,
                            // getJSONArray throws and the callback gets onFailure instead of an
                            // empty list.
                            JSONArray json = object.getJSONArray("all");

                            boolean endReached;

                            if(object.has("endReached")) // if the json doesn't carry endReached, treat it as reached
                                endReached = object.getBoolean("endReached");
                            else
                                endReached = true;

                            ArrayList<OpenGroupObject> groups = OpenGroupObject.fromJsonArray(json);

                            callback.onGroupsLoaded(endReached,groups);

                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }, "Data doesnt exist");
            }catch (JSONException e){
                e.printStackTrace();
                callback.onFailure();
            }
        }


        // get category
        static void requestTagCategories(final ChatMainDataHandler.FetchCategoriesCallback listener) {
            // This request uses GET but still passes a body containing userId; how that body
            // travels depends on sendRequest.
            String url = Router.Tags.chatTags(); // router

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequest(Request.Method.GET, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            ArrayList<PostForumCategory> categories;
                            // Here "result" is the array itself, not an object that wraps it. A
                            // reply without it yields an empty list and still counts as success.
                            if (response.has("result"))
                                categories = PostForumCategory.listFromJson(response.getJSONArray("result"));
                            else
                                categories = new ArrayList<PostForumCategory>();

                            listener.onCategoriesLoaded(categories);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            listener.onCategoriesFailed();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onCategoriesFailed();
                    }
                }, "Data doesnt exist");
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onCategoriesFailed();
            }
        }
    }


    /**
     * endReached is true when the server says so, and also when the server leaves the flag out.
     */
    public interface ChatGroupSearchCallback{
        void onGroupsLoaded(boolean endReached,ArrayList<OpenGroupObject> groups);
        void onFailure();
    }

    public interface ChatGroupCategoriesCallback{
        void onCategoriesLoaded(boolean endReached, ArrayList<GroupCategoryObject> categories);
        void onFailure();
    }


}
