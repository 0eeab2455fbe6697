// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// EventHandler (CleverTapAPI.event): records the app's events (name and attributes) in the device log.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.Map;

public class EventHandler {

    EventHandler() {
    }

    public void push(String eventName, Map<String, Object> eventActions) {
        Log.d(CleverTapAPI.TAG, "event " + eventName + " " + eventActions);
    }
}
