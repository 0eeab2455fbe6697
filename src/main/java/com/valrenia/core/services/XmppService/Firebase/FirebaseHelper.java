/*
 * Extends FirebaseCore and passes each overridden call straight to the superclass. It adds
 * isHealthy, which answers from the shared FirebaseWatchDog rather than from FirebaseCore.
 */
package com.valrenia.core.services.XmppService.Firebase;

import android.app.Service;

public class FirebaseHelper extends FirebaseCore {

    private FirebaseWatchDog watchDog;
    public FirebaseHelper(Service ctx, FirebaseConnectionListener listener) {
        super(ctx, listener);
        // Getting the watchdog creates it on first use, which loads the saved health times and may
        // send a status update to the server.
        this.watchDog = FirebaseWatchDog.getInstance();
    }

    @Override
    public void connectInBackground() {
        super.connectInBackground();
    }
    @Override
    public boolean isPowerSaveMode() {
        return super.isPowerSaveMode();
    }

    /**
     * synchronized here locks this helper, so connectFirebase and logout cannot run at the same
     * time on one instance.
     */
    @Override
    public synchronized void connectFirebase(boolean wipeDb) {
        super.connectFirebase(wipeDb);
    }

    @Override
    public synchronized void logout() {
        super.logout();
    }

    @Override
    public void subscribeToMessageChannel() {
        super.subscribeToMessageChannel();
    }

    @Override
    public long getLastMessageTime() {
        return super.getLastMessageTime();
    }

    @Override
    public void startNetworkMonitoring() {
        super.startNetworkMonitoring();
    }

    @Override
    public void stopNetworkMonitoring() {
        super.stopNetworkMonitoring();
    }

    /**
     * Returns the watchdog's verdict: true when force pull is enabled, or when a timeout or error
     * is newer than the last success.
     */
    public boolean isHealthy(){
        return this.watchDog.isHealthy();
    }
}
