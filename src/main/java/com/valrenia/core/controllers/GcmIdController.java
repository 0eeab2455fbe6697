/*
 * Obtains a GCM registration token, stores it on the main user, pushes it to the server and
 * subscribes it to the "global" topic. refreshGcmId decides whether a new registration is needed:
 * a forced call or a missing id always registers, while a routine call is skipped when updates are
 * disabled in user settings and otherwise registers once the refresh interval has passed.
 * Registration runs on an AsyncTask, and the last-update time in the user session is written only
 * when the server accepts the token.
 */
package com.valrenia.core.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.TimeUtils;

import java.io.IOException;

public class GcmIdController {

    private static String TAG = "GCMIDCONTROLLER";

    /*--SINGLETON INSTANCE--*/
    private static GcmIdController instance;

    /*--CONFIG VALUES--*/
    public static long refreshInterval = TimeUtils.MILLIS_PER_DAY;

    /*--CONSTRUCTORS--*/
    private GcmIdController(Context applicationContext) {
    }

    public static GcmIdController getInstance() {
        if (instance == null)
            instance = new GcmIdController(MainApplication.getInstance());
        return instance;
    }

    /*--HELPERS--*/

    public void refreshGcmId(boolean forceRefresh) {
        // generate new id if forced or none exists yet
        if (forceRefresh || StringUtils.isEmpty(MainApplication.getInstance().data.userMain.gcmId)) {
            // Forced or first-time registration ignores both the disabled setting and the
            // interval.
            registerGcmId();
            return;
        }

        // The disabled setting only blocks routine refreshes; it is checked after the forced case
        // has returned.
        boolean isGcmBlocked = UserSettingsHandler.getInstance().getSettings().isGcmUpdateDisabled();
        if(isGcmBlocked) {
            FlurryObject.logEvent(FlurryObject.App.Controller.GCMIdController.updateGcmDisabled);
            return;
        }

        Long lastGcmUpdateTime = UserSessionHandler.getInstance().getLastGcmUpdateTime();
        long timeSinceLastUpdate = System.currentTimeMillis() - lastGcmUpdateTime;

        // With the one-day interval, a last update 25 hours ago gives 25h >= 24h and registers,
        // while one 2 hours ago does nothing; a stored time 1 hour in the future gives a negative
        // difference, so the second branch registers to correct a clock that was ahead.
        if (timeSinceLastUpdate >= refreshInterval) {
            // generate only if needs update
            registerGcmId();
        } else if (lastGcmUpdateTime - System.currentTimeMillis() > 0) {
            // stored update time lies in the future
            registerGcmId();
        }
    }

    private void registerGcmId() {
        // When offline nothing is attempted and the stored update time is left unchanged, so the
        // next routine call tries again.
        if (!NetworkUtils.isNetworkAvailable())
            return;

        AsyncTask updateGcmIdTask = new AsyncTask() {
            final private String[] topics = {"global"};

            @Override
            protected Object doInBackground(Object[] params) {
                Log.i(TAG, "updateGcmId, trying to generate GCM id");
                InstanceID instanceID = InstanceID.getInstance(MainApplication.getInstance().getApplicationContext());
                try {
                    // The beta/local release flag selects which project id resource the token is
                    // requested for.
                    String projectId = MainApplication.getInstance().getResources().getString(Settings.ReleaseSettings.betaOrLocal ? R.string.GcmProjectIdBeta : R.string.GcmProjectId);
                    String token = instanceID.getToken(projectId, "GCM", null);
                    Logg.logInfo(TAG, "updateGcmId GCM id is " + token);
                    // An empty token is logged as a failure and the old id is kept, with no save,
                    // sync or topic subscription.
                    if (StringUtils.isEmpty(token)) {
                        FlurryObject.logEventWithValue(FlurryObject.App.Controller.GCMIdController.updateGcmId, "Failed", "EmptyToken");
                        return null;
                    }

                    FlurryObject.logEventWithValue(FlurryObject.App.Controller.GCMIdController.updateGcmId, "RegID", token);
                    Data data = MainApplication.getInstance().data;
                    // The token is saved locally before the server push, so it is kept even if
                    // that push later fails.
                    data.userMain.gcmId = token;
                    data.userMain.saveToPrefs();

                    // push new GCM ID to server
                    data.userMain.syncGcmWithServer(new NetworkCallback() {
                        @Override
                        public void onSuccess() {
                            // Only a successful push moves the update time forward; after a
                            // failure the interval check still sees the old time and retries.
                            UserSessionHandler.getInstance().setLastGcmUpdateTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onFailure() {
                            FlurryObject.logEventWithValue(FlurryObject.App.Controller.GCMIdController.updateGcmId, "ServerPushFailed", "APIError");
                        }
                    });

                    GcmPubSub pubSub = GcmPubSub.getInstance(MainApplication.getInstance().getApplicationContext());
                    for (String topic : topics) {
                        // Each name in topics is subscribed as "/topics/<name>", which currently
                        // means only "/topics/global".
                        pubSub.subscribe(token, "/topics/" + topic, null);
                    }
                } catch (IOException e) {
                    Logg.logError(TAG, "updateGcmId: Failed to generate GCM id");
                    // A token or subscription IOException is logged and reported with the network
                    // status; the task still returns null and nothing else is retried.
                    FlurryObject.logCrash(1200, "GcmIdController : " + e.getMessage() + FlurryObject.getNetworkStatus());
                    e.printStackTrace();
                }
                return null;
            }
        };
        updateGcmIdTask.execute(this);
    }
}
