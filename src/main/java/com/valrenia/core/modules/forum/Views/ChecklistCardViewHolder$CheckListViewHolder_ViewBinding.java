/*
 * Fills the title, description and icon fields of a CheckListViewHolder from the given row view as
 * soon as it is constructed. Utils.findRequiredViewAsType raises an error when an id is missing or
 * the view has the wrong type, so a bad row layout fails here rather than at bind time.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.utils.widget.CustomTextView;

public class ChecklistCardViewHolder$CheckListViewHolder_ViewBinding<T extends ChecklistCardViewHolder.CheckListViewHolder> implements Unbinder {
  protected T target;

  public ChecklistCardViewHolder$CheckListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", CustomTextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Only the reference to the holder is dropped. The view fields assigned in the constructor
    // stay set on the holder.
    this.target = null;
  }
}
