package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertTrue;

import backend.BackendClient;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 12: the posts tab of the main screen lists the posts the backend holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobTest {

    @Test
    public void postsTabListsOthersPosts() throws Exception {
        LocalBackend.start();
        BackendClient friend = PostsUser.other("Asha Feed");
        String body = "Park picnic at noon " + System.nanoTime();
        friend.result("PUT", "v1/posts", PostsUser.json("{'body':'" + body + "'}"));
        PostsUser.signIn("Meera Feed");

        NavDrawerActivity main = PostsUser.mainScreen();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(body));
        Screen.show(main, "feed");
        assertTrue(Screen.texts(main).contains("Asha Feed"));
    }
}
