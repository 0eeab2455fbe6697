package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.BackendClient;
import com.valrenia.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;
import com.valrenia.app.Waits;
import com.valrenia.app.LocalBackend;

/** Job 19: browsing threads: by a question's category; the unanswered list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobTest {

    @Test
    public void categoryChipListsThatCategorysQuestions() throws Exception {
        BackendClient asker = SignUp.other("Devi Browse");
        String feeding = "How many ounces at four months? " + System.nanoTime();
        String sleep = "When to drop the third nap? " + System.nanoTime();
        asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + feeding + "','categories':['feeding']}"));
        String sleepId = asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + sleep + "','categories':['sleep']}"))
                .getAsJsonObject().get("threadId").getAsString();
        SignUp.me("Esha Browse");

        // the thread's category chip shows once the forum categories are at hand (fetched on the first visit)
        ThreadDetailActivity first = ThreadJobTest.open(sleepId);
        Waits.until(first, "the question shows", () -> Screen.texts(first).contains(sleep));
        ThreadDetailActivity thread = ThreadJobTest.open(sleepId);
        Waits.until(thread, "the question shows with its category", () -> Screen.find(thread.getWindow().getDecorView(), "Sleep") != null);
        Waits.tap(thread, "Sleep");
        Intent open = shadowOf(thread).getNextStartedActivity();
        assertEquals(ForumCategorySearchResultsActivity.class.getName(), open.getComponent().getClassName());

        Activity category = Robolectric.buildActivity(ForumCategorySearchResultsActivity.class, open).setup().get();
        Waits.scrollUntilShown(category, sleep);
        assertFalse("another category's question is not listed", Screen.texts(category).contains(feeding));
    }

    @Test
    public void unansweredListLeavesOutAnsweredQuestions() throws Exception {
        BackendClient asker = SignUp.other("Fari Browse");
        String answered = "Do babies need water before six months? " + System.nanoTime();
        String open = "Why does my baby pull her ears at night? " + System.nanoTime();
        ThreadJobTest.ask(asker, open);
        // asked later, so it would come first in the newest-first list
        String answeredId = ThreadJobTest.ask(asker, answered);
        SignUp.other("Gul Browse").result("PUT", "v1/answer", LocalBackend.json("{'threadId':'" + answeredId
                + "','body':'No, breast milk or formula gives them all the water they need.'}"));
        SignUp.me("Hina Browse");

        Intent list = new ThreadListActivity.IntentBuilder().setThreadType(ThreadListActivity.ThreadType.UNANSWERED_THREADS)
                .createIntent(RuntimeEnvironment.getApplication());
        Activity unanswered = Robolectric.buildActivity(ThreadListActivity.class, list).setup().get();
        Waits.until(unanswered, "the open question is listed", () -> Screen.texts(unanswered).contains(open));
        assertFalse("the answered question is not", Screen.texts(unanswered).contains(answered));
    }
}
