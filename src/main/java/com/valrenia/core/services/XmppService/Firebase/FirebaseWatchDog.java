/*
 * Tracks Firebase health from the times of the last timeout, error and success, and reports it to
 * the server as "working" or "not_working". A single lazily created instance loads those times as
 * JSON from UserSessionHandler. Each of onTimedOut, onError and onSuccess stamps the current time,
 * saves the JSON back and then calls pushStatus. pushStatus sends a request only when the computed
 * status differs from the last one recorded as sent, so repeated events with the same outcome
 * cause no traffic.
 */
package com.valrenia.core.services.XmppService.Firebase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

class FirebaseWatchDog {

    private static FirebaseWatchDog instance = null;
    private static String TAG = "FBASE_WATCHDOG";
    private UserSettingsHandler settingsHandler;
    private SessionVars sessionVars;

    /**
     * Persisted times are restored before the first pushStatus, so the first check compares
     * against the times and the server status saved by earlier runs.
     */
    private FirebaseWatchDog() {
        Logg.logDebug(TAG,"FirebaseWatchDog : create");
        //To prevent instantiation
        this.settingsHandler = UserSettingsHandler.getInstance();
        sessionVars = SessionVars.fromJson(UserSessionHandler.getInstance().getWatchdogVars());
        pushStatus();
    }

    /**
     * The instance is created on the first call; FirebaseHelper's constructor is one such caller.
     */
    public static FirebaseWatchDog getInstance(){
        if (instance == null){
            instance = new FirebaseWatchDog();
        }
        return instance;
    }

    /**
     * True when force pull is enabled in user settings or isFailing reports a failure; the
     * settings are read again on every call.
     */
    boolean isHealthy(){
        boolean failing = isFailing();
        return settingsHandler.getSettings().isForcePullEnabled() || failing;
    }

    /**
     * Failing means a timeout or error is strictly newer than the last success. With success at
     * 1000 and an error at 1500 it stays failing until onSuccess stamps a later time; with all
     * three times at 0, as on a first run, it is not failing.
     */
    private boolean isFailing(){
        return (sessionVars.lastTimedOutTime > sessionVars.lastSuccessTime || sessionVars.lastErrorTime > sessionVars.lastSuccessTime);
    }

    void onTimedOut() {
        sessionVars.lastTimedOutTime = System.currentTimeMillis();
        // The vars are saved before pushStatus, so the stored server_status keeps the previously
        // sent value until a request succeeds.
        saveSessionVars();
        pushStatus();
    }

    void onError(){
        sessionVars.lastErrorTime = System.currentTimeMillis();
        saveSessionVars();
        pushStatus();
    }

    void onSuccess(){
        sessionVars.lastSuccessTime = System.currentTimeMillis();
        saveSessionVars();
        pushStatus();
    }

    private void saveSessionVars(){
        JSONObject json = sessionVars.toJson();
        UserSessionHandler.getInstance().setWatchdogVars(json);
    }


    public String getStatus(){
        if (isFailing()){
            return "not_working";
        } else {
            return "working";
        }
    }

    private void pushStatus() {
        if (!MainApplication.getInstance().data.userMain.hasUserId()) return;
        String status = getStatus();
        // serverStatus takes the new value before the request is sent, so a second call while that
        // request is in flight returns here. Both failure paths restore previousStatus, so a later
        // call tries again.
        if (sessionVars.serverStatus.equals(status)) return;
        final String previousStatus = sessionVars.serverStatus;
        sessionVars.serverStatus = status;
        Logg.logDebug(TAG, "updateUserFbaseStatus : "+status );
        String url = Router.User.fbaseStatusUpdate();
        try {
            JSONObject params = new JSONObject();
            params.put("firebaseHealth", status);
            MainApplication.getInstance().sendRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logInfo("MAIN", "Successfully pushed analytics log to server : " + response.toString());
                            // Saving here persists the new serverStatus; the error path never
                            // saves, so the stored value stays at the last confirmed status.
                            saveSessionVars();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            sessionVars.serverStatus = previousStatus;
                            Logg.logError("ERROR", "Failed to push analytics log to server : " + error.getLocalizedMessage());
                        }
                    }, null);
        } catch (JSONException e) {
            sessionVars.serverStatus = previousStatus;
            e.printStackTrace();
        }
    }


    /**
     * Holds the persisted times and the last reported status; fromJson and toJson must use the
     * same key names for these values to survive a restart.
     */
    private static class SessionVars{
        long lastTimedOutTime = 0;
        long lastSuccessTime = 0;
        long lastErrorTime = 0;
        String serverStatus = "working";

        public static SessionVars fromJson(JSONObject json) {
            SessionVars v = new SessionVars();
            // Missing keys fall back to the defaults; if a read throws, fields read before it keep
            // their values and the rest stay at their defaults.
            try {
                v.lastTimedOutTime = json.has("last_timedOutTime")?json.getLong("last_timedOutTime"):0;
                v.lastSuccessTime = json.has("last_successtime")?json.getLong("last_successtime"):0;
                v.lastErrorTime = json.has("last_errortime")?json.getLong("last_errortime"):0;
                v.serverStatus = json.has("server_status")?json.getString("server_status"):"working";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }

        public JSONObject toJson(){
            JSONObject obj = new JSONObject();
            try {
                obj.put("last_timedOutTime" ,this.lastTimedOutTime);
                obj.put("last_successtime" , this.lastSuccessTime);
                obj.put("last_errortime" , this.lastErrorTime);
                obj.put("server_status" , this.serverStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

    }
}
