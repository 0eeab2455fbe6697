/*
 * Shows the quiz result screen and fetches the reward for it. onCreate reads the question count
 * and quiz id from the arguments, then posts to one of two reward endpoints: the winners endpoint
 * when every question was answered, otherwise the partial endpoint with the number answered. The
 * response handlers write points and text into views bound in onCreateView, where a result sound
 * also starts. The player is released by the exit button, which then opens the nav drawer
 * activity, or by onDestroy, whichever runs first.
 */
package com.valrenia.core.modules.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizWinningUIFragment extends ValreniaFragment {
    @BindView(R.id.quiz_questionsAnsweredCount) TextView answeredQuestions;
    @BindView(R.id.quiz_quizWon) TextView quizWonText;
    @BindView(R.id.quiz_quizWonCount) TextView quizWonCount;
    @BindView(R.id.quiz_pointsWon) TextView pointsWonText;
    @BindView(R.id.quiz_exitGame) Button exitButton;

    ContentNode contentNode = null;

    /**
     * Questions the player reached and the quiz length, read from the arguments; equal values
     * select the winners request.
     */
    int currentQuestion, totalQuestions;
    String quizId;

    /**
     * Filled from the reward response and stay 0 until it arrives.
     */
    int wonCount = 0, points = 0;
    MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();

        // Without arguments nothing is logged or requested, and the labels keep their text.
        if (data != null) {
            // Missing keys default to 0, so if both counts are absent they compare equal and the
            // winners branch runs.
            currentQuestion = data.getInt("currentQuestion", 0);
            totalQuestions = data.getInt("totalQuestions", 0);
            quizId = data.getString("quizId", "");

            Map<String, Object> flurryParams = new HashMap<>();
            flurryParams.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            flurryParams.put("quizId", quizId);

            FlurryObject.logEventMap(FlurryObject.App.Quiz.winningFragmentActive, flurryParams);

            // Every question answered, e.g. 10 of 10, fetches the winners' reward and the number
            // of winners; 7 of 10 goes to the else branch instead.
            if (currentQuestion == totalQuestions) {
                try {
                    JSONObject data_params = new JSONObject();
                    data_params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                    data_params.put("quizId", quizId);

                    String url = Router.Quiz.getRewardsForWinningPeople();

                    // The handler reads the result object, and its count and points update the
                    // labels, after which a winners-count event is logged. A missing count or
                    // points key jumps to the catch before any label changes. The labels it writes
                    // must already be bound when it runs.
                    MainApplication.getInstance().sendRequest(Request.Method.POST, url, data_params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                response = response.getJSONObject("result");
                                wonCount = response.getInt("count");
                                points = response.getInt("points");

                                pointsWonText.setText("YOU WON \n" + points + " Points!");
                                quizWonText.setText("CONGRATULATIONS!");
                                quizWonCount.setVisibility(View.VISIBLE);
                                quizWonCount.setText(wonCount + " MOMS WON THIS GAME");

                                Map<String, Object> flurryParams = new HashMap<>();
                                flurryParams.put("quizId", quizId);
                                flurryParams.put("count", wonCount);

                                FlurryObject.logEventMap(FlurryObject.App.Quiz.winnersCountByQuizId, flurryParams);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are only logged, so the labels keep their text.
                            Logg.logDebug("ERROR", "Failed to send Response : " + error.getLocalizedMessage());
                        }
                    }, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject data_params = new JSONObject();
                    data_params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                    data_params.put("quizId", quizId);
                    // Only this request carries the answered count.
                    data_params.put("questionsAnswered", currentQuestion);

                    String url = Router.Quiz.getRewards();

                    MainApplication.getInstance().sendRequest(Request.Method.POST, url, data_params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                response = response.getJSONObject("result");

                                Log.i("INITIALIZE", response.toString() + "some won");
                                points = response.getInt("points");

                                pointsWonText.setText("YOU WON \n" + points + " Points!");
                                quizWonText.setText("WELL PLAYED!");

                                String answer = " correct answers";

                                // Singular only for exactly one: 1 gives "1 correct answer", while
                                // 0 or 3 give the plural.
                                if(currentQuestion == 1) {
                                    answer = " correct answer";
                                }

                                answeredQuestions.setText(currentQuestion + answer);
                                // Shown only on this path; the winners path reveals quizWonCount
                                // instead.
                                answeredQuestions.setVisibility(View.VISIBLE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("ERROR", "Failed to send Response : " + error.getLocalizedMessage());
                        }
                    }, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.activity_quiz_winning_fragment, null);

        ButterKnife.bind(this, view);

        // It must run after ButterKnife.bind so the views are set.
        applyFonts();

        try {
            // If the resource is missing, player stays null, and both the exit click and onDestroy then
            // skip it.
            player = MediaPlayer.create(getContext(), R.raw.quiz_final_result);
            player.start();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player != null) {
                    if(player.isPlaying()) {
                        player.stop();
                    }
                    // The exit click releases and clears the player, so neither a second tap nor
                    // onDestroy touches it again when the fragment is torn down.
                    player.release();
                    player = null;
                }

                // Opens the nav drawer activity from the host activity; this fragment's activity
                // is not finished here.
                Intent intent = new Intent(getActivity(), NavDrawerActivity.class);
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Sets typefaces on the three result labels; the answered-count label and the exit button keep
     * their default fonts.
     */
    public void applyFonts() {
        FontsController.applyTypeface(quizWonText, FontsController.getInstance().getTypeface(FontsController.FONT_BUNGEE));
        FontsController.applyTypeface(quizWonCount, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));
        FontsController.applyTypeface(pointsWonText, FontsController.getInstance().getTypeface(FontsController.FONT_BUNGEE));
    }

    @Override
    protected Context provideContext() {
        return getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null if the exit button has already released it.
        if(player != null) {
            if(player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        return AppState.View.QUIZ_WINNING;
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
