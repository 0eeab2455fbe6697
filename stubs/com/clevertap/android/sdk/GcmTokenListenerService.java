// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// GcmTokenListenerService: the service told that the push token must be renewed (an intent with action
// "com.google.android.gms.iid.InstanceID"); it calls onTokenRefresh, which the app overrides to fetch and
// send the new token.
package com.clevertap.android.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class GcmTokenListenerService extends Service {

    public static final String ACTION_TOKEN_REFRESH = "com.google.android.gms.iid.InstanceID";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The push token is no longer valid; a new one must be fetched and registered. */
    public void onTokenRefresh() {
        Log.d(CleverTapAPI.TAG, "push token refresh requested");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
