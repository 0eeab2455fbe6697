/*
 * Keeps one shared analytics manager in a static field and sends custom events to Amazon Mobile
 * Analytics. initAnalytics creates the manager from the Cognito identity pool and app id string
 * resources. recordEvent adds fixed user, device, version and connection attributes, turns the
 * caller's map into attributes or metrics, then records the event. If recordEvent runs before
 * setup has succeeded, it starts setup and drops that one event.
 */
package com.valrenia.core.utils;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.regions.Regions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.services.XmppService.XmppClientService;

import java.util.Map;

public class AwsMobile {


    /**
     * Null until initAnalytics succeeds, and it stays null if the SDK throws
     * InitializationException; recordEvent treats null as "not set up yet".
     */
    public static MobileAnalyticsManager analyticsManager;

    public static void initAnalytics(Context context) {
        // Returns before any SDK object is built, so a null context leaves analyticsManager as it
        // was.
        if (context == null) {
            Logg.logError("AWSANALYTICS", "initAwsMobileSdk: null context");
            return;
        }


        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                MainApplication.getInstance().getResources().getString(R.string.awsIdentityPoolId), // Identity Pool ID
                Regions.US_EAST_1 // Region
        );


        try{

            // The field is assigned only if this call returns normally; on InitializationException
            // it keeps its earlier value, which is null on a first attempt.
            analyticsManager = MobileAnalyticsManager.getOrCreateInstance(
                    context,
                    MainApplication.getInstance().getResources().getString(R.string.awsAnalyticsAppId),
                    MainApplication.getInstance().getResources().getString(R.string.awsIdentityPoolId)
            );
        }
        catch (InitializationException ex) {
            // The failure is only logged, so callers can't tell; the next recordEvent call sees
            // null and tries setup again.
            Logg.logError("AWSANALYTICS", "Failed to initialize Amazon Mobile Analytics:" + ex);
        }

    }


    public static void recordEvent(Context context, String eventName, Map<String, Object> map) {
        // The event from this call is lost even if setup then succeeds; only later calls are
        // recorded.
        if(analyticsManager == null) {
            Logg.logError("AWSANALYTICS", "Aws analytics Object empty");
            AwsMobile.initAnalytics(context);
            return;
        }
        // Any exception from here on is swallowed and the event dropped. That includes missing app
        // data, a null map, or an SDK error.
        try {
            int versionCode = PackageManagerController.getInstance().getPackageInfo().versionCode;

            AnalyticsEvent event = analyticsManager.getEventClient().createEvent(eventName);
            event.addAttribute("UserId", MainApplication.getInstance().data.userMain.getUserId());
            event.addAttribute("DeviceId", MainApplication.getInstance().getAndroidId());
            event.addAttribute("InstanceId", MainApplication.getInstance().getGcmToken());
            // The device type constant and the package version code, joined with a hyphen.
            event.addAttribute("version", Constants.DeviceType.ANDROID + "-" + versionCode);

            // Added only while the service instance exists; the value is isFirebaseConnected()
            // stored under the key powerSaveOn.
            if(XmppClientService.getInstance() != null){
                boolean powerSaveModeOn = XmppClientService.getInstance().isFirebaseConnected();
                event.addAttribute("powerSaveOn", "" + powerSaveModeOn);
            }

            // String values become attributes, while Double, Long and Integer values become
            // metrics converted to double. Any other type, such as Boolean or Float, is skipped
            // but still logged.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();

                if(value instanceof String){
                    event.addAttribute(entry.getKey(), (String)value);
                }
                else if(value instanceof Double){
                    event.addMetric(entry.getKey(), (Double) value);
                }
                else if(value instanceof Long){
                    event.addMetric(entry.getKey(), ((Long)value).doubleValue());
                }
                else if(value instanceof Integer){
                    event.addMetric(entry.getKey(), ((Integer)value).doubleValue());
                }
                Logg.logDebug("AWSANALYTICS", entry.getKey() + " ->" + entry.getValue());
            }


            if(context != null) {
                // Uses the simple class name of the passed context, for example the calling
                // activity's class.
                event.addAttribute("ScreenName", context.getClass().getSimpleName());
            }

            analyticsManager.getEventClient().recordEvent(event);
        } catch (Exception headable) {
            // analytics failures are ignored
        }
    }
}
