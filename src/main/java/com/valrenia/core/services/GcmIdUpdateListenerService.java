/*
 * Handles push token refresh. After the base class's onTokenRefresh, it logs an analytics event
 * and starts an AsyncTask that requests a new GCM token from InstanceID. The task stores the token
 * on the user, syncs the user with the server, registers the token with the application and
 * subscribes it to each listed topic. The sender id is the beta or release project id, chosen by
 * Settings.ReleaseSettings.betaOrLocal.
 */
package com.valrenia.core.services;

import android.os.AsyncTask;
import android.util.Log;

import com.clevertap.android.sdk.GcmTokenListenerService;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FlurryObject.App;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.IOException;

/**
 * Service to assist in gcm id generation and update
 */
public class GcmIdUpdateListenerService extends GcmTokenListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Data d = MainApplication.getInstance().data;

        FlurryObject.logEventWithValue(App.GcmIdUpdateListener.updateInitiatedByGoogle,"UserId",MainApplication.getInstance().data.userMain.getUserId());

        //Try generating new GCM id
        new AsyncTask() {
            // Topics the new token is subscribed to; each becomes a path under /topics/.
            private final String[] topics = {"global"};

            @Override
            protected Object doInBackground(Object[] objects) {
                Log.i("AsyncTask", "Inside async task, trying to generate GCM id");
                InstanceID instanceID = InstanceID.getInstance(GcmIdUpdateListenerService.this);
                String token = null;

                try {
                    token = instanceID.getToken(getString(Settings.ReleaseSettings.betaOrLocal ? R.string.GcmProjectIdBeta : R.string.GcmProjectId),
                            "GCM", null);

                    Logg.logInfo("AsyncTask", "GCM id is " + token);

                    // A null or empty token is only logged as a failure. The steps below still run
                    // with it.
                    if (StringUtils.isNullOrEmpty(token))
                        FlurryObject.logEventWithValue(App.GcmIdUpdateListener.updateFail, "UserId", MainApplication.getInstance().data.userMain.getUserId());

                    Data d = MainApplication.getInstance().data;
                    d.userMain.gcmId = token;
                    d.userMain.syncUserWithServer();
                    MainApplication.getInstance().registerGcmToken(token);

                    // Subscribing to topics
                    for (String topic : topics) {
                        GcmPubSub pubSub = GcmPubSub.getInstance(GcmIdUpdateListenerService.this);
                        pubSub.subscribe(token, "/topics/" + topic, null);
                    }
                } catch (IOException e) {
                    // An IOException from the token request or a subscription is reported through
                    // logCrash together with the network status, then swallowed. The task returns
                    // null in every case.
                    FlurryObject.logCrash(1200, "GcmIdUpdateListenerService : " + e.getMessage() + FlurryObject.getNetworkStatus());

                    Logg.logError("AsyncTask", "Failed to generate GCM id");
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(this);
    }



}
