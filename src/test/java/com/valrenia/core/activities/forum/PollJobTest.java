package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertEquals;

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

/** Job 22: a forum poll is opened from its link, voted on, and its counts change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PollJobTest {

    @Test
    public void personVotesAndTheCountsChange() throws Exception {
        BackendClient asker = ForumUsers.other("Anu Poll");
        BackendClient voter = ForumUsers.other("Bela Poll");
        String question = "Cloth or disposable nappies at night? " + System.nanoTime();
        JsonObject t = asker.result("PUT", "v1/thread", ForumUsers.body("{'body':'" + question
                + "','poll':{'options':[{'optionName':'Cloth nappies'},{'optionName':'Disposable nappies'}]}}")).getAsJsonObject();
        String threadId = t.get("threadId").getAsString();
        JsonArray options = t.getAsJsonObject("poll").getAsJsonArray("options");
        voter.result("POST", "v1/thread/votepoll", ForumUsers.body("{'threadId':'" + threadId + "','optionIds':['"
                + options.get(0).getAsJsonObject().get("optionId").getAsString() + "']}"));
        BackendClient me = ForumUsers.me("Chitra Poll");

        Activity poll = SessionsAndLeaderboardJobTest.openNode(FeatureId.POLL_DETAIL, threadId);
        ForumUsers.until(poll, "the poll shows its question, options and one voter", () -> Screen.texts(poll).contains(question)
                && Screen.texts(poll).contains("Disposable nappies") && ForumUsers.startsWith(poll, "1 voter") != null);
        ForumUsers.tap(poll, "Disposable nappies");
        ForumUsers.until(poll, "the counts change", () -> ForumUsers.startsWith(poll, "2 voters") != null);

        JsonObject stored = me.result("GET", "v1/thread/" + threadId, null).getAsJsonObject().getAsJsonObject("poll");
        assertEquals(2, stored.get("numVoters").getAsInt());
    }
}
