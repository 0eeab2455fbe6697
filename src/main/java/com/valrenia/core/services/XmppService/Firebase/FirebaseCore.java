/*
 * Keeps a Firebase Realtime Database session alive for a messaging service. It signs in with a
 * custom token, watches the .info/connected node, writes a user record and a presence record, then
 * drains and listens to a per-user "messagenew" inbox. connectFirebase is the entry point: it
 * either validates the current Firebase user or falls back to loginOrReRegisterToFirebase, and
 * both success paths run setupConnectionMonitors and then connectionListener.onConnected.
 * subscribeToMessageChannel starts the inbox flow: a paged fetch of pending messages, with each
 * batch handed to processing and deleted, then a child listener for later messages. The shared
 * status flags steer whether connectFirebase does anything; read errors reset them and force a
 * reconnect, as does a probe that never answers.
 */
package com.valrenia.core.services.XmppService.Firebase;

import android.app.Service;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.valrenia.core.MainApplication;
import com.valrenia.core.client.RxFirebase;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ValreniaCallbacks.TaskCompletedCallback;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.services.XmppService.NetworkListener;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.utils.DeviceUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Package-private engine owned by a Service; results go out through the FirebaseConnectionListener
 * given at construction, and the status flags below are read and written from auth, database,
 * timer and network callbacks.
 */
class FirebaseCore {


    private boolean mConnectInProgress = false; // flag to mean the connect function is running

    /**
     * Set from .info/connected, cleared on network loss, power save, re-login and read errors;
     * while true, outside power save mode, a non-forced connectFirebase returns without work.
     */
    private boolean mIsConnected = false;
    /**
     * Changed only by the network callbacks and starts false, so until onOnline fires, a
     * non-forced, non-timed-out connect outside power save mode is skipped.
     */
    private boolean mIsNetwork = false;
    /**
     * Set when subscribeToMessageChannel starts the inbox flow; together with mConnectInProgress
     * it suppresses repeat connects, and when false it makes setupConnectionMonitors resubscribe.
     */
    private boolean mIsListnerAdded = false;
    /**
     * Local power-save state from the network callbacks; logUserData writes its negation as
     * loggedin, while connectFirebase checks DeviceUtils.isPowerSaveMode instead of this field.
     */
    private boolean powerSaveMode = false;
    /**
     * Stops a second validateFirebaseToken from starting while one is running; cleared inside its
     * callback.
     */
    private boolean validating  = false;
    /**
     * True from the moment .info/connected reports true until the user and presence writes finish;
     * it only appears in log output.
     */
    private boolean connecting  = false;
    /**
     * Cleared by the .info/connected error handler so that the next setupConnectionMonitors call
     * subscribes again.
     */
    private boolean monitorsStarted = false;

    private FirebaseCnfig config;
    /**
     * Shared singleton that receives onSuccess, onError and onTimedOut reports from each database
     * write, read and probe.
     */
    private FirebaseWatchDog watchDog;
    /**
     * The messagenew/<uid> reference the child listener is attached to, kept so the listener can
     * be removed before re-attaching or when going offline.
     */
    private DatabaseReference realtimeMessagesRef = null;
    /**
     * Wall-clock ms of the last fetched batch or realtime child; isTimedOut measures idleness from
     * it.
     */
    private long lastMessageTime = 0;
    private @NonNull
    final Service service;
    /**
     * The single .info/connected subscription, unsubscribed before a replacement is made so only
     * one observer runs.
     */
    private Subscription connectionSubscription = null;
    /**
     * Counts token refreshes after failed sign-ins; reset by a forced connect or a successful
     * sign-in and capped by config.maxAttempts.
     */
    private int retryCount = 0;

    /**
     * Built once and reused by every later attach, so it keeps delivering to the
     * RealtimeMessagesCallback captured on first creation.
     */
    private ChildEventListener realtimeListener =null;
    private final FirebaseConnectionListener connectionListener;
    /**
     * subscribeLock serializes subscribeToMessageChannel, monitorLock guards the
     * check-and-subscribe in setupConnectionMonitors, and connectLock surrounds the start of token
     * validation.
     */
    private Lock subscribeLock = new ReentrantLock();
    private Lock monitorLock = new ReentrantLock();
    private Lock connectLock = new ReentrantLock();
    /**
     * Delivers online, offline and power-saver events to createNetworkCallback, but only between
     * startNetworkMonitoring and stopNetworkMonitoring.
     */
    private NetworkListener networkListener;

    /**
     * Only wires dependencies and builds config from FirebaseCnfig.forDevice(); no connection or
     * monitoring starts here.
     */
    FirebaseCore(@NonNull Service service,@NonNull  FirebaseConnectionListener connectionListener){
        this.service = service;
        this.connectionListener = connectionListener;
        this.config = FirebaseCnfig.forDevice();
        this.watchDog = FirebaseWatchDog.getInstance();
        this.networkListener = new NetworkListener(this.service,createNetworkCallback());
    }


                                                /*  Firebase connection related methods. */

