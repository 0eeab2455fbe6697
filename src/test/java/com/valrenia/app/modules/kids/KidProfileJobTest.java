package com.valrenia.app.modules.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.profile.UserProfileActivity;
import com.valrenia.core.modules.family.Activities.KidFormActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 9: the kid profile opens from the profile's kids, and "Add Kid" leads to the kid form for a born kid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class KidProfileJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theKidOpensFromTheProfileAndAddKidLeadsToTheForm() throws Exception {
        SignedInParent s = SignedInParent.parent("Sara Joseph", "Kabir", 400);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, new UserProfileActivity.IntentBuilder().build(s.main)).setup().get();
        Waits.until("the profile shows the kid", () -> Screen.texts(profile).contains("Kabir"));

        Waits.tap(profile, "Kabir");
        Intent kidIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(KidProfileActivity.class.getName(), kidIntent.getComponent().getClassName());
        Activity kid = Robolectric.buildActivity(KidProfileActivity.class, kidIntent).setup().get();
        Waits.until("the kid's page shows the kid", () -> Screen.texts(kid).contains("Kabir"));
        Screen.show(kid, "kid-profile");

        Waits.tap(profile, "Add Kid");
        Intent type = shadowOf(profile).getNextStartedActivity();
        assertEquals(SelectNewKidTypeActivity.class.getName(), type.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectNewKidTypeActivity.class, type).setup().get();
        Waits.tap(select.findViewById(R.id.add_kid));
        Intent form = shadowOf(select).getNextStartedActivity();
        assertEquals(KidFormActivity.class.getName(), form.getComponent().getClassName());
        assertFalse(form.getBooleanExtra("isFutureKid", true));
    }
}
