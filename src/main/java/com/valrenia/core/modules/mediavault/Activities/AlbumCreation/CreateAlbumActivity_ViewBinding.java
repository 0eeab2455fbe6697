/*
 * Assigns CreateAlbumActivity's view fields from the views with matching ids in a source view, and
 * clears them again on unbind. The constructor looks up each id with findRequiredView or
 * findRequiredViewAsType, which fail if a view is missing or, for the typed lookups, has another
 * type, so the layout must contain all eleven ids. unbind sets every field and then the target to
 * null, and a second unbind throws IllegalStateException.
 */
package com.valrenia.core.modules.mediavault.Activities.AlbumCreation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CreateAlbumActivity_ViewBinding<T extends CreateAlbumActivity> implements Unbinder {
  protected T target;

  /**
   * Each quoted string names the field in the error raised when its view is missing.
   */
  public CreateAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_done = Utils.findRequiredView(source, R.id.btn_done, "field 'btn_done'");
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
    target.tv_eventDate = Utils.findRequiredViewAsType(source, R.id.tv_eventDate, "field 'tv_eventDate'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.img_editDate = Utils.findRequiredView(source, R.id.img_editDate, "field 'img_editDate'");
    target.view_date = Utils.findRequiredView(source, R.id.view_date, "field 'view_date'");
    target.btnCreateAlbum = Utils.findRequiredView(source, R.id.btn_createalbum, "field 'btnCreateAlbum'");
    target.tvAddalbumHelper = Utils.findRequiredView(source, R.id.tv_addalbum_helper, "field 'tvAddalbumHelper'");
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.rlv_media = Utils.findRequiredViewAsType(source, R.id.rlv_media, "field 'rlv_media'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails at once instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_back = null;
    target.btn_done = null;
    target.edit_name = null;
    target.tv_eventDate = null;
    target.tv_title = null;
    target.img_editDate = null;
    target.view_date = null;
    target.btnCreateAlbum = null;
    target.tvAddalbumHelper = null;
    target.view1 = null;
    target.rlv_media = null;

    this.target = null;
  }
}
