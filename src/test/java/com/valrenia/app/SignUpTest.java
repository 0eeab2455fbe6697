package com.valrenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.signupscreens.SignupActivity;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.welcome.Activities.WelcomeKidInputActivity;
import com.valrenia.core.storage.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Signing up (from where the social sign-in hands over) and the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest {

    @Test
    public void aParentSignsUpAndLandsOnTheMainScreenWithItsTabs() throws Exception {
        NavDrawerActivity main = SignUp.parent("Asha Rao", 2024, 2, 14);

        UserMain user = UserMain.getInstance();
        assertTrue("the app keeps the signed-in user", user.isLoggedIn());
        assertNotNull("the backend gave the user an id", user.getUserId());
        List<String> texts = Screen.show(main, "main");
        assertTrue("the main screen shows its tabs: " + texts,
                texts.contains("Posts") && texts.contains("Chat") && texts.contains("Forum"));
    }

    @Test
    public void aSecondStartWithTheUserSavedGoesStraightToTheMainScreen() throws Exception {
        SignUp.parent("Meera Iyer", 2023, 6, 1);

        Activity splash = Robolectric.buildActivity(SignupActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavDrawerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anExpectingParentTakesTheDueDateOnTheScrollPicker() throws Exception {
        // a fresh install
        SignedInParent.forget();
        MainApplication.getInstance().data = Data.getInstance();
        // a device that the backend replacement puts in the "scroll" date picker's group
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 90);
        SignUp.handOver("Nisha Das");
        WelcomeKidInputActivity input = SignUp.kidInput();
        Waits.until("the backend puts the device in the scroll group", () -> "scroll".equals(SharedPrefs.getInstance().loginABTestingData.optString("datePickerUi")));
        SignUp.kid(input, R.id.ptype_expecting, due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        assertTrue("no loading dialog stays on the kid input", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == input));

        JsonObject kid = BackendServer.stored("kids", "userId", MainApplication.getInstance().data.userMain.getUserId()).get(0);
        assertTrue("the kid is on the way", kid.get("unborn").getAsBoolean());
        assertEquals("due on the day picked", new GregorianCalendar(due.get(Calendar.YEAR), due.get(Calendar.MONTH),
                due.get(Calendar.DAY_OF_MONTH)).getTimeInMillis(), kid.get("dob").getAsLong());
    }

    @Test
    public void aParentWhoTurnsThePhoneDuringTheKidInputStillSignsUp() throws Exception {
        SignUp.handOver("Kavya Menon");
        LocalBackend.start();
        Intent next = shadowOf(Robolectric.buildActivity(SignupActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<WelcomeKidInputActivity> input = Robolectric.buildActivity(WelcomeKidInputActivity.class, next).setup();
        // turned on the parent type screen, then on the birth date screen
        input.recreate();
        Waits.tap(input.get().findViewById(R.id.ptype_parent));
        Waits.until("the birth date screen", () -> input.get().findViewById(R.id.date_selector_layout) != null);
        input.recreate();
        SignUp.kid(input.get(), R.id.ptype_parent, 2024, 0, 10);
    }
}
