package com.valrenia.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.BaseLoginHandler;
import com.valrenia.core.controllers.GcmIdController;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;

public class PackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logg.logDebug("app", "PackageReplacedReceiver");

        // without a running application only the event is logged
        if(MainApplication.getInstance() == null) {
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.packageReplacedReceiverFail, "time", System.currentTimeMillis() + "");
        }
        else {
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.packageReplacedReceiver, "time", System.currentTimeMillis() + "");

            BaseLoginHandler.checkAppVersionCode();
            GcmIdController.getInstance().refreshGcmId(true);

            // reset the fetch time so that all feed items are synced again
            SharedPrefs.getInstance().setLastPostChannelFetchTime("0");
        }

    }
}
