package com.valrenia.core.utils;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Base Callback class for any request purpose.
 *
 */
public interface NetworkResponseCallBack {

    /**
     * Called with the parsed JSON response on success.
     */
    void onResponse(JSONObject response);

    /**
     * Called when the request fails.
     *
     * @param error the error reported by Volley
     */
    void onError(VolleyError error);
}
