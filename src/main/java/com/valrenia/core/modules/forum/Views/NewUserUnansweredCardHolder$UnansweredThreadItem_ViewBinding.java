/*
 * Fills the thread text and answer-button fields of an UnansweredThreadItem from one inflated row
 * and clears them on unbind. The item's constructor reaches this class through ButterKnife.bind.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class NewUserUnansweredCardHolder$UnansweredThreadItem_ViewBinding<T extends NewUserUnansweredCardHolder.UnansweredThreadItem> implements Unbinder {
  protected T target;

  public NewUserUnansweredCardHolder$UnansweredThreadItem_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_thread = Utils.findRequiredViewAsType(source, R.id.tv_thread, "field 'tv_thread'", TextView.class);
    target.btn_answer = Utils.findRequiredViewAsType(source, R.id.btn_answer, "field 'btn_answer'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target marks the bindings as already cleared, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_thread = null;
    target.btn_answer = null;

    this.target = null;
  }
}
