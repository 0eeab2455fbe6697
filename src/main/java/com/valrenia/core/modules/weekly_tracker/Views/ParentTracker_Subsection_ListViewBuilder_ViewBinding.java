/*
 * Wires a ParentTracker_Subsection_ListViewBuilder to its layout through ButterKnife. The
 * constructor looks up six views in the source view and stores them in the target's fields.
 * unbind() nulls the same fields and drops the target, so each call is meant to run once, in that
 * order.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ParentTracker_Subsection_ListViewBuilder_ViewBinding<T extends ParentTracker_Subsection_ListViewBuilder> implements Unbinder {
  protected T target;

  public ParentTracker_Subsection_ListViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, so a layout
    // missing any of these views fails at construction.
    target.list_title = Utils.findRequiredViewAsType(source, R.id.list_title, "field 'list_title'", TextView.class);
    target.list_icon = Utils.findRequiredViewAsType(source, R.id.list_icon, "field 'list_icon'", ImageView.class);
    target.list_header_text = Utils.findRequiredViewAsType(source, R.id.list_header_text, "field 'list_header_text'", TextView.class);
    target.list_subheader_text = Utils.findRequiredViewAsType(source, R.id.list_subheader_text, "field 'list_subheader_text'", TextView.class);
    target.tracker_vaccine_btn = Utils.findRequiredViewAsType(source, R.id.track_vaccine_btn, "field 'tracker_vaccine_btn'", TextView.class);
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list_title = null;
    target.list_icon = null;
    target.list_header_text = null;
    target.list_subheader_text = null;
    target.tracker_vaccine_btn = null;
    target.lv_list = null;

    this.target = null;
  }
}
