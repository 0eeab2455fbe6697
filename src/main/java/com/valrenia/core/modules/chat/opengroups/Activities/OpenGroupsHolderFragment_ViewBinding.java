/*
 * Butter Knife view binding for OpenGroupsHolderFragment. The constructor looks up the list,
 * header, address, category and refresh views under the fragment's inflated root and stores them
 * in its fields. unbind() nulls the same fields so the fragment stops referencing the views. The
 * constructor must run before unbind(), and unbind() may run only once.
 */
package com.valrenia.core.modules.chat.opengroups.Activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class OpenGroupsHolderFragment_ViewBinding<T extends OpenGroupsHolderFragment> implements Unbinder {
  protected T target;

  public OpenGroupsHolderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The AsType lookups also check the view's class and fail at bind time when the layout holds a
    // different type under that id.
    target.lv_groups = Utils.findRequiredViewAsType(source, R.id.lv_groups, "field 'lv_groups'", ListView.class);
    target.subheader = Utils.findRequiredView(source, R.id.subheader, "field 'subheader'");
    target.tv_nogroups = Utils.findRequiredViewAsType(source, R.id.tv_nogroups, "field 'tv_nogroups'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_loc_edit = Utils.findRequiredViewAsType(source, R.id.tv_loc_edit, "field 'tv_loc_edit'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.refresh_cont = Utils.findRequiredViewAsType(source, R.id.refresh_cont, "field 'refresh_cont'", SwipeRefreshLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A repeated unbind() fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_groups = null;
    target.subheader = null;
    target.tv_nogroups = null;
    target.tv_address = null;
    target.tv_loc_edit = null;
    target.tv_category = null;
    target.refresh_cont = null;

    this.target = null;
  }
}
