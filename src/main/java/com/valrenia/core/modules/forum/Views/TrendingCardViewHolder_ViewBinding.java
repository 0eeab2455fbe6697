/*
 * Finds TrendingCardViewHolder's title TextView and items RecyclerView by id, with type checks,
 * and nulls both plus the target on unbind. Because the target is then null, a second unbind
 * throws IllegalStateException.
 */
package com.valrenia.core.modules.forum.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class TrendingCardViewHolder_ViewBinding<T extends TrendingCardViewHolder> implements Unbinder {
  protected T target;

  public TrendingCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.rv_items = null;

    this.target = null;
  }
}
