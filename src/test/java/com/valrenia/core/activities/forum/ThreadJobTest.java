package com.valrenia.core.activities.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.utils.FeatureId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.UUID;
import com.valrenia.app.SignUp;
import com.valrenia.app.LocalBackend;

/** A question's thread: another user's answer shows; the person answers, likes, saves and replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreadJobTest {

    static String ask(BackendClient asker, String question) throws Exception {
        return asker.result("PUT", "v1/thread", LocalBackend.json("{'body':'" + question + "'}")).getAsJsonObject().get("threadId").getAsString();
    }

    static ThreadDetailActivity open(String threadId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ThreadDetailActivity.class).putExtra("threadId", threadId);
        return Robolectric.buildActivity(ThreadDetailActivity.class, i).setup().get();
    }

    static JsonArray answers(BackendClient who, String threadId) throws Exception {
        return who.result("GET", "v1/thread/answers/" + threadId + "?offset=0&count=20", null).getAsJsonArray();
    }

    @Test
    public void threadShowsAnAnswerAndThePersonAnswers() throws Exception {
        BackendClient asker = SignUp.other("Uma Thread");
        BackendClient helper = SignUp.other("Neha Thread");
        String question = "My baby wakes every two hours, " + System.nanoTime() + ", what helps?";
        String threadId = ask(asker, question);
        String theirs = "A warm bath and a fixed bedtime routine helped us a lot.";
        helper.result("PUT", "v1/answer", LocalBackend.json("{'threadId':'" + threadId + "','body':'" + theirs + "'}"));
        BackendClient me = SignUp.me("Kavya Thread");

        ThreadDetailActivity screen = open(threadId);
        Waits.until(screen, "the thread shows the question", () -> Screen.texts(screen).contains(question));
        assertTrue("no upload loader shows", !screen.findViewById(R.id.progressBar1).isShown());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.forum_rv_allanswers);
        TextView asked = Screen.find(list, question);
        View header = asked;
        while (header.getParent() != list) header = (View) header.getParent();
        assertEquals("the question's header takes the list's width", list.getWidth(), header.getWidth());
        assertTrue("the question reads whole, not in " + asked.getLineCount() + " lines", asked.getLineCount() <= 3);
        Waits.until(screen, "the person scrolls to the answer", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Screen.texts(screen).contains(theirs);
        });

        Screen.show(screen, "thread");
        Waits.tap(screen, "Please answer...");
        DialogFragment editor = (DialogFragment) screen.getFragmentManager().findFragmentByTag("Dialog frag");
        EditText text = (EditText) editor.getDialog().findViewById(R.id.etv_answer);
        text.setText("Short");
        Waits.tap(editor.getDialog().findViewById(R.id.btn_send));
        String mine = "Dim lights after seven and a dream feed at eleven worked for us.";
        text.setText(mine);
        Waits.tap(editor.getDialog().findViewById(R.id.btn_send));
        Waits.until("the answer is stored", () -> answers(me, threadId).size() == 2);

        JsonArray stored = answers(me, threadId);
        JsonObject last = stored.get(1).getAsJsonObject().getAsJsonObject("answer");
        assertEquals("the short answer was refused; the long one stored", mine, last.get("body").getAsString());
        assertEquals(me.userId, last.get("answerer").getAsString());
    }

    @Test
    public void questionNamesItsAskerWhoHasAPicture() throws Exception {
        BackendClient asker = BackendClient.signUp(LocalBackend.start(), UUID.randomUUID() + "@example.org", "Asha Pic", false, "parent",
                "Kid of Asha", 200, LocalBackend.json("{'profilepic':'" + LocalBackend.start() + "pics/asha.jpg'}"));
        String question = "Is a night light fine in the nursery? " + System.nanoTime();
        String threadId = ask(asker, question);
        SignUp.me("Bina Pic");

        ThreadDetailActivity screen = open(threadId);
        Waits.until(screen, "the thread shows the question", () -> Screen.texts(screen).contains(question));
        String info = ((TextView) screen.findViewById(R.id.tv_questionInfo)).getText().toString();
        assertTrue("the question names its asker, not her picture: " + info, info.contains("Asha Pic") && !info.contains("asha.jpg"));
    }

    @Test
    public void personLikesAnAnswerAndSavesTheQuestion() throws Exception {
        BackendClient asker = SignUp.other("Ritu Like");
        BackendClient helper = SignUp.other("Sana Like");
        String threadId = ask(asker, "Is it fine to skip the evening bath sometimes? " + System.nanoTime());
        String theirs = "Yes, every other day is plenty for small babies.";
        helper.result("PUT", "v1/answer", LocalBackend.json("{'threadId':'" + threadId + "','body':'" + theirs + "'}"));
        BackendClient me = SignUp.me("Tanu Like");

        ThreadDetailActivity screen = open(threadId);
        Waits.until(screen, "the question shows", () -> Screen.texts(screen).contains("Save"));
        Waits.tap(screen, "Save");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.forum_rv_allanswers);
        Waits.until(screen, "the person scrolls to the answer", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Screen.find(list, theirs) != null;
        });
        View item = Screen.find(list, theirs);
        while (item.getParent() != list) item = (View) item.getParent();
        Waits.tap(item.findViewById(R.id.btn_like));
        Waits.until(screen, "the like is stored", () -> answers(me, threadId).get(0).getAsJsonObject().getAsJsonObject("answer").get("likesNum").getAsInt() == 1);

        Waits.until("the question is among the saved ones", () -> me.result("POST", "v1/thread/savedThreads", LocalBackend.json("{}"))
                .getAsJsonObject().getAsJsonArray("activities").size() == 1);
    }

    @Test
    public void personRepliesToAnAnswerFromItsLink() throws Exception {
        BackendClient asker = SignUp.other("Vani Reply");
        String threadId = ask(asker, "Which sunscreen is gentle enough for a baby? " + System.nanoTime());
        String answerId = asker.result("PUT", "v1/answer", LocalBackend.json("{'threadId':'" + threadId
                + "','body':'A mineral one with zinc oxide, tested on your arm first.'}")).getAsJsonObject().get("answerId").getAsString();
        String earlier = "Shade and a hat are better under six months.";
        SignUp.other("Wini Reply").result("PUT", "v1/comment", LocalBackend.json("{'answer':'" + answerId + "','body':'" + earlier + "'}"));
        BackendClient me = SignUp.me("Yami Reply");

        Activity answer = SessionsAndLeaderboardJobTest.openNode(FeatureId.ANSWER_DETAIL, answerId);
        Waits.scrollUntilShown(answer, earlier);
        EditText reply = (EditText) answer.findViewById(R.id.comment_now_bar_text);
        reply.setText("   ");
        Waits.tap(answer.findViewById(R.id.btn_send));
        String mine = "Thanks, we will try the zinc one.";
        reply.setText(mine);
        Waits.tap(answer.findViewById(R.id.btn_send));
        Waits.until(answer, "the reply is sent and the field cleared", () -> reply.length() == 0);
        Waits.scrollUntilShown(answer, mine);

        JsonArray stored = me.result("GET", "v1/answer/comments/" + answerId, null).getAsJsonArray();
        assertEquals("the empty reply was not sent", 2, stored.size());
        assertEquals(mine, stored.get(1).getAsJsonObject().get("body").getAsString());
    }
}
