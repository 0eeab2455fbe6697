/*
 * Attaches the views of a CurrentUploadsSplitter main-header holder and later detaches them. The
 * constructor looks up each view by id in the inflated source and stores it on the holder's field.
 * unbind sets those fields and then its own target to null, so a binding can be released only
 * once.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CurrentUploadsSplitter$MainHeaderViewHolder_ViewBinding<T extends CurrentUploadsSplitter.MainHeaderViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the layout lacks the id, so a header layout missing any of these ten
   * views fails here at construction. The two TextView lookups also check that the view has that
   * type.
   */
  public CurrentUploadsSplitter$MainHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_share = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.actionbar_selected = Utils.findRequiredView(source, R.id.actionbar_selected, "field 'actionbar_selected'");
    target.actionbar_unselected = Utils.findRequiredView(source, R.id.actionbar_unselected, "field 'actionbar_unselected'");
    target.btn_selected_delete = Utils.findRequiredView(source, R.id.btn_selected_delete, "field 'btn_selected_delete'");
    target.btn_selected_share = Utils.findRequiredView(source, R.id.btn_selected_share, "field 'btn_selected_share'");
    target.btn_selected_cancel = Utils.findRequiredView(source, R.id.btn_selected_cancel, "field 'btn_selected_cancel'");
    target.tv_title_selected = Utils.findRequiredViewAsType(source, R.id.tv_title_selected, "field 'tv_title_selected'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_share = null;
    target.btn_back = null;
    target.tv_title = null;
    target.btn_add = null;
    target.actionbar_selected = null;
    target.actionbar_unselected = null;
    target.btn_selected_delete = null;
    target.btn_selected_share = null;
    target.btn_selected_cancel = null;
    target.tv_title_selected = null;

    this.target = null;
  }
}
