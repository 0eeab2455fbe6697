/*
 * Wires items_header, items_subheader and the SpannedGridView items_grid of a
 * ParentTracker_Subsection_ItemsViewBuilder, and nulls them on unbind.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.views.SpannedGridView;

public class ParentTracker_Subsection_ItemsViewBuilder_ViewBinding<T extends ParentTracker_Subsection_ItemsViewBuilder> implements Unbinder {
  protected T target;

  /**
   * A missing id or a view of another type makes the lookup throw.
   */
  public ParentTracker_Subsection_ItemsViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.items_header = Utils.findRequiredViewAsType(source, R.id.items_header, "field 'items_header'", TextView.class);
    target.items_subheader = Utils.findRequiredViewAsType(source, R.id.items_subheader, "field 'items_subheader'", TextView.class);
    target.items_grid = Utils.findRequiredViewAsType(source, R.id.items_grid, "field 'items_grid'", SpannedGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so further calls return at once.
    if (target == null) {
      return;
    }
    target.items_header = null;
    target.items_subheader = null;
    target.items_grid = null;
    this.target = null;
  }
}
