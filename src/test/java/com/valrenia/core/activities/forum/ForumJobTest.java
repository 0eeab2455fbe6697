package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendClient;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.modules.mom_leaderboard.Activities.SuperMomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import com.valrenia.app.SignUp;
import com.valrenia.app.LocalBackend;

/** The forum tab shows the cards built from the backend's threads, and between them the cards of what else it stores. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void forumTabShowsAnotherUsersQuestion() throws Exception {
        BackendClient asker = SignUp.other("Asha Forum");
        String question = "Which cough syrup is safe at " + System.nanoTime() + " months?";
        asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + question + "','categories':['Health']}"));
        SignUp.me("Mira Forum");

        NavDrawerActivity main = SignUp.mainScreen();
        Waits.tap(main, "Forum");
        ViewPager pager = Screen.first(main.getWindow().getDecorView(), ViewPager.class);
        Waits.until("the forum tab shows the question", () -> pager.getCurrentItem() == 2 && Screen.texts(main).contains(question));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tab's slide ends
        Screen.show(main, "forum-home");

        // further down: the most read article, the sessions, the most followed and most answered questions, the
        // person's checklist, and last week's super moms, whose card opens them
        RecyclerView feed = list(main);
        for (String card : new String[]{"Most read", "All sessions", "Most followed questions", "Ask or answer a question", "Most answered questions"}) {
            scrollTo(feed, card);
        }
        Waits.tap(scrollTo(feed, "Super Moms"));
        SuperMomActivity moms = Screen.next(main, SuperMomActivity.class);
        Waits.until(moms, "last week's super moms show", () -> Screen.texts(moms).contains("Farah Sheikh"));
    }

    /** The person opens the forum tab; gives its feed once the first page came. */
    static RecyclerView feed(NavDrawerActivity main) throws Exception {
        Waits.tap(main, "Forum");
        Waits.until("the forum feed shows", () -> Screen.fragment(main, ForumFragment.class) != null && list(main).getAdapter().getItemCount() > 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tab's slide ends
        return list(main);
    }

    private static RecyclerView list(NavDrawerActivity main) {
        return (RecyclerView) Screen.fragment(main, ForumFragment.class).findViewById(R.id.forum_rv_allthreads);
    }

    /** The person scrolls the feed down until it shows the text, from the top again at its end (a refresh may come meanwhile); gives the view that shows it. */
    static TextView scrollTo(RecyclerView feed, String text) throws Exception {
        int[] next = {0};
        Waits.until("the feed shows \"" + text + "\"", () -> {
            if (Screen.find(feed, text) == null) feed.scrollToPosition(next[0]++ % feed.getAdapter().getItemCount());
            return Screen.find(feed, text) != null;
        });
        return Screen.find(feed, text);
    }
}
