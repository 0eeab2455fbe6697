package com.valrenia.core.modules.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.core.R;
import com.valrenia.core.activities.games.QuizActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.QuizData;
import com.valrenia.core.storage.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The games tab opens the live quiz, which counts down to the server's quiz time, takes answers and shows the score the backend computed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theGamesTabOpensTheQuizThatCountsDownTakesAnswersAndShowsTheScore() throws Exception {
        BackendClient host = SignedInParent.account("Quiz Host", "Tara", 400);
        SignedInParent s = SignedInParent.parent("Kavya Rao", "Ira", 200, new String[]{"CHAT", "GAMES"});
        JsonArray questions = new JsonArray();
        questions.add(question("Which colour is a ripe banana?", "Blue", "Yellow", "Green", "Red", 2));
        questions.add(question("How many legs does a spider have?", "Four", "Six", "Eight", "Ten", 3));
        long start = schedule(host, questions);
        String quizId = host.result("GET", "v1/quiz/sendQuizToApp", null).getAsJsonObject().get("id").getAsString();
        QuizActivity quizScreen = openFromGamesTab(s);

        TextView timer = (TextView) quizScreen.findViewById(R.id.quiz_game_timer);
        String first = timer.getText().toString();
        assertTrue(first, first.matches("00 : 00 : 0[3-8]"));
        later(1);
        assertTrue(timer.getText().toString(), timer.getText().toString().compareTo(first) < 0);

        // the countdown ends: the questions screen takes over; the options show three seconds into a question
        Waits.until("the first question shows", () -> {
            later(1);
            return Screen.texts(quizScreen).contains("Which colour is a ripe banana?");
        });
        later(3);
        Waits.until("the quiz has begun at the server", () ->
                host.result("GET", "v1/quiz/syncTimeWithServer", null).getAsJsonObject().get("timestamp").getAsLong() >= start);
        Waits.tap(quizScreen.findViewById(R.id.quiz_BtnOption2));
        Waits.until("the server took the answer", () -> BackendServer.stored("quizResponses", "userId", s.me.userId).size() == 1);

        later(7);
        Waits.until("the second question shows", () -> Screen.texts(quizScreen).contains("How many legs does a spider have?"));
        later(3);
        Waits.tap(quizScreen.findViewById(R.id.quiz_BtnOption4));
        Waits.until("the server took the second answer", () -> BackendServer.stored("quizResponses", "userId", s.me.userId).size() == 2);

        later(3);
        Waits.until("the score the server computed shows", () -> Screen.texts(quizScreen).contains("1 correct answer"));
        List<String> texts = Screen.show(quizScreen, "quiz-result");
        assertTrue(texts.toString(), texts.contains("WELL PLAYED!"));
        assertTrue(texts.toString(), texts.contains("YOU WON \n25 Points!"));
        assertEquals(25, s.me.result("POST", "v1/rewards/getRewards", body("quizId", quizId)).getAsJsonObject().get("points").getAsInt());

        // Exit tapped twice before the main screen comes up
        Waits.tap(quizScreen.findViewById(R.id.quiz_exitGame));
        Waits.tap(quizScreen.findViewById(R.id.quiz_exitGame));
        assertEquals(NavDrawerActivity.class.getName(), shadowOf(quizScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQuestionLeftUnansweredEndsTheGameAtTheAnswersBeforeIt() throws Exception {
        BackendClient host = SignedInParent.account("Quiz Host", "Tara", 400);
        SignedInParent s = SignedInParent.parent("Sneha Kulkarni", "Aditi", 120, new String[]{"CHAT", "GAMES"});
        QuizActivity quizScreen = timeRunsOut(host, s, "Which month comes after May?");
        later(3);
        Waits.until("the result", () -> Screen.texts(quizScreen).contains("0 correct answers"));
        assertTrue(Screen.texts(quizScreen).contains("YOU WON \n0 Points!"));
    }

    @Test
    public void leavingRightAfterTheGameEndsOpensTheMainScreen() throws Exception {
        BackendClient host = SignedInParent.account("Quiz Host", "Tara", 400);
        SignedInParent s = SignedInParent.parent("Meera Iyer", "Anya", 150, new String[]{"CHAT", "GAMES"});
        QuizActivity quizScreen = timeRunsOut(host, s, "Which month comes before July?");
        // the person presses back while the result shows
        quizScreen.onBackPressed();
        later(3);
        assertEquals(NavDrawerActivity.class.getName(), shadowOf(quizScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQuizScreenBroughtBackAfterTheProcessEndedStillShowsThePrize() throws Exception {
        BackendClient host = SignedInParent.account("Quiz Host", "Tara", 400);
        SignedInParent s = SignedInParent.parent("Meera Iyer", "Anu", 90, new String[]{"CHAT", "GAMES"});
        scheduleOne(host, "Which month comes after May?");
        openFromGamesTab(s);
        // the process ends while the quiz counts down; the system brings the quiz screen back in a new one
        SignedInParent.forget();
        QuizActivity back = Robolectric.buildActivity(QuizActivity.class).setup().get();
        assertTrue(Screen.texts(back).toString(), Screen.texts(back).contains("Win Rs. 300 Prize"));
    }

    /**
     * The quiz host schedules a quiz of these questions (Rs. 300, 25 points an answer) eight seconds
     * ahead, once no other quiz is on or about to start; gives its start (server seconds).
     */
    private static long schedule(BackendClient host, JsonArray questions) throws Exception {
        Waits.until("no other quiz is on", () -> {
            JsonObject next = host.result("GET", "v1/quiz/syncTimeWithServer", null).getAsJsonObject();
            return next.get("quizTime").getAsLong() - next.get("timestamp").getAsLong() > 30;
        });
        long start = host.result("GET", "v1/quiz/syncTimeWithServer", null).getAsJsonObject().get("timestamp").getAsLong() + 8;
        JsonObject quiz = new JsonObject();
        quiz.addProperty("startTime", start);
        quiz.addProperty("durationMinutes", 0.2);
        quiz.addProperty("totalAmount", 300);
        quiz.addProperty("pointsPerAnswer", 25);
        quiz.add("questions", questions);
        host.result("POST", "v1/quiz/addQuiz", quiz);
        return start;
    }

    /** The person opens the games tab and, while it counts down, the quiz; the questions arrive before the game. */
    private static QuizActivity openFromGamesTab(SignedInParent s) throws Exception {
        // the quiz music plays on Robolectric's media player: each sound is a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // as on a device, a player used after its release throws (from once create has prepared it)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper()).post(
                () -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)));
        Field instance = QuizData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Waits.tap(s.main, "Games");
        // the tab syncs the quiz time with the server and counts down; meanwhile the quiz image opens the quiz
        View quizImage = s.main.findViewById(R.id.quiz);
        Waits.until("the games tab counts down to the quiz", quizImage::hasOnClickListeners);
        TextView left = (TextView) s.main.findViewById(R.id.games_quizTime);
        TextView prize = (TextView) s.main.findViewById(R.id.games_quizPrize);
        Waits.until(s.main, "the games tab shows the time left and the prize", () -> left.getText().toString().matches("00 : 00 : \\d\\d")
                && "Rs. 300 Prize".equals(prize.getText().toString()));
        Waits.tap(quizImage);
        Intent next = shadowOf(s.main).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        QuizActivity quizScreen = Robolectric.buildActivity(QuizActivity.class, next).setup().get();
        Waits.until("the questions arrive before the game", () -> SharedPrefs.getInstance().quizData.has("questions"));
        return quizScreen;
    }

    /** A quiz of this one question, opened from the games tab, whose time runs out unanswered; gives the quiz screen at "Time's Up!". */
    private static QuizActivity timeRunsOut(BackendClient host, SignedInParent s, String text) throws Exception {
        scheduleOne(host, text);
        QuizActivity quizScreen = openFromGamesTab(s);
        Waits.until("the question shows", () -> {
            later(1);
            return Screen.texts(quizScreen).contains(text);
        });
        later(10);
        assertTrue(Screen.texts(quizScreen).toString(), Screen.texts(quizScreen).contains("Time's Up!"));
        return quizScreen;
    }

    /** The quiz host schedules a quiz of this one question about months (answer: option 2). */
    private static void scheduleOne(BackendClient host, String text) throws Exception {
        JsonArray questions = new JsonArray();
        questions.add(question(text, "April", "June", "July", "March", 2));
        schedule(host, questions);
    }

    private static JsonObject question(String text, String o1, String o2, String o3, String o4, int answer) {
        JsonObject q = new JsonObject();
        q.addProperty("question", text);
        q.addProperty("option1", o1);
        q.addProperty("option2", o2);
        q.addProperty("option3", o3);
        q.addProperty("option4", o4);
        q.addProperty("answer", answer);
        return q;
    }

    private static JsonObject body(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** Robolectric's clock moves on by these seconds (the app's timers run on it). */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
