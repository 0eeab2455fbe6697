/*
 * Runs the quiz panel: it fetches quiz timing from the server, passes it to QuizData, and shows a
 * countdown as "hh : mm : ss" together with the prize text. The remaining time is rebuilt from
 * quizTime, serverTime and elapsedTimeSinceBoot in SharedPrefs' quizData, advancing the server
 * time with the device's time since boot. The loop is syncQuizData, then startQuizTimer, then
 * onFinish, which calls syncQuizData again. While the countdown runs, tapping the quiz image opens
 * QuizActivity. The static loaders fetch quiz questions and then the FAQ, each on its own request.
 */
package com.valrenia.core.modules.games;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.games.QuizActivity;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.models.QuizData;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesFragmentUIHandler {
    CountDownTimer quizTimer;
    /**
     * Becomes true on the first tick and false on finish. cancelTimer acts only while this is
     * true, and by then quizTimer has been assigned.
     */
    Boolean quizActive = false;
    Boolean quizPending = true;
    Context context;

    @BindView(R.id.quiz) ImageView quizView;
    @BindView(R.id.games_quizTime) TextView gameText;
    @BindView(R.id.games_quizPrize) TextView games_quizPrize;

    public GamesFragmentUIHandler(Context context) {
        this.context = context;
    }

    public void initViews(View v){
        ButterKnife.bind(this,v);

        FontsController.applyTypeface(gameText, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_SEMIBOLD));
        FontsController.applyTypeface(games_quizPrize, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));

    }

    public void startQuizTimer() {
        // Stops any earlier countdown so only one timer updates the views at a time.
        cancelTimer();
        updatePrizeText();
        quizPending = true;

        // A zero or negative result makes CountDownTimer finish at once, so onFinish runs and a
        // new sync is requested.
        Long remainingSeconds = getQuizRemainingSeconds();

        quizTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                quizActive = true;
                // Example: millisUntilFinished 3725400 truncates to 3725 seconds, shown as "01 :
                // 02 : 05".
                int seconds = (int) (millisUntilFinished / 1000);
                gameText.setText(formatTime(seconds));

                updatePrizeText();

            }

            public void onFinish() {
                quizActive = false;
                quizView.setOnClickListener(null);
                // Once the countdown ends, fresh timing is fetched and, because true is passed,
                // the next countdown starts.
                syncQuizData(true);

            }
        };

        // While the countdown runs the quiz image opens the quiz; onFinish clears this again.
        quizView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, QuizActivity.class));
            }
        });
        quizTimer.start();
    }

    public static int getQuizPrizeMoney() {
        int prizeMoney = 0;
        try {
            // A missing quizPrizeMoney key throws JSONException, which is caught, so 0 is shown.
            prizeMoney = Integer.parseInt(SharedPrefs.getInstance().quizData.getString("quizPrizeMoney"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return prizeMoney;
    }

    public void updatePrizeText() {
        games_quizPrize.setText("Rs. " + getQuizPrizeMoney() + " Prize");
    }

    public static Long getQuizRemainingSeconds() {

        Long remainingSeconds = 0L;
        try {
            Long quizTime = Long.parseLong(SharedPrefs.getInstance().quizData.getString("quizTime"));

            // Current server time: server time at last sync plus seconds elapsed since then
            Long serverTime = Long.parseLong(SharedPrefs.getInstance().quizData.getString("serverTime")) + (SystemClock.elapsedRealtime() / 1000) - Long.parseLong(SharedPrefs.getInstance().quizData.getString("elapsedTimeSinceBoot"));

            remainingSeconds = quizTime - serverTime;

        } catch (JSONException e) {
            // If any key is missing, the result stays 0, which finishes the timer immediately.
            e.printStackTrace();
        }

        return remainingSeconds;

    }


    /**
     * The request is asynchronous; the timer starts only from the success callback, and on failure
     * only a log entry is written.
     */
    public void syncQuizData(final Boolean startTimer) {

        String url = Router.Quiz.syncTimeWithServer();
        final org.json.JSONObject params = new org.json.JSONObject();


        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {

                            QuizData data = QuizData.getInstance();

                            org.json.JSONObject result = response.getJSONObject("result");
                            Long quizTime = result.getLong("quizTime");
                            // A quizTime of 0 shows the no-quiz message and skips updateTiming;
                            // startTimer still starts a countdown from whatever timing was stored
                            // before.
                            if (quizTime == 0)
                                gameText.setText("We don't have any quizzes running at the moment");
                            else {
                                // Records the device uptime in seconds when the response arrives;
                                // this is the reference point getQuizRemainingSeconds subtracts
                                // from the current uptime.
                                result.put("elapsedTimeSinceBoot", (SystemClock.elapsedRealtime() / 1000));
                                data.updateTiming(result);
                            }

                            if (startTimer)
                                startQuizTimer();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug("ERROR", "Failed to sync user data with server : " + error.getLocalizedMessage());
                    }
                }, null
        );
    }


    /**
     * Example: 3725 seconds gives hr 1, rem 125, mn 2, sec 5, so "01 : 02 : 05". Hours are not
     * capped, so 100 or more hours show three digits.
     */
    public static String formatTime(int seconds) {
        int hr = seconds / 3600;

        int rem = seconds % 3600;
        int mn = rem / 60;
        int sec = rem % 60;

        return padTwoDigits(hr) + " : " + padTwoDigits(mn) + " : " + padTwoDigits(sec);


    }

    public static String padTwoDigits(int val) {
        // Any value below 10 gets a leading "0", so 7 becomes "07".
        if (val < 10)
            return "0" + val;

        return "" + val;
    }


    public void cancelTimer() {
        if (quizActive) {
            quizTimer.cancel();
        }
    }

    /**
     * Fires the questions request and then calls loadFaq straight away without waiting; the two
     * responses can arrive in any order. The outer catch only covers errors raised while the
     * request is built and sent, not errors inside its callbacks.
     */
    public static void loadQuizQuestions() {
        try {

            org.json.JSONObject params = new org.json.JSONObject();
            String url = Router.Quiz.sendQuizToApp();

            MainApplication.getInstance().sendRequest(Request.Method.GET, url, params,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            try {
                                QuizData data = QuizData.getInstance();
                                org.json.JSONObject result = response.getJSONObject("result");
                                data.updateQuiz(result);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("ERROR", "Failed to load questions : " + error.getLocalizedMessage());
                        }
                    }, null
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadFaq();
    }

    public static void loadFaq() {
        try {

            org.json.JSONObject params = new org.json.JSONObject();
            String url = Router.Quiz.faq();

            MainApplication.getInstance().sendRequest(Request.Method.GET, url, params,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            try {
                                QuizData data = QuizData.getInstance();

                                org.json.JSONObject result = response.getJSONObject("result");

                                // The FAQ version is passed to updateFaqs along with the faq
                                // array.
                                int version = result.getInt("version");

                                data.updateFaqs(version,result.getJSONArray("faq"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("ERROR", "Failed to load questions : " + error.getLocalizedMessage());
                        }
                    }, null
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
