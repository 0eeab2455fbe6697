// Stand-in for Amazon Mobile Analytics (com.amazonaws.mobileconnectors.amazonmobileanalytics, from
// aws-android-sdk-mobileanalytics), which no registry here serves.
// MobileAnalyticsManager: one manager per analytics app id, with its EventClient. There is no AWS
// analytics service here: recorded events are written to the device log.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {

    private static final Map<String, MobileAnalyticsManager> instances = new HashMap<>();

    private final EventClient eventClient;

    private MobileAnalyticsManager(String appId) {
        this.eventClient = new EventClient(appId);
    }

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
            String identityPoolId) throws InitializationException {
        if (context == null) throw new InitializationException("The context may not be null");
        if (appId == null || appId.isEmpty()) throw new InitializationException("The app id may not be empty");
        if (identityPoolId == null || identityPoolId.isEmpty()) {
            throw new InitializationException("The identity pool id may not be empty");
        }
        MobileAnalyticsManager manager = instances.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager(appId);
            instances.put(appId, manager);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return eventClient;
    }
}
