/*
 * Connects LoadMoreViewHolder's annotated fields to the views in its row; ButterKnife.bind finds
 * this class by the target's class name followed by _ViewBinding.
 */
package com.valrenia.core.activities.forum;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class LoadMoreViewHolder_ViewBinding<T extends LoadMoreViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type. The dots list keeps
   * the order dot1, dot2, dot3, which sets their animation offsets.
   */
  public LoadMoreViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.viewLoadMore = Utils.findRequiredView(source, R.id.view_loadMore, "field 'viewLoadMore'");
    target.loadProgress = Utils.findRequiredView(source, R.id.loadProgress, "field 'loadProgress'");
    target.dots = Utils.listOf(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.dot1, "field 'dots'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.dot2, "field 'dots'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.dot3, "field 'dots'", ImageView.class)});
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewLoadMore = null;
    target.loadProgress = null;
    target.dots = null;

    this.target = null;
  }
}
