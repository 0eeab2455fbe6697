/*
 * Binds the dialog's text view through ButterKnife. The lookup fails if the layout lacks the view.
 */
package com.valrenia.app.modules.groups;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class GpJoinedDialog_ViewBinding<T extends GpJoinedDialog> implements Unbinder {
  protected T target;

  public GpJoinedDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tvDialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog, "field 'tvDialog'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDialog = null;

    this.target = null;
  }
}
