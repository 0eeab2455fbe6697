/*
 * Owns a FirebaseHelper and a NetworkListener and publishes itself through a static instance while
 * alive. onStartCommand asks Firebase to connect on every start, but registers the listeners and
 * local receivers only once, guarded by running. onDestroy undoes that registration. When Firebase
 * connects, unsent messages and echoes are resent on a background task. Queued messages are then
 * pulled through OpenfireXmppTransitionHandler, and only after that pull reports does the helper
 * subscribe to the message channel. Messages pushed by Firebase go straight to
 * ChatIncomingMsgsHelper.
 */
package com.valrenia.core.services.XmppService;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.services.SysCommandHandler;
import com.valrenia.core.services.XmppService.Firebase.FirebaseConnectionListener;
import com.valrenia.core.services.XmppService.Firebase.FirebaseConstant;
import com.valrenia.core.services.XmppService.Firebase.FirebaseHelper;
import com.valrenia.core.utils.Logg;

import java.util.Date;
import java.util.List;

/**
 * Background chat service: receives Firebase chat traffic, watches the
 * network state and listens to chat-related local broadcasts.
 */
public class XmppClientService extends Service implements FirebaseConnectionListener {

    /**
     * Guards registration: set after the first onStartCommand registers everything, and cleared in
     * onDestroy after unregistering.
     */
    private boolean running = false;
    /**
     * Set in the constructor and cleared in onDestroy, so getInstance returns null when no service
     * object is alive.
     */
    private static XmppClientService instance;
    private final IBinder binder = new XmppClientBinder();
    private ChatIncomingMsgsHelper incomingMsgsHelper;
    FirebaseHelper firebaseHelper;
    NetworkListener networkListener;

    private ChatMainDataHandler mainDataHandler;
    private ChatMsgsNetworkHandler msgsNetworkHandler;

    public static XmppClientService getInstance() {
        return instance;
    }

    public XmppClientService() {
        Logg.logError("XMPPSERVICE", "XmppClientService : created");
        ToastMain.showToast("XmppClientService : created", null);
        instance = this;
        incomingMsgsHelper = ChatIncomingMsgsHelper.getInstance();
        firebaseHelper = new FirebaseHelper(this, this);
        // networkCallback is declared further down, but instance field initializers run before the
        // constructor body, so it is already set when passed here.
        networkListener = new NetworkListener(this, networkCallback);
        mainDataHandler = ChatMainDataHandler.getInstance();
        msgsNetworkHandler = ChatMsgsNetworkHandler.getInstance();
    }

    /**
     * Incoming message arrive here from firebase
     */
    @Override
    public void onMessagesReceived(List<ChatMessageObject> messages, List<String> serverMsgIds) {
        // No completion callback is needed for live messages, so null is passed through to
        // addIncomingMessages.
        incomingMsgsHelper.processIncomingMsgs(messages, serverMsgIds, null);
    }

