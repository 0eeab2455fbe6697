/*
 * ButterKnife binding for BlogSubViewHolder. The constructor looks up the heading and image views
 * in source and writes them into the holder's fields, failing if either id is missing. unbind
 * clears those fields and the target, and a second call throws.
 */
package com.valrenia.core.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SearchCardViewBuilder$BlogSubViewHolder_ViewBinding<T extends SearchCardViewBuilder.BlogSubViewHolder> implements Unbinder {
  protected T target;

  public SearchCardViewBuilder$BlogSubViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBlog = Utils.findRequiredViewAsType(source, R.id.img_blog, "field 'imgBlog'", ImageView.class);
    target.blogHeading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'blogHeading'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBlog = null;
    target.blogHeading = null;

    this.target = null;
  }
}
