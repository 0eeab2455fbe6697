/*
 * Runs a timed multiple-choice quiz screen: onCreate reads the questions from SharedPrefs
 * quizData, creates four sound players and starts polling the active-user count, and onCreateView
 * binds the views and shows the first question. Each question gets a ten-second CountDownTimer
 * whose onFinish does one of three things: it moves to the next question after a correct answer,
 * declares a win on the last question, or ends the game on timeout. A wrong click ends the game at
 * once and cancels that timer. currentQuestionIndex, answerSelected and the timers are shared
 * between the click listener and the timer callbacks. showGameResult waits three seconds before
 * broadcasting the final state, and onReady cancels the timers and releases the players once.
 */
package com.valrenia.core.modules.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.QuestionObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizQuestionsUIFragment extends ValreniaFragment {
    ContentNode contentNode = null;
    @BindView(R.id.quiz_showQuiz)LinearLayout showQuizLayout;
    @BindView(R.id.quiz_optionsLayout)LinearLayout quiz_optionsLayout;
    @BindView(R.id.quiz_countDownTimer)LinearLayout quiz_countDownTimerLayout;
    @BindView(R.id.quiz_questionNumber)TextView questionNumber;
    @BindView(R.id.quiz_activeMomCount) TextView activeMomCount;
    @BindView(R.id.quiz_question)TextView question;
    @BindView(R.id.quiz_BtnOption1)Button option1Btn;
    @BindView(R.id.quiz_BtnOption2)Button option2Btn;
    @BindView(R.id.quiz_BtnOption3)Button option3Btn;
    @BindView(R.id.quiz_BtnOption4)Button option4Btn;
    @BindView(R.id.quiz_progressBarCountDownTimer)ProgressBar progressBar;
    @BindView(R.id.quiz_secondsLeft)TextView secondsLeftView;
    @BindView(R.id.quiz_gameOver)TextView gameOver;

    /**
     * Created in onCreate from the application context and released in onReady; onPause and
     * onResume only change their volume.
     */
    MediaPlayer backgroundMusic;
    MediaPlayer correctAnswerSound;
    MediaPlayer wrongAnswerSound;
    MediaPlayer countdownSound;
    /**
     * Null until the first showQuestion, then replaced for each question; cancelled by a wrong
     * answer or by onReady.
     */
    CountDownTimer questionTimer;
    CountDownTimer activeUsersTimer;
    CountDownTimer resultTimer;


    Vibrator vibrator;

    /**
     * Set from questions.size() after parsing; stays 0 if parsing fails before that point.
     */
    int questionCount = 0;
    /**
     * Zero-based index of the question on screen; showGameResult(true) moves it one past the last
     * question, so a five-question win reports 5.
     */
    int currentQuestionIndex = 0;
    List<Button> optionButtons = new ArrayList<>();
    /**
     * True from the start of a question until the timer first shows 7 or less, so the options and
     * countdown sound are revealed once per question.
     */
    Boolean warningPending = false;
    /**
     * Set by a click and cleared only when the next question is shown; the question timer's
     * onFinish reads it to tell an answer from a timeout.
     */
    Boolean answerSelected = false;
    /**
     * Lets onResume send the completion broadcast if the result timer finished while the fragment
     * was in the background.
     */
    Boolean quizFinished = false;
    Boolean isInForeground = true;
    /**
     * Set by onReady, after which the players are released; every later use of them checks this
     * flag first.
     */
    Boolean isDestroyed = false;

    List<QuestionObject> questions = new ArrayList<QuestionObject>();

    /**
     * Music-stream volume read in onCreate and passed to setVolume on each player in onResume.
     */
    int originalVolume = 0;
    private String quizId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Polling starts before anything that can fail, so activeUsersTimer exists by the time
        // onReady cancels it without a null check.
        startActiveUsersPolling();

        backgroundMusic= MediaPlayer.create(MainApplication.getInstance().getApplicationContext(), R.raw.quiz_background);
        correctAnswerSound= MediaPlayer.create(MainApplication.getInstance().getApplicationContext(), R.raw.quiz_correct_answer);
        countdownSound= MediaPlayer.create(MainApplication.getInstance().getApplicationContext(), R.raw.quiz_countdown_timer);
        wrongAnswerSound= MediaPlayer.create(MainApplication.getInstance().getApplicationContext(), R.raw.quiz_wrong_answer);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Any failure here, such as a missing quizData key or an answer that is not an Integer,
        // jumps to the catch; questions already added stay in the list.
        try {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            quizId = SharedPrefs.getInstance().quizData.getString("quizId");

            JSONArray jArray = SharedPrefs.getInstance().quizData.getJSONArray("questions");
            int lenArray = jArray.length();
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject quizQuestion = (JSONObject) jArray.get(k);
                QuestionObject quizQuestionObject = new QuestionObject();

                // The question's "_id" goes into the question-text field and is later sent as
                // questionId, while the displayed "question" text is kept as the hint.
                quizQuestionObject.setQuestionText(quizQuestion.getString("_id"));
                quizQuestionObject.setHint(quizQuestion.getString("question"));
                // correctOption is one-based (1 to 4), matching the option numbers written into
                // each button tag.
                quizQuestionObject.setCorrectOption((int) quizQuestion.get("answer"));
                quizQuestionObject.setOption1(quizQuestion.getString("option1"));
                quizQuestionObject.setOption2(quizQuestion.getString("option2"));
                quizQuestionObject.setOption3(quizQuestion.getString("option3"));
                quizQuestionObject.setOption4(quizQuestion.getString("option4"));

                questions.add(quizQuestionObject);
            }

            questionCount = questions.size();

        } catch (Exception e) {
            // On a parse failure onReady stops and releases everything and sets isDestroyed, so
            // onCreateView then skips starting music and showing a question.
            onReady();
            e.printStackTrace();
        }



        // quizId is null here if reading quizData failed before it was assigned.
        Map<String, Object> metrics = new HashMap<String, Object>();
        metrics.put("userId", MainApplication.getInstance().data.userMain.getUserId());
        metrics.put("quizId", quizId);

        FlurryObject.logEventMap(FlurryObject.App.Quiz.questionsFragmentActive, metrics);


        // POSTs the user id to the active-users endpoint once on entry; the response is ignored
        // and failures are only logged.
        JSONObject jso = new JSONObject();
        try {
            jso.put("userId", MainApplication.getInstance().data.userMain.getUserId());

            String api = Router.Quiz.activeUsersCount();
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, jso,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logg.logDebug("ERROR", "Failed to send Response : " + error.getLocalizedMessage());
                }
            },null);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Binding must happen before applyFonts and before the buttons are listed, since both read
        // the bound fields.
        View view = inflater.inflate(R.layout.activity_quiz_questions_fragment, null);
        ButterKnife.bind(this, view);

        applyFonts();

        // Order matters: list position i holds option i+1, which showQuestion and highlightAnswer
        // rely on.
        optionButtons.add(option1Btn);
        optionButtons.add(option2Btn);
        optionButtons.add(option3Btn);
        optionButtons.add(option4Btn);

        try {
            if (!isDestroyed) {
                backgroundMusic.start();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // One listener serves all four buttons; it reads the button's tag, which showQuestion
        // rewrites for each question.
        View.OnClickListener perform_AnswerAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(100);
                answerSelected = true;
                // Disabling at once keeps a second click from sending another response for the
                // same question.
                setOptionsEnabled(false);

                // Tag format is "selected_correct_questionNumber", all one-based; clicking option
                // 3 on question 2 whose answer is 1 gives "3_1_2", so userSelectedAnswer is 3 and
                // correctAnswer is 1.
                String[] userAnswerWithQuestionNumber = ((String) view.getTag()).split("_");
                int userSelectedAnswer = Integer.parseInt(userAnswerWithQuestionNumber[0]);
                int correctAnswer = Integer.parseInt(userAnswerWithQuestionNumber[1]);
                int questionNumber = Integer.parseInt(userAnswerWithQuestionNumber[2]);

                try {
                    JSONObject jobj= new JSONObject();
                    jobj.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                    jobj.put("quizId", quizId);
                    // questionId comes from the text field, which holds the question's "_id";
                    // questionNumber below is the zero-based currentQuestionIndex rather than the
                    // one-based number from the tag.
                    jobj.put("questionId", questions.get(currentQuestionIndex).getQuestionText());
                    jobj.put("response", userSelectedAnswer);
                    jobj.put("isCorrect", correctAnswer == userSelectedAnswer);
                    jobj.put("questionNumber", currentQuestionIndex);
                    String api = Router.Quiz.addResponse();
                    MainApplication.getInstance().sendRequest(Request.Method.POST, api, jobj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("ERROR", "Failed to send Response : " + error.getLocalizedMessage());
                        }
                    },null);

                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Converts both to zero-based indexes; with the "3_1_2" example this calls
                // highlightAnswer(0, 2).
                highlightAnswer(correctAnswer - 1, userSelectedAnswer - 1);

                // stop() leaves a MediaPlayer stopped, and it must be prepared again before the
                // next question's start() can play it.
                if(countdownSound.isPlaying()) {
                    countdownSound.stop();
                }

                try {
                    countdownSound.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // On a correct answer the question timer keeps running; its onFinish moves on once
                // the ten seconds are up.
                if(correctAnswer == userSelectedAnswer) {
                    try {
                        correctAnswerSound.start();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    wrongAnswerSound.start();
                    view.setSelected(true);
                    view.setBackgroundResource(R.drawable.quiz_button_border_curved_rectangle_failure);
                    // Ends the game at once: showGameResult(false) cancels the question timer, so
                    // its onFinish never runs for this question.
                    showGameResult(false);

                    try {
                        JSONObject jso = new JSONObject();
                        jso.put("userId", MainApplication.getInstance().data.userMain.getUserId());

                        // After a wrong answer the user id is POSTed to the endpoint that removes
                        // it from the active count; the response is ignored.
                        String api = Router.Quiz.removeActiveUsersCount();
                        MainApplication.getInstance().sendRequest(Request.Method.POST, api, jso,new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logg.logDebug("ERROR", "Failed to send Response : " + error.getLocalizedMessage());
                            }
                        },null);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        };

        for (int i = 0; i < optionButtons.size(); i++) {
            optionButtons.get(i).setOnClickListener(perform_AnswerAction);
        }

        // An empty question list throws here, and the catch tears the fragment down through
        // onReady.
        try {
            if (!isDestroyed) {
                showQuestion(questions.get(currentQuestionIndex));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            onReady();
        }

        return view;
    }

    /**
     * Resets the screen for one question and starts its ten-second timer; at first only the
     * question text shows, and onTick reveals the options and timer bar.
     */
    public void showQuestion(final QuestionObject question_object) {
        questionNumber.setText("Question " + (currentQuestionIndex + 1) + "/" +questionCount);
        question.setVisibility(View.INVISIBLE);
        quiz_optionsLayout.setVisibility(View.INVISIBLE);
        quiz_countDownTimerLayout.setVisibility(View.INVISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.quiz_animation_fade_in);
        question.startAnimation(fadeIn);
        question.setVisibility(View.VISIBLE);
        secondsLeftView.setVisibility(View.VISIBLE);
        question.setText(question_object.getHint());
        setOptionsEnabled(true);
        for (int i = 0; i < optionButtons.size(); i++) {
            optionButtons.get(i).setText(question_object.getOption(i + 1));
            // Each tag carries the button's one-based option, the correct option and the one-based
            // question number, which the click listener parses back.
            optionButtons.get(i).setTag((i + 1) + "_" + question_object.getCorrectOption() + "_" + (currentQuestionIndex + 1));
            // Clears the success or failure styling that highlightAnswer left on the previous
            // question; the buttons it hid are made visible again below.
            optionButtons.get(i).setBackgroundResource(R.drawable.quiz_button_border_curved_rectangle);
            optionButtons.get(i).setSelected(false);
            optionButtons.get(i).setVisibility(View.VISIBLE);
        }
        warningPending = true;
        // 10000 ms in all with a tick about every 100 ms; both callbacks capture question_object
        // for this question.
        questionTimer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With millisUntilFinished at 7350, seconds_left is 7, the label shows 8 and the
                // progress is 73, so the bar falls from about 99 to 0.
                int seconds_left = (int) millisUntilFinished / 1000;
                int hundeth_of_a_second= (int) millisUntilFinished;
                progressBar.setProgress((hundeth_of_a_second / 100 ));
                secondsLeftView.setText("" + (seconds_left+1));
                // First tick with a label of 7 or less, that is under 7000 ms left, so the options
                // stay hidden for about the first three seconds.
                if(warningPending && (seconds_left+1) <=7) {
                    countdownSound.start();
                    Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.quiz_animation_fade_in);
                    quiz_optionsLayout.startAnimation(fadeIn);
                    quiz_optionsLayout.setVisibility(View.VISIBLE);
                    quiz_countDownTimerLayout.setVisibility(View.VISIBLE);
                    warningPending = false;
                }

            }

            @Override
            public void onFinish() {
                // Reached only after a correct answer or with no answer, since a wrong answer
                // cancels this timer.
                if(answerSelected) {
                    secondsLeftView.setVisibility(View.INVISIBLE);
                    // The last question answered correctly means a win; otherwise the flag is
                    // cleared and showQuestion starts a new timer for the next question.
                    if((currentQuestionIndex+1)==questionCount){
                        showGameResult(true);
                    } else {
                        answerSelected = false;
                        currentQuestionIndex++;
                        showQuestion(questions.get(currentQuestionIndex));
                        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.quiz_animation_fade_out);
                    }

                }else {
                    // Timeout branch: the game ends the same way as after a wrong click, with the
                    // correct option shown.
                    progressBar.setVisibility(View.INVISIBLE);
                    wrongAnswerSound.start();
                    vibrator.vibrate(100);
                    // 0 stands for the wrong index; when option 1 is the correct one,
                    // highlightAnswer's extra check keeps it highlighted.
                    highlightAnswer(question_object.getCorrectOption() - 1, 0);
                    secondsLeftView.setText("Time's Up!");
                    secondsLeftView.setTextColor(Color.parseColor("#ffffff"));
                    secondsLeftView.setBackgroundResource(R.drawable.quiz_time_up);
                    setOptionsEnabled(false);
                    showGameResult(false);
                }
            }
        };
        questionTimer.start();
    }

    /**
     * Both arguments are zero-based; every button except the correct one fades out after a 2000 ms
     * delay and stays invisible, and the correct one gets the success background.
     */
    public void highlightAnswer(int correct_answer, int user_selected_wrong_answer) {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.quiz_animation_fade_out);
        fadeOut.setStartOffset(2000);
        for (int i = 0; i < optionButtons.size(); i++) {
            // The second check matters when both indexes are equal, as with a timeout where option
            // 1 is correct: highlightAnswer(0, 0) must still highlight button 0.
            if (i == user_selected_wrong_answer && user_selected_wrong_answer != correct_answer) {
                optionButtons.get(i).startAnimation(fadeOut);
                optionButtons.get(i).setVisibility(View.INVISIBLE);
            } else if (i == correct_answer) {
                optionButtons.get(i).setBackgroundResource(R.drawable.quiz_button_border_curved_rectangle_success);
                optionButtons.get(i).setSelected(true);
            } else {
                optionButtons.get(i).startAnimation(fadeOut);
                optionButtons.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOptionsEnabled(Boolean enable) {
        for (int i =0 ; i< optionButtons.size(); i++){
            optionButtons.get(i).setEnabled(enable);
        }
    }

    /**
     * Either path then starts a three-second timer that stops the music and marks the quiz
     * finished; gameOver keeps its layout text on a loss.
     */
    public void showGameResult(Boolean passed) {
        gameOver.setVisibility(View.VISIBLE);
        if(!passed) {
            if(backgroundMusic.isPlaying()) {
                backgroundMusic.stop();
            }
            // questionTimer is set here, since both callers run only while a question is on
            // screen.
            questionTimer.cancel();
        } else {
            gameOver.setText("YOU WON!");
            // Makes currentQuestionIndex equal to the question count, 4 becoming 5 for five
            // questions, which broadcastQuizState then sends.
            currentQuestionIndex++;
            try {
                JSONObject jso = new JSONObject();
                jso.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                jso.put("quizId", quizId);

                String api = Router.Quiz.addReward();
                MainApplication.getInstance().sendRequest(Request.Method.POST, api, jso,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug("ERROR", "Failed to send Reward Data : " + error.getLocalizedMessage());
                    }
                },null);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        resultTimer = new CountDownTimer(3000, 1000) { // adjust the milli seconds here
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(backgroundMusic.isPlaying()) {
                    backgroundMusic.stop();
                }
                // Set even in the background so that onResume can broadcast later.
                quizFinished = true;
                // Broadcasts only in the foreground; onResume covers the other case.
                if(isInForeground) {
                    broadcastQuizState();
                }
            }

        }.start();
    }

    /**
     * currentQuestion equals the total after a win, and is the zero-based index of the failed
     * question otherwise, so missing the third of five sends "2" and "5".
     */
    public void broadcastQuizState() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentQuestion",  String.valueOf(currentQuestionIndex));
        map.put("totalQuestions",  ""+questions.size());
        map.put("quizId",  quizId);
        LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.QUIZ_QUESTIONS_ARE_COMPLETED, map);
    }

    public void applyFonts() {
        FontsController.applyTypeface(questionNumber, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_EXTRABOLD));
        FontsController.applyTypeface(activeMomCount, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));
        FontsController.applyTypeface(secondsLeftView, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_EXTRABOLD));
        FontsController.applyTypeface(question, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BLACK));
        FontsController.applyTypeface(option1Btn, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_EXTRABOLD));
        FontsController.applyTypeface(option2Btn, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_EXTRABOLD));
        FontsController.applyTypeface(option3Btn, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_EXTRABOLD));
        FontsController.applyTypeface(option4Btn, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_EXTRABOLD));
        FontsController.applyTypeface(gameOver, FontsController.getInstance().getTypeface(FontsController.FONT_BUNGEE));
    }

    /**
     * Polls every 2000 ms for 120000 ms, about 60 GET requests, then stops; onFinish is empty, so
     * polling does not restart.
     */
    public void startActiveUsersPolling() {
        activeUsersTimer = new CountDownTimer(120000, 2000) { // adjust the milli seconds here
            @Override
            public void onTick(long millisUntilFinished) {
                JSONObject jso = new JSONObject();

                String api = Router.Quiz.activeUsersCount();
                MainApplication.getInstance().sendRequest(Request.Method.GET, api, jso,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jObjResult;
                            // Expects {"result":{"activeUsersCount":n}}; any other shape is only
                            // printed and leaves the label unchanged.
                            jObjResult = response.getJSONObject("result");
                            int activeMebers = jObjResult.getInt("activeUsersCount");
                            activeMomCount.setText(activeMebers + " moms");
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug("ERROR", "Failed to fetch ActiveUsersCount Data : " + error.getLocalizedMessage());
                    }
                },null);
            }

            @Override
            public void onFinish() {

            }
        };

        activeUsersTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the completion broadcast on every resume after the quiz is finished, not only the
        // first.
        if(quizFinished) {
            broadcastQuizState();
        }
        isInForeground = true;
        // The players are released once isDestroyed is set, so setVolume is skipped then.
        if(!isDestroyed) {
            backgroundMusic.setVolume(originalVolume, originalVolume);
            countdownSound.setVolume(originalVolume, originalVolume);
            correctAnswerSound.setVolume(originalVolume, originalVolume);
            wrongAnswerSound.setVolume(originalVolume, originalVolume);
        }
    }


    @Override
    public void  onPause() {
        super.onPause();
        // Mutes the players instead of pausing them, so timers and playback keep running without
        // sound in the background.
        isInForeground = false;
        if(!isDestroyed) {
            backgroundMusic.setVolume(0, 0);
            correctAnswerSound.setVolume(0, 0);
            countdownSound.setVolume(0, 0);
            wrongAnswerSound.setVolume(0, 0);
        }
    }

    @Override
    public void onReady() {
        super.onReady();

        // The guard makes teardown run once, since onCreate and onCreateView can both call it
        // early on bad quiz data.
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        // no question timer exists yet when the quiz data could not be loaded
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        if (resultTimer != null) {
            resultTimer.cancel();
        }
        activeUsersTimer.cancel();

        if(backgroundMusic.isPlaying()) {
            backgroundMusic.stop();
        }

        if(correctAnswerSound.isPlaying()) {
            correctAnswerSound.stop();
        }

        if(countdownSound.isPlaying()) {
            countdownSound.stop();
        }

        if(wrongAnswerSound.isPlaying()) {
            wrongAnswerSound.stop();
        }

        // Release comes after stopping; released players must not be used again, which the
        // isDestroyed checks enforce.
        backgroundMusic.release();
        correctAnswerSound.release();
        countdownSound.release();
        wrongAnswerSound.release();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onContentNodeChanged(ContentNode contentNode){
        this.contentNode = contentNode;
    }

    @Override
    public ContentNode getContentNode(){
        return null;
    }

    @Override
    protected Context provideContext(){
        return getActivity();
    }

    @Override
    public AppState.View getDefaultView(){
        return AppState.View.QUIZ_QUESTIONS;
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
