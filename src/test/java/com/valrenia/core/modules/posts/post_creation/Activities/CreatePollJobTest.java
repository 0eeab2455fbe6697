package com.valrenia.core.modules.posts.post_creation.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.BackendClient;

import com.google.gson.JsonArray;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import com.valrenia.app.SignUp;
import com.valrenia.core.activities.postscreen.ServerPosts;

/**
 * A poll: written from the feed header's Poll button; a poll with one option is refused with
 * the screen's message, one with two is stored and shows at the top of the feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePollJobTest {

    @Test
    public void pollNeedsTwoOptionsThenShowsAtTheTopOfTheFeed() throws Exception {
        LocalBackend.start();
        BackendClient me = SignUp.me("Usha Poll");
        NavDrawerActivity main = SignUp.mainScreen();
        Waits.until("the feed's header shows", () -> Screen.texts(main).contains("Poll"));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Waits.tap(Screen.find(main.getWindow().getDecorView(), "Poll"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the poll screen opens", open);
        CreatePollPostActivity poll = Robolectric.buildActivity(CreatePollPostActivity.class, open).setup().get();

        String question = "Which bedtime works for you " + System.nanoTime();
        ((EditText) poll.findViewById(R.id.et)).setText(question);
        ((EditText) poll.findViewById(R.id.option_1)).setText("Seven");
        poll.findViewById(R.id.btn_sendRipple).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter at least two options ", ShadowToast.getTextOfLatestToast());

        ((EditText) poll.findViewById(R.id.option_2)).setText("Eight");
        Waits.tap(poll.findViewById(R.id.btn_sendRipple));
        Waits.until("the poll is stored", () -> ServerPosts.ownPosts(me).size() == 1);
        JsonObject post = ServerPosts.ownPosts(me).get(0);
        assertEquals(question, post.get("body").getAsString());
        JsonArray options = post.getAsJsonObject("poll").getAsJsonArray("options");
        assertEquals(2, options.size());
        assertEquals("Eight", options.get(1).getAsJsonObject().get("optionName").getAsString());
        Waits.until("the feed shows the poll", () -> Screen.texts(main).contains(question) && Screen.texts(main).contains("Eight"));
    }
}
