package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendClient;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.modules.mom_leaderboard.Activities.SuperMomActivity;
import com.valrenia.core.storage.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    @Test
    @Config(qualifiers = "w411dp-h2400dp") // a tall phone: the feed's first questions show together
    public void sortOrderPickedInTheFilterOrdersTheFeed() throws Exception {
        BackendClient asker = SignUp.other("Asha Sort");
        String older = "Is a night light fine at " + System.nanoTime() + " months?";
        String olderId = asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + older + "','categories':['Sleep']}"))
                .getAsJsonObject().get("threadId").getAsString();
        String newer = "When do naps drop to one at " + System.nanoTime() + " months?";
        asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + newer + "','categories':['Sleep']}"));
        // the older question is answered last, so it has the latest activity
        SignUp.other("Gul Sort").result("PUT", "v1/answer", LocalBackend.json("{'threadId':'" + olderId + "','body':'A dim one is fine'}"));
        SignUp.me("Mira Sort");
        NavDrawerActivity main = SignUp.mainScreen();
        RecyclerView feed = feed(main);

        // the person picks "most recent" in the forum filter: the filter screen saves it and returns to the forum
        SharedPrefs.getInstance().legacyData = new JSONObject("{'startAge':0,'endAge':8,'categories':[],'topics':[],'order':'most_recent'}");
        forum(main.getSupportFragmentManager()).onActivityResult(2019, Activity.RESULT_OK, null);
        Waits.until("the newest question shows above the older one", () -> {
            TextView n = Screen.find(feed, newer), o = Screen.find(feed, older);
            return n != null && o != null && top(n) < top(o);
        });
    }

    /** The forum tab's fragment, nested in another fragment or not. */
    private static ForumFragment forum(FragmentManager fm) {
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ForumFragment) return (ForumFragment) f;
            ForumFragment nested = f == null ? null : forum(f.getChildFragmentManager());
            if (nested != null) return nested;
        }
        return null;
    }

    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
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
