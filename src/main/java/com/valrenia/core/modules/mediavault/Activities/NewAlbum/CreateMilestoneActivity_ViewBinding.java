/*
 * Connects the annotated fields of a CreateMilestoneActivity to their views and clears them on
 * unbind. Only the five top-level views are bound here; the name and date fields are reached later
 * through the header holder that wraps header_sub.
 */
package com.valrenia.core.modules.mediavault.Activities.NewAlbum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CreateMilestoneActivity_ViewBinding<T extends CreateMilestoneActivity> implements Unbinder {
  protected T target;

  public CreateMilestoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    // header_sub must be bound before onCreate builds MilestoneHeaderSubHolder from it, and a
    // missing id throws with the field named.
    target.header_sub = Utils.findRequiredView(source, R.id.header_sub, "field 'header_sub'");
    target.btn_create = Utils.findRequiredView(source, R.id.btn_create, "field 'btn_create'");
    target.btn_create_inactive = Utils.findRequiredView(source, R.id.btn_create_inactive, "field 'btn_create_inactive'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_add = null;
    target.btn_back = null;
    target.header_sub = null;
    target.btn_create = null;
    target.btn_create_inactive = null;

    this.target = null;
  }
}
