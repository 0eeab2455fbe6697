// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// GcmMessageListenerService: the service that receives push messages (intents with action
// "com.google.android.c2dm.intent.RECEIVE", the payload as extras and the sender in "from") and hands each
// to onMessageReceived on a worker thread. CleverTap's own messages are only written to the log here.
package com.clevertap.android.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GcmMessageListenerService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(from, data);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    /** Called on a worker thread for each message. */
    public void onMessageReceived(String from, Bundle data) {
        if (CleverTapAPI.getNotificationInfo(data).fromCleverTap) {
            Log.d(CleverTapAPI.TAG, "CleverTap push from " + from + ": " + data);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
