/*
 * Pulls pending notifications from the backend and hands them to local storage. fetchIfStale
 * decides whether a fetch is due, using the last sync time kept by UserSessionHandler.
 * fetchPendingNotifications posts the request and is guarded by a shared in-progress flag. On
 * success it parses the list, marks each item received, records the new sync time, echoes the ids
 * back through sendEchoForNotifications and saves the list through NotificationsDataHandler. The
 * status bar is refreshed only after that save reports success.
 */
package com.valrenia.core.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Notification;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to fetch pending notifications from backend
 */
public class NotificationsController {

    private static String logTag = "NOTIFICATIONSCONTROLLER";
    private static NotificationsController instance = null;
    /**
     * Minimum gap between fetches checked by fetchIfStale; being public and non-final, any code
     * can change it, and the new value applies to every later check.
     */
    public static long refreshIntervalMs = TimeUtils.MILLIS_PER_DAY;
    /**
     * Static, so one flag is shared by all callers; both request listeners clear it before doing
     * anything else.
     */
    private static Boolean fetchInProgress = false; // to avoid redundant calls if one is already in progress.

    private NotificationsController(Context context) {

    }

    /**
     * Creates the single instance lazily on the first call, passing the application instance as
     * the context.
     */
    public static NotificationsController getInstance() {
        if (instance == null) {
            instance = new NotificationsController(MainApplication.getInstance());
        }

        return instance;
    }

    /**
     * Fetches when at least refreshIntervalMs has passed since the last sync; with the default
     * one-day interval, a sync 25 hours ago triggers a fetch while one 23 hours ago does not.
     */
    public void fetchIfStale() {

        Long lastFetchTime = UserSessionHandler.getInstance().getLastNotificationSyncTime();
        if (System.currentTimeMillis() - lastFetchTime >= refreshIntervalMs) {
            fetchPendingNotifications();
        }
        else if (lastFetchTime - System.currentTimeMillis() > 0) { // if LastSyncTime is set to future, something went wrong. fix it.
            fetchPendingNotifications();
        }
    }

    /**
     * Tells the server which ids were delivered by posting {"notificationIds": [...]} once; an
     * empty list sends nothing, and success or failure is only logged, with a toast on failure and
     * no retry.
     */
    public void sendEchoForNotifications(ArrayList<String> notificationIdArray) {
        Logg.logDebug(logTag, "sendEchoforNotifications called...!");
        if (notificationIdArray.size() <= 0) {
            return;
        }

        String url = Router.Notifications.echoNotifications();

        JSONObject body = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            for (String nId : notificationIdArray) {
                ja.put(nId);
            }
            body.put("notificationIds", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug(logTag, "sendEchoforNotifications success : " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logg.logError(logTag, "sendEchoforNotifications failed : " + volleyError.getLocalizedMessage());
                String msg = "sendEchoforNotifications failed";
                ToastMain.showToast(msg, "");
            }
        }, null);

    }


    public void fetchPendingNotifications() {

        // if splash screens have not been completed, do not fetch notifications
        if (!SharedPrefs.getInstance().isSplashScreen1Triggered()) {
            return;
        }

        if (fetchInProgress) {
            return;
        }

        Logg.logDebug(logTag, "fetchPendingNotifications called...!");

        String url = Router.Notifications.fetchNotifications();

        // Raised before sending so that a second call made while this request is open returns
        // early at the check above.
        fetchInProgress = true;
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Cleared before parsing, so a malformed body still lets later fetches run.
                fetchInProgress = false;
                try {
                    JSONObject result = response.getJSONObject("result");
                    JSONArray pendingNotificationsArray = result.getJSONArray("list");
                    ArrayList<Notification> pendingNotifications = Notification.fromJsonArray(pendingNotificationsArray);
                    Notification.removeWithoutId(pendingNotifications);

                    for (Notification notification : pendingNotifications) {
                        notification.markReceived();
                    }

                    // collect ids to echo back to the server
                    ArrayList<String> noficationIds = new ArrayList<String>();
                    for (Notification notification : pendingNotifications) {
                        noficationIds.add(notification.notificationId);
                    }

                    // The logged count is the length of the raw server array, taken before
                    // removeWithoutId ran on the parsed list.
                    FlurryObject.logEventWithValue(
                            FlurryObject.App.Controller.NotificationsController.fetchNotification, "count", "" + pendingNotificationsArray.length());

                    // update server sync time.
                    UserSessionHandler.getInstance().setLastNotificationSyncTime(System.currentTimeMillis());

                    // The sync time is stored only after parsing succeeded, so a JSONException
                    // keeps the old time and the next fetchIfStale may fetch again; the echo is
                    // sent before the save finishes and does not depend on its outcome.
                    sendEchoForNotifications(noficationIds);
                    saveNotifications(pendingNotifications, new ValreniaCallbacks.TaskCompletedCallback() {
                        @Override
                        public void onCompleted(boolean success) {
                            // Only a successful save refreshes the status bar; the data handler
                            // reports false when filtering left nothing to store.
                            if (success) {
                                StatusbarNotificationDisplayer.getInstance().syncNotifications();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clearing the flag lets the next fetchIfStale or direct call retry; the sync time
                // stays unchanged.
                fetchInProgress = false;

                Logg.logError("SERVER ERROR", "" + volleyError.getLocalizedMessage());
                ToastMain.showToast("fetchMyFriendsList failed", null);
            }
        }, null);


    }


    /**
     * Passes the list straight to NotificationsDataHandler, which may drop friend notifications
     * over its limits before writing.
     */
    public void saveNotifications(List<Notification> notifications, ValreniaCallbacks.TaskCompletedCallback taskCompletedCallback) {
        NotificationsDataHandler.getInstance().saveNotifications(notifications, taskCompletedCallback);
    }


}
