/*
 * Binds SessionsCardViewHolder's inner RecyclerView and its all-sessions button by id, and nulls
 * both on unbind. The RecyclerView lookup also checks the found view's class. An unbind after an
 * earlier unbind throws IllegalStateException.
 */
package com.valrenia.core.modules.forum.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SessionsCardViewHolder_ViewBinding<T extends SessionsCardViewHolder> implements Unbinder {
  protected T target;

  public SessionsCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rlvSessions = Utils.findRequiredViewAsType(source, R.id.rlv_sessions, "field 'rlvSessions'", RecyclerView.class);
    target.btn_all_sessions = Utils.findRequiredView(source, R.id.btn_all_sessions, "field 'btn_all_sessions'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlvSessions = null;
    target.btn_all_sessions = null;

    this.target = null;
  }
}
