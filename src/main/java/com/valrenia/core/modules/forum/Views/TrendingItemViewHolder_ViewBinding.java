/*
 * Connects TrendingItemViewHolder's image, name and description fields to views in the source
 * view, failing when any id is missing or has the wrong view type. unbind nulls those fields and
 * may run only once.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class TrendingItemViewHolder_ViewBinding<T extends TrendingItemViewHolder> implements Unbinder {
  protected T target;

  public TrendingItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The description strings name the field in the error thrown when the view cannot be found or
    // cast.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.name = null;
    target.description = null;

    this.target = null;
  }
}
