/*
 * Fills the six view fields of a leaderboard entry (SuperMomView) from one inflated item and
 * releases them on unbind. ButterKnife.bind in SuperMomView's constructor reaches this class
 * through the target's class name.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MomLeaderBoardViewBuilder$SuperMomView_ViewBinding<T extends MomLeaderBoardViewBuilder.SuperMomView> implements Unbinder {
  protected T target;

  public MomLeaderBoardViewBuilder$SuperMomView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source, and the message names the field. The
    // AsType variants also check the view's class.
    target.profilePic = Utils.findRequiredView(source, R.id.profilePic, "field 'profilePic'");
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.btnFollow = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow'");
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.followersCount = Utils.findRequiredViewAsType(source, R.id.tv_followersCount, "field 'followersCount'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profilePic = null;
    target.name = null;
    target.tvDesc = null;
    target.btnFollow = null;
    target.tvFollow = null;
    target.followersCount = null;

    this.target = null;
  }
}
