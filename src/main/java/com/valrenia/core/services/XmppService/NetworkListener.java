/*
 * Turns two system broadcasts, connectivity changes and power-save mode changes, into calls on a
 * NetworkCallback. start registers the connectivity receiver, and also the power-save receiver
 * from API 21 on. stop unregisters whichever receivers are set and clears them, so start can
 * register them again later. Each register method does nothing while its receiver field is already
 * set, so calling start twice does not register twice.
 */
package com.valrenia.core.services.XmppService;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.valrenia.core.utils.Logg;

public class NetworkListener {


    /**
     * The methods are called from BroadcastReceiver.onReceive, which runs on the main thread for
     * receivers registered without a Handler.
     */
    public interface NetworkCallback {
        void onOnline();
        void onOffline();
        void onPowerSaverOn();
        void onPowerSaverOff();
    }
    
    /**
     * The same Context is used to register and to unregister, so stop must run on the same
     * instance that called start.
     */
    private final Context context;
    private final NetworkCallback callback;

    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver powerSaveReceiver;

    public NetworkListener(Context context, NetworkCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        registerConnectivityReceiver();
        if (Build.VERSION.SDK_INT >= 21) {
            registerPowerSaveReceiver();
        }
    }

    /**
     * Safe to call before start, or twice: the null checks skip receivers that are not registered.
     */
    public void stop() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (powerSaveReceiver != null) {
            context.unregisterReceiver(powerSaveReceiver);
            powerSaveReceiver = null;
        }
    }


    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // The connectivity broadcast's "networkInfo" extra gives the new state. Every
                    // state other than CONNECTED, including CONNECTING, is reported as offline.
                    Bundle extras = intent.getExtras();
                    NetworkInfo info = extras.getParcelable("networkInfo");
                    NetworkInfo.State state = info.getState();
                    Logg.logDebug("InternalBroadcastReceiver", info.toString() + " "
                            + state.toString());
                    if (state == NetworkInfo.State.CONNECTED) {
                        callback.onOnline();
                    } else {
                        callback.onOffline();
                    }

                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }


    /**
     * TargetApi only silences lint. The real guard is the SDK_INT >= 21 check in start, the only
     * caller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerPowerSaveReceiver() {
        if (powerSaveReceiver == null) {
            powerSaveReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logg.logDebug(getClass().getName(), String.format("onReceive(context = [%s], " +
                            "intent = [%s])", context, intent));
                    // The broadcast does not carry the new mode, so the current mode is read from
                    // PowerManager each time.
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context
                            .POWER_SERVICE);

                    if (powerManager.isPowerSaveMode()) {
                        callback.onPowerSaverOn();
                        Log.e("INTERNETLISTENER", "Power Save mode entered");
                    } else {
                        callback.onPowerSaverOff();
                        Log.e("INTERNETLISTENER", "Power Save mode exit");
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            context.registerReceiver(powerSaveReceiver, intentFilter);
        }
    }
}
