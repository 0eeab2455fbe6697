package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.BackendClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.valrenia.app.SignUp;
import com.valrenia.app.LocalBackend;

/** A person asks a question from the forum tab; similar questions are suggested as they type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskQuestionJobTest {

    @Test
    public void askFromForumTabSuggestsSimilarAndStoresTheQuestion() throws Exception {
        String word = "teething" + System.nanoTime();
        BackendClient other = SignUp.other("Gita Ask");
        String earlier = "How long does " + word + " pain last?";
        other.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + earlier + "'}"));
        BackendClient me = SignUp.me("Rani Ask");

        NavDrawerActivity main = SignUp.mainScreen();
        Waits.tap(main, "Forum");
        Waits.until("the ask bar shows", () -> Screen.fragment(main, ForumFragment.class) != null && Screen.startsWith(Screen.fragment(main, ForumFragment.class), "Rani, ") != null);
        Waits.tap(Screen.startsWith(Screen.fragment(main, ForumFragment.class), "Rani, "));
        // the kid's gender, which the sign-up did not ask, is asked first
        Dialog gender = ShadowDialog.getLatestDialog();
        Waits.tap(Screen.find(gender.getWindow().getDecorView(), "Girl"));
        Waits.tap(Screen.find(gender.getWindow().getDecorView(), "SUBMIT"));
        // with the gender now known (the app opens nothing further itself) the person taps the bar again,
        // a moment later by the wall clock that the bar's double-tap guard (300 ms) reads
        Thread.sleep(400);
        Waits.tap(Screen.startsWith(Screen.fragment(main, ForumFragment.class), "Rani, "));
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(NewQuestionsActivity.class.getName(), ask.getComponent().getClassName());

        NewQuestionsActivity screen = Robolectric.buildActivity(NewQuestionsActivity.class, ask).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.new_question_QuestionText);
        input.setText("How long does " + word + " pain last, and what helps?");
        View related = screen.findViewById(R.id.view_related_questions);
        Waits.until("the similar question is suggested", () -> related.getVisibility() == View.VISIBLE && Screen.texts(screen).contains(earlier));

        String mine = "Any home remedy for " + word + " at night, for a seven month old?";
        input.setText(mine);
        Waits.tap(screen.findViewById(R.id.new_question_done));
        Waits.until("the question opens in its thread", () -> screen.isFinishing());
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());

        JsonObject stored = me.result("GET", "v1/thread/" + thread.getStringExtra("threadId"), null).getAsJsonObject();
        assertEquals(mine, stored.get("body").getAsString());
        assertEquals(me.userId, stored.get("asker").getAsString());
    }

    @Test
    public void aQuestionUnderFifteenCharactersIsNotSent() throws Exception {
        BackendClient me = SignUp.me("Lata Short");
        NewQuestionsActivity screen = Robolectric.buildActivity(NewQuestionsActivity.class,
                new NewQuestionsActivity.IntentBuilder().build(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) screen.findViewById(R.id.new_question_QuestionText)).setText("  Fever?       ");
        Waits.tap(screen.findViewById(R.id.new_question_done));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse("the screen stays for more detail", screen.isFinishing());
        JsonArray mine = me.result("POST", "v1/user/publicprofile/myforumactivity", LocalBackend.json("{}"))
                .getAsJsonObject().getAsJsonArray("activities");
        assertEquals("nothing was stored", 0, mine.size());
    }
}
