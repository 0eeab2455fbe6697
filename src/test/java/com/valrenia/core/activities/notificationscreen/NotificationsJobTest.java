package com.valrenia.core.activities.notificationscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendClient;
import backend.BackendServer;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.services.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignedInParent;

/** What the backend holds for the person is fetched, acknowledged and listed on the notifications screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsJobTest {

    @Test
    public void aNewFollowerIsFetchedAcknowledgedAndListed() throws Exception {
        BackendClient fan = BackendClient.signUp(LocalBackend.start(), "fan." + System.nanoTime() + "@example.org", "Faithful Fan");
        BackendClient me = SignedInParent.user("Followed Mom");
        fan.result("PUT", "v1/user/" + fan.userId + "/publicprofile/" + me.userId + "/follow", null);
        assertTrue(!BackendServer.stored("notifications", "userId", me.userId).isEmpty());

        NavDrawerActivity main = SignedInParent.mainScreen();
        Intent heartbeat = new Intent(MainApplication.getInstance(), AlarmReceiver.class).putExtra("ALARM_TYPE", "GCM_ALARM");
        new AlarmReceiver().onReceive(MainApplication.getInstance(), heartbeat);
        Waits.until("the app fetches and acknowledges it", () -> BackendServer.stored("notifications", "userId", me.userId).isEmpty());

        Waits.tap(main.findViewById(R.id.action_notification));
        Intent next = shadowOf(main).getNextStartedActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, next).setup().get();
        Waits.until("the follower is listed", () -> Screen.texts(screen).stream().anyMatch(t -> t.contains("Faithful Fan")));
        Screen.show(screen, "notifications");
    }
}