    /**
     * When firebase connection is established
     */
    @Override
    public void onConnected() {

        AsyncTask<Void, Void, Void> sendUnsentMsgsTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The resend work runs in doInBackground, off the main thread. logState marks each
                // step as started and done, and messages are resent before echoes.
                Long startTime = new Date().getTime();

                firebaseHelper.logState(FirebaseConstant.State.SEND_UNSENT, FirebaseConstant.SubState.STARTD);
                mainDataHandler.resendUnsentMessages();
                firebaseHelper.logState(FirebaseConstant.State.SEND_UNSENT, FirebaseConstant.SubState.DONE);
                firebaseHelper.logState(FirebaseConstant.State.SEND_UNSENT_ECHO, FirebaseConstant.SubState.STARTD);
                mainDataHandler.resendUnsentEchoes();
                firebaseHelper.logState(FirebaseConstant.State.SEND_UNSENT_ECHO, FirebaseConstant.SubState.DONE);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                //finally pull the old messages from Openfire..
                OpenfireXmppTransitionHandler.getInstance().pullOpenfireMsgs(firebaseHelper,new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean isSuccessful) {
                        // The subscription happens whatever the pull reports, success, failure or
                        // skipped, so live delivery starts even if the pull fails.
                        firebaseHelper.subscribeToMessageChannel();
                    }
                });
            }
        };
        sendUnsentMsgsTask.execute();
    }


    // public methods START

    public boolean isFirebaseConnected() {
        return firebaseHelper.isPowerSaveMode();
    }

    public void connectFirebase() {
        firebaseHelper.connectInBackground();
    }

    public void setFirebaseSync(boolean state) {
        firebaseHelper.connectFirebase(state);
    }

    public long getFirebaseSyncState() {
        return firebaseHelper.getLastMessageTime();
    }

    public void disconnectFirebase() {
        firebaseHelper.logout();
    }

    // public methods END

    /*************************************************************************************************************************************************/
    /*****************************************Receivers and binders****************************************/
    /*************************************************************************************************************************************************/

    public class XmppClientBinder extends Binder {
        public XmppClientService getService() {
            // Return this instance of Service so clients can call public
            // methods
            return XmppClientService.this;
        }
    }

    /**
     * On the LOGIN broadcast this refetches the user's groups and blocked lists and asks Firebase
     * to connect again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Logg.logDebug("XMPPSERVICE", "Refreshing All chats page ");
            msgsNetworkHandler.fetchMyChatGroups();
            msgsNetworkHandler.fetchMyBlockedLists();
            firebaseHelper.connectInBackground();
        }
    };

    private BroadcastReceiver myClubsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("XMPPSERVICE", "onReceive : mMyClubsUpdateReceiverD");
        }
    };

    /**
     * Forwards CMD_TO_SERVICE intents to SysCommandHandler together with this service.
     */
    private BroadcastReceiver sysCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("XMPPSERVICE", "onReceive : sysCommand");
            SysCommandHandler.handleCommandInService(intent, XmppClientService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * connectInBackground runs on every start, while listener and receiver registration happens
     * only on the first one. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logg.logDebug("XMPPSERVICE", "XmppClientService : onStartCommand");

        AnalyticsController.getInstance().scheduleSync();

        firebaseHelper.connectInBackground();

        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        if (!running) {
            networkListener.start();
            firebaseHelper.startNetworkMonitoring();
            LocalBroadcastHandler.register(myClubsUpdateReceiver, LocalBroadcastHandler.KIDDATA_UPDATED);
            Logg.logDebug("XMPPSERVICE", "Registering mLoginReceiver");
            LocalBroadcastHandler.register(refreshReceiver, LocalBroadcastHandler.LOGIN);
            LocalBroadcastHandler.register(sysCommandReceiver, LocalBroadcastHandler.CMD_TO_SERVICE);
            running = true;
        }
        scheduleRepeatingTask();
        return START_STICKY;
    }

    /**
     * The runnable only reposts itself every INTERVAL_HOUR * 3, which is 10,800,000 ms, on the
     * looper of the calling thread. Each call starts another such chain.
     */
    private void scheduleRepeatingTask() {
        final Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, AlarmManager.INTERVAL_HOUR * 3);
            }
        }, AlarmManager.INTERVAL_HOUR * 3);
    }


    // network listener
    NetworkListener.NetworkCallback networkCallback = new NetworkListener.NetworkCallback() {
        @Override
        public void onOnline() {
            // Each network callback only shows a toast, and onOnline also logs. None of them
            // touches firebaseHelper.
            Logg.logDebug("InternalBroadcastReceiver", "trying to connect");
            ToastMain.showToast("NETWORK : onOnline", null);

        }

        @Override
        public void onOffline() {
            ToastMain.showToast("NETWORK : onOffline", null);
        }

        @Override
        public void onPowerSaverOn() {
            ToastMain.showToast("NETWORK : onPowerSaverOn", null);
        }

        @Override
        public void onPowerSaverOff() {
            ToastMain.showToast("NETWORK : onPowerSaverOff", null);
        }
    };

    @Override
    public void onDestroy() {
        ToastMain.showToast("XmppClientService : onDestroy", null);
        instance = null;
        // FirebaseAuth is signed out on every destroy, even when running was never set.
        FirebaseAuth.getInstance().signOut();
        // Unregistering only when running is set matches the single registration done in
        // onStartCommand.
        if (running) {
            LocalBroadcastHandler.unregister(refreshReceiver);
            LocalBroadcastHandler.unregister(myClubsUpdateReceiver);
            LocalBroadcastHandler.unregister(sysCommandReceiver);
            networkListener.stop();
            firebaseHelper.stopNetworkMonitoring();
            running = false;
        }
        ToastMain.showToast("Service killed..!", null);
    }


}
