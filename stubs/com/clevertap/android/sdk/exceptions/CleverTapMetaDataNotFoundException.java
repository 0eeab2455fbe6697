// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// CleverTapMetaDataNotFoundException: the app gave no CleverTap account id (neither
// CleverTapAPI.changeCredentials nor the manifest's CLEVERTAP_ACCOUNT_ID meta-data).
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {

    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
