/*
 * Drives sign-in and post-login sync for the app's user against the server. Subclasses supply the
 * flow-specific pieces: the login URL, the request body and the post-login hook. startLogin
 * refreshes provider tokens and re-pulls the full user record in a background task. initiateLogin
 * posts the built credentials through UserLoginTask; on success, completeSignup applies the
 * result, persists it, registers push messaging and then navigates on the main thread. Both paths
 * write into the shared UserMain singleton and MainApplication data, broadcast the LOGIN action
 * and reconnect the XMPP client service, while static helpers cover version checks, pre-login
 * device data and advertising-id logging.
 */
package com.valrenia.core.controllers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.seedingscreen.DoctorOfflineActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.welcome.Activities.WelcomeKidInputActivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import com.valrenia.core.services.XmppService.XmppClientService;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.NetworkParamsCallback;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoginHandler {

    /**
     * Entry point for a user already known on this device; all work is handed to a background
     * task.
     */
    public void startLogin(final Context context) {

        Logg.logDebug("XMPP", "REACH1");

        syncUserInBackground(context, false);
    }

    private void syncUserInBackground(final Context context, final boolean afterSignup) {

        // Runs off the main thread because refreshLoginTokens can block on the Google token call;
        // with no stored user id nothing is refreshed or pulled.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {

                try {
                    UserMain userInfo = UserMain.getInstance();
                    Logg.logDebug("XMPP", "REACH2");

                    if (userInfo.hasUserId()) {
                        refreshLoginTokens(context);
                        pullAllUserData(context, userInfo.getUserId());
                    }

                    Logg.logDebug("XMPP", "REACH4");

                } catch (JSONException e) {
                    // A JSONException from pullAllUserData is only printed, so the re-pull is
                    // silently skipped.
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();

    }

    /**
     * Copies per-user settings into mainUser.extraData, keeping only String and JSONArray values;
     * numbers, booleans and nested objects in result are skipped.
     */
    protected void syncUserSettings(final UserMain mainUser) {

        String url = Router.User.appSettings(mainUser.getUserId());
        JSONObject params = new JSONObject();


        Logg.logError("MAIN", "Getting  settings for this user");

        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logForcedError("MAIN", "Successfully synced user with server : " + response.toString());
                try {
                    JSONObject result = response.getJSONObject("result");

                    Iterator<String> iterator = result.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (result.get(key) instanceof String) {
                            mainUser.extraData.put(key, result.get(key));
                        } else if (result.get(key) instanceof JSONArray) {
                            // Arrays are stored as a SparseArray keyed by position, e.g. ["a","b"]
                            // becomes {0:"a", 1:"b"}.
                            SparseArray map = new SparseArray();
                            JSONArray array = (JSONArray) result.get(key);
                            for (int i = 0; i < array.length(); i++) {
                                map.put(i, array.getString(i));
                            }
                            mainUser.extraData.put(key, map);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; extraData keeps whatever it held before.
                Logg.logDebug("ERROR", "Failed to sync user with server : " + error.getLocalizedMessage());
            }
        }, null);
    }

    /**
     * Compares the stored version code with the installed one and, on a mismatch, saves the new
     * code before telling the server. True when the installed app is older than the server's
     * hardUpdateVersion.
     */
    public static boolean checkAppVersionCode() {
        final UserMain userInfo = UserMain.getInstance();

        // An unparsable stored code leaves 0 here, so any nonzero installed version code counts as
        // a mismatch and gets saved.
        Integer currentCodeVersion = 0;
        try {
            currentCodeVersion = Integer.parseInt(userInfo.appCodeVersion);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        PackageInfo info = null;
        try {
            info = PackageManagerController.getInstance().getPackageInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            final Integer appVersion = info.versionCode;
            // intValue is compared because != on two Integer objects compares references, not
            // values.
            if (currentCodeVersion.intValue() != appVersion.intValue()) {
                // The old value is kept so a failed server sync can restore it and a later call
                // retries; e.g. stored "41" with 42 installed saves "42" at once, and it reverts
                // to "41" only if the sync fails.
                final String previousVersion = userInfo.appCodeVersion;
                userInfo.appCodeVersion = String.valueOf(info.versionCode);
                userInfo.saveToPrefs();

                userInfo.syncCodeVersionWithServer(new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        userInfo.appCodeVersion = previousVersion;
                        userInfo.saveToPrefs();
                    }
                });
            }
        }
        // Evaluated without waiting for the sync; with 42 installed and a hardUpdateVersion of 45
        // this returns true, and it returns false whenever package info could not be read.
        return info != null && info.versionCode < UserSettingsHandler.getInstance().getSettings().getHardUpdateVersion();
    }

    /**
     * Re-pulls the full user record and, on success, runs the same post-login steps as a fresh
     * login apart from navigation.
     */
    private void pullAllUserData(final Context context, final String userId) throws JSONException {
        String url = Router.User.login(userId);
        Logg.logForcedError("LOGINHANDLER", "Re Pulling all data with userID : " + userId);
        Logg.logDebug("XMPP", "REACH3");

        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Logg.logForcedError("LOGINHANDLER", "Response : Email check = " + response.toString());
                    // Status is compared case-insensitively; a response missing status or result
                    // throws a JSONException that is caught below and only printed.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        JSONObject result = response.getJSONObject("result");
                        // User data is applied before the profile push, reconnect and LOGIN
                        // broadcast, so anything reacting to the broadcast reads the newly applied
                        // data.
                        MainApplication.getInstance().data.applyUserData(result);

                        MainApplication.getInstance().pushUserProfile(false);
                        reconnectXmpp();

                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.LOGIN);

                        // The login hook runs only when the caller passed a ValreniaActivity; for
                        // any other context the data is updated silently.
                        if (context instanceof ValreniaActivity) {
                            onActivityLogin((ValreniaActivity) context, false);
                        }

                        Logg.logDebug("XMPP", "REACH3.4");
                    } else {
                        // A non-success status only shows a toast; no hook runs and nothing is
                        // retried.
                        ToastMain.showToast("error in creating user");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LOGINHANDLER", "Error in getting all user data" + error.getLocalizedMessage());
            }
        }, null);
    }

    /**
     * Unlike pullAllUserData, this neither pushes the profile nor broadcasts LOGIN. When the user
     * has no id, no request is sent and the callback is never invoked, so callers must not wait on
     * it in that case.
     */
    public static void pullUserData(final UserMain.UserDataFilledCallback callback) throws JSONException {
        final UserMain userObject = MainApplication.getInstance().data.userMain;
        //Check if user id exists

        if (userObject.hasUserId()) {
            final String userId = userObject.getUserId();
            String url = Router.User.login(userId);
            Logg.logForcedError("LOGINHANDLER", "Pulling all data with userID : " + userId);
            MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        Logg.logForcedError("LOGINHANDLER", "Response : Get user data from server = " + response.toString());
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            JSONObject result = response.getJSONObject("result");

                            MainApplication.getInstance().data.applyUserData(result);
                            reconnectXmpp();
                            // Each request ends in one onUserDataFilled call: true here, and false
                            // for a non-success status, a JSON error or a network error.
                            callback.onUserDataFilled(true);
                        } else {
                            callback.onUserDataFilled(false);
                            ToastMain.showToast("error in creating user");
                        }
                    } catch (JSONException e) {
                        callback.onUserDataFilled(false);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onUserDataFilled(false);
                    Log.e("LOGINHANDLER", "Error in getting all user data" + error.getLocalizedMessage());
                }
            }, null);
        }
    }

    /**
     * Does nothing when the XMPP service has not been created; otherwise asks it to
     * connectFirebase.
     */
    private static void reconnectXmpp() {
        if (XmppClientService.getInstance() != null) {
            XmppClientService.getInstance().connectFirebase();
        }
    }

    /**
     * Blocks while a Google token is fetched, so both callers in this class run it inside
     * background tasks. Accounts using the app's own auth (isWeHiveAuth) are left untouched.
     * Google accounts get a fresh OAuth token for the stored email, and every other account takes
     * the current Facebook access token.
     */
    public static void refreshLoginTokens(final Context context) {
        Logg.logDebug("LOGINHANDLER", "Started updating login tokens");
        final UserMain userInfo = UserMain.getInstance();

        try {
            if (!userInfo.isWeHiveAuth()) {
                if (userInfo.isGoogleAuth()) {
                    String token = GoogleAuthUtil.getToken(context, userInfo.email, "oauth2:https://www.googleapis.com/auth/plus.login");
                    Logg.logError("TOKENMANAGE", "Google update token refreshed");
                    userInfo.token = token;
                    userInfo.authProvider = "google";
                    userInfo.saveToPrefs();
                } else {
                    userInfo.token = AccessToken.getCurrentAccessToken().getToken();
                    userInfo.authProvider = "facebook";
                    userInfo.saveToPrefs();
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException, such as one caused by having no current Facebook access token,
            // is only printed, and the previously saved token stays in place.
            e.printStackTrace();
        } catch (GoogleAuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the next screen from the user's home-screen value after hiding the welcome input
     * screen's loading state.
     */
    protected void navigateAfterLogin(final Activity activity) {

        if (activity instanceof WelcomeKidInputActivity) {
            ((WelcomeKidInputActivity) activity).showLoading(false);
        }

        String homescreen = MainApplication.getInstance().data.userMain.getHomeScreen();

        if (homescreen.equals(UserMain.BLOCKING_SCREEN)) {

            // The blocking screen takes priority: the doctor-offline activity opens, the current
            // one is finished and no further navigation runs.
            Intent intent = new Intent(activity, DoctorOfflineActivity.class);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.startActivity(intent);
            activity.finish();
            return;
        } else if (homescreen.equals(UserMain.FULL_ACCESS)) {

        }

        // This check is reached only when the doctor-offline branch above was not taken.
        if (!SignupUserData.loadFromPrefs().isEmptyFacebookEmail()) {

            // The nav drawer opens only when saved signup data holds a Facebook email; otherwise
            // the user stays on the current activity, and unlike the blocking branch this one does
            // not finish it.
            Intent intent = new Intent(activity, NavDrawerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.startActivity(intent);
        }
    }

    /**
     * Pushes the device's GCM token, ids and Google accounts to the server before login.
     */
    public static void pushPreLoginData(final Activity activity) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Logg.logInfo("AsyncTask", "Inside async task, trying to generate GCM id");
                // All three values are read on the background thread. The request below is built
                // only when activity is non-null, but the advertising-id step at the end runs
                // either way.
                String instanceId = MainApplication.getInstance().getGcmToken();
                String gcmToken = MainApplication.getInstance().getGcmTokenId();
                String deviceId = MainApplication.getInstance().getAndroidId();
                Logg.logInfo("AsyncTask", "GCM id is " + gcmToken);

                if (activity != null) {
                    Logg.logForcedError("PreLoginEmailsGcmToken", "Pushing pre login mails and gcmId of device to server : ");

                    String url = Router.PreLoginUser.preLoginUserUrl();

                    JSONObject signUpData = new JSONObject();
                    try {
                        signUpData.put("passKey", "PASS_KEY_PLACEHOLDER");
                        // Null or empty values are left out of the body; a present GCM token is
                        // also stored on the user and registered with the application.
                        if (gcmToken != null && gcmToken.length() > 0) {
                            signUpData.put("gcmToken", gcmToken);
                            MainApplication.getInstance().data.userMain.setGcmId(gcmToken);
                            MainApplication.getInstance().registerGcmToken(gcmToken);
                        }
                        if (instanceId != null && instanceId.length() > 0) {
                            signUpData.put("instanceId", instanceId);
                        }
                        if (deviceId != null && deviceId.length() > 0) {
                            signUpData.put("deviceId", deviceId);
                        }

                        JSONArray accountData = new JSONArray();

                        // Google account names and types are sent only when the accounts
                        // permission is already granted; otherwise "accounts" goes out as an empty
                        // array.
                        Permissions.forActivity(activity);
                        if (Permissions.hasPermission(Permissions.PermissionType.CONTACTS.getAccounts)) {
                            Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
                            for (Account account : accounts) {
                                JSONObject accountObj = new JSONObject();
                                accountObj.put("name", account.name);
                                accountObj.put("type", account.type);

                                accountData.put(accountObj);
                            }
                        }

                        signUpData.put("accounts", accountData);

                        MainApplication.getInstance().sendRequest(Request.Method.PUT, url, signUpData, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.logInfo("MAIN", "Successfully pushed analytics log to server : " + response.toString());
                                try {
                                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                                        Logg.logForcedError("PreLoginEmailsGcmToken_PUSH", "success");
                                    } else {
                                        Logg.logError("PreLoginEmailsGcmToken_PUSH", "failure");
                                    }

                                    //save login ab testing data
                                    if (response.has("result") && response.getJSONObject("result").has("loginABTestingData")) {
                                        // A response without result.loginABTestingData resets the
                                        // stored testing data to an empty object, so data from an
                                        // earlier response does not survive; it is saved in either
                                        // case.
                                        SharedPrefs.getInstance().loginABTestingData = response.getJSONObject("result").getJSONObject("loginABTestingData");
                                    } else {
                                        SharedPrefs.getInstance().loginABTestingData = new JSONObject();
                                    }
                                    SharedPrefs.getInstance().saveLoginABTestingData();
                                } catch (JSONException e) {
                                    Logg.logError("PreLoginEmailsGcmToken_PUSH", "failure json exception");
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures are only logged; nothing is retried and the
                                // stored testing data is left as it was.
                                Logg.logError("PreLoginEmailsGcmToken_PUSH", "failure");
                                Logg.logError("ERROR", "Failed to push analytics log to server : " + error.getLocalizedMessage());
                            }
                        }, null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs whether or not activity was null, after the request has been handed to
                // sendRequest.
                fetchAdvertisingId();

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

            }
        }.execute(activity);
    }

    /**
     * Only on the session's first run, reads the advertising id on a separate thread and logs an
     * app launch with it.
     */
    private static void fetchAdvertisingId() {
        UserSessionHandler sessionHandler = MainApplication.getInstance().data.userSessionHandler;
        if (sessionHandler.isFirstRun()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainApplication.getInstance());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String advid = "";
                    try {
                        // adInfo stays null if any of the three exceptions above occurred; the
                        // resulting NullPointerException is caught, and advid keeps its initial
                        // value for the launch log.
                        advid = adInfo.getId();
                        Logg.logForcedError("AdvertisingId", advid);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    NavDrawerActivity.logAppLaunch(true, false, advid);
                }
            }).start();
            // Cleared right after the thread starts rather than when it finishes, so a second call
            // during the lookup does not start another one.
            sessionHandler.setFirstRun(false);
        }
    }

    /**
     * Applies the server result on the calling thread, does the remaining post-signup work in a
     * background task and navigates once that task completes.
     */
    protected void completeSignup(final Activity activity, final JSONObject result, final SignupUserData signupData) {
        //Updating userdata obj
        MainApplication.getInstance().data.applyUserData(result);
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {

                //update login tokens
                refreshLoginTokens(activity);
                //Save user info now that user has signed up
                UserMain userInfo = MainApplication.getInstance().data.userMain;
                // Saved after the token refresh, so the refreshed token is persisted together with
                // the newly applied user data.
                userInfo.saveToPrefs();

                //Check app version code
                checkAppVersionCode();

                ignoreEvent(MainApplication.getInstance().data.userMain.getUserId(), signupData.getEmail());

                //Broadcast that registration is complete
                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.LOGIN);

                //Reconnect with xmpp server
                reconnectXmpp();

                //Push user data to server
                MainApplication.getInstance().pushUserProfile(true);

                // The signup event carries the GCM id as currently stored, which may still be
                // empty because updateGcmIdAndSubscribe runs later in this task.
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("RegID", MainApplication.getInstance().data.userMain.gcmId);
                eventParams.put("Version", MainApplication.getInstance().data.userMain.appCodeVersion);
                eventParams.put("email", signupData.getEmail());
                FlurryObject.logEventWithParams(FlurryObject.App.Signup.apiSuccess, eventParams);

                // Upload failures are ignored; a successful upload broadcasts a
                // profile-picture-changed update.
                MainApplication.getInstance().data.userMain.uploadProfilePicture(new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.profilePictureChanged().toIntent());
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                // Kept in the background task because requesting a GCM token blocks.
                updateGcmIdAndSubscribe(activity);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Navigation touches views and starts activities, so it runs on the main thread.
                navigateAfterLogin(activity);
            }
        }.execute((Void) null);
    }

    /**
     * Generates a GCM token if none is stored, syncs it with the server and subscribes to the global topic.
     */
    private void updateGcmIdAndSubscribe(Activity activity) {
        UserMain userInfo = MainApplication.getInstance().data.userMain;
        // Runs only when no GCM id is stored; otherwise no token request, server sync or topic
        // subscription happens.
        if (userInfo.gcmId == null || userInfo.gcmId.length() == 0) {
            InstanceID instanceID = InstanceID.getInstance(activity);
            String gcmToken = null;
            try {
                // Beta or local builds use the beta sender id resource, and other builds use the
                // regular one.
                String projectSenderId = Settings.ReleaseSettings.betaOrLocal ? activity.getString(R.string.GcmProjectIdBeta) : activity.getString(R.string.GcmProjectId);
                gcmToken = instanceID.getToken(projectSenderId,
                        "GCM", null);
                if(StringUtils.isEmpty(gcmToken)){
                    FlurryObject.logEventWithValue(FlurryObject.App.Signup.gcmFail, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                } else {
                    FlurryObject.logEventWithValue(FlurryObject.App.Signup.gcmSuccess, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                }

                // An empty token is stored as well, which keeps the guard above open so a later
                // call tries again.
                userInfo.gcmId = gcmToken;
                userInfo.syncUserWithServer();

                //Subscribe to all topics
                String[] TOPICS = {"global"};
                for (String topic : TOPICS) {
                    GcmPubSub.getInstance(activity).subscribe(gcmToken, "/topics/" + topic, null);
                }
            } catch (IOException e) {
                // An IOException skips storing, syncing and subscribing; the id stays empty, so
                // the next call retries.
                Logg.logError("AsyncTask", "Failed to generate GCM id");
                FlurryObject.logCrash(1200, "updateGCMIdAndSubscribe : " + e.getMessage() + FlurryObject.getNetworkStatus());
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the welcome screen's loading state and shows a generic toast. It then logs an apiFail
     * event whose params value is a hand-built JSON string with the email, the error text and the
     * network state; a null s appears there as the word null.
     */
    private void reportLoginFailure(final Activity activity, final SignupUserData signupData, String s) {

        if (activity instanceof WelcomeKidInputActivity) {
            ((WelcomeKidInputActivity) activity).showLoading(false);
        }

        ToastMain.showToast(null, "Sorry, we could not connect you to Kidtrail");
        String params = "{\"email\":\"" + signupData.getEmail() + "\", \"Error\":\"" + s + "\", \"hasInternet\":\"" + NetworkUtils.isNetworkAvailable() + "\", \"isWifi\":\"" + NetworkUtils.isOnWifi(activity) + "\"}";
        FlurryObject.logEventWithValue(FlurryObject.App.Signup.apiFail, "params", params);
    }

    public void initiateLogin(final Activity activity, final SignupUserData signupData, final NetworkParamsCallback callback) {

        // The URL comes from the subclass; the outcome arrives later through callback and
        // completeSignup, not as a return value.
        String url = getLoginUrl(signupData.getEmail());
        new UserLoginTask(url, activity, signupData, callback).execute((Void) null);
    }

    protected abstract String getLoginUrl(String email);

    /**
     * Returning null makes UserLoginTask report a failure on the main thread and send no request.
     */
    protected abstract JSONObject buildLoginParams(Activity activity, SignupUserData signupData);


    public abstract void onLoginRequested(Activity activity);

    public abstract void loginWithCredentials(String email, String password, NetworkParamsCallback callback);

    /**
     * Called by pullAllUserData with false after re-pulled data is applied, and only when its
     * context is a ValreniaActivity.
     */
    public abstract boolean onActivityLogin(ValreniaActivity valreniaActivity, boolean b);

    /**
     * Builds the login body in the background and posts it. Its result reaches callers through
     * completeSignup and the callback, since doInBackground returns null on every path.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * These four values are captured so the response listeners can finish signup or report
         * failure for the same screen and signup data.
         */
        Activity activity;
        SignupUserData signupData;
        NetworkParamsCallback callback;
        String loginUrl;

        public UserLoginTask(String loginUrl, Activity activity, SignupUserData signupData, NetworkParamsCallback callback) {
            this.loginUrl = loginUrl;
            this.activity = activity;
            this.signupData = signupData;
            this.callback = callback;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONObject param = buildLoginParams(activity, signupData);
            if (param == null) {
                // reportLoginFailure touches views and shows a toast, so it is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reportLoginFailure(activity, signupData, "constructParamsForServer null");
                    }
                });
                return null;
            }

            MainApplication.getInstance().sendRequestWithRetry(Request.Method.POST, loginUrl, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A response without a result object throws here and falls into the
                        // failure path below.
                        JSONObject result = response.getJSONObject("result");

                        // completeSignup only starts its background work, so the callback below
                        // runs before navigation happens.
                        completeSignup(activity, result, signupData);

                        if (callback != null) {
                            // Success passes the activity to onParamsReady, while both failure
                            // paths call it with no arguments.
                            callback.onParamsReady(activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FlurryObject.logCrash(1103, "initiateKidtrailLogin Json exception for user: " + signupData.getEmail() + " with error :" + e.getMessage());
                        reportLoginFailure(activity, signupData, e.getMessage());

                        if (callback != null) {
                            callback.onParamsReady();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network errors pass null as the error text, so the apiFail params show null
                    // for Error.
                    FlurryObject.logCrash(1104, "initiateKidtrailLogin volley exception for user: " + signupData.getEmail() + " with error :" + error.getMessage());
                    reportLoginFailure(activity, signupData, null);

                    if (callback != null) {
                        callback.onParamsReady();
                    }
                }
            }, null, null, 3);

            return null;
        }
    }

    private void ignoreEvent(String userId, String email) {
    }
}
