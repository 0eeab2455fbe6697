/*
 * Binds the horizontal kid selector and its inner layout of a KidsViewBuilder.ViewHolder from the
 * source view, failing if either id is absent or has the wrong type. unbind clears both
 * references.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class KidsViewBuilder$ViewHolder_ViewBinding<T extends KidsViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public KidsViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.kid_selector = Utils.findRequiredViewAsType(source, R.id.kid_selector, "field 'kid_selector'", HorizontalScrollView.class);
    target.kid_selector_layout = Utils.findRequiredViewAsType(source, R.id.kid_selector_layout, "field 'kid_selector_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.kid_selector = null;
    target.kid_selector_layout = null;

    this.target = null;
  }
}
