/*
 * Looks up seven required views of a JourneyMiscBuilder.ViewHolder in the row layout at
 * construction, stores them in the holder's fields and nulls them all on unbind. btnUpload and
 * btnAddPhotos come from btn_upload and btn_addPhotos; each other field shares its id's name.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class JourneyMiscBuilder$ViewHolder_ViewBinding<T extends JourneyMiscBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public JourneyMiscBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.album_header = Utils.findRequiredView(source, R.id.album_header, "field 'album_header'");
    target.tv_album_subHeader = Utils.findRequiredView(source, R.id.tv_album_subHeader, "field 'tv_album_subHeader'");
    target.view_top_empty = Utils.findRequiredView(source, R.id.view_top_empty, "field 'view_top_empty'");
    target.view_bottom_empty = Utils.findRequiredView(source, R.id.view_bottom_empty, "field 'view_bottom_empty'");
    target.btnUpload = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload'");
    target.btnAddPhotos = Utils.findRequiredView(source, R.id.btn_addPhotos, "field 'btnAddPhotos'");
    target.viewUploadPics = Utils.findRequiredView(source, R.id.view_uploadPics, "field 'viewUploadPics'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw instead of clearing the fields twice.
    this.target = null;

    target.album_header = null;
    target.tv_album_subHeader = null;
    target.view_top_empty = null;
    target.view_bottom_empty = null;
    target.btnUpload = null;
    target.btnAddPhotos = null;
    target.viewUploadPics = null;
  }
}
