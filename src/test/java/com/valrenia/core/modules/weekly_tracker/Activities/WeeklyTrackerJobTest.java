package com.valrenia.core.modules.weekly_tracker.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.kids.KidProfileActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.family.Activities.growthchartscreen.GrowthChartsActivity;
import com.valrenia.core.modules.family.Activities.growthchartscreen.WeightFragment;
import com.valrenia.core.utils.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The weekly tracker opens from the kid's page at the week the kid's age gives, with its sections and growth cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class WeeklyTrackerJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theTrackerShowsTheKidsWeekWithItsSections() throws Exception {
        SignedInParent s = SignedInParent.parent("Isha Verma", "Vihaan", 7 * 10 + 3);
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        Activity kid = Robolectric.buildActivity(KidProfileActivity.class,
                new Intent(s.main, KidProfileActivity.class).putExtra(KidProfileActivity.kidIdExtra, kidId)).setup().get();
        Waits.tap(kid.findViewById(R.id.btn_weeklyTracker));
        Intent intent = shadowOf(kid).getNextStartedActivity();
        assertEquals(ParentTrackerActivity.class.getName(), intent.getComponent().getClassName());
        Activity tracker = Robolectric.buildActivity(ParentTrackerActivity.class, intent).setup().get();
        // born 73 days ago: in the 11th week of life
        Waits.until("the tracker shows the kid's week", () -> Screen.texts(tracker).contains("WEEK 11"));
        Waits.until("the week shows its sections", () -> Screen.texts(tracker).contains("Things to know")
                && Screen.texts(tracker).contains("Checklist") && Screen.texts(tracker).contains("Moms are asking"));
        Waits.until("this week's growth cards ask for the kid's measures beside the ideal range", () -> Screen.texts(tracker)
                .containsAll(java.util.Arrays.asList("Enter baby's weight", "Enter baby's height", "Ideal range")));
        Screen.show(tracker, "tracker");

        // back to week 10: its weight card opens the chart, whose entry starts on week 10's first day (dob + 9 weeks)
        Waits.tap(tracker, "week 10");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screen.show(tracker, "tracker-week10"); // a frame drawn: the header pager settles on week 10
        Waits.until(tracker, "the tracker shows week 10", () -> Screen.texts(tracker).contains("week 9"));
        Waits.tap(tracker, "Enter baby's weight");
        GrowthChartsActivity chart = Screen.next(tracker, GrowthChartsActivity.class);
        Waits.until("the chart loads", () -> Screen.texts(chart).contains("No measurements yet"));
        Waits.tap(Screen.fragment(chart, WeightFragment.class).findViewById(R.id.update_button));
        DatePicker date = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datepicker);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(MainApplication.getInstance().data.kidHandler.getKidById(kidId).dob + 9 * DateUtils.weekMillis);
        assertEquals(first.get(Calendar.YEAR) + "-" + first.get(Calendar.MONTH) + "-" + first.get(Calendar.DAY_OF_MONTH),
                date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
    }

    @Test
    public void aPregnancyShowsTheWeekItsDueDateGives() throws Exception {
        SignedInParent s = SignedInParent.parent("Rupa Sinha", "Baby", -140);
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        Intent intent = new Intent(s.main, ParentTrackerActivity.class).putExtra(ParentTrackerActivity.kidIdExtra, kidId)
                .putExtra(ParentTrackerActivity.isFutureKidExtra, true);
        Activity tracker = Robolectric.buildActivity(ParentTrackerActivity.class, intent).setup().get();
        // due in 140 days: 20 of the 40 weeks have passed; the week's page and its content are week 20's
        Waits.until("the tracker shows the pregnancy week", () -> Screen.texts(tracker).indexOf("20 WEEKS") == 0
                && Screen.texts(tracker).contains("Week 20"));
        Screen.show(tracker, "pregnancy");
    }
}
