/*
 * Looks up the two category views in a row by id and assigns them to the holder's package-private
 * fields. unbind clears those fields and drops the target, so a second unbind throws.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ChatGpCategoryViewHolder_ViewBinding<T extends ChatGpCategoryViewHolder> implements Unbinder {
  protected T target;

  public ChatGpCategoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description in its error when the id is
    // absent or the view has another type.
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category_forum, "field 'tv_category'", TextView.class);
    target.category_image = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'category_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so repeated unbinds are rejected instead of silently
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_category = null;
    target.category_image = null;

    this.target = null;
  }
}
