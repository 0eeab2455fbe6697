// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// DataHandler (CleverTapAPI.data): holds the push token the app registers for CleverTap's pushes.
package com.clevertap.android.sdk;

import android.util.Log;

public class DataHandler {

    private String gcmRegistrationId;

    DataHandler() {
    }

    /** register true: pushes go to this token from now on; false: the token is dropped. */
    public synchronized void pushGcmRegistrationId(String gcmId, boolean register) {
        if (register) {
            gcmRegistrationId = gcmId;
        } else if (gcmId != null && gcmId.equals(gcmRegistrationId)) {
            gcmRegistrationId = null;
        }
        Log.d(CleverTapAPI.TAG, (register ? "registered" : "unregistered") + " push token " + gcmId);
    }
}
