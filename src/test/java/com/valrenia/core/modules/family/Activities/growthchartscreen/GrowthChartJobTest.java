package com.valrenia.core.modules.family.Activities.growthchartscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import backend.BackendClient;

import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The growth chart, opened from the weekly tracker's card; a height and a weight entered there, which it shows and the backend keeps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class GrowthChartJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void aHeightAndAWeightAreEnteredAndShown() throws Exception {
        SignedInParent s = SignedInParent.parent("Divya Menon", "Ayaan", 120, new String[]{"WEEKLY_TRACKER", "CHAT"});
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        // the weekly tracker tab's growth card for this week opens the chart
        Waits.until(s.main, "the tracker's growth card asks for the height", () -> Screen.find(s.main, "Enter baby's height") != null);
        Waits.tap(s.main, "Enter baby's height");
        GrowthChartsActivity chart = Screen.next(s.main, GrowthChartsActivity.class);
        Waits.until("the chart loads", () -> Screen.texts(chart).contains("No measurements yet"));

        enter(chart, HeightFragment.class, "");
        assertTrue("an empty height is refused", String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Enter valid height"));
        assertFalse("nothing is sent", healthProfile(s.me, kidId).contains("attrValue"));
        ShadowDialog.getLatestDialog().dismiss();

        enter(chart, HeightFragment.class, "61.5");
        // each answer of the backend reloads the main screen's tracker: the reload lands before the run goes on (one left in flight would land in the next test)
        Waits.until("the tracker takes the height", () -> Screen.texts(s.main).contains("61.5 cm"));
        Waits.tap(chart, "Weight"); // the chart's page tab
        enter(chart, WeightFragment.class, "6.4");
        Waits.until("the backend keeps both", () -> healthProfile(s.me, kidId).contains("61.5") && healthProfile(s.me, kidId).contains("6.4"));
        Waits.until("the chart shows both", () -> Screen.texts(chart).toString().contains("61.5") && Screen.texts(chart).toString().contains("6.4"));
        Waits.until("the tracker takes the weight", () -> Screen.texts(s.main).contains("6.4 kg"));
        Screen.show(chart, "growth");
    }

    @Test
    public void aHeightIsEnteredAfterThePhoneTurns() throws Exception {
        SignedInParent s = SignedInParent.parent("Meera Iyer", "Kabir", 120, new String[]{"WEEKLY_TRACKER", "CHAT"});
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        Waits.until(s.main, "the tracker's growth card asks for the height", () -> Screen.find(s.main, "Enter baby's height") != null);
        Waits.tap(s.main, "Enter baby's height");
        ActivityController<GrowthChartsActivity> turned = Robolectric.buildActivity(GrowthChartsActivity.class, shadowOf(s.main).getNextStartedActivity()).setup();
        Waits.until("the chart loads", () -> Screen.texts(turned.get()).contains("No measurements yet"));
        Waits.tap(Screen.fragment(turned.get(), HeightFragment.class).findViewById(R.id.update_button));
        Waits.until("the entry dialog opens", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        turned.recreate(); // the person turns the phone with the entry dialog open: Android builds the screen, its tabs and the dialog anew
        GrowthChartsActivity chart = turned.get();
        Waits.until("the chart loads", () -> Screen.texts(chart).contains("No measurements yet"));
        Waits.until("the rebuilt dialog, with no list behind it, closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        enter(chart, HeightFragment.class, "58.5");
        Waits.until("the backend keeps the height", () -> healthProfile(s.me, kidId).contains("58.5"));
        Waits.until("the tracker takes the height", () -> Screen.texts(s.main).contains("58.5 cm"));
    }

    static void enter(GrowthChartsActivity chart, Class<? extends Fragment> tab, String value) throws Exception {
        Waits.tap(Screen.fragment(chart, tab).findViewById(R.id.update_button));
        Waits.until("the entry dialog opens", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value)).setText(value);
        Waits.tap(dialog.findViewById(R.id.update));
    }

    static String healthProfile(BackendClient me, String kidId) throws Exception {
        return me.result("GET", "v1/kid/health-profile?kidId=" + kidId, null).toString();
    }
}
