// Stand-in for com.google.android.gms.analytics (Google Analytics), see GoogleAnalytics: a tracker keeps
// its fields (screen name and others) and writes each hit, with those fields, to the device log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        Log.d("GoogleAnalytics", trackingId + " " + all);
    }
}
