package com.valrenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.valrenia.core.R;
import com.valrenia.core.activities.signupscreens.SignupActivity;
import com.valrenia.core.modules.welcome.Activities.WelcomeSignupActivity;
import com.valrenia.core.modules.welcome.Activities.languageChangeAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start (README): the backend replacement, then the app's launcher through ValreniaApplication.
 * A person who has not signed in is taken from the splash to the language screen, and on to the welcome
 * screen once a language is chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void aSignedOutPersonChoosesALanguageAndReachesTheWelcomeScreen() throws Exception {
        SignedInParent.forget();
        LocalBackend.start();
        Activity splash = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(languageChangeAcitivity.class.getName(), next.getComponent().getClassName());

        Activity language = Robolectric.buildActivity(languageChangeAcitivity.class, next).setup().get();
        List<String> texts = Screen.show(language, "start");
        assertFalse("the language screen shows its choices", texts.isEmpty());

        Waits.tap(language.getWindow().getDecorView().findViewWithTag("english"));
        Waits.tap(button(language, "Next"));
        Intent welcome = shadowOf(language).getNextStartedActivity();
        assertEquals(WelcomeSignupActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeSignupActivity welcomeScreen = Robolectric.buildActivity(WelcomeSignupActivity.class, welcome).setup().get();
        Screen.show(welcomeScreen, "welcome");
        View google = welcomeScreen.findViewById(R.id.google_login);
        assertTrue("the welcome screen shows both sign-in buttons", google.getGlobalVisibleRect(new Rect())
                && welcomeScreen.findViewById(R.id.fb_login).getGlobalVisibleRect(new Rect()));

        // Google: the app asks for the device's accounts; allowed, it connects to Google (whose sign-in cannot complete here)
        Waits.tap(google);
        ShadowActivity.PermissionsRequest asked = shadowOf(welcomeScreen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.GET_ACCOUNTS));
        shadowOf(welcomeScreen.getApplication()).grantPermissions(asked.requestedPermissions);
        welcomeScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Connecting to Google…"));
    }

    @Test
    public void nextWithoutALanguageAsksForOne() throws Exception {
        LocalBackend.start();
        languageChangeAcitivity language = Robolectric.buildActivity(languageChangeAcitivity.class).setup().get();
        Waits.tap(button(language, "Next"));

        assertEquals("Please Select a language", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(language).getNextStartedActivity());
    }

    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
