// Stand-in for com.google.android.gms.analytics (Google Analytics): the only served version with classes,
// 8.4.0, does not run against the Play Services basement 15.0.1 that the rest of the app needs, and the
// analytics service is not rebuilt here. GoogleAnalytics hands out trackers; hits go to the device log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Hits are written to the log as they are sent, so none is ever waiting here. */
    public void dispatchLocalHits() {
    }
}
