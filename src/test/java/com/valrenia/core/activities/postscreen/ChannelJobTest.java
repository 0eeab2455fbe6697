package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.SignUp;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.modules.posts.channels.Activities.PostChannelSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A post's channel chip opens the channel: the posts filed under it, a post made there, unsubscribe and
 * subscribe; a channel is subscribed from the channel list that the feed's channel card opens.
 */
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
        BackendClient me = SignUp.me("Jaya Channel");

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
        assertTrue("a post can be made in the channel", Screen.texts(channel).contains("Create a post"));

        assertFalse(Screen.texts(channel).contains("Subscribe"));
        Waits.tap(channel, "Options");
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unsubscribe"));
        Waits.until("the unsubscription is stored", () -> !subscribed(me, "recipes"));
        Waits.until("the channel offers to subscribe", () -> Screen.texts(channel).contains("Subscribe"));
        Waits.tap(channel, "Subscribe");
        Waits.until("the subscription is stored", () -> subscribed(me, "recipes"));
    }

    @Test
    public void channelSubscribedFromTheChannelListIsStoredAndShownSubscribed() throws Exception {
        BackendClient me = SignUp.me("Neha Channels");
        PostChannelSubscriptionActivity list = channelList(me);
        TextView subscribe = subscribeButton(list, "Fitness");
        assertEquals("Subscribe", subscribe.getText().toString());
        Waits.tap(subscribe);
        Waits.until("the subscription is stored", () -> subscribed(me, "fitness"));
        assertEquals("Subscribed", subscribe.getText().toString());
        Screen.show(list, "channel-subscribed");
    }

    @Test
    public void failedSubscribeFromTheChannelListLeavesTheButtonUnsubscribed() throws Exception {
        TextView subscribe = subscribeButton(channelList(SignUp.me("Rina Channels")), "Fitness");
        // the server cannot be reached while the person taps Subscribe
        BackendServer.stop();
        try {
            Waits.tap(subscribe);
            Waits.until("the failure is told", () -> "Sorry, could not subscribe, please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackendServer.start(Integer.getInteger("backend.port", 0));
        }
        assertEquals("Subscribe", subscribe.getText().toString());
    }

    /** Once the person's first-time steps are done (the app tells the server so), the feed's channel card opens the channel list. */
    private static PostChannelSubscriptionActivity channelList(BackendClient me) throws Exception {
        me.result("POST", "v1/user/ftueupdate", LocalBackend.json("{'ftueComplete':true}"));
        NavDrawerActivity main = SignedInParent.mainScreen();
        Waits.until(main, "the feed shows its channel card", () -> Screen.texts(main).contains("All channels"));
        Waits.tap(main, "All channels");
        PostChannelSubscriptionActivity list = Screen.next(main, PostChannelSubscriptionActivity.class);
        Waits.until("the channels show", () -> Screen.texts(list).contains("Fitness"));
        return list;
    }

    private static TextView subscribeButton(PostChannelSubscriptionActivity list, String channel) {
        View row = Screen.find(list, channel);
        while (row.findViewById(R.id.tv_subscribe) == null) row = (View) row.getParent();
        return (TextView) row.findViewById(R.id.tv_subscribe);
    }

    private static boolean subscribed(BackendClient me, String tag) throws Exception {
        for (JsonElement e : me.result("GET", "v1/tags/allchannels", null).getAsJsonArray()) {
            JsonObject ch = e.getAsJsonObject();
            if (tag.equals(ch.get("tag").getAsString())) return ch.get("isSubscribed").getAsBoolean();
        }
        return false;
    }
}
