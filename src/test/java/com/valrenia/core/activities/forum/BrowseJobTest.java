package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendClient;
import com.valrenia.app.Screen;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;
import com.valrenia.app.Waits;
import com.valrenia.app.LocalBackend;

/** Browsing threads: by a question's category or its kid's age; the unanswered and requested lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobTest {

    @Test
    public void categoryChipListsThatCategorysQuestions() throws Exception {
        BackendClient asker = SignUp.other("Devi Browse");
        String feeding = "How many ounces at four months? " + System.nanoTime();
        String sleep = "When to drop the third nap? " + System.nanoTime();
        String poll = "Swaddle or sleep sack for naps? " + System.nanoTime();
        asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + feeding + "','categories':['feeding']}"));
        asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + poll + "','categories':['sleep'],"
                + "'poll':{'options':[{'optionName':'Swaddle'},{'optionName':'Sleep sack'}]}}"));
        asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + sleep + "','categories':['sleep']}"));
        SignUp.me("Esha Browse");

        // the question's card in the forum feed shows its category chip
        NavDrawerActivity main = SignUp.mainScreen();
        RecyclerView feed = ForumJobTest.feed(main);
        Waits.until(main, "the feed puts the newest question first", () -> Screen.find(feed, sleep) != null);
        View card = ForumJobTest.scrollTo(feed, sleep);
        while (card.getParent() != feed) card = (View) card.getParent();
        TextView chip = (TextView) card.findViewById(R.id.category_text);
        Waits.until(main, "the card shows its category", () -> "Sleep".contentEquals(chip.getText()));
        Waits.tap(chip);
        ForumCategorySearchResultsActivity category = Screen.next(main, ForumCategorySearchResultsActivity.class);
        Waits.scrollUntilShown(category, sleep);
        Waits.scrollUntilShown(category, poll);
        assertFalse("another category's question is not listed", Screen.texts(category).contains(feeding));

        // the forum's strip of categories opens a category's list too
        Waits.tap(ForumJobTest.scrollTo(feed, "Feeding"));
        Waits.scrollUntilShown(Screen.next(main, ForumCategorySearchResultsActivity.class), feeding);

        // a question asked with no category comes first after the person pulls the feed down: its card shows no chip
        String plain = "Is a dummy fine at night? " + System.nanoTime();
        ThreadJobTest.ask(asker, plain);
        feed.scrollToPosition(0);
        Waits.pull((SwipeRefreshLayout) feed.getParent());
        Waits.until(main, "the refreshed feed puts it first", () -> Screen.find(feed, plain) != null);
        View plainCard = ForumJobTest.scrollTo(feed, plain);
        while (plainCard.getParent() != feed) plainCard = (View) plainCard.getParent();
        Screen.show(main, "forum-card-no-category");
        assertFalse("its card shows no category", plainCard.findViewById(R.id.category_layout).isShown());
    }

    @Test
    public void unansweredListLeavesOutAnsweredQuestions() throws Exception {
        BackendClient asker = SignUp.other("Fari Browse");
        String answered = "Do babies need water before six months? " + System.nanoTime();
        String open = "Why does my baby pull her ears at night? " + System.nanoTime();
        String openId = ThreadJobTest.ask(asker, open);
        // asked later, so it would come first in the newest-first list
        String answeredId = ThreadJobTest.ask(asker, answered);
        SignUp.other("Gul Browse").result("PUT", "v1/answer", LocalBackend.json("{'threadId':'" + answeredId
                + "','body':'No, breast milk or formula gives them all the water they need.'}"));
        SignUp.other("Ivy Browse").result("PUT", "v1/thread/action/requestAnswer", LocalBackend.json("{'threadId':'" + openId + "'}"));
        SignUp.me("Hina Browse");

        // the person opens the lists from their cards in the forum feed
        NavDrawerActivity main = SignUp.mainScreen();
        RecyclerView feed = ForumJobTest.feed(main);
        Waits.until(main, "the feed puts the newest question first", () -> Screen.find(feed, answered) != null);
        Waits.tap(ForumJobTest.scrollTo(feed, "Unanswered questions"));
        ThreadListActivity unanswered = Screen.next(main, ThreadListActivity.class);
        Waits.until(unanswered, "the open question is listed", () -> Screen.texts(unanswered).contains(open));
        assertFalse("the answered question is not", Screen.texts(unanswered).contains(answered));
        assertFalse("nor the empty list's note", Screen.show(unanswered, "unanswered-list").contains("No Questions Found"));
        // the open question's row answers it: its Answer opens the answer editor on it
        View row = Screen.find(unanswered, open);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        Waits.tap(Screen.find(row, "Answer"));
        DialogFragment editor = (DialogFragment) unanswered.getFragmentManager().findFragmentByTag("Dialog frag");
        assertTrue("the editor shows the question", Screen.texts(editor.getDialog().getWindow().getDecorView()).contains(open));

        // the question another person asked to be answered is among the questions for the person
        Waits.tap(ForumJobTest.scrollTo(feed, "QUESTIONS FOR YOU"));
        ThreadListActivity requested = Screen.next(main, ThreadListActivity.class);
        Waits.until(requested, "the requested question is listed", () -> Screen.texts(requested).contains(open));
    }

    @Test
    public void ageListCountsAnAnswerGivenMeanwhile() throws Exception {
        BackendClient asker = SignUp.other("Jaya Age");
        String question = "Is a low fever normal while teething? " + System.nanoTime();
        String threadId = ThreadJobTest.ask(asker, question);
        String level = SignUp.me("Kiran Age").login.getAsJsonObject("user").get("userLevel").getAsString();

        // the person taps the question's kid age: the questions about kids of that age list it, with no answer yet
        ThreadDetailActivity thread = ThreadJobTest.open(threadId);
        Waits.until(thread, "the thread shows the question", () -> Screen.texts(thread).contains(question));
        Waits.tap(thread.findViewById(R.id.babyageText));
        ForumAgeFilterResultsActivity ages = Screen.next(thread, ForumAgeFilterResultsActivity.class);
        Waits.until(ages, "the age list shows it unanswered", () -> "0".equals(cardText(ages, question, R.id.question_answer_count)));

        // back on the question, the person answers it: the age list, still open, counts the answer and shows the
        // person's level as its answerer's
        Waits.tap(thread, "Please answer...");
        DialogFragment editor = (DialogFragment) thread.getFragmentManager().findFragmentByTag("Dialog frag");
        ((EditText) editor.getDialog().findViewById(R.id.etv_answer)).setText("Yes, a slight one for a day or two is common.");
        Waits.tap(editor.getDialog().findViewById(R.id.btn_send));
        Waits.until("the answer is stored", () -> ThreadJobTest.answers(asker, threadId).size() == 1);
        Waits.until(ages, "the age list counts it", () -> "1".equals(cardText(ages, question, R.id.question_answer_count)));
        assertEquals("the answerer's level", level, cardText(ages, question, R.id.level));
    }

    /** The text of that view on the age list's card of this question, the list scrolled to its top. */
    private static String cardText(ForumAgeFilterResultsActivity ages, String question, int id) {
        ((RecyclerView) ages.findViewById(R.id.rv_allthreads)).scrollToPosition(0);
        View card = Screen.find(ages, question);
        if (card == null) return null;
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