    protected synchronized void connectFirebase(boolean isConnectionForced){

        // Picks one of three paths, for example: forced or idle past config.idleTimeoutMillis
        // means a fresh sign-in; connected with power save off means nothing; network up, not
        // connected and a user present means validation. The method is synchronized, but the async
        // work it starts finishes later outside the monitor.
        FlurryObject.logEventWithValue("FBase_connectFirebase"
                ,"isConnectionForced",isConnectionForced+"");
        Logg.logDebug("FBASE_STATUS","called : connectFirebase : "+isConnectionForced+" : "+mIsConnected);

        // if forced or Firebase is timed out, reconnect as the instance might be in some other state ( connecting , logging in ..)
        if (isConnectionForced || isTimedOut() ){
            // Resetting here gives a forced connect the full config.maxAttempts token refreshes
            // should sign-in fail.
            mConnectInProgress = true;
            retryCount=0;
            loginOrReRegisterToFirebase(new ValreniaCallbacks.TaskCompletedCallback() {
                @Override
                public void onCompleted(boolean isSuccess) {
                    mConnectInProgress = false;
                }
            });
        }
       else if ( !DeviceUtils.isPowerSaveMode(service) && ( (mIsConnected)  || !mIsNetwork || ( mConnectInProgress && mIsListnerAdded ) ) ) {
            // no need to connect if firebase is already connected or network is not available or connection is already in progress.
        } else {
            // An existing Firebase user only needs validating; without one the full custom-token
            // sign-in below is needed.
            FirebaseUser mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (mFirebaseUser!=null) {
                // validateFirebaseToken calls back before returning, so the monitor setup and
                // onConnected below also run while this lock is held.
                connectLock.lock();
                mConnectInProgress = true;
                // If a validation is already running this call adds nothing, leaving
                // mConnectInProgress true for that validation to settle.
                if (!validating){
                    validating = true;
                    validateFirebaseToken(mFirebaseUser, new TaskCompletedCallback() {
                        @Override
                        public void onCompleted(boolean isSuccess) {
                            validating = false;

                            // onConnected is sent as soon as monitors are requested, not after
                            // .info/connected confirms a link.
                            if (isSuccess){
                                setupConnectionMonitors(new TaskCompletedCallback() {
                                    @Override
                                    public void onCompleted(boolean isSuccess) {
                                        Logg.logDebug("FBASE_CORE","setupConnectionMonitors.onTaskCompleted  : "+isSuccess);
                                    }
                                });

                                mConnectInProgress = false;
                                connectionListener.onConnected();
                            } else {
                                // A failed validation falls through to sign-out and custom-token
                                // sign-in.
                                loginOrReRegisterToFirebase(new TaskCompletedCallback() {
                                    @Override
                                    public void onCompleted(boolean isSuccess) {
                                        Logg.logDebug("FBASE_CORE","loginOrReRegisterToFirebase.onTaskCompleted : "+isSuccess);
                                        mConnectInProgress = false;
                                    }
                                });
                            }
                        }
                    });
                }

                connectLock.unlock();

            } else {
                // Firebase token not available.Refresh .
                Logg.logDebug("FBASE_CORE","Create New User or Logout and try to Login connect for firebase... ");
                mConnectInProgress = true;
                loginOrReRegisterToFirebase(new TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean isSuccess) {
                        Logg.logDebug("FBASE_CORE","else loginOrReRegisterToFirebase.onTaskCompleted : "+isSuccess);
                        mConnectInProgress = false;
                    }
                });
            }
        }
    }

    /**
     * The current user is read twice, so a sign-out between the reads can throw; that
     * NullPointerException is caught and turned into null, as is the no-user case.
     */
    private String getCurrentUid(){
        try {
            String uid = null;
            if (FirebaseAuth.getInstance().getCurrentUser()!=null){
                uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            return uid;
        } catch (NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }


    /*
    this function sets up the connection status and network disconnection listeners
     and restarts if necessary
 */

    private void setupConnectionMonitors(@Nullable final ValreniaCallbacks.TaskCompletedCallback callback) {
        Logg.logDebug("FBASE_STATUS","Called  : setupConnectionMonitors :  " +
                " , started ="+ monitorsStarted +" , isListnerAdded="+mIsListnerAdded);
        // Without a signed-in uid there is nothing to write presence for, so the caller is told
        // false and no monitor is created.
        final String uid  = getCurrentUid();
        if (uid==null){
            if (callback !=null) callback.onCompleted(false);
            return;
        }
        monitorLock.lock();
        // When a monitor is started, the listener flag is set and a subscription exists, nothing
        // is subscribed and callback is not called at all.
        if (!monitorsStarted || !mIsListnerAdded || connectionSubscription == null) { // to start only once
            monitorsStarted = true;
            if (connectionSubscription!=null) connectionSubscription.unsubscribe();

            // .info/connected emits on every change of the client's link, so this body and
            // callback can run many times, once per connect or disconnect.
            connectionSubscription = RxFirebase.observeQuery(FirebaseDatabase.getInstance().getReference(".info/connected")).subscribe(new Action1<DataSnapshot>() {
                @Override
                public void call(DataSnapshot dataSnapshot) {
                    boolean isConnected = dataSnapshot.getValue(Boolean.class);
                    Logg.logDebug("FBASE_CORE","isConnecting =="+connecting+" , connected="+isConnected+" , isListnerAdded ="+mIsListnerAdded);
                    FlurryObject.logEventWithValue(FlurryObject.App.Firebase.logConnectionChange
                            ,"connected",""+isConnected);
                    if (isConnected) {
                        connecting = true;
                        Logg.logDebug("FBASE_CORE", "Connected ... ");
                        // we're connected!
                        logUserDataAndPresence(uid, new ValreniaCallbacks.TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean isSuccess) {
                                Logg.logDebug("FBASE_CORE", "Finally Going to callback to register listners... ");
                                connecting = false;
                                if (callback !=null) callback.onCompleted(true);
                            }
                        });
                        // Marked connected as soon as the link is up, before the user and presence
                        // writes finish.
                        mIsConnected = true;
                    } else {
                        mIsConnected = false;
                        Logg.logDebug("FBASE_CORE", "NOT Connected ... ");
                        if (callback !=null) callback.onCompleted(false);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e("FBASE_CORE", "Listener was cancelled", throwable);
                    // connectionSubscription is left in place; the cleared flag alone forces the
                    // next setupConnectionMonitors to replace it.
                    monitorsStarted = false;
                    // working on the assumption that monitorsStareted means there is an observer.
                }
            });
        }
        monitorLock.unlock();
    }


    /**
     * Runs the two writes in order: presence is written only after the user record succeeds, and
     * callback gets false if either write fails.
     */
    private void logUserDataAndPresence(final String uid,@NonNull final ValreniaCallbacks.TaskCompletedCallback callback){
        Logg.logDebug("FBASE_CORE", "called logUserDataAndPresence : "+uid);
        logUserData(uid, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean isSuccess) {
                if (isSuccess){
                    logPresence(uid, new ValreniaCallbacks.TaskCompletedCallback() {
                        @Override
                        public void onCompleted(boolean isSuccess) {
                            Logg.logDebug("FBASE_CORE","logUserDataAndPresence.onTaskCompleted = "+isSuccess);
                            FlurryObject.logEventWithValue(FlurryObject.App.Firebase.logUserDataAndPresence
                                    ,"isSuccess",""+isSuccess);
                            callback.onCompleted(isSuccess);
                        }
                    });
                } else {
                    callback.onCompleted(false);
                }
            }
        });
    };


    /**
     * Writes fireusers/<uid> with loggedin set to !powerSaveMode and reports the task result to
     * the watchdog and to callback.
     */
    private void logUserData(final String uid,@NonNull final ValreniaCallbacks.TaskCompletedCallback callback){
        logState(FirebaseConstant.State.LOG_USERDATA, FirebaseConstant.SubState.STARTD);
        Logg.logDebug("FBASE_STATUS", "called logUserData : "+uid);
        // Data.getInstance().userMain must be present; its gcmId and appCodeVersion feed both the
        // immediate write and the disconnect write.
        final UserMain user = Data.getInstance().userMain;
        DatabaseReference userReference  = FirebaseDatabase.getInstance().getReference().child("fireusers").child(uid);
        userReference.setValue((Object) buildUserData(user.gcmId,user.appCodeVersion,!powerSaveMode)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()){
                    watchDog.onSuccess();
                    logState(FirebaseConstant.State.LOG_USERDATA, FirebaseConstant.SubState.DONE);
                } else {
                    watchDog.onError();
                    logState(FirebaseConstant.State.LOG_USERDATA, FirebaseConstant.SubState.FAIL);

                    FlurryObject.logCrash(1656,
                            "Error logUserData : user : "+uid+" : "+((task.getException() !=null)?task.getException().getLocalizedMessage():""));
                }
                Logg.logDebug("FBASE_CORE", "logUserData = "+task.isSuccessful());
                callback.onCompleted(task.isSuccessful());
            }
        });
        // The server applies this when the client's connection drops, leaving the record with
        // loggedin=false.
        userReference.onDisconnect().setValue(buildUserData(user.gcmId,user.appCodeVersion, false));
    }

    /**
     * Writes presence/<uid> with a server timestamp; the outcome goes to the watchdog and to
     * callback, like logUserData.
     */
    private void logPresence(final String uid,@NonNull final ValreniaCallbacks.TaskCompletedCallback callback){
        logState(FirebaseConstant.State.LOG_PRESENCE, FirebaseConstant.SubState.STARTD);
        Logg.logDebug("FBASE_STATUS", "called logPresence : "+uid);
        final DatabaseReference presenceReference  = FirebaseDatabase.getInstance().getReference().child("presence").child(uid);
        presenceReference.setValue((Object) buildPresenceData(uid)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()){
                    watchDog.onSuccess();
                    logState(FirebaseConstant.State.LOG_PRESENCE, FirebaseConstant.SubState.DONE);
                } else {
                    watchDog.onError();
                    logState(FirebaseConstant.State.LOG_PRESENCE, FirebaseConstant.SubState.FAIL);

                    FlurryObject.logCrash(1656,
                            "Error logPresence : user : "+uid+" : "+((task.getException() !=null)?task.getException().getLocalizedMessage():""));
                }
                Logg.logDebug("FBASE_CORE","logPresence = "+task.isSuccessful());
                callback.onCompleted(task.isSuccessful());
            }
        });

        // The presence node is deleted on disconnect, so it exists only while this client holds a
        // connection.
        presenceReference.onDisconnect().removeValue();
    }





    /**
     * Restarts inbox delivery: any old child listener is detached, and the flag is set before the
     * fetch flow has read anything.
     */
    protected void subscribeToMessageChannel(){
        Logg.logDebug("FBASE_STATUS","called : subscribeToMessageChannel");

        try {
            subscribeLock.lock();

            // Detaching first keeps a second subscribe from leaving two listeners that deliver the
            // same children.
            if (realtimeMessagesRef != null && realtimeListener !=null) realtimeMessagesRef.removeEventListener(realtimeListener);
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                String uid =getCurrentUid();
                if (uid != null) {
                    mIsListnerAdded = true;
                    fetchFirebaseMessagesAndSubscribeRealtime(uid);
                }
            }
        } finally {
            subscribeLock.unlock();
        }
    }

    /**
     * Exposes the time isTimedOut uses, 0 if nothing has been fetched or received yet.
     */
    protected long getLastMessageTime(){
        return lastMessageTime;
    }

    /**
     * onPendingMessages gets each fetched batch; onPendingComplete fires once, when a batch comes
     * back short of the limit.
     */
    interface PendingMessagesCallback{
        void onPendingMessages(List<DataSnapshot> list);
        void onPendingComplete();
    }

    /**
     * The realtime path calls onMessages with a single-element list per added child.
     */
    interface RealtimeMessagesCallback{
        void onMessages(List<DataSnapshot> list);
    }

    /**
     * Starts the probe, then drains the backlog in batches, and attaches the live child listener
     * only once a short batch ends the drain.
     */
    private void fetchFirebaseMessagesAndSubscribeRealtime(final String uid){
        Logg.logDebug("FBASE_STATUS"," called fetchFirebaseMessagesAndSubscribeRealtime uid == "+uid);

        // The probe runs in parallel with the fetch and can force a reconnect if the database
        // never answers.
        checkIfFirebaseIsWorking(uid);

        fetchFirebaseMessages(config.messageLimit, config.pollDelayMillis, uid, new PendingMessagesCallback() {
            @Override
            public void onPendingMessages(List<DataSnapshot> list) {
                processDatasnapshots(list); // incremental processing.
            }

            @Override
            public void onPendingComplete() {
                listenToRealTimeMessages(uid, new RealtimeMessagesCallback() {
                    @Override
                    public void onMessages(List<DataSnapshot> list) {
                        processDatasnapshots(list); // incremental processing.
                    }
                });
            }
        });
    }

    private void checkIfFirebaseIsWorking(final String uid){
        if (uid==null){
            return;
        }
        final long startTime = System.currentTimeMillis();

        // A one-element array lets the anonymous probe callbacks and the delayed Runnable share a
        // mutable flag that Java would not allow as a plain captured local.
        final boolean[] firebaseResponded = {false};
        // Watchdog for the probe query below. If neither callback has fired after
        // config.connectTimeoutMillis ms, it forces a reconnect and rewrites the user record with
        // loggedin=false. new Handler() binds to the calling thread's Looper, so this method needs
        // a Looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Logg.logDebug("FBASE_CORE","checkIfFirebaseIsWorking : timeout : "+ firebaseResponded[0]);

                if (!firebaseResponded[0]){
                    UserMain user = Data.getInstance().userMain;
                    final String token = user.fireCusToken;
                    watchDog.onTimedOut();

                    // The analytics bundle records only whether a token exists, not the token
                    // itself.
                    Map<String,String> params = new HashMap<>();
                    params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                    params.put("uid", getCurrentUid());
                    params.put("token",(token == null)?"null":"notnull");

                    FlurryObject.logEventWithValue(FlurryObject.App.Firebase.FirebaseConnectionCheck.endTimeout,
                            "time",System.currentTimeMillis() - startTime);
                    FlurryObject.logFirebaseEventWithBundle("FB_NORETURN : FirebaseConstant.MESSAGES",params);

                    ToastMain.showToast("SHOW TO JORDAN IMMEDIATELY !!!!",null);


                    connectFirebase(true);

                    // Uses the uid captured when the probe started, even if connectFirebase above
                    // has since changed the signed-in user.
                    FirebaseDatabase.getInstance().getReference().child("fireusers").child(uid).setValue((Object) buildUserData(user.gcmId,user.appCodeVersion, false));
                }
            }
        },config.connectTimeoutMillis);

        FlurryObject.logEvent(FlurryObject.App.Firebase.FirebaseConnectionCheck.start);
        // limitToFirst(1) keeps the probe read to at most one inbox child; any emission or error
        // counts as a response.
        Query pending = FirebaseDatabase.getInstance().getReference().child("messagenew").child(uid).limitToFirst(1);
        Logg.logDebug("FBASE_CORE","checkIfFirebaseIsWorking : started");
        RxFirebase.observeQueryPersistent(pending).subscribe(new Action1<DataSnapshot>() {
            @Override
            public void call(DataSnapshot dataSnapshot) {
                Logg.logDebug("FBASE_CORE","checkIfFirebaseIsWorking : success");

                firebaseResponded[0] = true;
                watchDog.onSuccess();
                FlurryObject.logEventWithValue(FlurryObject.App.Firebase.FirebaseConnectionCheck.endSuccess,
                        "time",System.currentTimeMillis() - startTime);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logg.logDebug("FBASE_CORE","checkIfFirebaseIsWorking : error");
                firebaseResponded[0] = true;
                watchDog.onError();
                FlurryObject.logEventWithValue(FlurryObject.App.Firebase.FirebaseConnectionCheck.endError,
                        "time",System.currentTimeMillis() - startTime);
            }
        });

    }

    /**
     * Reads the first pendingLimit inbox children after delayInMillis, hands them on, deletes
     * them, then chooses the next step. For example, with a limit of 20, a result of 20 fetches
     * again, 7 completes the drain, and low memory switches to single-message polling.
     */
    private void fetchFirebaseMessages(final int pendingLimit,final long delayInMillis,final String userid,@NonNull final PendingMessagesCallback callback){

        logState(FirebaseConstant.State.FETCH_MSGS_PENDING, FirebaseConstant.SubState.STARTD);
        Logg.logDebug("FBASE_STATUS"," calling fetchFirebaseMessages with limit ====="+pendingLimit+" , delayInMillis =="+delayInMillis);

        Query pending = FirebaseDatabase.getInstance().getReference().child("messagenew").child(userid).limitToFirst(pendingLimit);

        RxFirebase.observeQueryPersistent(pending)
                .delay(delayInMillis, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot snapshot) {
                        watchDog.onSuccess();
                        logState(FirebaseConstant.State.FETCH_MSGS_PENDING, FirebaseConstant.SubState.RUNNIN);
                        // Updated for every emission, empty ones included, so a successful poll
                        // counts as activity for isTimedOut.
                        lastMessageTime = System.currentTimeMillis();
                        long numChildren = snapshot.getChildrenCount();

                        FlurryObject.logEventWithValue(FlurryObject.App.Firebase.fetchFirebaseMessages
                                ,"count",""+numChildren);

                        Logg.logDebug("FBASE_CORE"," fetchFirebaseMessages total numChildren ====="+numChildren);

                        List<DataSnapshot> messages =  FirebaseCoreUtils.getChildren(snapshot);
                        // The callback receives its own list from a second getChildren call,
                        // separate from the list used for deletion.
                        callback.onPendingMessages(FirebaseCoreUtils.getChildren(snapshot));

                        // The deletion is issued after the batch is handed off; the loop below
                        // does not wait for it to finish.
                        deleteProcessedSnapshots(snapshot, messages);
                        Logg.logDebug("FBASE_CORE","Deleting "+messages.size()+" datasnaps with new proticol : updateChildren");

                        // When memory is low, the fetch loop never reaches onPendingComplete,
                        // so the realtime listener is not attached. Instead it keeps re-fetching
                        // one message every config.retryDelay. The batch loop and the realtime
                        // hand-off run only when memory is not low.
                        if (DeviceUtils.isLowMemory()){
                            fetchFirebaseMessages(1,config.retryDelayMillis ,userid,callback); // fetch 1 message after a delay to keep up with new messages.

                        } else if (numChildren == pendingLimit) { // if the current message received is full. better to fetch next one
                            // Example: with delay 0 and config.heartbeatSeconds h, full batches
                            // fetch after h, then 2h and so on, until the delay reaches
                            // config.reconnectDelayMillis, after which it stays fixed.
                            long incrementedDelay = (delayInMillis < config.reconnectDelayMillis) ? delayInMillis + config.heartbeatSeconds : delayInMillis;
                            fetchFirebaseMessages(pendingLimit, incrementedDelay,userid,callback);

                        } else { // no more pending messages.
                            logState(FirebaseConstant.State.FETCH_MSGS_PENDING, FirebaseConstant.SubState.DONE);
                            // The drain is finished only when a batch has fewer children than the
                            // limit, including an empty inbox.
                            callback.onPendingComplete();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        watchDog.onError();
                        logState(FirebaseConstant.State.FETCH_MSGS_PENDING, FirebaseConstant.SubState.FAIL);

                        Logg.logError("FBASE_CORE","Should not reach here : "+ FlurryObject.App.FatalError.Firebase.databaseError);

                        // Flags are reset before reconnecting so later non-forced connects do not
                        // treat the failed listener or link as live.
                        mIsListnerAdded = false;
                        mIsConnected = false;
                        mConnectInProgress = false;
                        connectFirebase(true);
                    }
                });
    }

    /**
     * Synchronized so two attach calls cannot interleave the remove, create and add steps on the
     * shared listener and reference.
     */
    private synchronized void  listenToRealTimeMessages(final String uid,@NonNull final RealtimeMessagesCallback callback){
        Logg.logDebug("FBASE_STATUS"," calling listenToRealTimeMessages with "  );

        logState(FirebaseConstant.State.SETUP_REALTIME, FirebaseConstant.SubState.STARTD);
        if (realtimeMessagesRef !=null  && realtimeListener !=null){
            realtimeMessagesRef.removeEventListener(realtimeListener);
        }
        // A listener that already exists is reused as is, and so is the callback it captured.
        if (realtimeListener ==null){
            realtimeListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot snapshot, String s) {
                    // Each added child is passed on alone and then removed from the inbox.
                    lastMessageTime = System.currentTimeMillis();
                    List<DataSnapshot> dataSnapshots = new ArrayList<>();
                    dataSnapshots.add(snapshot);
                    callback.onMessages(dataSnapshots);
                    deleteMessage(snapshot);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Cancellation gets the same recovery as a failed fetch: flags cleared, then a
                    // forced reconnect.
                    mIsListnerAdded = false;
                    mIsConnected = false;
                    mConnectInProgress = false;
                    connectFirebase(true);
                }
            };
        }

        // The reference is rebuilt on each call, so the listener follows the uid passed in this
        // time.
        realtimeMessagesRef = FirebaseDatabase.getInstance().getReference().child("messagenew").child(uid);
        realtimeMessagesRef.addChildEventListener(realtimeListener);
    }


    /**
     * Only forwards the list to scheduleProcessing; fetch batches and realtime children take the
     * same path.
     */
    private void processDatasnapshots(@NonNull List<DataSnapshot> datasnapshots) {

        Logg.logDebug("FBASE_CORE"," ***** processDatasnapshot "+datasnapshots.size() );

        scheduleProcessing(datasnapshots);

    }

    /**
     * Builds one multi-path update in which each key maps to null, which deletes those children;
     * for example keys a and b give {a:null, b:null} on the batch's parent reference.
     */
    private void deleteProcessedSnapshots(DataSnapshot snapshot,@NonNull List<DataSnapshot> datasnapshots){
        Map<String, Object> updates = new HashMap<>();
        for (DataSnapshot child : datasnapshots) {
            updates.put(child.getKey(), null);
        }
        Logg.logDebug("FBASE_CORE","Deleting datasnaps with new proticol : updateChildren");
        snapshot.getRef().updateChildren(updates);
    }


    /**
     * Only the outcome is logged; if the remove fails, the child stays in the inbox where a later
     * fetch can read it.
     */
    private void deleteMessage(@NonNull DataSnapshot snapshot){

            snapshot.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Logg.logDebug("FBASE_CORE"," Message delete "+task.isSuccessful());
                }
            });

    }

    private void scheduleProcessing(@NonNull List<DataSnapshot> dataSnapshots){
        // Processing is delayed by config.workerCount ms and then runs on the timer's thread, not
        // the caller's.
        Observable.just(dataSnapshots).delay(config.workerCount, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<List<DataSnapshot>>() {
                    @Override
                    public void call(List<DataSnapshot> dataSnapshots) {
                        Logg.logDebug("FBASE_CORE","Processing data with size =="+dataSnapshots.size());
                        dispatchMessages(dataSnapshots);
                    }
                });
    }


    /**
     * Splits snapshots by their "type" child: "chat" entries become ChatMessageObject from "msg",
     * "chatEcho" entries yield msg/messageId, and other types are dropped. Both lists go to the
     * listener in one call, even when empty.
     */
    private void dispatchMessages(@NonNull List<DataSnapshot> dataSnapshots){
        Logg.logDebug("FBASE_CORE",dataSnapshots.size()+" New Message received ");
        List<ChatMessageObject> msgs = new ArrayList<>();
        List<String> msgsEcho = new ArrayList<>();
        for (DataSnapshot snapshot : dataSnapshots){
            String type = snapshot.child("type").getValue().toString();
            if (type.equals("chat")){
                msgs.add(ChatMessageObject.fromSnapshot(snapshot.child("msg")));
            } else if (type.equals("chatEcho")){
                msgsEcho.add(snapshot.child("msg").child("messageId").getValue().toString());
            }
        }
        connectionListener.onMessagesReceived(msgs,msgsEcho);
    }


    /**
     * The only field is loggedat, which the server replaces with its own time when the write
     * lands.
     */
    private Map<String,Object> buildPresenceData(String senderID){

        Map<String, Object> onlineStatus = new HashMap<>();
        onlineStatus.put("loggedat", ServerValue.TIMESTAMP);

        return onlineStatus;

    }

    /**
     * The record keys are pushid, lastupdated (server time), loggedin, appcodeversion and
     * devicetype; logUserData writes it twice, once for live and once for disconnect.
     */
    private Map<String,Object> buildUserData(String gcmid,String appcodeversion,boolean isLoggedIn){

        Map<String, Object> loggedin = new HashMap<>();
        loggedin.put("pushid",gcmid);
        loggedin.put("lastupdated", ServerValue.TIMESTAMP);
        loggedin.put("loggedin",isLoggedIn);
        loggedin.put("appcodeversion",appcodeversion);
        loggedin.put("devicetype", Constants.DeviceType.ANDROID.getKey());

        return loggedin;

    }

    // whether the firebase is not delivered messages for a long tiem or not
    private boolean isTimedOut(){
        // True when no message has arrived for longer than config.idleTimeoutMillis ms.
        // lastMessageTime starts at 0, so before the first message this is true and the first
        // connect is treated as forced.
        return ( (System.currentTimeMillis() - lastMessageTime) > config.idleTimeoutMillis);
    };


    /**
     * Three cases: a user id without a custom token asks for a refresh and reports failure; with
     * both, it signs out and signs in with the token; with no user id it logs an error and reports
     * failure.
     */
    private void loginOrReRegisterToFirebase(final ValreniaCallbacks.TaskCompletedCallback callback) {
        FlurryObject.logEventWithValue(FlurryObject.App.Firebase.reRegister,
                "currentUser",(FirebaseAuth.getInstance().getCurrentUser() == null)?"null":"notnull");
        Logg.logDebug("FBASE_CORE", "called loginOrReRegisterToFirebase ");

        if (FirebaseCoreUtils.hasUserId() && !FirebaseCoreUtils.hasFireCusToken()){

            // Refresh Token and re connect.
            MainApplication.getInstance().data.userMain.refreshFirebaseToken(null);
            // This path only requests the refresh; it does not reconnect by itself once the token
            // arrives.
            callback.onCompleted(false);


        } else if (FirebaseCoreUtils.hasUserId() && FirebaseCoreUtils.hasFireCusToken()){

            // Signing out first means the custom-token sign-in replaces any current session, and
            // the flags are cleared so the old listener and link are not trusted.
            if (FirebaseAuth.getInstance().getCurrentUser()!= null) FirebaseAuth.getInstance().signOut();
            mIsListnerAdded = false;
            mIsConnected = false;
            signInWithCustomToken(new TaskCompletedCallback() {
                @Override
                public void onCompleted(boolean isSuccess) {

                    if (isSuccess){
                        retryCount = 0;
                        setupConnectionMonitors(new TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean isSuccess) {
                                Logg.logDebug("FBASE_CORE","setupConnectionMonitors.onTaskCompleted == "+isSuccess);
                            }
                        });
                        // callback and onConnected fire right after sign-in, without waiting for
                        // setupConnectionMonitors to report a live link.
                        callback.onCompleted(true);
                        connectionListener.onConnected();
                    } else {
                        callback.onCompleted(false);

                        // After a failed sign-in, up to config.maxAttempts token refreshes are
                        // tried, each followed by a non-forced connect. retryCount is reset to 0
                        // on success or on a forced connect.
                        if (retryCount < config.maxAttempts){
                            retryCount++;

                            Data.getInstance().userMain.refreshFirebaseToken(new NetworkCallback() {
                                @Override
                                public void onSuccess() {
                                    Logg.logDebug("FBASE_CORE","Fetched new token. Retry now");
                                    // The follow-up connect is non-forced, so retryCount is not
                                    // reset; with config.maxAttempts of 3, at most three refreshes
                                    // follow a run of failures.
                                    connectFirebase(false);
                                }

                                @Override
                                public void onFailure() {
                                    Logg.logDebug("FBASE_CORE","Token Fetch failed");
                                }
                            });
                        }
                    }
                }
            });
        }
        else {
            // Reached whenever FirebaseCoreUtils.hasUserId() is false.
            Logg.logError("FBASE_CORE", "Does not have firebase credentials to connect" );
            callback.onCompleted(false);
        }
    }


    /**
     * Only ends the Firebase auth session; subscriptions, listeners and status flags are left as
     * they are.
     */
    protected synchronized void logout(){
        FlurryObject.logEventWithValue(FlurryObject.App.Firebase.logout,
                "currentUser",(FirebaseAuth.getInstance().getCurrentUser() == null)?"null":"notnull");

        if(FirebaseAuth.getInstance().getCurrentUser() !=null){
            FirebaseAuth.getInstance().signOut();
        }
    };

    /**
     * Signs in with userMain.fireCusToken and reports true or false through callback; the failure
     * side also feeds error categorization and crash logging.
     */
    private void signInWithCustomToken(final TaskCompletedCallback callback) {

        FlurryObject.logFirebaseEvent("FBase_signUpWithToken");

        final UserMain user = Data.getInstance().userMain;
        final String token = user.fireCusToken;
        Logg.logDebug("AJHGDFJSH", "fireCusToken : "+((token == null)?"null":"notnull"));

        logState(FirebaseConstant.State.SIGNUP_TOKEN,FirebaseConstant.SubState.STARTD);
        FirebaseAuth.getInstance().signInWithCustomToken(token)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {

                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {


                        // The success and failure listeners are added to a task that has already
                        // completed, so exactly one of them runs, matching the task's outcome.
                        task.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult result) {
                                String userId = result.getUser().getUid();
                                logState(FirebaseConstant.State.SIGNUP_TOKEN,FirebaseConstant.SubState.DONE);
                                Logg.logDebug("FBASE_CORE","UserId : "+userId);
                                Logg.logDebug("AJHGDFJSH", "success : "+userId);
                                callback.onCompleted(true);
                            }
                        });
                        task.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e("FBASE_CORE","Error in  firebase sign in : ",e);
                                logState(FirebaseConstant.State.SIGNUP_TOKEN,FirebaseConstant.SubState.FAIL);
                                Logg.logDebug("AJHGDFJSH","fail : "+e.getMessage());
                                ToastMain.showToast("FIREBASE LOGIN : ERROR"+e.getMessage(),null);
                                // The logged code scales with the attempt number, so repeated
                                // failures give distinct codes.
                                FlurryObject.logCrash((retryCount+1)*1655,
                                        user.getUserId()+" failed with exception "+e.getMessage());

                                logFirebaseError(e.getMessage());
                                callback.onCompleted(false);
                            }
                        });
                    }
                });

    }

    /**
     * Categorizes sign-in errors in order. For example, a message containing "network error" while
     * a network is available is logged as a network error; an uncategorized one is logged only
     * when retryCount equals config.maxAttempts.
     */
    private void logFirebaseError(@Nullable String error){
        if (StringUtils.isEmpty(error))return;

        if (error.contains("FIREBASE_AUTH_API")){
            FlurryObject.logEventWithValue(FlurryObject.App.Firebase.signinInternalErr,
                    "params",error);

        } else if (error.contains("network error") && NetworkUtils.isNetworkAvailable() ){
            FlurryObject.logEventWithValue(FlurryObject.App.Firebase.signinNwErr
                    ,"params",error+", wifi : "+ NetworkUtils.isOnWifi(null));

        } else if (retryCount == config.maxAttempts ) { // log only for max trials
            FlurryObject.logEventWithValue(FlurryObject.App.Firebase.signinError
                    ,"params",error);

        }

    }

    /**
     * Starts a reload of the user, then decides at once from whether FirebaseAuth still has a
     * current user; the reload task's own result is not read.
     */
    private void validateFirebaseToken(final FirebaseUser firebaseUser,@NonNull final TaskCompletedCallback callback){
        FlurryObject.logFirebaseEvent("FBase_validateFirebaseToken");
        logState(FirebaseConstant.State.VALIDATE_TOKEN,FirebaseConstant.SubState.STARTD);
        Logg.logDebug("FBASE_STATUS","Called : validateFirebaseToken : ");
        firebaseUser.reload();
        if (FirebaseAuth.getInstance().getCurrentUser()!=null){
            callback.onCompleted(true);
        } else {
            logState(FirebaseConstant.State.VALIDATE_TOKEN,FirebaseConstant.SubState.FAIL);
            Logg.logDebug("FBASE_CORE","User Refreshed... ");
            callback.onCompleted(false);
        }
    }

    /**
     * Returns the flag kept by the network callbacks, not a fresh device reading.
     */
    protected boolean isPowerSaveMode(){
        return powerSaveMode;
    }

    /**
     * Each call starts its own thread; because connectFirebase is synchronized, concurrent threads
     * run it one after another, and any exception is printed rather than thrown.
     */
    protected void connectInBackground(){
        Logg.logDebug("FBASE_CORE","Called : tryConnectWithOpenfireIfNot");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectFirebase(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Emits an analytics event named from the state and sub-state enum names, plus a debug log
     * line.
     */
    public void logState(FirebaseConstant.State state,FirebaseConstant.SubState subState){
        int num = state.ordinal();
        FlurryObject.logFirebaseEvent("FB_S_"+state+"_"+subState );
        Logg.logDebug("FBASE_STATE","State : "+state+" : "+subState);
    }


    /**
     * Detaches the live listener but keeps the reference and listener, so a later
     * listenToRealTimeMessages reattaches the same object; errors are ignored.
     */
    private void unsubscribeRealtime(){
        try {
            if (realtimeMessagesRef!=null  && realtimeListener != null) {
                realtimeMessagesRef.removeEventListener(realtimeListener);
            }
        } catch (Exception ignore){}
    }

    /**
     * Until this is called, mIsNetwork stays false and no network or power-saver events reach this
     * class.
     */
    protected void startNetworkMonitoring(){
        networkListener.start();
    }

    protected void stopNetworkMonitoring(){
        networkListener.stop();
    }

    /**
     * Maps network and power-saver events onto the status flags and reconnect calls.
     */
    @NonNull
    private NetworkListener.NetworkCallback createNetworkCallback(){

        return new NetworkListener.NetworkCallback() {
            @Override
            public void onOnline() {
                Logg.logDebug("InternalBroadcastReceiver","trying to connect");
                // Clearing mIsConnected lets the non-forced connect proceed instead of returning
                // early.
                mIsConnected = false;
                mIsNetwork = true;
                connectInBackground();
            }

            @Override
            public void onOffline() {
                mIsNetwork = false;
                mIsConnected = false;
                // Only the inbox listener is detached; the .info/connected monitor and auth
                // session remain.
                unsubscribeRealtime();
            }

            @Override
            public void onPowerSaverOn() {
                mIsConnected = false;

                // Set before connecting, so the next user record written by logUserData carries
                // loggedin=false.
                powerSaveMode =true;
                connectFirebase(false);
                Log.e("FBASE_CORE","Power Save mode entered");
            }

            @Override
            public void onPowerSaverOff() {
                Logg.logDebug("FBASE_CORE","Calling Firebase 1 ... ");
                // Clearing the listener flag lets the connect proceed and makes
                // setupConnectionMonitors subscribe again.
                mIsListnerAdded = false;
                powerSaveMode =false;
                connectFirebase(false);
                Log.e("FBASE_CORE","Power Save mode exit");
            }
        };
    }
}
