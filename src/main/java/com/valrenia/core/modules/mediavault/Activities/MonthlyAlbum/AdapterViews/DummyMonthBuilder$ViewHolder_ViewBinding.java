/*
 * Connects the DummyMonthBuilder holder's month label and add button to their views, both typed as
 * TextView, and nulls them on unbind. Either id missing in source makes the constructor throw.
 * target is cleared at the end of unbind, so calling it twice throws IllegalStateException.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class DummyMonthBuilder$ViewHolder_ViewBinding<T extends DummyMonthBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public DummyMonthBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_months = Utils.findRequiredViewAsType(source, R.id.tv_months, "field 'tv_months'", TextView.class);
    target.btn_addImages = Utils.findRequiredViewAsType(source, R.id.btn_addImages, "field 'btn_addImages'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_months = null;
    target.btn_addImages = null;

    this.target = null;
  }
}
