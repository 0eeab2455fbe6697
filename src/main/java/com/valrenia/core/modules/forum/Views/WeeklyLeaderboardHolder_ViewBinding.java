/*
 * Connects WeeklyLeaderboardHolder's like_value, rank_value, like_required_text and
 * btn_leaderboard fields to CustomTextView views in the source view, and throws when any id is
 * missing or has another type. unbind nulls the same four fields and then drops the target, so it
 * can succeed only once per binding.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.utils.widget.CustomTextView;

public class WeeklyLeaderboardHolder_ViewBinding<T extends WeeklyLeaderboardHolder> implements Unbinder {
  protected T target;

  public WeeklyLeaderboardHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.like_value = Utils.findRequiredViewAsType(source, R.id.like_value, "field 'like_value'", CustomTextView.class);
    target.rank_value = Utils.findRequiredViewAsType(source, R.id.rank_value, "field 'rank_value'", CustomTextView.class);
    target.like_required_text = Utils.findRequiredViewAsType(source, R.id.like_required_text, "field 'like_required_text'", CustomTextView.class);
    target.btn_leaderboard = Utils.findRequiredViewAsType(source, R.id.btn_leaderboard, "field 'btn_leaderboard'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.like_value = null;
    target.rank_value = null;
    target.like_required_text = null;
    target.btn_leaderboard = null;

    // Clearing the target last is what marks this binding as used.
    this.target = null;
  }
}
