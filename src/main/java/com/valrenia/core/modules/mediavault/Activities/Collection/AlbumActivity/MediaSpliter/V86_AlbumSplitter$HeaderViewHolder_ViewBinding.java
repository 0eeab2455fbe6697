/*
 * Fills in the five view fields of the album info header holder from an inflated source view, and
 * clears them again on unbind. The constructor looks each id up in the source view and casts the
 * name and date fields to TextView. unbind sets the same fields back to null and drops the holder,
 * so a second call throws IllegalStateException.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class V86_AlbumSplitter$HeaderViewHolder_ViewBinding<T extends V86_AlbumSplitter.HeaderViewHolder> implements Unbinder {
  protected T target;

  public V86_AlbumSplitter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_albumDate = Utils.findRequiredViewAsType(source, R.id.tv_albumDate, "field 'tv_albumDate'", TextView.class);
    target.btn_addPhotos = Utils.findRequiredView(source, R.id.btn_addPhotos, "field 'btn_addPhotos'");
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_albumDate = null;
    target.btn_addPhotos = null;
    target.view1 = null;
    target.view2 = null;

    this.target = null;
  }
}
