/*
 * Connects ThreadsCardHolder's five header and container fields to views by id, checking each
 * found view against its expected widget class. unbind nulls all five fields and the target. Once
 * the target is null, a further unbind throws IllegalStateException instead of running again.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ThreadsCardHolder_ViewBinding<T extends ThreadsCardHolder> implements Unbinder {
  protected T target;

  public ThreadsCardHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class fails while
    // binding, not later inside bind.
    target.featured_answer_threads = Utils.findRequiredViewAsType(source, R.id.featured_answer_threads, "field 'featured_answer_threads'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tv_action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tv_action'", TextView.class);
    target.tipIcon = Utils.findRequiredViewAsType(source, R.id.img_tip, "field 'tipIcon'", ImageView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.main_header, "field 'headerView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.featured_answer_threads = null;
    target.tvTitle = null;
    target.tv_action = null;
    target.tipIcon = null;
    target.headerView = null;

    this.target = null;
  }
}
