/*
 * Binds the media card's buttons and empty panel, plus two ordered view lists (five thumbnail
 * slots and two rows), from the source view. It fails fast if any id is absent, and unbind clears
 * every field and may run only once.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class RecentMediaViewHolder$ViewHolder_ViewBinding<T extends RecentMediaViewHolder.ViewHolder> implements Unbinder {
  protected T target;

  public RecentMediaViewHolder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_addImages = Utils.findRequiredView(source, R.id.btn_addImages, "field 'btn_addImages'");
    target.btnCompleteJourney = Utils.findRequiredView(source, R.id.btn_completeJourney, "field 'btnCompleteJourney'");
    target.btnEmptyViewUploadPhotos = Utils.findRequiredView(source, R.id.btn_uploadPhotos, "field 'btnEmptyViewUploadPhotos'");
    target.emptyView = Utils.findRequiredView(source, R.id.no_photos, "field 'emptyView'");

    // List order follows the ids from image1 to image5, and the holder pairs slot i with the i-th
    // media item, so reordering these ids reorders the grid.
    target.imageViews = Utils.listOf(new View[]{
        Utils.findRequiredView(source, R.id.iv_image1, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image2, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image3, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image4, "field 'imageViews'"), 
        Utils.findRequiredView(source, R.id.iv_image5, "field 'imageViews'")
    });

    // Row order matters as well: the holder shows row index i only when more than 2*i items exist.
    target.rows = Utils.listOf(new View[]{
        Utils.findRequiredView(source, R.id.row1, "field 'rows'"), 
        Utils.findRequiredView(source, R.id.row2, "field 'rows'")
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_addImages = null;
    target.btnCompleteJourney = null;
    target.btnEmptyViewUploadPhotos = null;
    target.emptyView = null;
    target.imageViews = null;
    target.rows = null;

    this.target = null;
  }
}
