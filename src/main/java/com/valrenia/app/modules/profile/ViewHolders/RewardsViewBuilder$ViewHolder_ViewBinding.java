/*
 * Binds the five TextViews of the rewards card from an inflated view onto a
 * RewardsViewBuilder.ViewHolder, and clears them again. The constructor looks up each id in the
 * source view and writes the result into the holder's package-private fields. unbind nulls those
 * same fields and then its own target, so each binding can be released only once.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class RewardsViewBuilder$ViewHolder_ViewBinding<T extends RewardsViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through ButterKnife's Utils and fails if the id is missing or is not a
   * TextView; the quoted field name is used in that error message.
   */
  public RewardsViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tv_RewardAction1 = Utils.findRequiredViewAsType(source, R.id.tv_rewardAction1, "field 'tv_RewardAction1'", TextView.class);
    target.tv_RewardAction2 = Utils.findRequiredViewAsType(source, R.id.tv_rewardAction2, "field 'tv_RewardAction2'", TextView.class);
    target.tv_RewardAction3 = Utils.findRequiredViewAsType(source, R.id.tv_rewardAction3, "field 'tv_RewardAction3'", TextView.class);
    target.btnKnowMore = Utils.findRequiredViewAsType(source, R.id.btn_knowMore, "field 'btnKnowMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check because the first call left target null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLevel = null;
    target.tv_RewardAction1 = null;
    target.tv_RewardAction2 = null;
    target.tv_RewardAction3 = null;
    target.btnKnowMore = null;

    // Dropping this reference is also what makes the null check above detect a repeated unbind.
    this.target = null;
  }
}
