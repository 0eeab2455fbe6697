/*
 * Reacts to connectivity changes by broadcasting INTERNET_LOST or INTERNET_BACK locally through
 * LocalBroadcastHandler. When the broadcast's network info reports CONNECTED, it also asks
 * NotificationsController to fetch if stale and refreshes the GCM id. Otherwise, if NetworkUtils
 * reports an available network, it sends INTERNET_BACK alone.
 */
package com.valrenia.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrenia.core.controllers.GcmIdController;
import com.valrenia.core.controllers.NotificationsController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.NetworkUtils;

/**
 * Broadcast receiver to check the change in connectivity state
 */
public class InternetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logg.logDebug("app","Network connectivity change");
        // Set once INTERNET_BACK has been sent from the network info, so the fallback below does
        // not send it a second time.
        Boolean networkSuspected = false;

        if(!NetworkUtils.isNetworkAvailable()){
            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.INTERNET_LOST);
        }

        if(intent.getExtras()!=null) {
            NetworkInfo ni=(NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(ni!=null && ni.getState()==NetworkInfo.State.CONNECTED) {
                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.INTERNET_BACK);
                NotificationsController.getInstance().fetchIfStale();
                GcmIdController.getInstance().refreshGcmId(false);
                networkSuspected=true;
            }
        }

        // Covers broadcasts that carry no CONNECTED network info while NetworkUtils still reports
        // a network.
        if(NetworkUtils.isNetworkAvailable() && !networkSuspected){ //extreme condition
            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.INTERNET_BACK);
        }

        if(intent.getExtras()!=null && intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            Logg.logDebug("app","There's no network connectivity");
        }
    }


}
