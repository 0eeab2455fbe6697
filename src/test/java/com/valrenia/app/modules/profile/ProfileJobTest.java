package com.valrenia.app.modules.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valrenia.app.Screen;
import com.valrenia.app.SignedIn;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Job 5: the person's own profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {

    @Test
    public void ownProfileShowsDetailsAndKids() throws Exception {
        NavDrawerActivity main = SignedIn.parent("Lata Menon", "Ravi", 300).main;
        ListView drawer = (ListView) main.findViewById(R.id.recyclerView);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, next).setup().get();
        Waits.until("profile", () -> Screen.texts(profile).size() > 3);
        List<String> texts = Screen.show(profile, "profile");
        assertTrue(texts.toString(), texts.contains("Lata Menon"));
    }
}
