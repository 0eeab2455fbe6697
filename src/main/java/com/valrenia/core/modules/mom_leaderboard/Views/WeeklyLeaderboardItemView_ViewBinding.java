package com.valrenia.core.modules.mom_leaderboard.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class WeeklyLeaderboardItemView_ViewBinding<T extends WeeklyLeaderboardItemView> implements Unbinder {
  protected T target;

  public WeeklyLeaderboardItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.rank_value = Utils.a(source, R.id.rank_value, "field 'rank_value'", TextView.class);
    target.like_count = Utils.a(source, R.id.like_count, "field 'like_count'", TextView.class);
    // Looked up as a plain View with no cast, for ProfilePictureViewBuilder.
    target.motw_profile_image = Utils.a(source, R.id.motw_profile_image, "field 'motw_profile_image'");
    target.user_name = Utils.a(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.best_answer_img = Utils.a(source, R.id.best_answer_img, "field 'best_answer_img'", ImageView.class);
  }
}
