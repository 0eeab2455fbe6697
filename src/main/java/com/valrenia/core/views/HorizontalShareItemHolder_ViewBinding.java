/*
 * Copies the iv_share_icon ImageView from the row view into the holder's iv_share field when
 * constructed, and nulls it on unbind, following ButterKnife's Unbinder contract. A second unbind
 * throws because target is already cleared.
 */
package com.valrenia.core.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class HorizontalShareItemHolder_ViewBinding<T extends HorizontalShareItemHolder> implements Unbinder {
  protected T target;

  public HorizontalShareItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share_icon, "field 'iv_share'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_share = null;

    this.target = null;
  }
}
