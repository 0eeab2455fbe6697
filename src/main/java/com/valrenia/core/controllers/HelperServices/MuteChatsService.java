/*
 * Mutes or unmutes chat notifications from an intent. A true extra, which is also the default when
 * the extra is absent, stores an unmute time on UserSessionHandler. A false extra clears that
 * time. In both cases ChatNotificationController is refreshed.
 */
package com.valrenia.core.controllers.HelperServices;

import android.app.IntentService;
import android.content.Intent;

import com.valrenia.core.controllers.ChatNotificationController;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.Logg;

import java.util.Date;

public class MuteChatsService extends IntentService {
    public static String muteExtra = "intent_mute";
    public static String logTag = "MuteChatsService";


    public MuteChatsService() {
        super("MuteChatsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        Logg.logDebug(logTag, "start mute chat service");
        intent.getParcelableExtra(muteExtra);
        Boolean mute = intent.getBooleanExtra(muteExtra, true);
        if (mute == null) {
            stopSelf();
            return;
        }
        Logg.logDebug(logTag, Boolean.toString(mute));

        if (mute) {
            // The unmute time is now plus 15 × 60 × 1000 = 900000 ms, which is fifteen minutes
            // ahead in epoch milliseconds.
            Long unMuteTime = new Date().getTime() + (15 * 60 * 1000);
            UserSessionHandler.getInstance().setTimeToUnmute(unMuteTime);

        } else UserSessionHandler.getInstance().clearTimeToUnmute();
        // Refreshed in both the mute and the unmute case, so the new setting takes effect at once.
        ChatNotificationController.getInstance().refresh(true);
        stopSelf();

    }
}
