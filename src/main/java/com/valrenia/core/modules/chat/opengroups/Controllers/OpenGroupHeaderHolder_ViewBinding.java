/*
 * Connects the header holder's eight view fields to their views in the given source by id, and
 * clears them again in unbind. Lookups by type also cast the view to LinearLayout or TextView. A
 * missing view or a view of the wrong type stops binding with an exception that names the field.
 * unbind sets every field to null and drops the target, so the holder must not touch its views
 * afterwards.
 */
package com.valrenia.core.modules.chat.opengroups.Controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class OpenGroupHeaderHolder_ViewBinding<T extends OpenGroupHeaderHolder> implements Unbinder {
  protected T target;

  public OpenGroupHeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_tabs = Utils.findRequiredViewAsType(source, R.id.ll_tabs, "field 'll_tabs'", LinearLayout.class);
    target.subheader = Utils.findRequiredView(source, R.id.subheader, "field 'subheader'");
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_loc_edit = Utils.findRequiredViewAsType(source, R.id.tv_loc_edit, "field 'tv_loc_edit'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.scroll_view = Utils.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
    target.tv_nogroups = Utils.findRequiredView(source, R.id.tv_nogroups, "field 'tv_nogroups'");
    target.cont_main = Utils.findRequiredView(source, R.id.cont_main, "field 'cont_main'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and a second call is reported as an error instead of
    // being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_tabs = null;
    target.subheader = null;
    target.tv_address = null;
    target.tv_loc_edit = null;
    target.tv_category = null;
    target.scroll_view = null;
    target.tv_nogroups = null;
    target.cont_main = null;

    this.target = null;
  }
}
