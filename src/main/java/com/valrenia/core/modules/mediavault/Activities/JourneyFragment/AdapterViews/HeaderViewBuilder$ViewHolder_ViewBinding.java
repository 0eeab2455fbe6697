/*
 * Fills the header holder's capture button field by finding that view in a root view, and clears
 * the field again on unbind.
 */
package com.valrenia.core.modules.mediavault.Activities.JourneyFragment.AdapterViews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class HeaderViewBuilder$ViewHolder_ViewBinding<T extends HeaderViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public HeaderViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id; the quoted field name appears in that error.
    target.btn_capture = Utils.findRequiredView(source, R.id.btn_capture, "field 'btn_capture'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_capture = null;

    this.target = null;
  }
}
