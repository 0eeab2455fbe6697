/*
 * Gives the app one set of event names for in-process broadcasts, plus thin helpers around
 * LocalBroadcastManager bound to the application instance. Senders build an Intent whose action is
 * one of these names, optionally with string extras. Receivers register a BroadcastReceiver
 * against the same name, and delivery happens only when the sent action equals the registered
 * string exactly. Every helper gets the manager from MainApplication.getInstance(), so none can be
 * used before that instance exists. A receiver registered through register is released through
 * unregister, which drops all of its registrations at once.
 */
package com.valrenia.core.localbroadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Logg;

import java.util.Map;

/**
 * Central place for the app's local broadcast event names and the helpers
 * used to send, register for and unregister from them.
 */
public class LocalBroadcastHandler  {

    /**
     * IntentFilter matches on each field's string value, not its name. The fields are not final,
     * so reassigning one at runtime changes what later sends and registrations use, while existing
     * registrations keep the old string.
     */
    public static String CONTEXT_RESET = "CONTEXT_RESET";

    //------------------------- FORUM_BROADCAST
    // Carries any forum change. Decode it with ForumUpdateBroadcastObj.dispatch(intent, listener)
    // and build it with ForumUpdateBroadcastObj.Builder.
    public static String FORUM_BROADCAST = "FORUM_BROADCAST";

    /**
     * Several values differ from their field names, here by an extra trailing D. Code that types
     * the literal action instead of using the field will not match, so always go through the
     * constant.
     */
    public static String CREDITS_CHANGED = "CREDITS_CHANGEDD";

    public static String PHONE_VERIFIED = "PHONE_VERIFIEDD";

    public static String REMOVE_VERIFY_PHONE_CARD = "REMOVE_VERIFY_PHONE_CARD";

    public static String CHAT_NEWMSG = "CHAT_NEWMSGD";


    public static String CHAT_MSGSENT = "CHAT_MSGSENTD";

    public static String CHAT_STICKERS_UPDATED = "CHAT_STICKERS_UPDATEDD";

    public static String CHAT_IMAGE_DOWNLOADED = "CHAT_IMAGE_DOWNLOADEDD";

    public static String CHAT_GROUPS_UPDATED = "CHAT_GROUPS_UPDATEDD";

    public static String CHAT_BLOCKED_UPDATED = "CHAT_BLOCKED_UPDATEDD";

    public static String CHAT_FEEDBACK_ADDED = "CHAT_FEEDBACK_ADDED";


    public static String GROUP_ACTION = "GROUP_ACTION";


    public static String GROUP_JOINED = "GROUP_JOINED";



    public static String CHAT_IMAGE_UPLOAD = "CHAT_IMAGE_UPLOAD";


    public static String CHAT_IMAGE_DOWNLOAD = "CHAT_IMAGE_DOWNLOAD";


    public static String INVITE_CLICKED = "INVITE_CLICKED";

    public static String FRIENDS_INVITE_CLICKED = "FRIENDS_INVITE_CLICKED";


    public static String PHONE_INVITE_CLICKED = "PHONE_INVITE_CLICKED";


    public static String OPEN_KEYBOARD = "OPEN_KEYBOARD";


    public static String CLOSE_KEYBOARD = "CLOSE_KEYBOARD";


    public static String TOGGLE_LOADER = "TOGGLE_LOADER";


    public static String POST_UPLOAD = "POST_UPLOAD";

    public static String POST_UPLOAD_PROGRESS_CHANGED = "POST_UPLOAD_PROGRESS_CHANGED";

    public static String POST_BROADCAST = "POST_BROADCAST";
    /**
     * These are two separate actions because matching is on the whole string, so a receiver
     * registered for one is never called for the other.
     */
    public static String POST_BROADCAST_INTERMEDIATE = "POST_BROADCAST_INTERMEDIATE";

    public static String KID_HEIGHT_PROFILE_UPDATED = "KID_HEIGHT_PROFILE_UPDATED";

