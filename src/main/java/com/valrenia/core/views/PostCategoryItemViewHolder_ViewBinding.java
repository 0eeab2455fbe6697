/*
 * ButterKnife binding for a category row. The constructor finds the image and text views by id and
 * assigns them to the target, and each lookup fails if its view is missing or of the wrong type.
 */
package com.valrenia.core.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostCategoryItemViewHolder_ViewBinding<T extends PostCategoryItemViewHolder> implements Unbinder {
  protected T target;

  public PostCategoryItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.category_image = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'category_image'", ImageView.class);
    target.category_text = Utils.findRequiredViewAsType(source, R.id.category_text, "field 'category_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears both view fields and then sets
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.category_image = null;
    target.category_text = null;

    this.target = null;
  }
}
