package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.CreateGroupActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.referralscreens.PhoneVerificationActivity;
import com.valrenia.core.models.AppData;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.views.FeedViews.GreetingCardViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import com.valrenia.app.SignUp;

import java.util.concurrent.TimeUnit;

/**
 * The posts tab of the main screen lists the posts the backend holds; a poll in a post is voted on from its
 * card; a greeting card that is off takes no room; the feed's cards (first-time steps, people, groups, phone verification,
 * create group) act from the feed; pulled down after its end, the feed shows a new post; the first page kept for the next
 * start keeps where its city card leads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void postsTabListsPostsAndTakesAVote() throws Exception {
        LocalBackend.start();
        BackendClient friend = SignUp.other("Asha Feed");
        String body = "Swings or slides " + System.nanoTime();
        String postId = friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + body + "','poll':{'options':"
                + "[{'optionName':'Swings'},{'optionName':'Slides'}]}}")).getAsJsonObject().get("postId").getAsString();
        String group = "Park walks " + System.nanoTime();
        friend.result("POST", "v1/chat/addgroup", LocalBackend.json("{'name':'" + group + "','type':'public'}"));
        BackendClient me = SignUp.me("Meera Feed");

        NavDrawerActivity main = SignUp.mainScreen();
        View root = main.getWindow().getDecorView();
        Waits.until("the feed shows the post", () -> Screen.texts(main).contains(body));
        // the first page kept for the next start (shown before the network answers) still holds the poll as a poll
        assertTrue("the kept feed holds the poll as a poll", AppData.getInstance().getPostFeed().stream().anyMatch(i -> i.post != null && body.equals(i.post.body) && i.post.isPoll()));
        Screen.show(main, "feed");
        assertTrue(Screen.texts(main).contains("Asha Feed"));
        assertTrue(Screen.texts(main).contains("Welcome Meera!"));
        Waits.tap(Screen.find(root, "Try now"));
        assertTrue("the first step's screen opens", shadowOf(main).getNextStartedActivity() != null);

        View list = Screen.find(root, "Slides");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        RecyclerView feed = (RecyclerView) list;
        Waits.tap(Screen.find(root, "Slides"));
        Waits.until("the vote is stored", () -> ServerPosts.post(friend, postId).getAsJsonObject("poll").get("numVoters").getAsInt() == 1);
        JsonObject slides = ServerPosts.post(friend, postId).getAsJsonObject("poll").getAsJsonArray("options").get(1).getAsJsonObject();
        assertEquals(1, slides.get("numVotes").getAsInt());

        View[] greeting = {null};
        int[] at = {0};
        Waits.until(main, "the feed lays out its greeting card", () -> {
            for (int i = 0; i < feed.getChildCount(); i++) if (feed.getChildViewHolder(feed.getChildAt(i)) instanceof GreetingCardViewHolder) greeting[0] = feed.getChildAt(i);
            if (greeting[0] == null) feed.scrollToPosition(at[0]++);
            return greeting[0] != null;
        });
        assertEquals("the greeting card, off while the first steps show, leaves no gap", 0, greeting[0].getHeight());
        Waits.tap(scrollTo(main, feed, "Add Friend"));
        Waits.until("the friend request is stored", () -> friend.result("POST", "v1/friend/requests", new JsonObject()).toString().contains(me.userId));
        Waits.tap(scrollTo(main, feed, "Join Group"));
        Waits.until("the group is joined", () -> me.result("POST", "v1/opengroup/search", LocalBackend.json("{'query':'" + group + "'}"))
                .getAsJsonObject().getAsJsonArray("all").get(0).getAsJsonObject().get("isPart").getAsBoolean());
        Screen.show(main, "feed-cards");
        Waits.tap(scrollTo(main, feed, "Verify now"));
        assertEquals(PhoneVerificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Waits.tap(scrollTo(main, feed, "Create group"));
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the person posts a status from the feed's header: it shows in the feed, and stays as the next page loads
        String mine = "Nap time won today " + System.nanoTime();
        Waits.tap(scrollTo(main, feed, "Status"));
        NewPostActivity status = Robolectric.buildActivity(NewPostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) status.findViewById(R.id.et)).setText(mine);
        Waits.tap(status.findViewById(R.id.btn_sendRipple));
        scrollTo(main, feed, mine);

        // the person drags at the feed's end: the next page, empty, ends the feed; a friend posts; the person pulls it down
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getParent();
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        dragUp(main, feed);
        Waits.until("the feed's end is loaded", () -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return !swipe.isRefreshing();
        });
        scrollTo(main, feed, mine);
        String news = "Sandpit at five " + System.nanoTime();
        friend.result("PUT", "v1/posts", LocalBackend.json("{'body':'" + news + "'}"));
        Waits.pull(swipe);
        scrollTo(main, feed, news);
    }

    @Test
    public void keptFeedStillLeadsTheCityCardToItsScreen() throws Exception {
        LocalBackend.start();
        SignUp.me("Kavya Kept");
        NavDrawerActivity main = SignUp.mainScreen();
        // the first page kept for the next start (shown before the network answers, or when it cannot) keeps where its city card leads
        Waits.until(main, "the first page is kept", () -> AppData.getInstance().getPostFeed().stream().anyMatch(i -> "update_city".equals(i.type)));
        PostFeedDataObject city = AppData.getInstance().getPostFeed().stream().filter(i -> "update_city".equals(i.type)).findFirst().get();
        assertEquals("https://shortlink.example/r/f/updateCity", city.singleMessage.deeplinkUrl);
    }

    /** The person's finger moves up over half the list and lifts. */
    private static void dragUp(NavDrawerActivity main, View list) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * i / 20f, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - list.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The person scrolls the feed down until a card shows the text, from the top again at its end (a refresh may come meanwhile); gives what shows it. */
    private static View scrollTo(NavDrawerActivity main, RecyclerView feed, String text) throws Exception {
        int[] at = {0};
        Waits.until(main, "the feed shows " + text, () -> {
            if (Screen.find(main, text) != null) return true;
            feed.scrollToPosition(at[0]++ % feed.getAdapter().getItemCount());
            return false;
        });
        return Screen.find(main, text);
    }
}
