/*
 * Wraps the three blog GET requests: a page of recommended blogs, a single blog post, and blogs
 * related to a given one. Each method builds its URL with Router.Blogs, sends it through
 * MainApplication.sendRequest with an empty JSON body, reads the reply's result key and turns it
 * into BlogObject values. For each reply the caller gets either onSuccess with parsed data or
 * onError, which covers both transport errors and bodies that fail to parse.
 */
package com.valrenia.app.modules.blogs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogsNetworkController {

    static String TAG = "BlogsNetworkController";
    /**
     * The callback for list requests; BlogsFragment and BlogsActivityPagerFragment implement it as
     * anonymous classes.
     */
    public interface BlogsCallback{
        void onSuccess(ArrayList<BlogObject> blogs);
        void onError();
    }

    /**
     * The callback for fetchBlog, carrying one parsed blog.
     */
    public interface BlogFetchCallback{
        void onSuccess(BlogObject blog);
        void onError();
    }

    /**
     * offset counts blogs already held, not pages, so the second page of 20 is offset 20.
     */
    public static void fetchBlogs(final int offset, final int pageSize, final BlogsCallback callback){
        String url = Router.Blogs.recommended(offset,pageSize);

        MainApplication.getInstance().sendRequest(Request.Method.GET, url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // A reply without a result array throws JSONException here, and the
                            // caller gets onError rather than an empty list.
                            JSONArray result = response.getJSONArray("result");
                            // On every success, the whole result array is written to the debug
                            // log.
                            Logg.logDebug("BLOGS",result.toString());
                            ArrayList<BlogObject> blogs = BlogObject.fromJsonArray(result);
                            callback.onSuccess(blogs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError();
                    }
                },"Could not fetch blogs data");
    }

    /**
     * Here result must be a JSON object rather than an array; BlogObject.fromJson builds the
     * single blog from it.
     */
    public static void fetchBlog(String blogId, final BlogFetchCallback callback){
        String url = Router.Blogs.blogPost(blogId);

        MainApplication.getInstance().sendRequest(Request.Method.GET, url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            JSONObject result = response.getJSONObject("result");
                            BlogObject blog = BlogObject.fromJson(result);
                            callback.onSuccess(blog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError();
                    }
                },"Could not fetch the blog");
    }

    /**
     * The argument is used as the key for related posts; BlogsActivityPagerFragment passes the
     * blog's shortenedTitle.
     */
    public static void fetchSuggestedBlogs(String blogId, final BlogsCallback callback){
        String url = Router.Blogs.related(blogId);

        MainApplication.getInstance().sendRequest(Request.Method.GET, url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            JSONArray result = response.getJSONArray("result");
                            Logg.logDebug("BLOGS",result.toString());
                            ArrayList<BlogObject> blogs = BlogObject.fromJsonArray(result);
                            callback.onSuccess(blogs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the other two error paths, this one logs the Volley message
                        // before calling onError.
                        Logg.logDebug(TAG,error.getMessage());
                        callback.onError();
                    }
                },"Could not fetch suggestions data");
    }

}
