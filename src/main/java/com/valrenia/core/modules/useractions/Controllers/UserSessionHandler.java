/*
 * Holds one SessionObj of per-user flags, timestamps, counters and notification text, loaded from
 * SharedPrefs when the singleton is created. Every setter changes the in-memory object and then
 * calls saveSession, which rewrites the whole session JSON to SharedPrefs, so each change is
 * stored at once; getters read memory only. SessionObj.fromJson and toJson define the stored keys,
 * and LastSearch nests its own JSON inside them. Recording a user action increments a counter for
 * its code and, once FtueCardController reports completion, asks the app data to resync FTUE cards
 * with the server.
 */
package com.valrenia.core.modules.useractions.Controllers;

import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueCardController;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionHandler {
    private static UserSessionHandler instance;
    private SharedPrefs prefs;
    private SessionObj session;

    /**
     * SharedPrefs is read only here; the session is not reloaded later.
     */
    private UserSessionHandler() {
        prefs = SharedPrefs.getInstance();
        session = SessionObj.fromJson(prefs.userSessions);
    }

    public static UserSessionHandler getInstance() {
        if(instance==null)
            instance = new UserSessionHandler();
        return instance;
    }

    /**
     * Serializes the complete session on every call, so each save grows with the number of stored
     * notifications and action counts.
     */
    private void saveSession() {
        prefs.userSessions = session.toJson();
        prefs.saveUserSessions();
    }

    public String getPrevChatNotif() {
        return session.prevNotifChat;
    }

    public boolean isPulledAllOpenfireMsgs() {
        return session.pulledAllOpenfireMsgs;
    }

    public void setPulledAllOpenfireMsgs(boolean status) {
        session.pulledAllOpenfireMsgs = status;
        saveSession();
    }

    public void setPrevChatNotif(String notif) {
        session.prevNotifChat = notif;
        saveSession();
    }

    public Long getLastNotificationSyncTime() {
        return session.lastNotificationSyncTime;
    }

    /**
     * The Long argument is unboxed into a long field, so passing null throws NullPointerException;
     * the other Long setters behave the same way.
     */
    public void setLastNotificationSyncTime(Long time) {
        session.lastNotificationSyncTime = time;
        saveSession();
    }

    public Long getLastSoftUpdateShownTime(){
        return session.lastSoftUpdateShownTime;
    }
    public void setLastSoftUpdateShownTime(Long time){
        session.lastSoftUpdateShownTime = time;
        saveSession();
    }

    public Long getLastGcmUpdateTime() {
        return session.lastGcmUpdateTime;
    }

    public void setLastGcmUpdateTime(Long time) {
        session.lastGcmUpdateTime = time;
        saveSession();
    }

    public Long getLastAlbumsUpdateTime() {
        return session.lastAlbumsUpdateTime;
    }

    public void setLastAlbumsUpdateTime(Long time) {
        session.lastAlbumsUpdateTime = time;
        saveSession();
    }


    public Long getLastEditOptionsUpdateTime() {
        return session.lastEditOptionsUpdateTime;
    }

    public void setLastEditOptionsUpdateTime(Long time) {
        session.lastEditOptionsUpdateTime = time;
        saveSession();
    }

    public int getGcmAlarmTime() {
        return session.gcmAlarmTime;
    }

    public void setGcmAlarmTime(int time) {
        session.gcmAlarmTime = time;
        saveSession();
    }

    /**
     * Returns the stored JSONObject itself; edits made to it are written only when a setter next
     * calls saveSession.
     */
    public JSONObject getWatchdogVars() {
        return session.watchdogVars;
    }

    public void setWatchdogVars(JSONObject watchdogVars) {
        session.watchdogVars = watchdogVars;
        saveSession();
    }

    public int getUnseenFriendRequestsCount() {
        return session.unseenFriendRequestsCount;
    }

    public void setUnseenFriendRequestsCount(int unseenFriendRequestsCount) {
        session.unseenFriendRequestsCount = unseenFriendRequestsCount;
        saveSession();
    }
    public int getUnseenFriendRequestsCountForTab() {
            return session.unseenFriendRequestsCountForTab;
    }

    public void setUnseenFriendRequestsCountForTab(int unseenFriendRequestsCountForTab) {
        session.unseenFriendRequestsCountForTab = unseenFriendRequestsCountForTab;
        saveSession();
    }
    public boolean isFirstRun() {
        return session.isFirstRun;
    }

    public void setFirstRun(boolean isFirstRun) {
        session.isFirstRun = isFirstRun;
        saveSession();
    }

    public boolean isEmoticonsClicked() {
        return session.isEmoticonsClicked;
    }

    public void setEmoticonsClicked(boolean isEmoticonsClicked) {
        session.isEmoticonsClicked = isEmoticonsClicked;
        saveSession();
    }

    /**
     * Copies the keys into a new list so the caller can pass it to removePrevGeneralNotifs without
     * iterating the JSONObject while it changes. The keys are notification ids as strings.
     */
    public List<String> getPrevGeneralNotifKeys() {
        List<String> keys = new ArrayList<>();
        for(Iterator<String> iter = session.prevNotifGeneral.keys(); iter.hasNext();) {
            keys.add(iter.next());
        }
        return keys;
    }

    /**
     * The id becomes a string key, so 42 looks up "42"; an absent id or an unreadable value gives
     * an empty string, never null.
     */
    public String getPrevGeneralNotif(int id) {
        if (session.prevNotifGeneral.has(id + "")) {
            try {
                return session.prevNotifGeneral.getString(id + "");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else return "";
    }

    /**
     * Replaces any earlier entry for the same id.
     */
    public void setPrevGeneralNotif(int id, String notificationObjJsonString) {
        try {
            session.prevNotifGeneral.put(id + "", notificationObjJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveSession();
    }

    /**
     * JSONObject.remove ignores keys that are not present, so a stale list is accepted.
     */
    public void removePrevGeneralNotifs(List<String> keys) {
        for (String key : keys) {
            session.prevNotifGeneral.remove(key);
        }
        saveSession();
    }

    /**
     * The broadcast goes out after the count is updated and saved, so receivers see the new count.
     */
    public void recordUserAction(UserAction action, boolean sendLocalBroadcast) {
        countUserAction(action);
        if(sendLocalBroadcast) {
            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.USER_ACTION_STATUS_CHANGED);
        }
    }

    public void recordUserAction(UserAction action) {
        countUserAction(action);
    }

    /**
     * Example: an action whose code was recorded twice is stored as 3 after this call. A null
     * action changes nothing but still triggers a save.
     */
    private void countUserAction(UserAction action) {
        if(action!=null) {
            Logg.logDebug("USER-ACTION-PERFORMED", action.getCode());
            int actionCount = session!=null && session.userActionsMap!=null && session.userActionsMap.containsKey(action.getCode()) ? session.userActionsMap.get(action.getCode()) : 0;
            session.userActionsMap.put(action.getCode(), actionCount + 1);
            // Until FtueCardController reports completion, only the count changes and no resync is
            // requested.
            if(FtueCardController.isCompleted()){
                refreshFtueCards();
            }
        }
        saveSession();
    }

    private void refreshFtueCards() {
        MainApplication.getInstance().data.userMain.syncFtueWithServer();
    }

    public boolean hasPerformedAction(UserAction action) {
        return getUserActionCount(action) > 0;
    }

    /**
     * Returns 0 for an action never recorded, so hasPerformedAction is false for it.
     */
    public Integer getUserActionCount(UserAction action) {
        Logg.logDebug("USER-ACTION-CHECK", action.getCode());
        return session!=null && session.userActionsMap!=null && session.userActionsMap.containsKey(action.getCode()) ? session.userActionsMap.get(action.getCode()) : Integer.valueOf(0);
    }

    /**
     * lastSearch is null until setLastSearch runs or a stored one is loaded.
     */
    public boolean hasLastSearch() {
        return session.lastSearch != null;
    }

    /**
     * Coordinates and address of the last search; the fields default to 0 and an empty string,
     * also when keys are missing from the stored JSON.
     */
    public static class LastSearch {
        double lat = 0, lng = 0;
        String address = "";

        static LastSearch fromJson(JSONObject json) {
            LastSearch lastSearch = new LastSearch();
            try {
                lastSearch.lat = json.has("lat") ? json.getDouble("lat") : 0;
                lastSearch.lng = json.has("lng") ? json.getDouble("lng") : 0;
                lastSearch.address = json.has("address") ? json.getString("address") : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return lastSearch;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("lat", lat);
                json.put("lng", lng);
                json.put("address", address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getAddress() {
            return address;
        }
    }

    public LastSearch getLastSearch() {
        return session.lastSearch;
    }

    /**
     * Creates the LastSearch on first use, then overwrites all three fields.
     */
    public void setLastSearch(double lat, double lng, String address) {
        if (session.lastSearch == null) {
            session.lastSearch = new LastSearch();
        }
        session.lastSearch.lat = lat;
        session.lastSearch.lng = lng;
        session.lastSearch.address = address;
        saveSession();
    }

    public void setTimeToUnmute(Long time) {
        session.timeToUnmute = time;
        saveSession();
    }

    /**
     * Zero is always in the past, so isMuted returns false after this.
     */
    public void clearTimeToUnmute() {
        session.timeToUnmute = 0;
        saveSession();
    }

    /**
     * Muted while the current time is before timeToUnmute. Example: setTimeToUnmute(now + 3600000)
     * mutes for one hour.
     */
    public boolean isMuted() {
        return new Date().getTime() < session.timeToUnmute;
    }

    /**
     * One-way latch: false is ignored and true is written only once, so this method can never set
     * the flag back to false.
     */
    public void markAskedExpertQuestion(boolean status) {
        if(!status || session.askedExpertQuestion) return;
        session.askedExpertQuestion = status;
        saveSession();
    }

    public boolean isUploadedToJourney() {
        return session.uploadedToJourney;
    }

    /**
     * Same set-once pattern; a repeat call skips the save.
     */
    public void markUploadedToJourney() {
        if(session.uploadedToJourney) return;
        session.uploadedToJourney = true;
        saveSession();
    }

    public boolean isInviteSpouseFeedbackSent() {
        return session.inviteSpouseFeedbackSent;
    }

    public void markInviteSpouseFeedbackSent() {
        if(session.inviteSpouseFeedbackSent) return;
        session.inviteSpouseFeedbackSent = true;
        saveSession();
    }

    public long getBlogSwipeHelperTime() {
        return session.blogSwipeHelperTime;
    }

    /**
     * Stamps the current wall-clock time in milliseconds.
     */
    public void updateBlogSwipeHelperTime() {
        session.blogSwipeHelperTime = Calendar.getInstance().getTimeInMillis();
        saveSession();
    }

    public void markThankClicked(){
        if(session.thankClicked)
            return;
        session.thankClicked = true;
        saveSession();
    }

    /**
     * Plain holder whose fields the outer class reads and writes directly; toJson and fromJson
     * must keep matching keys, or a value is lost on the next launch.
     */
    public static class SessionObj {
        private boolean isFirstRun;
        private String prevNotifChat;
        private long lastNotificationSyncTime;
        private long lastGcmUpdateTime;
        private long lastAlbumsUpdateTime;
        private long lastEditOptionsUpdateTime;
        private JSONObject prevNotifGeneral;
        private int gcmAlarmTime;
        private int unseenFriendRequestsCount;
        private int unseenFriendRequestsCountForTab;
        private Map<String, Integer> userActionsMap;
        private LastSearch lastSearch;
        private boolean isEmoticonsClicked;
        private boolean pulledAllOpenfireMsgs;
        private long lastSoftUpdateShownTime;
        private long timeToUnmute;

        private JSONObject watchdogVars;
        /**
         * fromJson gives the boxed Boolean fields false when their keys are absent; the mark
         * methods unbox them and depend on that.
         */
        private Boolean askedExpertQuestion;

        private Boolean uploadedToJourney;

        private Boolean inviteSpouseFeedbackSent;

        private long blogSwipeHelperTime;
        private Boolean thankClicked;

        SessionObj() {}

        /**
         * Each absent key gets a default, and isFirstRun defaults to true, so a fresh install
         * reads as a first run. Several keys differ from the field names (prev_notif_chat,
         * timeGcmUpdateAlarmv2, fbaseWatchdogVars); they must stay as they are for existing data
         * to be read. A JSONException partway through leaves all later fields at Java defaults.
         */
        public static SessionObj fromJson(JSONObject json) {
            SessionObj sessionObj = new SessionObj();
            try {
                sessionObj.isFirstRun = json.has("isFirstRun") ? json.getBoolean("isFirstRun") : true;
                sessionObj.prevNotifChat = json.has("prev_notif_chat") ? json.getString("prev_notif_chat") : "";
                sessionObj.lastGcmUpdateTime =  json.has("lastGcmUpdateTime") ? json.getLong("lastGcmUpdateTime") : 0;
                sessionObj.prevNotifGeneral =  json.has("prev_notif_general") ? json.getJSONObject("prev_notif_general") : new JSONObject();
                sessionObj.gcmAlarmTime =  json.has("timeGcmUpdateAlarmv2") ? json.getInt("timeGcmUpdateAlarmv2") : 0;
                sessionObj.lastAlbumsUpdateTime = json.has("lastAlbumsUpdateTime") ? json.getLong("lastAlbumsUpdateTime") : 0;
                sessionObj.pulledAllOpenfireMsgs = json.has("pulledAllOpenfireMsgs") ? json.getBoolean("pulledAllOpenfireMsgs") : false;
                sessionObj.lastNotificationSyncTime = json.has("lastNotificationSyncTime") ? json.getLong("lastNotificationSyncTime") : 0;
                sessionObj.lastEditOptionsUpdateTime = json.has("lastEditOptionsUpdateTime") ? json.getLong("lastEditOptionsUpdateTime") : 0;
                sessionObj.unseenFriendRequestsCount = json.has("unseenFriendRequestsCount") ? json.getInt("unseenFriendRequestsCount") : 0;
                sessionObj.unseenFriendRequestsCountForTab = json.has("unseenFriendRequestsCountForTab") ? json.getInt("unseenFriendRequestsCountForTab") : 0;
                sessionObj.userActionsMap = json.has("userActionsMap") ? JSONUtils.jsonToMap(json.getJSONObject("userActionsMap")) : new HashMap<String, Integer>();
                // Kept null when absent so that hasLastSearch stays false.
                sessionObj.lastSearch = json.has("lastSearch") ? LastSearch.fromJson(json.getJSONObject("lastSearch")) : null;
                sessionObj.isEmoticonsClicked = json.has("isEmoticonsClicked") && json.getBoolean("isEmoticonsClicked");
                sessionObj.lastSoftUpdateShownTime = json.has("lastSoftUpdateShownTime") ? json.getLong("lastSoftUpdateShownTime") : 0L;
                sessionObj.timeToUnmute = json.has("timeToUnmute") ? json.getLong("timeToUnmute") : 0L;
                sessionObj.watchdogVars = json.has("fbaseWatchdogVars") ? json.getJSONObject("fbaseWatchdogVars") : new JSONObject();
                sessionObj.askedExpertQuestion = json.has("askedExpertQuestion") ? json.getBoolean("askedExpertQuestion") : false;
                sessionObj.uploadedToJourney = json.has("uploadedToJourney") ? json.getBoolean("uploadedToJourney") : false;
                sessionObj.inviteSpouseFeedbackSent = json.has("inviteSpouseFeedbackSent") ? json.getBoolean("inviteSpouseFeedbackSent") : false;
                sessionObj.blogSwipeHelperTime = json.has("blogSwipeHelperTime") ? json.getLong("blogSwipeHelperTime") : 0L;
                sessionObj.thankClicked = json.has("thankClicked") ? json.getBoolean("thankClicked") : false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sessionObj;
        }

        /**
         * lastSearch and watchdogVars are written only when non-null, so a null lastSearch comes
         * back as null on the next load.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("isFirstRun", isFirstRun);
                json.put("prev_notif_chat", prevNotifChat);
                json.put("lastGcmUpdateTime", lastGcmUpdateTime);
                json.put("prev_notif_general", prevNotifGeneral);
                json.put("timeGcmUpdateAlarmv2", gcmAlarmTime);
                json.put("lastAlbumsUpdateTime", lastAlbumsUpdateTime);
                json.put("pulledAllOpenfireMsgs", pulledAllOpenfireMsgs);
                json.put("lastNotificationSyncTime", lastNotificationSyncTime);
                json.put("unseenFriendRequestsCount", unseenFriendRequestsCount);
                json.put("lastEditOptionsUpdateTime", lastEditOptionsUpdateTime);
                json.put("unseenFriendRequestsCountForTab", unseenFriendRequestsCountForTab);
                json.put("userActionsMap", JSONUtils.mapToJson(userActionsMap));
                json.put("isEmoticonsClicked", isEmoticonsClicked);
                json.put("lastSoftUpdateShownTime", lastSoftUpdateShownTime);
                json.put("timeToUnmute", timeToUnmute);
                json.put("askedExpertQuestion", askedExpertQuestion);
                json.put("uploadedToJourney", uploadedToJourney);
                json.put("inviteSpouseFeedbackSent", inviteSpouseFeedbackSent);
                json.put("blogSwipeHelperTime", blogSwipeHelperTime);
                json.put("thankClicked",thankClicked);
                if(watchdogVars!=null) {
                    json.put("fbaseWatchdogVars", watchdogVars);
                }
                if (lastSearch != null) {
                    json.put("lastSearch", lastSearch.toJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }


}
