/*
 * Generated ButterKnife binding for WeeklyLeaderboardItemView. The constructor looks up the five
 * annotated views by id and throws if any is missing or, for the typed lookups, of the wrong type.
 * unbind sets all five to null and clears target, so calling it twice throws.
 */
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

    target.rank_value = Utils.findRequiredViewAsType(source, R.id.rank_value, "field 'rank_value'", TextView.class);
    target.like_count = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'like_count'", TextView.class);
    // The picture view is looked up without a type, as its field is a plain View handed to
    // ProfilePictureViewBuilder.
    target.motw_profile_image = Utils.findRequiredView(source, R.id.motw_profile_image, "field 'motw_profile_image'");
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.best_answer_img = Utils.findRequiredViewAsType(source, R.id.best_answer_img, "field 'best_answer_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rank_value = null;
    target.like_count = null;
    target.motw_profile_image = null;
    target.user_name = null;
    target.best_answer_img = null;

    this.target = null;
  }
}
