/*
 * Connects a MilestoneSplitter.MainHeaderViewHolder to its layout. The constructor looks up
 * fourteen views by id in source and writes each into the matching holder field, and unbind sets
 * all of them back to null. findRequiredView throws if an id is absent and names the field in its
 * message. The two title views use findRequiredViewAsType, which also checks that they are
 * TextViews. The holder must not touch these fields after unbind, because they are then null.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MilestoneSplitter$MainHeaderViewHolder_ViewBinding<T extends MilestoneSplitter.MainHeaderViewHolder> implements Unbinder {
  protected T target;

  public MilestoneSplitter$MainHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_share = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.actionbar_selected = Utils.findRequiredView(source, R.id.actionbar_selected, "field 'actionbar_selected'");
    target.actionbar_unselected = Utils.findRequiredView(source, R.id.actionbar_unselected, "field 'actionbar_unselected'");
    target.actionbar_editname = Utils.findRequiredView(source, R.id.actionbar_editname, "field 'actionbar_editname'");
    target.btn_selected_delete = Utils.findRequiredView(source, R.id.btn_selected_delete, "field 'btn_selected_delete'");
    target.btn_selected_share = Utils.findRequiredView(source, R.id.btn_selected_share, "field 'btn_selected_share'");
    target.btn_selected_cancel = Utils.findRequiredView(source, R.id.btn_selected_cancel, "field 'btn_selected_cancel'");
    target.btn_cancelname = Utils.findRequiredView(source, R.id.btn_cancelname, "field 'btn_cancelname'");
    target.btn_savename = Utils.findRequiredView(source, R.id.btn_savename, "field 'btn_savename'");
    target.tv_title_selected = Utils.findRequiredViewAsType(source, R.id.tv_title_selected, "field 'tv_title_selected'", TextView.class);
    target.btn_options = Utils.findRequiredView(source, R.id.btn_options, "field 'btn_options'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call cleared target.
    // Clearing the fields drops the holder's references to the views of the inflated header.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_share = null;
    target.btn_back = null;
    target.tv_title = null;
    target.btn_add = null;
    target.actionbar_selected = null;
    target.actionbar_unselected = null;
    target.actionbar_editname = null;
    target.btn_selected_delete = null;
    target.btn_selected_share = null;
    target.btn_selected_cancel = null;
    target.btn_cancelname = null;
    target.btn_savename = null;
    target.tv_title_selected = null;
    target.btn_options = null;

    this.target = null;
  }
}
