package com.valrenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrenia.core.activities.signupscreens.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The start (README): the backend replacement, then the app's launcher through ValreniaApplication.
 * A person who has not signed in is taken from the splash to the language screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherTakesASignedOutPersonToTheLanguageScreen() throws Exception {
        LocalBackend.start();
        Activity splash = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        assertEquals("com.valrenia.core.modules.welcome.Activities.languageChangeAcitivity", next.getComponent().getClassName());

        Activity language = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        ShadowLooper.idleMainLooper();
        List<String> texts = Screen.show(language, "start");
        assertFalse("the language screen shows its choices", texts.isEmpty());
    }
}
