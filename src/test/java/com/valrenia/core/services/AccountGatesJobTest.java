package com.valrenia.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.Host;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.ForcedUpdateActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.settings.NotificationSettingsActivity;
import com.valrenia.core.activities.settings.SettingsActivity;
import com.valrenia.core.activities.seedingscreen.DoctorOfflineActivity;
import com.valrenia.core.activities.signupscreens.SignupActivity;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Dialogs.ReloginDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.SignUp;
import com.valrenia.core.models.Data;
import com.valrenia.core.modules.welcome.Activities.WelcomeKidInputActivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A profile the server disables gets the blocking screen instead of the main screen; an app older than the server wants gets only the update screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountGatesJobTest {

    private static void command(String cmd) {
        Bundle message = new Bundle();
        message.putString("type", "cmd");
        message.putString("body", "{\"cmd\":\"" + cmd + "\"}");
        Robolectric.buildService(NotificationListenerService.class).create().get().onMessageReceived("gcm", message);
    }

    @Test
    public void aDisabledProfileGetsTheBlockingScreen() throws Exception {
        BackendClient me = SignedInParent.user("Disabled Mom");
        JsonObject disabled = new JsonObject();
        disabled.addProperty("homeScreen", "blockingScreen");
        me.result("POST", "v1/user/sync", disabled);
        command("update_user");
        Waits.until("the app has the disabled profile", () -> "blockingScreen".equals(MainApplication.getInstance().data.userMain.getHomeScreen()));

        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        assertTrue("the main screen does not stay", main.isFinishing());
        Intent gate = shadowOf(main).getNextStartedActivity();
        // as it shows, the blocking screen checks the profile again (its answer ends in the app's login broadcast)
        int[] checked = {0};
        LocalBroadcastHandler.register(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { checked[0]++; }
        }, LocalBroadcastHandler.LOGIN);
        Activity blocked = Robolectric.buildActivity(DoctorOfflineActivity.class, gate).setup().get();
        assertTrue(Screen.show(blocked, "disabled").contains(
                "Your profile has been disabled temporarily. Please enter your mobile number below and we will contact you soon."));
        ((EditText) blocked.findViewById(R.id.number_et)).setText("12345");
        blocked.findViewById(R.id.submit_button).performClick();
        Waits.until("a short number is refused", () -> "Please enter a valid phone number".equals(ShadowToast.getTextOfLatestToast()));
        // the check's answer lands in this run (left in flight, it would sign the next test's app in as this person)
        Waits.until("the blocking screen's check is answered", () -> checked[0] > 0);
    }

    @Test
    public void aDisabledProfileSigningInAgainGetsOnlyTheBlockingScreen() throws Exception {
        // a fresh install, signing in with the account whose profile the server has disabled
        SignedInParent.forget();
        MainApplication.getInstance().data = Data.getInstance();
        SignUp.handOver("Returning Mom");
        BackendClient me = BackendClient.signUp(LocalBackend.start(), SignupUserData.loadFromPrefs().getEmail(), "Returning Mom");
        JsonObject disabled = new JsonObject();
        disabled.addProperty("homeScreen", "blockingScreen");
        me.result("POST", "v1/user/sync", disabled);

        WelcomeKidInputActivity input = SignUp.kidInput();
        Waits.tap(input.findViewById(R.id.ptype_parent));
        Waits.until("the birth date screen", () -> input.findViewById(R.id.date_selector_layout) != null);
        Waits.tap(input.findViewById(R.id.date_selector_layout));
        Waits.until("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the chosen date is shown", () -> ((TextView) input.findViewById(R.id.date_selector)).length() > 0);
        Waits.tap(input.findViewById(R.id.next));
        Waits.until("the sign-up leaves the kid input", input::isFinishing);

        List<String> started = new ArrayList<>();
        for (Intent i = shadowOf(input).getNextStartedActivity(); i != null; i = shadowOf(input).getNextStartedActivity()) {
            started.add(i.getComponent().getClassName());
        }
        assertEquals("only the blocking screen opens", Collections.singletonList(DoctorOfflineActivity.class.getName()), started);
    }

    @Test
    public void aReloginPromptWithNoLoginToOfferDoesNotStayOverTheApp() throws Exception {
        // the app opens its relogin prompt as NetworkController does, but Google handed it no login screen
        Intent prompt = new Intent(MainApplication.getInstance(), ReloginDialogActivity.class).putExtra(Intent.EXTRA_INTENT, (Intent) null);
        Activity relogin = Robolectric.buildActivity(ReloginDialogActivity.class, prompt).setup().get();
        assertTrue("the see-through prompt does not stay open with nothing shown", relogin.isFinishing());
    }

    @Test
    public void tappingReLoginLeavesNoPromptScreenBehindTheLogin() throws Exception {
        Intent login = new Intent("com.google.android.gms.auth.login");
        Intent prompt = new Intent(MainApplication.getInstance(), ReloginDialogActivity.class).putExtra(Intent.EXTRA_INTENT, login);
        Activity relogin = Robolectric.buildActivity(ReloginDialogActivity.class, prompt).setup().get();
        Waits.until("the prompt asks to log in again", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Re-Login"));
        assertEquals("the login opens", login.getAction(), shadowOf(relogin).getNextStartedActivity().getAction());
        assertTrue("the see-through prompt does not wait behind it with nothing shown", relogin.isFinishing());
    }

    @Test
    public void anAppOlderThanTheServersHardUpdateVersionOpensOnlyTheUpdateScreen() throws Exception {
        BackendClient me = SignedInParent.user("Outdated Mom");
        int installed = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0).versionCode;
        BackendServer.userSetting(me.userId, "hardUpdateVersion", installed + 1);
        // before the app hears of it, the person turns forum notifications off: the app posts its settings (its own 0 among them)
        Intent toSettings = new NavDrawerActivity.IntentBuilder().withNode(new ContentNode(FeatureId.SETTINGS)).build(MainApplication.getInstance());
        Host.chatService();
        Activity settings = Screen.next(Robolectric.buildActivity(NavDrawerActivity.class, toSettings).setup().get(), SettingsActivity.class);
        ListView rows = (ListView) settings.findViewById(R.id.settings_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity notifications = Screen.next(settings, NotificationSettingsActivity.class);
        Waits.tap(notifications.findViewById(R.id.switch_forum_notification));
        Waits.until("the backend keeps forum notifications off", () -> !BackendServer.stored("users", "userId", me.userId).get(0)
                .getAsJsonObject("userSettings").get("forumNotification").getAsBoolean());
        command("update_user");
        Waits.until("the app has the server's settings", () -> UserSettingsHandler.getInstance().getSettings().getHardUpdateVersion() == installed + 1);

        Activity launcher = Robolectric.buildActivity(SignupActivity.class).setup().get();
        assertTrue("the launcher does not go on to the main screen", launcher.isFinishing());
        Activity update = Screen.next(launcher, ForcedUpdateActivity.class);
        assertTrue(Screen.show(update, "forced-update").contains("A new version of the app is available. Please update to continue."));
        Waits.tap(update, "Update now");
        assertEquals("the store opens at the app", "market://details?id=" + update.getPackageName(),
                String.valueOf(shadowOf(update).getNextStartedActivity().getData()));
    }
}