    public static String GP_MEMBERSHIP_CHANGED = "GP_MEMBERSHIP_CHANGED";

    public static String GP_MEMBER_REMOVED = "GP_MEMBER_REMOVED";

    public static String GP_MEMBERS_ADDED = "GP_MEMBERS_ADDED";

    public static String QUIZ_COUNTDOWN_IS_COMPLETED = "QUIZ_COUNTDOWN_IS_COMPLETED";

    public static String QUIZ_QUESTIONS_ARE_COMPLETED = "QUIZ_QUESTIONS_ARE_COMPLETED";

    public static String GREETING_CARD_CLICK = "GREETING_CARD_CLICK";

    public static String UPDATE_FAB = "UPDATE_FAB";


    public static String FRIEND_REQUEST_UPDATED = "FRIEND_REQUEST_UPDATEDD";

    public static String NOTIF_COUNT_UPDATED = "NOTIF_COUNT_UPDATED";

    public static String CHATNOTIF_COUNT_UPDATED = "CHATNOTIF_COUNT_UPDATED";


    public static String FRIEND_REQUEST_RECEIVED ="FRIEND_REQUEST_RECEIVED" ;


    public static String FRIEND_REQUEST_ACCEPTED = "FRIEND_REQUEST_ACCEPTED";


    public static String UPDATE_PROFILE = "UPDATE_PROFILE";


    public static String FRIEND_STATUS_UPDATED = "FRIEND_STATUS_UPDATED";


    public static String FOLLOW_STATUS_UPDATED = "FOLLOW_STATUS_UPDATED";

    public static String FOLLOW_STATUS_UPDATED_POSTS = "FOLLOW_STATUS_UPDATED_POSTS";

    public static String UPDATE_PROFILE_TAB = "UPDATE_PROFILE_TAB";



    public static String KID_VACCINES_UPDATED = "KID_VACCINES_UPDATED";




    public static String VACCINE_NOTIFICATION = "VACCINE_NOTIFICATION";



    public static String PEERPEER_BROADCAST = "PEERPEER_BROADCAST";


    public static String P2P_LOCATION="P2P_LOCATION";


    public static String P2P_TAGS_LOCATION="P2P_TAGS_LOCATION";

    public static String P2P_TAGS_LOCATION_REMOVED="P2P_TAGS_LOCATION_REMOVED";

    public static String P2P_LOCATION_REMOVED="P2P_LOCATION_REMOVED";

    public static String SERVICEADMIN_REVIEW_SUBMITTED="SERVICEADMIN_REVIEW_SUBMITTED";


    public static String SERVICEADMIN_REVIEW_ADDED="SERVICEADMIN_REVIEW_ADDED";


    public static String SERVICEADMIN_PROFILE_UPDATED="SERVICEADMIN_PROFILE_UPDATED";


    public static String FORUMTAGS_UPDATED="FORUMTAGS_UPDATED";

    public static String GPS_ENABLED="GPS_ENABLED";


    public static String OPEN_JOURNEY_TAB="OPEN_JOURNEY_TAB";


    public static String INVITE_SPOUSE_FEEDBACK_SENT="INIVTE_SPOUSE_FEEDBACK_SENT";

    public static String KID_WEIGHT_PROFILE_UPDATED = "KID_WEIGHT_PROFILE_UPDATED";

    public static String KID_HEAD_CIRCUMFERENCE_PROFILE_UPDATED = "KID_HEAD_CIRCUMFERENCE_PROFILE_UPDATED";

    public static String KIDDATA_UPDATED = "KIDDATA_UPDATED";

    public static String UNBORN_KIDDATA_UPDATED = "UNBORN_KIDDATA_UPDATED";



    public static String VAULT_MEDIA_UPLOAD = "VAULT_MEDIA_UPLOADD";

    public static String LOCATION_UPDATED = "LOCATION_UPDATED";

    public static String LOGIN = "LOGIND";


