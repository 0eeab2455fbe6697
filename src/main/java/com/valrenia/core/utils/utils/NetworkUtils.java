/*
 * Checks connectivity through ConnectivityManager's active network. isNetworkAvailable reports any
 * connected network. isOnWifi reports a connected network whose type name equals "WIFI" in any
 * case. Both fall back to the MainApplication instance for a context.
 */
package com.valrenia.core.utils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrenia.core.MainApplication;

public class NetworkUtils {
    public static int retryCount = 0;
    public static int mode = 1;

    public static boolean isNetworkAvailable() {
		MainApplication application = MainApplication.getInstance();
        Context context = application.getApplicationContext();
        // With no application context, the network is assumed available.
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
    /**
     * A null context is replaced by the application context. A network that is still connecting,
     * or of another type, gives false.
     */
    public static boolean isOnWifi(Context context) {
        if (context == null) {
            MainApplication mainApplication = MainApplication.getInstance();
            context = mainApplication.getApplicationContext();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getTypeName().equalsIgnoreCase("WIFI"));
    }
}
