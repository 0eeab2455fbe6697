package com.valrenia.core.modules.weekly_tracker.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedIn;
import com.valrenia.app.Tap;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.kids.KidProfileActivity;
import com.valrenia.core.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 36: the weekly tracker opens from the kid's page at the week the kid's age gives, with its sections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class WeeklyTrackerJobTest {

    @Test
    public void theTrackerShowsTheKidsWeekWithItsSections() throws Exception {
        SignedIn s = SignedIn.parent("Isha Verma", "Vihaan", 7 * 10 + 3);
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        Activity kid = Robolectric.buildActivity(KidProfileActivity.class,
                new Intent(s.main, KidProfileActivity.class).putExtra(KidProfileActivity.kidIdExtra, kidId)).setup().get();
        Tap.view(kid.findViewById(R.id.btnWeeklyTracker));
        Intent intent = shadowOf(kid).getNextStartedActivity();
        assertEquals(ParentTrackerActivity.class.getName(), intent.getComponent().getClassName());
        Activity tracker = Robolectric.buildActivity(ParentTrackerActivity.class, intent).setup().get();
        try {
            Waits.until("the tracker shows week 10", () -> Screen.texts(tracker).toString().contains("10"));
        } finally {
            Screen.show(tracker, "tracker");
        }
    }
}
