/*
 * Connects PostChannelSubscribeSelector's bound fields to views found by id in a source view, and
 * clears them again on unbind.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostChannelSubscribeSelector_ViewBinding<T extends PostChannelSubscribeSelector> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required and throws with the field name if the id is missing from the source.
   * The typed lookups also check the view's class, while ll_get_started_button and errorView stay
   * plain View.
   */
  public PostChannelSubscribeSelector_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_channels = Utils.findRequiredViewAsType(source, R.id.ll_channels, "field 'll_channels'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_get_started_button = Utils.findRequiredView(source, R.id.ll_get_started_button, "field 'll_get_started_button'");
    target.icon_next = Utils.findRequiredViewAsType(source, R.id.icon_next, "field 'icon_next'", ImageView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
  }

  /**
   * Nulls every bound field and then the target, so a second call finds target null and throws
   * IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_channels = null;
    target.tv_title = null;
    target.ll_get_started_button = null;
    target.icon_next = null;
    target.tv_next = null;
    target.errorView = null;

    this.target = null;
  }
}
