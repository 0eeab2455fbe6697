// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// CleverTapAPI: the analytics client: credentials, the instance for the app, and its event, profile and
// push-token handlers. There is no CleverTap service here: what the app sends is kept in memory and
// written to the device log.
package com.clevertap.android.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Arrays;

public class CleverTapAPI {

    static final String TAG = "CleverTap";

    private static String accountId;
    private static String accountToken;
    private static CleverTapAPI instance;

    public final EventHandler event;
    public final ProfileHandler profile;
    public final DataHandler data;

    private final String account;

    private CleverTapAPI(String account) {
        this.account = account;
        this.event = new EventHandler();
        this.profile = new ProfileHandler();
        this.data = new DataHandler();
    }

    /** Sets the account the app reports to, in place of the manifest's meta-data. */
    public static synchronized void changeCredentials(String accountID, String token) {
        accountId = accountID;
        accountToken = token;
        instance = null;
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        String account = accountId;
        if (account == null) account = metaData(context, "CLEVERTAP_ACCOUNT_ID");
        if (account == null || account.trim().isEmpty()) {
            throw new CleverTapMetaDataNotFoundException("Account ID is null or empty: set CLEVERTAP_ACCOUNT_ID"
                    + " in the manifest or call CleverTapAPI.changeCredentials");
        }
        if (!declaresInternet(context)) {
            throw new CleverTapPermissionsNotSatisfied("Permission required: " + Manifest.permission.INTERNET);
        }
        if (instance == null || !instance.account.equals(account)) {
            instance = new CleverTapAPI(account);
            Log.d(TAG, "CleverTap instance for account " + account
                    + (accountToken != null ? " (token set)" : ""));
        }
        return instance;
    }

    /** Tells whether a push message came from CleverTap (its payload keys start with "wzrk_"). */
    public static NotificationInfo getNotificationInfo(Bundle extras) {
        boolean fromCleverTap = false;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith("wzrk_")) {
                    fromCleverTap = true;
                    break;
                }
            }
        }
        return new NotificationInfo(fromCleverTap);
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) return null;
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean declaresInternet(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
