package com.valrenia.core.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageInfo;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignedInParent;

/** A new push token and an app update reach the backend by themselves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TokenUpkeepJobTest {

    private static JsonObject stored(BackendClient user) {
        return BackendServer.stored("users", "userId", user.userId).get(0);
    }

    @Test
    public void aNewPushTokenAndAnUpdatedAppAreSyncedToTheBackend() throws Exception {
        BackendClient me = SignedInParent.user("Token Mom");

        Robolectric.buildService(GcmIdUpdateListenerService.class).create().get().onTokenRefresh();
        Waits.until("the backend has the new token", () -> stored(me).has("gcmId")
                && stored(me).get("gcmId").getAsString().equals(MainApplication.getInstance().data.userMain.gcmId));

        PackageInfo installed = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
        new PackageReplacedReceiver().onReceive(MainApplication.getInstance(), new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        Waits.until("the backend has the app's version", () -> stored(me).has("appCodeVersion")
                && stored(me).get("appCodeVersion").getAsString().equals(String.valueOf(installed.versionCode)));
        assertEquals(String.valueOf(installed.versionCode), MainApplication.getInstance().data.userMain.appCodeVersion);
    }
}
