/*
 * Connects a SelectionAlbumSplitter.MainHeaderViewHolder to its layout. The constructor looks up
 * four views by id, checking that tv_title_selected is a TextView, and stores them in the holder.
 * unbind sets those fields back to null and throws IllegalStateException if it is called a second
 * time.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SelectionAlbumSplitter$MainHeaderViewHolder_ViewBinding<T extends SelectionAlbumSplitter.MainHeaderViewHolder> implements Unbinder {
  protected T target;

  public SelectionAlbumSplitter$MainHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_done = Utils.findRequiredView(source, R.id.btn_done, "field 'btn_done'");
    target.btn_selected_cancel = Utils.findRequiredView(source, R.id.btn_selected_cancel, "field 'btn_selected_cancel'");
    target.tv_title_selected = Utils.findRequiredViewAsType(source, R.id.tv_title_selected, "field 'tv_title_selected'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_back = null;
    target.btn_done = null;
    target.btn_selected_cancel = null;
    target.tv_title_selected = null;

    this.target = null;
  }
}
