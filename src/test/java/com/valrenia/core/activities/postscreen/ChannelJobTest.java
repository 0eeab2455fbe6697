package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.BackendClient;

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
import com.valrenia.app.SignUp;

/** Job 15: a post's channel chip opens the channel: the posts filed under it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelJobTest {

    @Test
    public void channelChipOpensThePostsOfTheChannel() throws Exception {
        LocalBackend.start();
        BackendClient friend = SignUp.other("Hema Channel");
        String recipe = "Ragi porridge for one year olds " + System.nanoTime();
        String funny = "He wore the bowl as a hat " + System.nanoTime();
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + funny + "','categories':['funny']}"));
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + recipe + "','categories':['recipes']}"));
        SignUp.me("Jaya Channel");

        NavDrawerActivity main = SignUp.mainScreen();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(recipe));
        View card = Screen.find(main.getWindow().getDecorView(), recipe);
        while (card.findViewById(R.id.tv_channel) == null) card = (View) card.getParent();
        card.findViewById(R.id.tv_channel).performClick();
        Waits.until("the channel opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);

        Activity channel = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().get();
        Waits.until("the channel's post shows", () -> Screen.texts(channel).contains(recipe));
        Screen.show(channel, "channel-results");
        assertFalse(Screen.texts(channel).contains(funny));
    }
}
