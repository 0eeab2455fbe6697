// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// ProfileHandler (CleverTapAPI.profile): merges the properties the app pushes into the user's profile,
// kept in memory and written to the log.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ProfileHandler {

    private final Map<String, Object> properties = new HashMap<>();

    ProfileHandler() {
    }

    public void push(Map<String, Object> profile) {
        if (profile == null) return;
        synchronized (properties) {
            properties.putAll(profile);
            Log.d(CleverTapAPI.TAG, "profile now " + properties);
        }
    }
}
