package com.valrenia.core.controllers;

import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.Dialogs.ReloginDialogActivity;
import com.valrenia.core.utils.Logg;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Volley stack: one request queue for the process. Every JSON call goes through
 * sendRequest; other request types (multipart uploads) are queued with addToRequestQueue.
 */
public class NetworkController {

    private static final String TAG = "NetworkController";
    private static final int TIMEOUT_MS = 30000;

    private static NetworkController instance;

    private RequestQueue requestQueue;

    /**
     * Set while the re-login dialog is up, so that failing requests do not open it again.
     * ReloginDialogActivity clears it.
     */
    public boolean reloginPending = false;

    /**
     * Receives the popup that the server sends with a refused request (for example a community
     * guidelines notice). When a request has one of these and the error carries a popup, the
     * popup goes here instead of to the error listener.
     */
    public interface DialogCallback {
        void onPopup(PopupData popupData);
    }

    private NetworkController() {
    }

    public static synchronized NetworkController getInstance() {
        if (instance == null) {
            instance = new NetworkController();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MainApplication.getInstance().getApplicationContext());
        }
        return requestQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return getRequestQueue().add(request);
    }

    /**
     * Cancels every queued or running request that carries the given tag.
     */
    public void cancelRequests(Object tag) {
        if (tag == null || requestQueue == null) {
            return;
        }
        requestQueue.cancelAll(tag);
    }

    /**
     * Sends a JSON request. retryAttempt is the number of times Volley resends it after a timeout
     * or a failed connection; errorMessage is shown as a developer toast when it fails.
     */
    public Request sendRequest(int method,
                               final String url,
                               JSONObject jsonObject,
                               final Response.Listener<JSONObject> onSuccess,
                               final Response.ErrorListener onError,
                               final String errorMessage,
                               final DialogCallback dialogCallback,
                               int retryAttempt) {

        Logg.logDebug(TAG, "request " + method + " " + url);

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (onSuccess != null) {
                    onSuccess.onResponse(response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logError(TAG, "request failed " + url + " : " + error);

                if (dialogCallback != null) {
                    PopupData popupData = readPopup(error.networkResponse);
                    if (popupData != null) {
                        dialogCallback.onPopup(popupData);
                        return;
                    }
                }

                if (error instanceof AuthFailureError) {
                    onAuthFailure();
                }

                ToastMain.showToast(errorMessage);

                if (onError != null) {
                    onError.onErrorResponse(error);
                }
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, Math.max(retryAttempt, 0), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(url);
        addToRequestQueue(request);
        return request;
    }

    /**
     * The popup travels in the error body as "popupContent", at the top level or inside "result".
     */
    private static PopupData readPopup(NetworkResponse networkResponse) {
        if (networkResponse == null || networkResponse.data == null || networkResponse.data.length == 0) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(new String(networkResponse.data, "UTF-8"));
            if (body.has("popupContent")) {
                return PopupData.fromJson(body.getJSONObject("popupContent"));
            }
            JSONObject result = body.optJSONObject("result");
            if (result != null && result.has("popupContent")) {
                return PopupData.fromJson(result.getJSONObject("popupContent"));
            }
        } catch (JSONException e) {
            Logg.logDebug(TAG, "error body is not a popup");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The server refused the user's credentials. For a Google sign-in a fresh token is asked for;
     * when Google needs the user to act, the re-login dialog is opened with Google's intent.
     */
    private void onAuthFailure() {
        final UserMain user = UserMain.getInstance();
        if (reloginPending || !user.hasUserId() || !user.isGoogleAuth()) {
            return;
        }
        reloginPending = true;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = GoogleAuthUtil.getToken(MainApplication.getInstance(), user.email,
                            "oauth2:https://www.googleapis.com/auth/plus.login");
                    user.token = token;
                    user.authProvider = "google";
                    user.saveToPrefs();
                    reloginPending = false;
                } catch (UserRecoverableAuthException e) {
                    Intent intent = new Intent(MainApplication.getInstance(), ReloginDialogActivity.class);
                    intent.putExtra(Intent.EXTRA_INTENT, e.getIntent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getInstance().startActivity(intent);
                } catch (Exception e) {
                    Logg.logError(TAG, "token refresh failed: " + e);
                    reloginPending = false;
                }
            }
        });
    }
}
