/*
 * Fills an ItemViewBuilder.ViewHolder's view fields from the row layout at construction and nulls
 * them all on unbind. Every lookup is a required one, so a layout that lacks any of these ids
 * fails here, when the holder is built, rather than later when it is bound.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ItemViewBuilder$ViewHolder_ViewBinding<T extends ItemViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public ItemViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_num_more = Utils.findRequiredViewAsType(source, R.id.tv_num_more, "field 'tv_num_more'", TextView.class);
    target.holder_image1 = Utils.findRequiredView(source, R.id.holder_image1, "field 'holder_image1'");
    target.btn_addImages = Utils.findRequiredView(source, R.id.btn_addImages, "field 'btn_addImages'");
    // Order matters: index 0 is holder_row1 and index 1 is holder_row2, and the holder reads
    // holder_rows.get(1) to show or hide the second row.
    target.holder_rows = Utils.listOf(
        Utils.findRequiredView(source, R.id.holder_row1, "field 'holder_rows'"), 
        Utils.findRequiredView(source, R.id.holder_row2, "field 'holder_rows'"));
    // The holder builds one ViewHolderChild per entry in this order, so slot i of its childHolders
    // sits inside the i-th view listed here.
    target.imageViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.iv_image1, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image2, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image3, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image4, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image5, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image6, "field 'imageViews'"));
    // The second entry of imageHolders looks up holder_image2, the frame around the view that
    // imageViews holds at that index.
    target.imageHolders = Utils.listOf(
        Utils.findRequiredView(source, R.id.holder_image1, "field 'imageHolders'"), 
        Utils.findRequiredView(source, R.id.holder_image2, "field 'imageHolders'"), 
        Utils.findRequiredView(source, R.id.holder_image3, "field 'imageHolders'"), 
        Utils.findRequiredView(source, R.id.holder_image4, "field 'imageHolders'"), 
        Utils.findRequiredView(source, R.id.holder_image5, "field 'imageHolders'"), 
        Utils.findRequiredView(source, R.id.holder_image6, "field 'imageHolders'"));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the check above catches any repeated call.
    this.target = null;

    target.tv_num_more = null;
    target.holder_image1 = null;
    target.btn_addImages = null;
    target.holder_rows = null;
    target.imageViews = null;
    target.imageHolders = null;
  }
}
