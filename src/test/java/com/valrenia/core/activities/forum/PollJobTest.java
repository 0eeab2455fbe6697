package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.BackendClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.core.utils.FeatureId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.valrenia.app.SignUp;
import com.valrenia.app.Waits;
import com.valrenia.app.LocalBackend;

/** A forum poll is opened from its link, voted on, and its counts change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PollJobTest {

    @Test
    public void personVotesAndTheCountsChange() throws Exception {
        BackendClient asker = SignUp.other("Anu Poll");
        BackendClient voter = SignUp.other("Bela Poll");
        String question = "Cloth or disposable nappies at night? " + System.nanoTime();
        JsonObject t = asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + question
                + "','poll':{'options':[{'optionName':'Cloth nappies'},{'optionName':'Disposable nappies'}]}}")).getAsJsonObject();
        String threadId = t.get("threadId").getAsString();
        JsonArray options = t.getAsJsonObject("poll").getAsJsonArray("options");
        voter.result("POST", "v1/thread/votepoll", LocalBackend.json("{'threadId':'" + threadId + "','optionIds':['"
                + options.get(0).getAsJsonObject().get("optionId").getAsString() + "']}"));
        BackendClient me = SignUp.me("Chitra Poll");

        Activity poll = SessionsAndLeaderboardJobTest.openNode(FeatureId.POLL_DETAIL, threadId);
        Waits.until(poll, "the poll shows its question, options and one voter", () -> Screen.texts(poll).contains(question)
                && Screen.texts(poll).contains("Disposable nappies") && Screen.startsWith(poll, "1 voter") != null);
        // On the poll's own screen its question opens nothing more.
        Waits.tap(poll, question);
        assertNull(shadowOf(poll).getNextStartedActivity());
        Waits.tap(poll, "Disposable nappies");
        Waits.until(poll, "the counts change", () -> Screen.startsWith(poll, "2 voters") != null);

        // The screen counts the vote before the server answers; the stored count follows.
        Waits.until(poll, "the server stores the vote", () -> me.result("GET", "v1/thread/" + threadId, null)
                .getAsJsonObject().getAsJsonObject("poll").get("numVoters").getAsInt() == 2);
    }
}
