// Stand-in for com.google.firebase.crash (Firebase Crash Reporting), which no registry here serves.
// FirebaseCrash: there is no crash service here; a reported error goes to the device log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    public static void report(Throwable throwable) {
        Log.e(TAG, "Non-fatal error reported", throwable);
    }
}
