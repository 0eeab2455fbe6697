/*
 * Binds the views of QuizQuestionsUIFragment: the constructor looks up each view by id in the
 * inflated layout and stores it in the target's field, and unbind clears those fields again.
 * ButterKnife.bind in the fragment's onCreateView creates this binding.
 */
package com.valrenia.core.modules.quiz;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class QuizQuestionsUIFragment_ViewBinding<T extends QuizQuestionsUIFragment> implements Unbinder {
  /**
   * Held until unbind, which sets it to null so that a second unbind can be detected.
   */
  protected T target;

  public QuizQuestionsUIFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name goes into that error message.
    target.showQuizLayout = Utils.findRequiredViewAsType(source, R.id.quiz_showQuiz, "field 'showQuizLayout'", LinearLayout.class);
    target.quiz_optionsLayout = Utils.findRequiredViewAsType(source, R.id.quiz_optionsLayout, "field 'quiz_optionsLayout'", LinearLayout.class);
    target.quiz_countDownTimerLayout = Utils.findRequiredViewAsType(source, R.id.quiz_countDownTimer, "field 'quiz_countDownTimerLayout'", LinearLayout.class);
    target.questionNumber = Utils.findRequiredViewAsType(source, R.id.quiz_questionNumber, "field 'questionNumber'", TextView.class);
    target.activeMomCount = Utils.findRequiredViewAsType(source, R.id.quiz_activeMomCount, "field 'activeMomCount'", TextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.quiz_question, "field 'question'", TextView.class);
    target.option1Btn = Utils.findRequiredViewAsType(source, R.id.quiz_BtnOption1, "field 'option1Btn'", Button.class);
    target.option2Btn = Utils.findRequiredViewAsType(source, R.id.quiz_BtnOption2, "field 'option2Btn'", Button.class);
    target.option3Btn = Utils.findRequiredViewAsType(source, R.id.quiz_BtnOption3, "field 'option3Btn'", Button.class);
    target.option4Btn = Utils.findRequiredViewAsType(source, R.id.quiz_BtnOption4, "field 'option4Btn'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.quiz_progressBarCountDownTimer, "field 'progressBar'", ProgressBar.class);
    target.secondsLeftView = Utils.findRequiredViewAsType(source, R.id.quiz_secondsLeft, "field 'secondsLeftView'", TextView.class);
    target.gameOver = Utils.findRequiredViewAsType(source, R.id.quiz_gameOver, "field 'gameOver'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of clearing nothing without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree; its code must not touch
    // these views after this.
    target.showQuizLayout = null;
    target.quiz_optionsLayout = null;
    target.quiz_countDownTimerLayout = null;
    target.questionNumber = null;
    target.activeMomCount = null;
    target.question = null;
    target.option1Btn = null;
    target.option2Btn = null;
    target.option3Btn = null;
    target.option4Btn = null;
    target.progressBar = null;
    target.secondsLeftView = null;
    target.gameOver = null;
  }
}