    public static String FUTURE_KID_ADDED = "FUTURE_KID_ADDED";


    public static String KID_IMAGE_UPLOAD = "KID_IMAGE_UPLOAD";


    public static String INTERNET_LOST = "INTERNET_LOST";

    public static String INTERNET_BACK = "INTERNET_BACK";


    public static String LANGUAGE_CHANGED = "LANGUAGE_CHANGED";


    public static String UPDATE_WALLET_BALANCE = "UPDATE_WALLET_BALANCE";

    public static String UPDATE_SERVER_TIME = "UPDATE_SERVER_TIME";


    public static String FORUM_NOTIFICATION_RECEIVED = "FORUM_NOTIFICATION_RECEIVED";


    public static String CMD_TO_ACTIVITY = "CMD_TO_ACTIVITY";


    public static String CMD_TO_SERVICE = "CMD_TO_SERVICE";

    public static String CMD_ACTIVITY_KILL_APP = "CMD_ACTIVITY_KILL_APP";

    public static String USER_ACTION_STATUS_CHANGED = "USER_ACTION_STATUS_CHANGED";


    public static String COVER_PIC_CHANGED = "COVER_PIC_CHANGED";

    public static String LEFT_NAV_UPDATED = "LEFT_NAV_UPDATEDD";


    public static String UPDATE_REWARDS = "UPDATE_REWARDS";

    public static String UPDATE_REWARDS_FRIEND = "UPDATE_REWARDS_FRIEND";

    public static String NEW_NOTIFICATION = "NEW_NOTIFIATION";


    //---------------------------DETAILS_BROADCAST
    // Carries changes to the user's own details; see MyDetailsUpdateBroadcastObj.
    public static String DETAILS_BROADCAST = "DETAILS_BROADCAST";


    /**
     * Sends the given intent as a local broadcast
     */
    public static void send(Intent broadcast) {
        // The intent's action decides which receivers get it, and its extras travel with it.
        // LocalBroadcastManager.sendBroadcast only queues the intent, and receivers run later on
        // the main thread, so a caller cannot rely on any receiver having run when this returns.
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(broadcast);
    }

    /**
     * Used for events that carry no data: the intent holds only the action, so receivers reading
     * any extra get null or their default.
     */
    public static void sendAction(String eventName) {
        Intent broadcast = new Intent(eventName);
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(broadcast);
    }

    /**
     * Each call wraps one event name in a new IntentFilter, so a receiver that needs several
     * events calls this once per name, and each call adds another registration for the same
     * receiver.
     */
    public static void register(BroadcastReceiver receiver, String eventName) {
        LocalBroadcastManager.getInstance(MainApplication.getInstance())
                .registerReceiver(receiver, new IntentFilter(eventName));
    }

    public static void unregister(BroadcastReceiver receiver) {
        try {
            // LocalBroadcastManager removes every filter stored for this receiver, so it stops
            // getting all the events it was registered for through register.
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the call is only logged at debug level, so teardown
            // code can unregister without checking state first; any other exception still
            // propagates.
            Logg.logDebug("BROADCASTRECEIVER", "Trying to unregister an unregistered broadcastreceiver");
        }
    }


    public static void sendWithParam(String eventName, String param) {
        Intent broadcast = new Intent(eventName);
        // Stores the value under the fixed key "param", which receivers must read with
        // getStringExtra("param"); a null param is stored as null and reads back as null.
        broadcast.putExtra("param", param);
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(broadcast);
    }

    /**
     * Sends the event with every map entry added as a string extra
     */
    public static void sendWithExtras(String eventName, Map<String, String> extras) {
        // Each map entry becomes one string extra under its own key. An empty map sends the same
        // bare-action intent as sendAction, and a null map throws NullPointerException before
        // anything is sent.
        Intent broadcast = new Intent(eventName);
        for(Map.Entry<String, String> entry: extras.entrySet()) {
            broadcast.putExtra(entry.getKey(), entry.getValue());
        }
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(broadcast);
    }

}
