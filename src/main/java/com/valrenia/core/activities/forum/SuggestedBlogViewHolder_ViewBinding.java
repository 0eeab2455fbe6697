/*
 * Assigns SuggestedBlogViewHolder's image and heading fields from the given root by required id
 * lookups. unbind nulls them and throws IllegalStateException if called again.
 */
package com.valrenia.core.activities.forum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SuggestedBlogViewHolder_ViewBinding<T extends SuggestedBlogViewHolder> implements Unbinder {
  protected T target;

  public SuggestedBlogViewHolder_ViewBinding(T target, View source) {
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
