package com.valrenia.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.SignUp;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.storage.DbHelper;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Dialogs.DialogActivity;
import com.valrenia.core.modules.welcome.Activities.languageChangeAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A push message (the transport is not rebuilt: the test hands the listener service what the
 * backend holds for the person) is acknowledged and shown in the status bar; a server command does its work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessagesJobTest {

    @Test
    public void aFollowersPushIsAcknowledgedAndShownAndUpdateUserPullsTheUser() throws Exception {
        BackendClient me = SignedInParent.user("Pushed Mom");
        NotificationListenerService listener = followedBy("Pushing Fan", me);
        Waits.until("the backend has the acknowledgement", () -> BackendServer.stored("notifications", "userId", me.userId).isEmpty());

        JsonObject moved = new JsonObject();
        moved.addProperty("phone", "9812345678");
        me.result("POST", "v1/user/selfinfoupdate", moved);
        Bundle garbled = new Bundle();
        garbled.putString("type", "cmd");
        garbled.putString("body", "not json");
        listener.onMessageReceived("gcm", garbled);
        Bundle command = new Bundle();
        command.putString("type", "cmd");
        command.putString("body", "{\"cmd\":\"update_user\"}");
        listener.onMessageReceived("gcm", command);
        Waits.until("the app has the user as the backend holds it", () -> "9812345678".equals(MainApplication.getInstance().data.userMain.phone));
        assertEquals(me.userId, MainApplication.getInstance().data.userMain.getUserId());
        assertTrue(MainApplication.getInstance().data.userMain.isLoggedIn());
    }

    /** A fan follows the person; the push of it that the backend holds comes to the app, and the status bar shows it. */
    private static NotificationListenerService followedBy(String fan, BackendClient me) throws Exception {
        BackendClient follower = BackendClient.signUp(LocalBackend.start(), "pushfan." + System.nanoTime() + "@example.org", fan);
        follower.result("PUT", "v1/user/" + follower.userId + "/publicprofile/" + me.userId + "/follow", null);
        JsonObject held = BackendServer.stored("notifications", "userId", me.userId).get(0);
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        Bundle push = new Bundle();
        push.putString("type", "default");
        push.putString("notificationId", held.get("notificationId").getAsString());
        push.putString("body", held.get("body").getAsString());
        listener.onMessageReceived("gcm", push);
        Waits.until("the status bar shows it", () -> inStatusBar(fan) != null);
        return listener;
    }

    /** The status bar's notification with this text, or null. */
    private static Notification inStatusBar(String text) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        NotificationManager nm = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) return n;
        }
        return null;
    }

    @Test
    public void theLogoutCommandSignsThePersonOutAndItsNotificationLeadsToSignInAgain() throws Exception {
        // the command comes while no screen is open (the app in the background, its chat not started)
        SignedInParent.user("Moved Mom", 60);
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        Bundle command = new Bundle();
        command.putString("type", "cmd");
        command.putString("body", "{\"cmd\":\"logout\"}");
        listener.onMessageReceived("gcm", command);

        Waits.until("the status bar tells of the logout", () -> inStatusBar("Tap here to log in through this device") != null);
        assertFalse(MainApplication.getInstance().data.userMain.hasUserId());
        assertTrue(MainApplication.getInstance().data.kidHandler.getKidsList().isEmpty());
        assertTrue(SharedPrefs.getInstance().isLogoutTriggered());

        Intent tapped = shadowOf(inStatusBar("Tap here to log in through this device").contentIntent).getSavedIntent();
        ActivityController<NavDrawerActivity> main = Robolectric.buildActivity(NavDrawerActivity.class, tapped).setup();
        assertEquals("the signed-out person starts again from the language screen", languageChangeAcitivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // she signs in again in the same process and leaves the app: a later push is shown
        main.pause();
        followedBy("Returning Fan", SignedInParent.user("Moved Mom", 60));
        SignedInParent.forget();
    }

    @Test
    public void theLogoutCommandWithTheAppOpenTellsOfTheOtherDeviceOnScreen() throws Exception {
        SignedInParent mom = SignedInParent.parent("Open App Mom", "Ria", 60);
        NavDrawerActivity main = mom.main;
        BackendClient friend = SignUp.other("Chatting Friend");
        String before = friend.sendMessage(mom.me.userId, "See you at the park").get("messageId").getAsString();
        Waits.until("her chat stores the friend's message", () -> inChatDb(before));
        Bundle command = new Bundle();
        command.putString("type", "cmd");
        command.putString("body", "{\"cmd\":\"logout\"}");
        Robolectric.buildService(NotificationListenerService.class).create().get().onMessageReceived("gcm", command);

        Waits.until("the open screen hears of the logout", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(MainApplication.getInstance().data.userMain.hasUserId());
        assertFalse("no status bar notice while the app is open", SharedPrefs.getInstance().isLogoutTriggered());
        DialogActivity shown = Screen.next(main, DialogActivity.class);
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(told.getWindow().getDecorView()).contains(
                "You have signed in to Cradle from another device. Tap sign in to use Cradle on this device instead."));
        Screen.show(shown, "logged-out-elsewhere");
        // a message to the signed-out person reaches nothing of the app: no crash (the device's handler would end the app)
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            String after = friend.sendMessage(mom.me.userId, "Are you there?").get("messageId").getAsString();
            long later = System.currentTimeMillis() + 3000;
            Waits.until("a few seconds pass", () -> System.currentTimeMillis() > later);
            assertFalse(inChatDb(after));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        assertEquals("[]", crashes.toString());
        SignedInParent.forget();
    }

    /** Whether the app's chat database holds the message. */
    private static boolean inChatDb(String messageId) {
        try (Cursor c = DbHelper.getInstance().getReadableDatabase().rawQuery("SELECT messageId FROM messagesD WHERE messageId = ?", new String[]{messageId})) {
            return c.moveToFirst();
        }
    }
}
