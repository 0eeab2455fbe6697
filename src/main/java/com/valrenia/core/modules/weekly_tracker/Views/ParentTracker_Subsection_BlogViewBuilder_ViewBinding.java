/*
 * Wires the four title and image views of a ParentTracker_Subsection_BlogViewBuilder from its
 * layout, and releases them again on unbind.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ParentTracker_Subsection_BlogViewBuilder_ViewBinding<T extends ParentTracker_Subsection_BlogViewBuilder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing from source or is bound to a view of another type, so
   * the layout must hold all four views.
   */
  public ParentTracker_Subsection_BlogViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.horizontal_title = Utils.findRequiredViewAsType(source, R.id.horizontal_title, "field 'horizontal_title'", TextView.class);
    target.horizontal_image = Utils.findRequiredViewAsType(source, R.id.horizontal_image, "field 'horizontal_image'", ImageView.class);
    target.vertical_title = Utils.findRequiredViewAsType(source, R.id.vertical_title, "field 'vertical_title'", TextView.class);
    target.vertical_image = Utils.findRequiredViewAsType(source, R.id.vertical_image, "field 'vertical_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so any later call returns at once and does
    // nothing.
    if (target == null) {
      return;
    }
    target.horizontal_title = null;
    target.horizontal_image = null;
    target.vertical_title = null;
    target.vertical_image = null;
    this.target = null;
  }
}
