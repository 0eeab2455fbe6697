// Stand-in for Amazon Mobile Analytics (com.amazonaws.mobileconnectors.amazonmobileanalytics, from
// aws-android-sdk-mobileanalytics), which no registry here serves.
// EventClient: makes events and records them (written to the device log with their attributes and metrics).
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class EventClient {

    private final String appId;

    EventClient(String appId) {
        this.appId = appId;
    }

    public AnalyticsEvent createEvent(String eventType) {
        if (eventType == null || eventType.isEmpty()) {
            throw new IllegalArgumentException("The event type may not be empty");
        }
        return new AnalyticsEvent(eventType);
    }

    public void recordEvent(AnalyticsEvent event) {
        Log.d("MobileAnalytics", appId + ": " + event);
    }
}
