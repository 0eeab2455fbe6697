/*
 * Links a BottomRecyclerHolder to its layout. It looks up the recyclerView id and stores the view,
 * throwing if it is missing; unbind clears the field and the target.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class BottomRecyclerHolder_ViewBinding<T extends BottomRecyclerHolder> implements Unbinder {
  protected T target;

  public BottomRecyclerHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
