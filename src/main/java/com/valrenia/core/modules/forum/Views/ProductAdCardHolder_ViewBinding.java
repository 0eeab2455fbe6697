/*
 * Looks up ProductAdCardHolder's product image by id, checks that it is an ImageView, and clears
 * it on unbind. Unbinding twice throws IllegalStateException because the target is already null.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ProductAdCardHolder_ViewBinding<T extends ProductAdCardHolder> implements Unbinder {
  protected T target;

  public ProductAdCardHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.productImage = Utils.findRequiredViewAsType(source, R.id.product_img, "field 'productImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productImage = null;

    this.target = null;
  }
}
