/*
 * Generated ButterKnife binding for MomLeaderboardItemView. The constructor looks up the three
 * annotated views in source by id and throws if a view is missing or, for the typed lookups, of
 * the wrong type. unbind sets those fields to null and clears target, and a second unbind throws.
 */
package com.valrenia.core.modules.mom_leaderboard.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MomLeaderboardItemView_ViewBinding<T extends MomLeaderboardItemView> implements Unbinder {
  protected T target;

  public MomLeaderboardItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.mom_name = Utils.findRequiredViewAsType(source, R.id.mom_name, "field 'mom_name'", TextView.class);
    target.view_count_text = Utils.findRequiredViewAsType(source, R.id.view_count_text, "field 'view_count_text'", TextView.class);
    // Kept as a plain View with no cast, matching the field type that ProfilePictureViewBuilder
    // receives.
    target.motw_profile_image = Utils.findRequiredView(source, R.id.motw_profile_image, "field 'motw_profile_image'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mom_name = null;
    target.view_count_text = null;
    target.motw_profile_image = null;

    this.target = null;
  }
}
