/*
 * Fills the four @BindView fields of a FtuePostCardViewHolder from its item view for
 * ButterKnife.bind. grey_view and icon use findRequiredView because the holder types them as plain
 * View. The other two are cast to RecyclerView and TextView and throw if the view has another
 * type.
 */
package com.valrenia.core.modules.useractions.ftue.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class FtuePostCardViewHolder_ViewBinding<T extends FtuePostCardViewHolder> implements Unbinder {
  protected T target;

  public FtuePostCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_action_items = Utils.findRequiredViewAsType(source, R.id.rv_action_items, "field 'rv_action_items'", RecyclerView.class);
    target.grey_view = Utils.findRequiredView(source, R.id.grey_view, "field 'grey_view'");
    target.tv_bigtitle = Utils.findRequiredViewAsType(source, R.id.tv_bigtitle, "field 'tv_bigtitle'", TextView.class);
    target.icon = Utils.findRequiredView(source, R.id.icon, "field 'icon'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Returns early when already unbound, so calling unbind twice is harmless.
    if (target == null) return;

    target.rv_action_items = null;
    target.grey_view = null;
    target.tv_bigtitle = null;
    target.icon = null;

    this.target = null;
  }
}
