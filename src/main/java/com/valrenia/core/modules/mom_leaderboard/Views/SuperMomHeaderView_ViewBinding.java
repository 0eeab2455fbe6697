/*
 * Generated ButterKnife binding for SuperMomHeaderView. The constructor looks up motw_date_text
 * and throws if it is missing or not a TextView, and unbind clears the field and the target.
 */
package com.valrenia.core.modules.mom_leaderboard.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SuperMomHeaderView_ViewBinding<T extends SuperMomHeaderView> implements Unbinder {
  protected T target;

  public SuperMomHeaderView_ViewBinding(T target, View source) {
    this.target = target;

    target.motw_date_text = Utils.findRequiredViewAsType(source, R.id.motw_date_text, "field 'motw_date_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.motw_date_text = null;

    this.target = null;
  }
}
