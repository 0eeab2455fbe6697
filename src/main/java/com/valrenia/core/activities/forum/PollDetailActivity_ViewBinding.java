/*
 * Assigns PollDetailActivity's view fields from the given root by id, and nulls them again on
 * unbind. Every lookup is required, so a layout missing any of these ids fails during binding
 * instead of leaving a null field.
 */
package com.valrenia.core.activities.forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PollDetailActivity_ViewBinding<T extends PollDetailActivity> implements Unbinder {
  protected T target;

  public PollDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.refresh_cont = Utils.findRequiredViewAsType(source, R.id.refresh_cont, "field 'refresh_cont'", SwipeRefreshLayout.class);
    target.rlv_poll = Utils.findRequiredViewAsType(source, R.id.rlv_poll, "field 'rlv_poll'", RecyclerView.class);
    target.comment_now_bar = Utils.findRequiredView(source, R.id.comment_now_bar, "field 'comment_now_bar'");
    target.comment_now_bar_text = Utils.findRequiredViewAsType(source, R.id.comment_now_bar_text, "field 'comment_now_bar_text'", EditText.class);
    target.btn_send = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send'");
    target.error_detail = Utils.findRequiredView(source, R.id.error_detail, "field 'error_detail'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.refresh_cont = null;
    target.rlv_poll = null;
    target.comment_now_bar = null;
    target.comment_now_bar_text = null;
    target.btn_send = null;
    target.error_detail = null;

    // Clearing target is what marks the bindings as released for the check above.
    this.target = null;
  }
}
