/*
 * Binds the tab holder's mask, pinkdude and text fields to the views with ids mask2, pinkdude2 and
 * text2 in the given item view. A missing view stops binding with an exception. unbind clears the
 * three fields and throws on a second call.
 */
package com.valrenia.core.modules.chat.opengroups.Controllers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class OpenGroupHeaderHolder$OpenGroupViewHolder_ViewBinding<T extends OpenGroupHeaderHolder.OpenGroupViewHolder> implements Unbinder {
  protected T target;

  public OpenGroupHeaderHolder$OpenGroupViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mask = Utils.findRequiredView(source, R.id.mask2, "field 'mask'");
    target.pinkdude = Utils.findRequiredView(source, R.id.pinkdude2, "field 'pinkdude'");
    target.text = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mask = null;
    target.pinkdude = null;
    target.text = null;

    this.target = null;
  }
}
