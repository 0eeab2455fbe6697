package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import backend.BackendClient;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import com.valrenia.app.SignUp;
import com.valrenia.app.LocalBackend;

/** Job 18: the forum tab shows the cards built from the backend's threads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumJobTest {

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
    }
}
