/*
 * Shows a pre-quiz countdown screen that plays looping background music, ticks a one-second timer
 * down to the quiz start, and lists FAQ entries in an expandable list. loadFaqs fills the question
 * list and the answer map in onCreate, and onCreateView then hands both to the adapter, so that
 * order is required. The resumed, finished and destroyed flags are shared between the timer
 * callbacks and the lifecycle methods, and they decide whether the player may still be touched. If
 * the countdown ends while the fragment is resumed, the player is released and a completion
 * broadcast is sent; otherwise the labels show a missed-game message.
 */
package com.valrenia.core.modules.quiz;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.games.ExpandableListAdapter;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.games.GamesFragmentUIHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizTimerUIFragment extends ValreniaFragment {
    @BindView(R.id.quizPrize) TextView quizPrize;
    @BindView(R.id.quiz_gameStartsIn) TextView gameStartsIn;
    @BindView(R.id.quiz_game_timer) TextView gameStartsInTimer;
    @BindView(R.id.expandableListView) ExpandableListView expListView;

    ContentNode contentNode = null;
    /**
     * True between onResume and onPause. onFinish reads it to choose between broadcasting
     * completion and showing the missed-game text, and it starts true so a countdown that ends
     * before any pause counts as resumed.
     */
    Boolean resumed = true;
    /**
     * Set once the timer finishes. After that, onPause and onResume no longer touch
     * backgroundPlayer, which onFinish may already have released and cleared.
     */
    Boolean finished = false;
    /**
     * Set in onDestroy; onPause checks it before pausing the player.
     */
    Boolean destroyed = false;

    /**
     * Maps each FAQ question text to a one-element list holding its answer; filled by loadFaqs.
     */
    HashMap<String, List<String>> answers;
    List<String> questions;
    ExpandableListAdapter adapter;
    MediaPlayer backgroundPlayer;
    /**
     * Volume per remaining second in the final countdown: 10 seconds left gives 1.0 and 3 seconds
     * gives 0.3.
     */
    private static float volumeStep = 0.1f;

    CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView so questions and answers exist when the adapter is built there.
        loadFaqs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Map<String, Object> flurryParams = new HashMap<>();
        flurryParams.put("userId", MainApplication.getInstance().data.userMain.getUserId());

        FlurryObject.logEventMap(FlurryObject.App.Quiz.timerFragmentActive, flurryParams);

        View view = inflater.inflate(R.layout.activity_quiz_timer_fragment, null);

        ButterKnife.bind(this, view);

        // Must be assigned before startCountdown below, which starts and loops it.
        backgroundPlayer = MediaPlayer.create(MainApplication.getInstance().getApplicationContext(),
                R.raw.quiz_timer_background);

        FontsController.applyTypeface(quizPrize, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
        FontsController.applyTypeface(gameStartsIn, FontsController.getInstance().getTypeface(FontsController.FONT_BUNGEE));
        FontsController.applyTypeface(gameStartsInTimer, FontsController.getInstance().getTypeface(FontsController.FONT_BUNGEE));
        FontsController.applyTypeface(expListView, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));

        quizPrize.setText("Win Rs. " + GamesFragmentUIHandler.getQuizPrizeMoney() + " Prize");

        startCountdown();

        // Uses the lists built by loadFaqs in onCreate.
        adapter = new ExpandableListAdapter(getContext(), questions, answers);

        expListView.setAdapter(adapter);

        // Returning false leaves group clicks to the list's default expand and collapse handling.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Returning false marks child clicks as not handled here.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        return view;
    }

    /**
     * Starts looping music and a timer that fires once per second for the quiz's remaining
     * seconds. The seconds are converted to milliseconds as a long, so large counts do not
     * overflow int.
     */
    public void startCountdown() {
        backgroundPlayer.start();
        backgroundPlayer.setLooping(true);

        countDownTimer = new CountDownTimer(GamesFragmentUIHandler.getQuizRemainingSeconds() * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, e.g. 9500 ms gives 9, which is also the value shown by the
                // label.
                int seconds = (int) millisUntilFinished / 1000;
                gameStartsInTimer.setText(GamesFragmentUIHandler.formatTime(seconds));

                // From ten seconds down, every tick requests the quiz questions again and lowers
                // the volume in steps of 0.1, e.g. 7 seconds left sets both channels to 0.7.
                if(seconds <= 10) {
                    GamesFragmentUIHandler.loadQuizQuestions();

                    // fade the music out over the last seconds
                    backgroundPlayer.setVolume(volumeStep*seconds, volumeStep*seconds);
                }
            }

            @Override
            public void onFinish() {
                // Set first so the lifecycle callbacks stop using the player from here on.
                finished = true;
                if(resumed) {
                    backgroundPlayer.stop();
                    backgroundPlayer.release();
                    // Cleared so the null check in onDestroy skips the already released player.
                    backgroundPlayer = null;
                    // Sent only while the fragment is resumed.
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.QUIZ_COUNTDOWN_IS_COMPLETED);
                }
                else {
                    // Not resumed when the timer ends, so the player is kept and the labels report
                    // the missed start instead.
                    gameStartsIn.setText("SORRY!");
                    gameStartsIn.setTextSize(30);
                    gameStartsInTimer.setText("The game started without you");
                    gameStartsInTimer.setTextSize(18);
                }
            }
        }.start();
    }

    /**
     * Reads the faqs array from stored quiz data in two passes: first each q into questions, then
     * each a into a one-element list keyed by the question at the same index. A repeated question
     * text keeps both list entries, but the map holds only the later answer. On a JSONException
     * the lists keep whatever was added before it, so a missing faqs array leaves both empty.
     */
    public void loadFaqs() {
        questions = new ArrayList<String>();
        answers = new HashMap<String, List<String>>();

        try {
            JSONArray faqs = SharedPrefs.getInstance().quizData.getJSONArray("faqs");

            for (int i = 0; i < faqs.length(); i++) {
                String question = faqs.getJSONObject(i).getString("q");
                questions.add(question);
            }

            for (int i = 0; i < faqs.length(); i++) {
                String answer = faqs.getJSONObject(i).getString("a");
                List<String> answerList = new ArrayList<>();
                answerList.add(answer);
                answers.put(questions.get(i), answerList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Context provideContext() {
        return getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only pauses while the countdown runs and the fragment is alive; after onFinish the
        // player may already be released and null.
        if(!finished && !destroyed) {
            backgroundPlayer.pause();
        }

        // From now on, a countdown that finishes shows the missed-game text instead of
        // broadcasting.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyed = true;
        // Cancelling stops further ticks and the onFinish call, which would otherwise update views
        // and the player after teardown.
        countDownTimer.cancel();
        // Null when onFinish has already released it.
        if(backgroundPlayer != null) {
            if(backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
            backgroundPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This restarts playback on every resume until the countdown has finished, including the
        // first one right after startCountdown has already started it.
        if(!finished) {
            backgroundPlayer.start();
        }

        // A countdown that finishes from now on sends the completion broadcast.
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onContentNodeChanged(ContentNode contentNode) {
        this.contentNode = contentNode;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.QUIZ_TIMER;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }
}
