/*
 * Connects GamesFragmentUIHandler's quizView, gameText and games_quizPrize fields to views in the
 * source view, throwing when any id is missing or has the wrong type. unbind nulls those three
 * fields and works only once.
 */
package com.valrenia.core.modules.games;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class GamesFragmentUIHandler_ViewBinding<T extends GamesFragmentUIHandler> implements Unbinder {
  protected T target;

  public GamesFragmentUIHandler_ViewBinding(T target, View source) {
    this.target = target;

    target.quizView = Utils.findRequiredViewAsType(source, R.id.quiz, "field 'quizView'", ImageView.class);
    target.gameText = Utils.findRequiredViewAsType(source, R.id.games_quizTime, "field 'gameText'", TextView.class);
    target.games_quizPrize = Utils.findRequiredViewAsType(source, R.id.games_quizPrize, "field 'games_quizPrize'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before the fields are nulled is harmless, because the local copy still
    // reaches them.
    this.target = null;

    target.quizView = null;
    target.gameText = null;
    target.games_quizPrize = null;
  }
}
