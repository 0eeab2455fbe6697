/*
 * Records that a notification was dismissed by logging an event through FlurryObject. It reads the
 * notification id and type extras when they are present, builds a small JSON string from them and
 * logs that string under the dismiss event.
 */
package com.valrenia.core.controllers.HelperServices;

import android.app.IntentService;
import android.content.Intent;

import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.Logg;

public class NotificationDismissService extends IntentService {

    public static String notifIdExtra = "intent_notif_id";
    public static String notifTypeExtra = "intent_notif_type";
    public static String logTag = "NotificationDismissService";


    public NotificationDismissService() {
        super("NotificationDismissService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Logg.logDebug(logTag, "Handle NotificationDismissService service");
        // When the extras are missing these stay at 0 and null. A null type is then written as an
        // empty string.
        int notifId = 0;
        String notifType = null;
        if (intent.hasExtra(notifIdExtra))
            notifId = intent.getIntExtra(notifIdExtra, 0);

        if (intent.hasExtra(notifTypeExtra))
            notifType = intent.getStringExtra(notifTypeExtra);

        Logg.logDebug(logTag, "notifId : " + notifId);
        Logg.logDebug(logTag, "notifType : " + notifType);
        // Built by string concatenation. For example, id 7 with no type gives {"notifId":"7",
        // "notifType":""}.
        String params = "{\"notifId\":\"" + notifId + "\", \"notifType\":\""
                + (notifType == null ? "" : notifType) + "\"}";

        FlurryObject.logEventWithValue(
                FlurryObject.App.Controller.HelperServies.notifDismiss, "params", params);

        stopSelf();

    }
}
