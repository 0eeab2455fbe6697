/*
 * Binds the winning fragment's five view fields, including the exit button, from an inflated
 * layout and clears them on unbind. Each lookup requires the id to be present with the stated
 * type, so a layout missing one fails during binding rather than later, on use. unbind clears the
 * target first, so a second call throws instead of running again.
 */
package com.valrenia.core.modules.quiz;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class QuizWinningUIFragment_ViewBinding<T extends QuizWinningUIFragment> implements Unbinder {
    protected T target;

    public QuizWinningUIFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.answeredQuestions = Utils.findRequiredViewAsType(view, R.id.quiz_questionsAnsweredCount, "field 'answeredQuestions'", TextView.class);
        target.quizWonText = Utils.findRequiredViewAsType(view, R.id.quiz_quizWon, "field 'quizWonText'", TextView.class);
        target.quizWonCount = Utils.findRequiredViewAsType(view, R.id.quiz_quizWonCount, "field 'quizWonCount'", TextView.class);
        target.pointsWonText = Utils.findRequiredViewAsType(view, R.id.quiz_pointsWon, "field 'pointsWonText'", TextView.class);
        // Looked up as a Button, so the id must map to a Button or a subclass of it.
        target.exitButton = Utils.findRequiredViewAsType(view, R.id.quiz_exitGame, "field 'exitButton'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.answeredQuestions = null;
        target.quizWonText = null;
        target.quizWonCount = null;
        target.pointsWonText = null;
        target.exitButton = null;
    }
}
