// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// ActivityLifecycleCallback: registers, once per application, the callbacks by which CleverTap follows the app's sessions:
// the activity on screen is written to the log as it is resumed and paused.
package com.clevertap.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public final class ActivityLifecycleCallback {

    private static Application registeredWith;

    public static synchronized void register(Application application) {
        if (application == null || application == registeredWith) return;
        registeredWith = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(CleverTapAPI.TAG, "screen " + activity.getClass().getSimpleName() + " resumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(CleverTapAPI.TAG, "screen " + activity.getClass().getSimpleName() + " paused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
