/*
 * Connects a MilestoneSplitter.HeaderViewHolder to its layout. The constructor looks up six views
 * by id in source and stores them in the holder's fields, and unbind sets those fields back to
 * null. findRequiredView throws if an id is missing and names the field in its message, while
 * tv_numphotos is also checked to be a TextView.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MilestoneSplitter$HeaderViewHolder_ViewBinding<T extends MilestoneSplitter.HeaderViewHolder> implements Unbinder {
  protected T target;

  public MilestoneSplitter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.blankImage = Utils.findRequiredView(source, R.id.blankImage, "field 'blankImage'");
    target.header_sub = Utils.findRequiredView(source, R.id.header_sub, "field 'header_sub'");
    target.tv_numphotos = Utils.findRequiredViewAsType(source, R.id.tv_numphotos, "field 'tv_numphotos'", TextView.class);
    target.btn_add_images = Utils.findRequiredView(source, R.id.btn_add_images, "field 'btn_add_images'");
    target.bar_above_addphotos = Utils.findRequiredView(source, R.id.bar_above_addphotos, "field 'bar_above_addphotos'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_add = null;
    target.blankImage = null;
    target.header_sub = null;
    target.tv_numphotos = null;
    target.btn_add_images = null;
    target.bar_above_addphotos = null;

    this.target = null;
  }
}
