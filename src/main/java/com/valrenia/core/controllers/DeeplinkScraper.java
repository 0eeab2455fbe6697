/*
 * Turns a shared link into an Attachment by posting it to the deep-link card endpoint through
 * MainApplication.sendRequest, checking an in-memory map first. The result arrives through the
 * callback: onSuccess with the parsed attachment or null, or onFailure on a request error.
 */
package com.valrenia.core.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkScraper {

    /**
     * Keyed by the exact link string. A hit answers synchronously, before any toast or request.
     */
    static Map<String,Attachment> attachmentCache = new HashMap<>();
    static String TAG = "DLINKSCRAPER";

    public static void fetchAttachment(Context context, String link, final ValreniaCallbacks.AttachmentSuccessCallback callback)
    {
        if(attachmentCache.containsKey(link))
        {
            callback.onSuccess(attachmentCache.get(link));
            return;
        }

        ToastMain.showToast("Link : " + link, null);

        String url = Router.DeepLink.cardLink();
        JSONObject params = new JSONObject();
        try {
            // The request body is {"link": link}.
            params.put("link",link);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug(TAG,"DLink Attachment" + response.toString());

                Attachment attachment = null;
                try {
                    // Any status other than "success", a result without "attachment", or malformed
                    // JSON still calls onSuccess, with a null attachment, so callers must handle
                    // null.
                    if(response.getString("status").equalsIgnoreCase("success"))
                    {
                        JSONObject resultJson = response.getJSONObject("result");

                        if(resultJson.has("attachment"))
                        {
                            attachment = Attachment.fromJson(resultJson.getJSONObject("attachment"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onSuccess(attachment);


            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only network or server errors reported by Volley reach onFailure.
                callback.onFailure();
            }
        };

        MainApplication.getInstance().sendRequest(Request.Method.POST,url,params,successListener,errorListener,null);
    }
}
