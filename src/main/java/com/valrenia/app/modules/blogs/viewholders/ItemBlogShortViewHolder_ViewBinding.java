package com.valrenia.app.modules.blogs.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ItemBlogShortViewHolder_ViewBinding<T extends ItemBlogShortViewHolder> implements Unbinder {
  protected T target;

  public ItemBlogShortViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBlog = Utils.findRequiredViewAsType(source, R.id.img_blog, "field 'imgBlog'", ImageView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvHeading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tvHeading'", TextView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'tvPreview'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBlog = null;
    target.tvCategory = null;
    target.tvHeading = null;
    target.tvPreview = null;

    this.target = null;
  }
}
