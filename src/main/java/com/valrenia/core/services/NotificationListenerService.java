/*
 * Receives GCM messages, lets the CleverTap base class handle its own, and routes the rest by
 * their "type" key. Notification messages become Notification objects, which are acknowledged to
 * the server and saved. Command messages are parsed into a SysCommand and handed to
 * SysCommandHandler. Silent pings are only logged. After a successful save, the status bar is
 * synced on the main thread. JSON or null errors from the handlers are caught in onMessageReceived
 * and logged as invalid messages.
 */
package com.valrenia.core.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.GcmMessageListenerService;
import com.clevertap.android.sdk.NotificationInfo;
import com.valrenia.core.controllers.NotificationsController;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.controllers.StatusbarNotificationDisplayer;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FlurryObject.App;
import com.valrenia.core.models.Notification;
import com.valrenia.core.services.SysCommandHandler.SysCommand;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to read the incoming GCM notifications
 */

public class NotificationListenerService extends GcmMessageListenerService {

    /**
     * Maps a command string to a SysCommand by exact, case-sensitive match; any other string gives
     * UNKNOWN.
     */
    public static SysCommand parseSysCommand(String cmd) {
        switch (cmd) {
            case "kill_app":
                return SysCommand.KILL_APP;
            case "logout":
                return SysCommand.LOGOUT;
            case "update_user":
                return SysCommand.UPDATE_USER;
            case "block_user":
                return SysCommand.BLOCK_USER;
            case "unblock_user":
                return SysCommand.UNBLOCK_USER;
            case "push_user_data":
                return SysCommand.PUSH_USER_DATA;
            case "resend_phone_contacts":
                return SysCommand.RESEND_PHONE_CONTACTS;
            case "connect_openfire":
                return SysCommand.CONNECT_OPENFIRE;
            case "pull_chat_groups":
                return SysCommand.PULL_CHAT_GROUPS;
            case "clear_notifications":
                return SysCommand.CLEAR_NOTIFICATIONS;
            case "reconnect_firebase_forced":
                return SysCommand.RECONNECT_FIREBASE_FORCED;
            case "update_user_and_kill":
                return SysCommand.UPDATE_USER_AND_KILL;
        }
        return SysCommand.UNKNOWN;
    }

	/*
    *
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param data Data bundle containing message data as key/value pairs.
	 *             For Set of keys, use data.keySet().
	 */


    @Override
    public void onMessageReceived(String from, Bundle data) {

        try {
            // The base class sees every message first. CleverTap's own messages then stop here, so
            // they are not also handled as app notifications.
            super.onMessageReceived(from, data);
            NotificationInfo info = CleverTapAPI.getNotificationInfo(data);
            if (info.fromCleverTap) {
                return;
            } else {
                Logg.logDebug("NotificationListenerSvc", "onMessageReceived : " + data.toString());
                ToastMain.showToast("New GCM Message", null);
            }

                /* Read the message type */
            String messageType = "default";
            // Messages without a type key are handled as "default". If getString yields null for a
            // present key, the switch below throws NullPointerException, which the catch logs.
            if (data.containsKey("type")) {
                messageType = data.getString("type");
            }
            assert messageType != null;

            FlurryObject.logEvent(App.NotificationListener.gcmReceived);


            // Unrecognised types fall through with only the received event logged.
            switch (messageType) {
                case "notification_forum":
                case "default":
                    handleNotificationMessage(from, data);
                    break;
                case "cmd":
                    handleCommandMessage(this, from, data);
                    break;
                case "silent_ping":
                    FlurryObject.logEventWithValue("GCMSilentPingReceived", "time", "" + System.currentTimeMillis());
                    break;
            }


        } catch (JSONException | NullPointerException e) {
            // Logs the raw bundle and the error as an analytics event; the message is otherwise
            // dropped.
            FlurryObject.logEventWithValue("Error", App.NotificationListener.gcmInvalidMsg, "Message : " + data.toString() + " error : " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Handles a system Command message received over GCM interface
     */

    static void handleCommandMessage(Context context, String from, Bundle data) throws JSONException {
        // The command arrives as a JSON object in the body extra. A missing body returns silently,
        // while a body without "cmd" throws JSONException up to onMessageReceived.
        if (data == null || data.getString("body") == null) {
            return;
        }
        JSONObject p = new JSONObject(data.getString("body"));
        String cmd = p.getString("cmd");
        SysCommandHandler.dispatchCommand(context, parseSysCommand(cmd));

    }

    /**
     * Handles the notification messages
     */
    private void handleNotificationMessage(String from, Bundle data) throws JSONException {
        NotificationsController nc = NotificationsController.getInstance();


        //Extract the notification Id if present
        String id = null;
        // The raw notificationId extra is kept separately for the acknowledgement below.
        if (data.containsKey("notificationId"))
            id = data.getString("notificationId");


        try {
            //Build the notification
            Notification notification = buildNotification(data);
            Logg.logDebug("NotificationListenerSvc", "onMessageReceived : " + notification);
            //Nothing to handle if no notification could be built
            if (notification == null)
                return;

            Logg.logDebug("NotificationListenerSvc", "onMessageReceived : " + notification.toJson().toString());

            //Mark the notification as received
            notification.markReceived( );
            // Notifications without an id are still marked received, but they are neither
            // acknowledged nor saved.
            if (!notification.hasId()) {
                return; //Do not display
            }
            //Send an acknowledgement for the notification id
            ArrayList<String> notificationIds = new ArrayList<>();
            // The acknowledgement sends the id read from the bundle, not one taken from the built
            // Notification.
            notificationIds.add(id);
            nc.sendEchoForNotifications(notificationIds);



            NotificationsDataHandler.getInstance().saveNotification(notification, new ValreniaCallbacks.TaskCompletedCallback() {
                @Override
                public void onCompleted(boolean status) {
                    // The status bar is refreshed only when the save reports success.
                    if(status){
                        refreshStatusbar();
                    }
                }
            });

            Logg.logInfo("NotificationListenerSvc", "From: " + from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the bundle to JSON through JSONUtils.bundleToJson and lets Notification.fromJson
     * build the object. A null result ends handling in the caller.
     */
    public Notification buildNotification(Bundle data) throws JSONException {
        JSONObject p = JSONUtils.bundleToJson(data);
        return Notification.fromJson(p);
    }

    private void refreshStatusbar() {

        // Posting to the main looper makes syncNotifications run on the main thread, whichever
        // thread delivered the save callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // We are on main thread
                StatusbarNotificationDisplayer.getInstance().syncNotifications();
            }
        });

    }

}
