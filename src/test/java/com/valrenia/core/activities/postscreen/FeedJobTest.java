package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;

/** Job 12: the posts tab of the main screen lists the posts the backend holds; a poll in a post is voted on from its card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobTest {

    @Test
    public void postsTabListsPostsAndTakesAVote() throws Exception {
        LocalBackend.start();
        BackendClient friend = SignUp.other("Asha Feed");
        String body = "Swings or slides " + System.nanoTime();
        String postId = friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + body + "','poll':{'options':"
                + "[{'optionName':'Swings'},{'optionName':'Slides'}]}}")).getAsJsonObject().get("postId").getAsString();
        SignUp.me("Meera Feed");

        NavDrawerActivity main = SignUp.mainScreen();
        View root = main.getWindow().getDecorView();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(body));
        Screen.show(main, "feed");
        assertTrue(Screen.texts(main).contains("Asha Feed"));

        Waits.tap(Screen.find(root, "Slides"));
        Waits.until("the vote is stored", () -> ServerPosts.post(friend, postId).getAsJsonObject("poll").get("numVoters").getAsInt() == 1);
        JsonObject slides = ServerPosts.post(friend, postId).getAsJsonObject("poll").getAsJsonArray("options").get(1).getAsJsonObject();
        assertEquals(1, slides.get("numVotes").getAsInt());
    }
}
