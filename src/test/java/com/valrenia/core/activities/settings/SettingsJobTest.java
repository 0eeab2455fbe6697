package com.valrenia.core.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.support.v7.app.AlertDialog;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.valrenia.app.SignedInParent;

/** Settings change the notification settings and the language, and unblock a person; the backend keeps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    private static JsonObject stored(BackendClient user) {
        return BackendServer.stored("users", "userId", user.userId).get(0);
    }

    private static String blockedBy(BackendClient user) throws Exception {
        return user.result("GET", "v1/chat/blockedLists", null).getAsJsonObject().get("blockedThreads").toString();
    }

    private static Activity rowOf(Activity settings, int row) throws Exception {
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        list.performItemClick(list.getChildAt(row), row, row);
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void forumNotificationsAreTurnedOffAndHindiIsChosen() throws Exception {
        BackendClient me = SignedInParent.user("Settings Mom");
        BackendClient pest = BackendClient.signUp(LocalBackend.start(), "pest." + System.nanoTime() + "@example.org", "Pesky Pam");
        // in a chat with a person, she blocks her
        EachChatActivity chat = Robolectric.buildActivity(EachChatActivity.class,
                new EachChatActivity.IntentBuilder().setThreadId(pest.userId).buildIntent(SignedInParent.mainScreen())).setup().get();
        Waits.tap(chat.findViewById(R.id.btn_settings));
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Block user"));
        Waits.until("the backend keeps the block", () -> blockedBy(me).contains(pest.userId));
        Intent toSettings = new NavDrawerActivity.IntentBuilder().withNode(new ContentNode(FeatureId.SETTINGS)).build(org.robolectric.RuntimeEnvironment.getApplication());
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class, toSettings).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();

        Activity notifications = rowOf(settings, 0);
        Switch forum = (Switch) notifications.findViewById(R.id.switch_forum_notification);
        forum.performClick();
        Waits.until("the backend keeps forum notifications off", () -> stored(me).getAsJsonObject("userSettings").has("forumNotification")
                && !stored(me).getAsJsonObject("userSettings").get("forumNotification").getAsBoolean());
        assertFalse(forum.isChecked());

        Activity language = rowOf(settings, 1);
        ListView languages = (ListView) language.findViewById(R.id.language_list);
        languages.setItemChecked(1, true);
        Waits.tap(language.findViewById(R.id.language_save));
        Waits.until("the backend keeps the language", () -> stored(me).has("language") && stored(me).get("language").getAsString().equals("hindi"));
        Waits.until("the screen closes", language::isFinishing);
        assertEquals("hindi", stored(me).get("language").getAsString());

        Activity blockedUsers = rowOf(settings, 2);
        Waits.until(blockedUsers, "the blocked person is listed", () -> Screen.texts(blockedUsers).contains("Pesky Pam"));
        Screen.show(blockedUsers, "blocked-users");
        ListView blockedList = Screen.first(blockedUsers.getWindow().getDecorView(), ListView.class);
        blockedList.performItemClick(blockedList.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the backend no longer holds the block", () -> blockedBy(me).equals("[]"));
        assertTrue(Screen.texts(blockedUsers).contains("You have not blocked anyone"));
    }
}
