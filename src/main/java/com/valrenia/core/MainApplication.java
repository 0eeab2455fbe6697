/*
 * Application singleton that starts shared services when the process starts and serves as the
 * common gateway for network requests, language, analytics and alarms. onCreate sets the static
 * instance first, then builds the shared data, network controller and reply receiver. It then
 * rates the device by memory, forwards any deferred app link to the campaign receiver, runs the
 * subclass's setupFeatures, applies the language and schedules the daily reminder alarms. Most
 * requests go straight to NetworkController, while sendRequestWithCallback routes replies through
 * a local broadcast back to a callback stored under a request id.
 */
package com.valrenia.core;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.iid.InstanceID;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.base_architecture.LocaleHelper;
import com.valrenia.core.controllers.CampaignHandler;
import com.valrenia.core.controllers.GlobalSettingsHandler;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.CurrentLocation;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.services.AlarmReceiver;
import com.valrenia.core.services.AuthCredentialRefresher;
import com.valrenia.core.services.CampaignReceiver;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AwsMobile;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dyn;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.NetworkResponseCallBack;
import com.valrenia.core.utils.utils.NumUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.danlew.android.joda.JodaTimeAndroid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement setupFeatures, which onCreate calls after the memory rating and app-link
 * setup and before the language is applied.
 */
public abstract class MainApplication extends MultiDexApplication {


    /**
     * Shared model singleton assigned in onCreate; other code reaches user and kid data through
     * it.
     */
    public Data data;
    /**
     * Feature selections start from the Constants defaults and are public so other code can change
     * them.
     */
    public FeatureId selectedFeature =  Constants.defaultProfileFeature;
    public FeatureId secondaryFeature =  Constants.defaultProfileFeatureSecond;

    SharedPreferences prefs;
    private static MainApplication instance;
    private static CurrentLocation currentLocation;
    private MainController mainController;

    /**
     * Static flag read and written through getSessionFlag and setSessionFlag; it starts false in
     * each process.
     */
    private static boolean sessionFlag = false;
    NetworkController networkController;
    boolean initialized=false;
    private long lastTimestamp;
    public boolean active = false;
    /**
     * Starts as GOOD and is replaced in onCreate by getDeviceRating.
     */
    Dyn.DeviceRating deviceRating = Dyn.DeviceRating.GOOD;

    // Analytics instances.
    private static Tracker tracker;
    private static GoogleAnalytics googleAnalytics;

    /**
     * Callbacks of sendRequestWithCallback keyed by request id; responseReceiver removes each
     * entry once its reply arrives.
     */
    Map<String, NetworkResponseCallBack> pendingResponseCallbacks = new HashMap<>();

    /**
     * Re-runs MImageLoader's initImageLoader; onCreate calls it once at start.
     */
    public static void clearImageCache() {
        MImageLoader.getInstance().initImageLoader();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper before the app uses it, so app resources
        // start in the chosen locale.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the locale through LocaleHelper after each system configuration change.
        LocaleHelper.applyLocale(this);

    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }


    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // instance is set before the other init steps so getInstance works inside them;
        // initLanguage, for one, reaches CampaignHandler through getInstance().
        instance = this;

        // Initialize the singletons so their instances
        // are bound to the application process.
        googleAnalytics = GoogleAnalytics.getInstance(this);
        // Private preferences file, later returned by getSharedPrefs.
        prefs = getSharedPreferences("Valrenia", Context.MODE_PRIVATE);

        data = Data.getInstance();


        clearImageCache();
        networkController = NetworkController.getInstance();

        // Must be registered before any sendRequestWithCallback reply arrives, since replies reach
        // their callbacks only through this receiver.
        LocalBroadcastHandler.register(responseReceiver, "VOLLEY_NETWORK_RESPONSE");


        JodaTimeAndroid.init(this);

        Logg.logDebug("MAIn", "started Main Application");


        initAwsMobile();
        initNetworkStack();
        initAnalytics();

        // TODO: MOCK LOCATION
        currentLocation = new CurrentLocation();
        currentLocation.setAddress("Koramangala");
        currentLocation.setLatitude("12.9259");
        currentLocation.setLongitude("77.6229");


        // Refresh auth credentials after 45 minutes
        new Handler().postDelayed(new AuthCredentialRefresher(), 45 * 60 * 1000);
        // The rating is computed once per process from total memory.
        deviceRating = getDeviceRating();

