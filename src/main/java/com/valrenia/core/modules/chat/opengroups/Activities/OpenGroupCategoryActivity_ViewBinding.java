/*
 * Butter Knife view binding for OpenGroupCategoryActivity. The constructor finds each required
 * view by id under the given root view and writes it into the activity's matching field. unbind()
 * sets those same fields back to null so the activity stops holding the views. The constructor
 * runs first, and unbind() runs once after it.
 */
package com.valrenia.core.modules.chat.opengroups.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class OpenGroupCategoryActivity_ViewBinding<T extends OpenGroupCategoryActivity> implements Unbinder {
  protected T target;

  public OpenGroupCategoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is not found under source, so a layout lacking any of
    // these views fails at bind time rather than at first use.
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.search_progress = Utils.findRequiredView(source, R.id.search_progress, "field 'search_progress'");
    target.btn_search_close = Utils.findRequiredView(source, R.id.btn_search_close, "field 'btn_search_close'");
    target.lv_groups = Utils.findRequiredViewAsType(source, R.id.lv_groups, "field 'lv_groups'", ListView.class);
    target.progress_layout = Utils.findRequiredView(source, R.id.progress_layout, "field 'progress_layout'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind() call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.et_search = null;
    target.search_progress = null;
    target.btn_search_close = null;
    target.lv_groups = null;
    target.progress_layout = null;

    this.target = null;
  }
}
