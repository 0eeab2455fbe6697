package com.valrenia.core.activities.globalsearch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import com.valrenia.app.SignedInParent;

/** Global search finds a person and a question by a word in them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalSearchJobTest {

    @Test
    public void aWordFindsThePersonAndTheirQuestion() throws Exception {
        String word = "Zephyr" + Long.toString(System.nanoTime(), 36).substring(0, 5);
        BackendClient asker = BackendClient.signUp(LocalBackend.start(), "asker." + System.nanoTime() + "@example.org", "Ada " + word);
        JsonObject question = new JsonObject();
        question.addProperty("body", "Is " + word + " tea safe while nursing?");
        question.addProperty("category", "feeding");
        asker.result("PUT", "v1/thread", question);
        SignedInParent.user("Searching Mom");

        NavDrawerActivity main = SignedInParent.mainScreen();
        Waits.tap(main.findViewById(R.id.action_search));
        Intent next = shadowOf(main).getNextStartedActivity();
        GlobalSearchTabViewActivity search = Robolectric.buildActivity(GlobalSearchTabViewActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(word.toLowerCase());
        Waits.until("the person and the question", () -> {
            List<String> texts = Screen.texts(search);
            return texts.contains("Ada " + word) && texts.stream().anyMatch(t -> t.contains(word + " tea safe"));
        });
        Screen.show(search, "search");
    }

    @Test
    public void theSearchScreenStillSearchesAfterThePhoneIsTurned() throws Exception {
        String word = "Quill" + Long.toString(System.nanoTime(), 36).substring(0, 5);
        BackendClient.signUp(LocalBackend.start(), "turned." + System.nanoTime() + "@example.org", "Ivy " + word);
        SignedInParent.user("Turning Mom");

        NavDrawerActivity main = SignedInParent.mainScreen();
        Waits.tap(main.findViewById(R.id.action_search));
        ActivityController<GlobalSearchTabViewActivity> screen = Robolectric.buildActivity(GlobalSearchTabViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GlobalSearchTabViewActivity search = screen.recreate().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(word.toLowerCase());
        Waits.until("the person", () -> Screen.texts(search).contains("Ivy " + word));
    }
}
