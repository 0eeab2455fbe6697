/*
 * ButterKnife binding that finds ll_tabs in the source view and assigns it to the target; unbind
 * clears both the field and the target.
 */
package com.valrenia.core.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostCategoriesViewHolder_ViewBinding<T extends PostCategoriesViewHolder> implements Unbinder {
  protected T target;

  public PostCategoriesViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_tabs = Utils.findRequiredViewAsType(source, R.id.ll_tabs, "field 'll_tabs'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_tabs = null;

    this.target = null;
  }
}
