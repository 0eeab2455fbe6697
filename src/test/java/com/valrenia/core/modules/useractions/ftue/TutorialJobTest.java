package com.valrenia.core.modules.useractions.ftue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.useractions.ftue.Views.FtueDialog;
import com.valrenia.core.utils.FeatureId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import com.valrenia.app.SignedInParent;

/** The first-time tutorial card lists the steps to try; a step's screen opens with its tutorial dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialJobTest {

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void theTutorialCardListsTheFirstSteps() throws Exception {
        SignedInParent.user("New Mom");
        SignedInParent.mainScreen();
        Intent toTutorial = new NavDrawerActivity.IntentBuilder().withNode(new ContentNode(FeatureId.FTUEPAGE)).build(RuntimeEnvironment.getApplication());
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class, toTutorial).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity card = Robolectric.buildActivity(FtueCardActivity.class, next).setup().get();
        List<String> texts = Screen.show(card, "tutorial");
        assertTrue(texts.contains("Welcome New!") && texts.contains("Parenting tips!"));
        View tryNow = find(card.getWindow().getDecorView(), "Try now");
        Waits.tap(tryNow);
        Intent step = shadowOf(card).getNextStartedActivity();
        assertNotNull("the step's screen opens", step);

        // the person swipes the steps along to "Visit Q&A" and tries it: the forum opens with its tutorial dialog
        RecyclerView steps = Screen.first(card.getWindow().getDecorView(), RecyclerView.class);
        steps.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        Waits.tap(find(steps.findViewHolderForAdapterPosition(3).itemView, "Visit Q&A"));
        Robolectric.buildActivity(NavDrawerActivity.class, shadowOf(card).getNextStartedActivity()).setup();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals(FtueDialog.class, tutorial.getClass());
        assertTrue(Screen.texts(tutorial.getWindow().getDecorView()).contains("Ask any question privately in Q&A and get quick answers"));
    }
}
