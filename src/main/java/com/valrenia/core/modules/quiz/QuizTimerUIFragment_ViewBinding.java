/*
 * Binds the timer fragment's four view fields from an inflated layout and clears them again. The
 * constructor looks up each id as a required view of the given type, so a layout without one of
 * them fails at binding time. unbind nulls every field once and throws if called a second time.
 */
package com.valrenia.core.modules.quiz;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class QuizTimerUIFragment_ViewBinding<T extends QuizTimerUIFragment> implements Unbinder {
    protected T target;

    public QuizTimerUIFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.quizPrize = Utils.findRequiredViewAsType(view, R.id.quizPrize, "field 'quizPrize'", TextView.class);
        target.gameStartsIn = Utils.findRequiredViewAsType(view, R.id.quiz_gameStartsIn, "field 'gameStartsIn'", TextView.class);
        target.gameStartsInTimer = Utils.findRequiredViewAsType(view, R.id.quiz_game_timer, "field 'gameStartsInTimer'", TextView.class);
        target.expListView = Utils.findRequiredViewAsType(view, R.id.expandableListView, "field 'expListView'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a repeated unbind hits the check above.
        this.target = null;

        target.quizPrize = null;
        target.gameStartsIn = null;
        target.gameStartsInTimer = null;
        target.expListView = null;
    }
}
