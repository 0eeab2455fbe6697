// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: the served play-services-measurement-api
// 17.0.0 hands its events to the measurement implementation (com.google.android.gms.measurement.internal),
// which no served package here holds, and the analytics service is not rebuilt here. Events go to the
// device log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
