package com.valrenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.signupscreens.SignupActivity;
import com.valrenia.core.models.UserMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Jobs 4 and 2: signing up (from where the social sign-in hands over) and the main screen. */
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
}
