package com.valrenia.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.valrenia.app.SignedInParent;

/** The alarm receiver's local reminders reach the status bar for their types. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmRemindersJobTest {

    /** What the status bar shows; the displayer posts each one half a second after building it. */
    private static List<String> shown() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        NotificationManager nm = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    private static void alarm(String type) {
        Intent intent = new Intent(MainApplication.getInstance(), AlarmReceiver.class);
        if (type != null) intent.putExtra("ALARM_TYPE", type);
        new AlarmReceiver().onReceive(MainApplication.getInstance(), intent);
    }

    @Test
    public void theBabysMonthDayAndTheQuizAlarmShowTheirReminders() throws Exception {
        // the reminder comes on the birth's day of the month: months back to a month that has today's day
        int months = 3;
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -months);
        while (born.get(Calendar.DATE) != Calendar.getInstance().get(Calendar.DATE)) {
            born = Calendar.getInstance();
            born.add(Calendar.MONTH, -++months);
        }
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - born.getTimeInMillis());
        SignedInParent.user("Monthly Mom", days);

        alarm(null);
        alarm("NO_SUCH_ALARM");
        alarm("UNSIGNED_NOTIFICATION_MORNING");
        assertTrue("no reminder for an unknown alarm nor the signed-out one for a signed-in person", shown().isEmpty());

        alarm("QUIZ_NOTIFICATION");
        Waits.until("the quiz reminder", () -> shown().contains("Quiz Time | Quiz Starts in 5 minutes. Get ready!"));

        // the app set one daily alarm a type as it started (the quiz's once it knows a quiz's time); the host fires the baby's
        ShadowAlarmManager alarms = shadowOf((AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE));
        Map<String, ShadowAlarmManager.ScheduledAlarm> byType = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
            byType.put(shadowOf(a.operation).getSavedIntent().getStringExtra("ALARM_TYPE"), a);
        }
        assertEquals(new HashSet<>(Arrays.asList("GCM_ALARM", "BABY_NOTIFICATION", "UNSIGNED_NOTIFICATION_MORNING", "UNSIGNED_NOTIFICATION_EVENING",
                "VACCINE_NOTIFICATION", "FIRST_POST_NOTIFICATION", "FIRST_GROUP_NOTIFICATION", "ADD_BABY_NOTIFICATION", "SIGNUP_NOTIFICATION")), byType.keySet());
        alarms.fireAlarm(byType.get("BABY_NOTIFICATION"));
        String reminder = "Valrenia | Kid of Monthly Mom is " + months + " months old today!";
        Waits.until("the baby's monthly reminder", () -> shown().contains(reminder));
    }
}
