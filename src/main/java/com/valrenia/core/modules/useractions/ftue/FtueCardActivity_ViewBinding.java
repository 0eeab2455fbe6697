/*
 * Connects FtueCardActivity's card and back fields to the views with those ids inside a source
 * view, and unbind clears them. A second unbind throws, because the first one set target to null.
 */
package com.valrenia.core.modules.useractions.ftue;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

// Generated code from Butter Knife. Do not modify!
public class FtueCardActivity_ViewBinding<T extends FtueCardActivity> implements Unbinder {
  protected T target;

  public FtueCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.card = null;
    target.back = null;

    this.target = null;
  }
}
