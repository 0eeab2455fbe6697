package com.valrenia.core.activities.forum;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class LoadMoreViewHolder_ViewBinding<T extends LoadMoreViewHolder> implements Unbinder {
  protected T target;

  public LoadMoreViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.viewLoadMore = Utils.a(source, R.id.view_loadMore, "field 'viewLoadMore'");
    target.loadProgress = Utils.a(source, R.id.loadProgress, "field 'loadProgress'");
    // The dot order here, dot1 to dot3, sets the order of the staggered animation offsets.
    target.dots = Utils.a(new ImageView[]{Utils.a(source, R.id.dot1, "field 'dots'", ImageView.class),
        Utils.a(source, R.id.dot2, "field 'dots'", ImageView.class),
        Utils.a(source, R.id.dot3, "field 'dots'", ImageView.class)});
  }
}
