/*
 * Looks up the four views of DateDialog's ViewHolder by id in a source view, assigns them, and
 * clears them again on unbind. Each lookup throws if the id is absent or the view has another
 * type, so a layout missing any of these views fails at construction.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class DateDialog$ViewHolder_ViewBinding<T extends DateDialog.ViewHolder> implements Unbinder {
  protected T target;

  public DateDialog$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.datepicker = Utils.findRequiredViewAsType(source, R.id.datepicker, "field 'datepicker'", DatePicker.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.update = null;
    target.title = null;
    target.datepicker = null;
    target.cancel = null;

    this.target = null;
  }
}
