package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.BackendClient;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.valrenia.app.Screen;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.forum.Sessions.ExpertSessionsActivity;
import com.valrenia.core.modules.mom_leaderboard.Activities.MomLeaderboardActivity;
import com.valrenia.core.modules.mom_leaderboard.Activities.SuperMomActivity;
import com.valrenia.core.services.urlListeners.DeeplinkUrlReceiverActivity;
import com.valrenia.core.utils.FeatureId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.valrenia.app.SignUp;
import com.valrenia.app.Waits;
import com.valrenia.app.LocalBackend;

/** The expert sessions list and a session's questions; the weekly leaderboard and the super moms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionsAndLeaderboardJobTest {

    static Activity openNode(FeatureId feature) {
        return openNode(feature, null);
    }

    /** Opens what the app's link handling opens for the feature (and content id). */
    static Activity openNode(FeatureId feature, String contentId) {
        ContentNode node = contentId == null ? new ContentNode(feature) : new ContentNode(feature, contentId);
        Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(RuntimeEnvironment.getApplication(), node);
        return Robolectric.buildActivity(classOf(i), i).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sessionsListOpensASessionWithItsQuestions() throws Exception {
        BackendClient asker = SignUp.other("Pooja Session");
        String question = "Is a 20 minute nap enough at " + System.nanoTime() + " weeks?";
        asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + question + "','sessionId':'session-sleep'}"));
        SignUp.me("Sara Session");

        Activity list = openNode(FeatureId.SESSIONSLIST);
        Waits.until(list, "the sessions show", () -> Screen.texts(list).contains("Baby sleep: ask the expert")
                && Screen.texts(list).contains("Starting solids"));
        Waits.tap(list, "Dr. Meera answers your questions on sleep routines");
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ExpertSessionsActivity.class.getName(), open.getComponent().getClassName());

        Activity session = Robolectric.buildActivity(ExpertSessionsActivity.class, open).setup().get();
        Waits.scrollUntilShown(session, question);
    }

    @Test
    public void leaderboardRanksAnswerersByLikes() throws Exception {
        BackendClient asker = SignUp.other("Hema Board");
        BackendClient fan = SignUp.other("Ira Board");
        BackendClient first = SignUp.other("Tara Top" + System.nanoTime() % 100000);
        BackendClient second = SignUp.other("Lina Next" + System.nanoTime() % 100000);
        String threadId = ThreadJobTest.ask(asker, "Best first foods for a six month old baby?");
        String a1 = answer(second, threadId, "Mashed banana and rice cereal were easy starts.");
        String a2 = answer(first, threadId, "Steamed carrot puree and avocado worked for us.");
        for (BackendClient liker : new BackendClient[]{asker, fan}) liker.result("PUT", "v1/answer/action/like", LocalBackend.json("{'answerId':'" + a2 + "'}"));
        asker.result("PUT", "v1/answer/action/like", LocalBackend.json("{'answerId':'" + a1 + "'}"));
        SignUp.me("Zoya Board");

        // the person reaches the board from the forum's leaderboard card
        NavDrawerActivity main = SignUp.mainScreen();
        Waits.tap(ForumJobTest.scrollTo(ForumJobTest.feed(main), "Leaderboard"));
        Activity board = Screen.next(main, MomLeaderboardActivity.class);
        String n1 = first.login.getAsJsonObject("user").get("name").getAsString();
        String n2 = second.login.getAsJsonObject("user").get("name").getAsString();
        Waits.until(board, "both answerers are ranked", () -> Screen.texts(board).contains(n1) && Screen.texts(board).contains(n2));
        List<String> texts = Screen.show(board, "leaderboard");
        assertTrue("more likes ranks higher: " + texts, texts.indexOf(n1) < texts.indexOf(n2));
        RecyclerView list = (RecyclerView) board.findViewById(R.id.rv_momlist);
        View row = Screen.find(list, n1);
        while (row.getParent() != list) row = (View) row.getParent();
        assertEquals("a row takes the list's width", list.getWidth(), row.getWidth());
    }

    @Test
    public void aBoardThatFailedOfflineLoadsWhenPulledBackOnline() throws Exception {
        SignUp.me("Isha Offline");
        // the phone has no connection as the person opens the board: its first page fails
        Field queue = NetworkController.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Object online = queue.get(NetworkController.getInstance());
        AtomicBoolean failed = new AtomicBoolean();
        RequestQueue offline = new RequestQueue(new NoCache(), request -> { throw new NoConnectionError(); });
        offline.addRequestFinishedListener(r -> failed.compareAndSet(false, r.getUrl().contains("getlatest")));
        offline.start();
        queue.set(NetworkController.getInstance(), offline);
        Activity board = openNode(FeatureId.WEEKLY_LEADERBORD);
        Waits.until("the first page fails", failed::get);
        // back online, the person pulls the list down: the board loads
        queue.set(NetworkController.getInstance(), online);
        offline.stop();
        Waits.pull((SwipeRefreshLayout) board.findViewById(R.id.swiperefresh));
        Waits.until(board, "the board loads", () -> ((RecyclerView) board.findViewById(R.id.rv_momlist)).getAdapter() != null);
    }

    @Test
    public void aSuperMomsLinkListsLastWeeksTopAnswerersAndOneIsFollowed() throws Exception {
        for (String fan : new String[]{"Uma Fan", "Rina Fan"}) SignUp.other(fan).result("PUT", "v1/answer/action/like", LocalBackend.json("{'answerId':'seed-answer-farah'}"));
        BackendClient me = SignUp.me("Kavya Super");

        Activity moms = openLink("https://shortlink.example/r/f/smom");
        assertEquals(SuperMomActivity.class, moms.getClass());
        Waits.until(moms, "last week's answerers are ranked", () -> Screen.texts(moms).contains("Anita Kulkarni"));
        List<String> texts = Screen.texts(moms);
        assertTrue("three likes rank above two: " + texts, texts.indexOf("Farah Sheikh") < texts.indexOf("Anita Kulkarni"));
        // a like given meanwhile shows once the person pulls the list down
        SignUp.other("Lata Fan").result("PUT", "v1/answer/action/like", LocalBackend.json("{'answerId':'seed-answer-anita'}"));
        Waits.pull((SwipeRefreshLayout) moms.findViewById(R.id.swiperefresh));
        Waits.until(moms, "the refreshed likes show", () -> !Screen.texts(moms).equals(texts));
        Waits.tap(moms, "Farah Sheikh");
        Intent open = shadowOf(moms).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(classOf(open), open).setup().get();
        Waits.until(profile, "her profile offers a follow", () -> Screen.texts(profile).contains("Follow"));
        Waits.tap(profile.findViewById(com.valrenia.app.R.id.btn_follow_3p));
        Waits.until("the backend stores the follow", () -> me.result("POST", "v1/friend/followers",
                LocalBackend.json("{'profileId':'5f000000-0000-4000-8000-000000000c02'}")).toString().contains(me.userId));
    }

    /** The screen a link opens: the receiver hands it to the main screen, which starts the content's own screen. */
    private static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Activity receiver = Robolectric.buildActivity(DeeplinkUrlReceiverActivity.class, view).setup().get();
        Intent main = shadowOf(receiver).getNextStartedActivity();
        Activity nav = Robolectric.buildActivity(classOf(main), main).setup().get();
        Intent target = shadowOf(nav).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(target), target).setup().get();
    }

    private static String answer(BackendClient who, String threadId, String body) throws Exception {
        return who.result("PUT", "v1/answer", LocalBackend.json("{'threadId':'" + threadId + "','body':'" + body + "'}"))
                .getAsJsonObject().get("answerId").getAsString();
    }
}
