/*
 * Wires the DummyCurrentMonth holder's three view fields to views found by id in the source view,
 * and clears them again on unbind. A missing id makes the constructor throw. unbind may run only
 * once per binding: it sets target to null at the end, so a second call throws
 * IllegalStateException.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class DummyCurrentMonth$ViewHolder_ViewBinding<T extends DummyCurrentMonth.ViewHolder> implements Unbinder {
  protected T target;

  public DummyCurrentMonth$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_addImages = Utils.findRequiredView(source, R.id.btn_addImages, "field 'btn_addImages'");
    target.month_icon = Utils.findRequiredView(source, R.id.month_icon, "field 'month_icon'");
    target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_addImages = null;
    target.month_icon = null;
    target.tv_album_name = null;

    this.target = null;
  }
}
