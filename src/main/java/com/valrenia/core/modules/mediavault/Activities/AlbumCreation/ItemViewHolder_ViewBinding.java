/*
 * Fills ItemViewHolder's imageViews and cross lists from a row view, each as a two-element list in
 * id order, so index 0 holds iv_image1 and cross_1 and index 1 holds iv_image2 and cross_2. All
 * four ids must exist in the layout; unbind clears both lists, and calling it again throws
 * IllegalStateException.
 */
package com.valrenia.core.modules.mediavault.Activities.AlbumCreation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ItemViewHolder_ViewBinding<T extends ItemViewHolder> implements Unbinder {
  protected T target;

  public ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.iv_image1, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image2, "field 'imageViews'"));
    target.cross = Utils.listOf(
        Utils.findRequiredView(source, R.id.cross_1, "field 'cross'"), 
        Utils.findRequiredView(source, R.id.cross_2, "field 'cross'"));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViews = null;
    target.cross = null;

    this.target = null;
  }
}
