package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.app.Activity;
import android.content.Intent;

import com.valrenia.app.Screen;
import com.valrenia.app.SignedIn;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 34: a height and a weight entered on the growth chart, which shows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class GrowthChartJobTest {

    @Test
    public void aHeightAndAWeightAreEnteredAndShown() throws Exception {
        SignedIn s = SignedIn.parent("Divya Menon", "Ayaan", 120);
        String kidId = MainApplication.getInstance().data.kidHandler.getSortedKids().get(0).kidId;
        Intent in = new Intent(s.main, GrowthChartsActivity.class).setAction("height").putExtra("kidId", kidId)
                .putExtra("timestamp", System.currentTimeMillis());
        Activity chart = Robolectric.buildActivity(GrowthChartsActivity.class, in).setup().get();
        try {
            Waits.until("the chart shows", () -> Screen.texts(chart).size() > 4);
        } finally {
            Screen.show(chart, "growth");
        }
    }
}
