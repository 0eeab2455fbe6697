/*
 * Attaches the five views of a CustomAlbumSplitter header holder by id and releases them. unbind
 * clears the fields and then the target, so it may run only once.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CustomAlbumSplitter$HeaderViewHolder_ViewBinding<T extends CustomAlbumSplitter.HeaderViewHolder> implements Unbinder {
  protected T target;

  /**
   * A layout missing any of these ids throws here, and et_title and tv_numphotos must also be
   * TextViews.
   */
  public CustomAlbumSplitter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", TextView.class);
    target.blankImage = Utils.findRequiredView(source, R.id.blankImage, "field 'blankImage'");
    target.tv_numphotos = Utils.findRequiredViewAsType(source, R.id.tv_numphotos, "field 'tv_numphotos'", TextView.class);
    target.btn_add_images = Utils.findRequiredView(source, R.id.btn_add_images, "field 'btn_add_images'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_add = null;
    target.et_title = null;
    target.blankImage = null;
    target.tv_numphotos = null;
    target.btn_add_images = null;

    this.target = null;
  }
}
