// Stand-in for com.google.android.gms.gcm (Google Cloud Messaging, play-services-gcm), which no registry here
// serves. GcmPubSub: subscribes a push token to topics; with no push service here the subscriptions are kept
// in the app's preferences (topic -> token).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private static final String PREFS = "com.google.android.gms.gcm.stand-in";

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    /** Subscribes the token to a topic named like "/topics/global". */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        prefs.edit().putString(topic, registrationToken).apply();
    }
}