        // The deferred link fetch is asynchronous, so its result may arrive after onCreate
        // returns.
        setupAppLinks();

        setupFeatures();

        // Runs after setupFeatures, so at every start a saved or campaign language wins over the
        // device locale.
        initLanguage();
        scheduleAlarms();

    }

    /**
     * The alarms AlarmReceiver handles, one a type, each day at its hour (the receiver checks whether
     * each reminder is due, e.g. the baby's day of the month or a vaccine due in 1 or 7 days); the quiz's
     * five minutes before the time of day of the quiz last synced, if there is one.
     */
    private void scheduleAlarms() {
        // Entry i of types pairs with entry i of minutesOfDay, so both arrays must keep the same
        // order and length.
        String[] types = {"GCM_ALARM", "BABY_NOTIFICATION", "UNSIGNED_NOTIFICATION_MORNING", "UNSIGNED_NOTIFICATION_EVENING", "VACCINE_NOTIFICATION",
                "FIRST_POST_NOTIFICATION", "FIRST_GROUP_NOTIFICATION", "ADD_BABY_NOTIFICATION", "SIGNUP_NOTIFICATION", "QUIZ_NOTIFICATION"};
        // quizTime is stored in seconds, hence the multiplication by 1000; a missing key gives 0.
        long quizTime = SharedPrefs.getInstance().quizData.optLong("quizTime") * 1000;
        Calendar quiz = Calendar.getInstance();
        // Five minutes before the quiz: a quiz at 20:30 gives 20:25, which is 1225 minutes of the
        // day.
        quiz.setTimeInMillis(quizTime - 5 * 60 * 1000);
        // Minutes since midnight: 19 * 60 = 1140 is 19:00, and 1140 / 60 and 1140 % 60 give back
        // hour 19 and minute 0.
        int[] minutesOfDay = {8 * 60, 10 * 60, 9 * 60, 19 * 60, 11 * 60, 13 * 60, 17 * 60, 12 * 60, 20 * 60,
                quiz.get(Calendar.HOUR_OF_DAY) * 60 + quiz.get(Calendar.MINUTE)};
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < types.length; i++) {
            // Without a synced quiz time the quiz alarm is skipped; every other type is still set.
            if (types[i].equals("QUIZ_NOTIFICATION") && quizTime == 0) continue;
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, minutesOfDay[i] / 60);
            at.set(Calendar.MINUTE, minutesOfDay[i] % 60);
            at.set(Calendar.SECOND, 0);
            // A time already past today moves to tomorrow: run at 14:00, the 08:00 alarm first
            // fires at 08:00 the next day and then every INTERVAL_DAY.
            if (at.getTimeInMillis() < System.currentTimeMillis()) at.add(Calendar.DATE, 1);
            Intent intent = new Intent(this, AlarmReceiver.class).putExtra("ALARM_TYPE", types[i]);
            // Request code i gives each type its own PendingIntent. Setting an alarm with an equal
            // PendingIntent replaces the earlier one, so a later onCreate does not stack alarms,
            // and FLAG_UPDATE_CURRENT refreshes the extra.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(this, i, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Creates the tracker lazily, once; synchronized so concurrent first calls share one tracker.
     * It relies on googleAnalytics having been set in onCreate.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = googleAnalytics.newTracker(getApplicationContext().getResources().getString(R.string.google_tracking_id));
        }

        return tracker;
    }

    /**
     * An empty or unsupported code returns before anything changes. Otherwise the language is
     * recorded in Constants and on the tracker as Lang, the JVM default Locale is set, and the
     * resources configuration is updated.
     */
    public void setLanguage(String languageCode) {

        Configuration config = getBaseContext().getResources().getConfiguration();

        if ("".equals(languageCode) ||
                !isSupportedLanguage(languageCode)) {
            return;
        }

        Constants.currentLanguage = Constants.SupportedLanguages.fromCode(languageCode);
        getTracker().set("Lang", Constants.currentLanguage.getName());

        Locale myLocale = new Locale(languageCode);
        Locale.setDefault(myLocale);
        config.locale = myLocale;
        // From JELLY_BEAN_MR1 on, setLocale is used; older versions update the resources in place
        // through updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(myLocale);
            getBaseContext().createConfigurationContext(config);
        } else {
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Chooses the language by precedence, each later source overriding the earlier: device locale,
     * then campaign data if present, then a language saved in SharedPrefs. Device en, campaign hi
     * and nothing saved gives hi.
     */
    public void initLanguage() {
        Configuration config = getBaseContext().getResources().getConfiguration();
        String languageCode = config.locale.getLanguage();

        CampaignHandler campaignHandler = CampaignHandler.getInstance(getInstance());
        Logg.logDebug("TESTD", "local data " + languageCode);
        if (campaignHandler.hasCampaignData()) {
            Logg.logDebug("TESTD", "campaign data " + campaignHandler.getUtmLang());
            languageCode = campaignHandler.getLanguageCode();
        }

        if (SharedPrefs.getInstance().language != null) {
            languageCode = SharedPrefs.getInstance().language.getCode();
        }

        setLanguage(languageCode);
    }

    boolean isSupportedLanguage(String languageCode) {
        return Constants.SupportedLanguages.isSupported(languageCode);
    }

    /**
     * Asks the app-links SDK for a deferred link and, if one exists, passes it to CampaignReceiver
     * as a referrer extra.
     */
    private void setupAppLinks() {
        try {
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // A null link or a null value from getTargetUri() means there is no deferred link, so
                    // nothing is forwarded.
                    if (appLinkData == null || appLinkData.getTargetUri() == null) {
                        return;
                    }


                    Intent intent = new Intent();
                    String refer = appLinkData.getTargetUri().toString();
                    // Strips the app's own scheme prefix. replace then removes every question mark
                    // left in the string, so ?utm_source=a becomes utm_source=a.
                    refer = refer.replace("valrenia:///", "");
                    if (refer.startsWith("?")) {
                        refer = refer.replace("?", "");
                    }
                    ToastMain.showToast(refer);
                    intent.putExtra("referrer", refer);
                    // Calls the receiver's onReceive directly with this intent instead of
                    // broadcasting it.
                    new CampaignReceiver().onReceive(MainApplication.this, intent);
                }
            });
        } catch (Exception e) {
            // Any exception from starting the fetch is logged, and the app continues without a
            // deferred link.
            e.printStackTrace();
        }
    }

    /**
     * Rates the device by total RAM from ActivityManager: totalMem above 1020198400 bytes is GOOD,
     * and anything at or below is BAD.
     */
    private Dyn.DeviceRating getDeviceRating() {
        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        Logg.logDebug("TOTAL_MEMORY", "" + totalMemory);

        if (totalMemory > 1020198400) {
            return Dyn.DeviceRating.GOOD;
        }
        return Dyn.DeviceRating.BAD;
    }

    /**
     * Implemented by each application subclass; onCreate calls it after app-link setup and before
     * the language is set.
     */
    protected abstract void setupFeatures();
    private void initAwsMobile() {
        AwsMobile.initAnalytics(this);
    }

    private void initNetworkStack() {
    }

    private void initAnalytics() {

    }


    /**
     * Returns a builder from MDisplayOptionsController so callers can adjust options before
     * building.
     */
    public static DisplayImageOptions.Builder getDefaultImageOptions() {
        return MDisplayOptionsController.createOptionsBuilder();
    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized MainApplication getInstance() {
        return instance;
    }


    /**
     * Plain send with no dialog callback and retry attempt 0.
     */
    public Request sendRequest(int method,
                               String url,
                               JSONObject jsonObject,
                               Response.Listener<JSONObject> onSuccess,
                               Response.ErrorListener onError,
                               String errorMessage
    ) {
        return networkController.sendRequest(method, url, jsonObject, onSuccess, onError, errorMessage, null, 0);
    }


    /**
     * Same as sendRequest but passes a dialog callback to NetworkController.
     */
    public Request sendRequestWithDialog(int method,
                                         String url,
                                         JSONObject jsonObject,
                                         Response.Listener<JSONObject> onSuccess,
                                         Response.ErrorListener onError,
                                         String errorMessage,
                                         NetworkController.DialogCallback dialogCallback
    ) {
        return networkController.sendRequest(method, url, jsonObject, onSuccess, onError, errorMessage, dialogCallback, 0);
    }

    /**
     * Passes the caller's retryAttempt through; the other variants send 0.
     */
    public Request sendRequestWithRetry(int method,
                                        String url,
                                        JSONObject jsonObject,
                                        Response.Listener<JSONObject> onSuccess,
                                        Response.ErrorListener onError,
                                        String errorMessage,
                                        NetworkController.DialogCallback dialogCallback,
                                        int retryAttempt) {
        return networkController.sendRequest(method, url, jsonObject, onSuccess, onError, errorMessage, dialogCallback, retryAttempt);
    }

    /**
     * Unlike the other variants, replies reach callBack indirectly. The listeners broadcast the
     * payload tagged with a request id, and responseReceiver looks the callback up in
     * pendingResponseCallbacks.
     */
    public Request sendRequestWithCallback(int method,
                                           String url,
                                           JSONObject jsonObject,
                                           NetworkResponseCallBack callBack,
                                           String errorMessage,
                                           NetworkController.DialogCallback dialogCallback
    ) {

        // The id is the millisecond time followed by a number from NumUtils.randomInRange, joined
        // as text.
        String requestId = "" + System.currentTimeMillis() + NumUtils.randomInRange(10000, 10);
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Intent intent = new Intent("VOLLEY_NETWORK_RESPONSE");
                intent.putExtra("uniqueid", requestId);
                intent.putExtra("response", response.toString());
                LocalBroadcastHandler.send(intent);

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Intent intent = new Intent("VOLLEY_NETWORK_RESPONSE");
                intent.putExtra("uniqueid", requestId);
                intent.putExtra("error", error.toString());
                // A missing network response is sent as code 0 and an empty byte array, so the
                // receiver can rebuild a VolleyError either way.
                intent.putExtra("errorcode", error.networkResponse == null ? 0 : error.networkResponse.statusCode);
                intent.putExtra("errorresponse", error.networkResponse == null ? new byte[0] : error.networkResponse.data);
                LocalBroadcastHandler.send(intent);
            }
        };

        // Stored before the send, so the callback is already in the map when any reply could be
        // broadcast.
        pendingResponseCallbacks.put(requestId, callBack);

        // Send the volley request
        return networkController.sendRequest(method, url, jsonObject, successListener, errorListener, errorMessage, dialogCallback, 0);
    }

    /**
     * Matches each reply broadcast to its stored callback by uniqueid and ignores broadcasts
     * without an id. The entry is removed after handling, so each id is answered at most once.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String requestId = null;
            if (intent.hasExtra("uniqueid")) {
                requestId = intent.getStringExtra("uniqueid");
            }
            if (StringUtils.isNullOrEmpty(requestId)) {
                return;
            }
            String successPayload = null;
            if (intent.hasExtra("response")) {
                successPayload = intent.getStringExtra("response");
            }

            String error = null;
            if (intent.hasExtra("error")) {
                error = intent.getStringExtra("error");
            }


            // Successful request
            if (successPayload != null) {
                // A success payload takes precedence over an error and is reparsed from the string
                // it was sent as.
                try {
                    JSONObject jsonObject = new JSONObject(successPayload);
                    NetworkResponseCallBack back = pendingResponseCallbacks.get(requestId);
                    if (back != null) {
                        back.onResponse(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Handle error
            else if (error != null) {
                NetworkResponseCallBack back = pendingResponseCallbacks.get(requestId);
                int statusCode = intent.getIntExtra("errorcode", 0);
                byte[] errorResponse;
                if (intent.hasExtra("errorresponse")) {
                    errorResponse = intent.getByteArrayExtra("errorresponse");
                } else {
                    errorResponse = new byte[0];
                }

                // Rebuilds the VolleyError from status code and body only; headers are null and
                // the original error text is not passed on.
                NetworkResponse networkResponse = new NetworkResponse(statusCode, errorResponse, null, false);
                VolleyError volleyError = new VolleyError(networkResponse);
                if (back != null) {
                    back.onError(volleyError);
                }
            }

            // Remove from map
            pendingResponseCallbacks.remove(requestId);
        }
    };

    @Deprecated
    public SharedPreferences getSharedPrefs() {
        return prefs;
    }

    public static boolean getSessionFlag() {
        return sessionFlag;
    }

    public static void setSessionFlag(boolean f) {
        sessionFlag = f;
    }

    /**
     * Reads the device's Settings.Secure ANDROID_ID.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * Returns the instance ID itself rather than a messaging token; getGcmTokenId fetches the
     * token.
     */
    public String getGcmToken() {
        InstanceID instanceID = InstanceID.getInstance(this);
        if (instanceID != null) {
            return instanceID.getId();
        }
        return null;
    }

    /**
     * Requests a token for the beta or release project id depending on
     * ReleaseSettings.betaOrLocal. getToken does blocking network I/O, so call this off the main
     * thread. It returns null when the call fails.
     */
    public String getGcmTokenId() {

        InstanceID instanceID = InstanceID.getInstance(this);
        if (instanceID != null) {
            try {
                return instanceID.getToken(
                        getString(com.valrenia.core.utils.Settings.ReleaseSettings.betaOrLocal ?
                                R.string.GcmProjectIdBeta :
                                R.string.GcmProjectId), "GCM", null);
            } catch (IOException e) {
                Logg.logError("AsyncTask", "Failed to generate GCM Token id");
                // Logged to crash tracking with code 1200 plus the current network status.
                FlurryObject.logCrash(1200, "getGcmTokenId : " + e.getMessage() + FlurryObject.getNetworkStatus());
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Missing SDK metadata or permissions are caught and ignored, so registration is silently
     * skipped in those cases.
     */
    public void registerGcmToken(String token) {
        try {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getInstance(getApplicationContext());
            cleverTapDefaultInstance.data.pushGcmRegistrationId(token, true);

        } catch (CleverTapMetaDataNotFoundException e) {
        } catch (CleverTapPermissionsNotSatisfied e) {
        }

    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    /**
     * Dereferences instance, so onCreate must have run first; it returns null until
     * setMainController is called.
     */
    public static synchronized MainController getMainController() {

        return instance.mainController;
    }

    protected synchronized void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    /**
     * Only events named in the global settings' event list reach CleverTap; others are logged and
     * dropped, and an SDK setup exception drops the event silently.
     */
    public void trackEvent(String eventName, Map<String, Object> attributeValueMap) {
        Set<String> eventList = GlobalSettingsHandler.getInstance().getSettings().getClevertapEvents();
        if (eventList.contains(eventName)) {
            try {
                CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(getApplicationContext());
                cleverTapAPI.event.push(eventName, attributeValueMap);
                return;
            } catch (CleverTapMetaDataNotFoundException e) {
                // if app doesn't have required metadata
            } catch (CleverTapPermissionsNotSatisfied e) {
                // if app doesn't have required permissions
            }
        } else {
            Logg.logDebug("AWSEVENT", "Event not found in clevertap list");
        }
    }

    /**
     * Builds the analytics profile from the current user and first kid, turns off email, push and
     * SMS messaging, and re-registers the stored push id if there is one. It returns at once when
     * no user is loaded.
     */
    public void pushUserProfile(boolean isNewUser) {

        UserMain user = MainApplication.getInstance().data.userMain;
        Kid me = MainApplication.getInstance().data.kidHandler.getFirstKid();

        if (user == null)
            return;

        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Identity", user.getUserId()); // String or number
        profileUpdate.put("Email", user.email); // Email address of the user
        profileUpdate.put("ParentType", user.parentType.getKey()); // Can be either String, int, double, float or boolean
        profileUpdate.put("isMale", user.isMale); // Can be either String, int, double, float or boolean

        if (!TextUtils.isEmpty(user.languageAlloted)) {
            profileUpdate.put("languageAlloted", user.languageAlloted);
        }

        if (me != null) {
            profileUpdate.put("kidDob", "" + me.dob);
        }
        profileUpdate.put("MSG-email", false); // Disable email notifications
        profileUpdate.put("MSG-push", false); // Disable push notifications
        profileUpdate.put("MSG-sms", false); // Disable bulk SMS notifications

        // newSignup is added only when isNewUser is true.
        if (isNewUser) {
            profileUpdate.put("newSignup", isNewUser);
        }

        Logg.logDebug("AWSEVENT", "UserProfileSetup " + profileUpdate);
        try {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getInstance(getApplicationContext());
            cleverTapDefaultInstance.profile.push(profileUpdate);

            if (user.gcmId != null && !TextUtils.isEmpty(user.gcmId)) {
                cleverTapDefaultInstance.data.pushGcmRegistrationId(user.gcmId, true);
            }

        } catch (CleverTapMetaDataNotFoundException e) {
            // if app doesn't have required metadata
        } catch (CleverTapPermissionsNotSatisfied e) {
            // if app doesn't have required permissions
        }

    }

}
