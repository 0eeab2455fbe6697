/*
 * Finds the subscribe row's icon, title, subtitle and subscribe button by id in the source view,
 * checks each one's class, and stores them on the target. unbind returns those fields to null and
 * throws if called again. Every layout used with this holder must contain the subtitle, since both
 * bind and bindDefaultSubscribed set its visibility.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;

public class PostChannelSubscribeItemViewBuilder_ViewBinding<T extends PostChannelSubscribeItemViewBuilder> implements Unbinder {
  protected T target;

  public PostChannelSubscribeItemViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.riv_channel_icon = Utils.findRequiredViewAsType(source, R.id.riv_channel_icon, "field 'riv_channel_icon'", RoundedImageView.class);
    target.tv_channel_title = Utils.findRequiredViewAsType(source, R.id.tv_channel_title, "field 'tv_channel_title'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    target.tv_subscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'tv_subscribe'", TextView.class);
  }

  /**
   * After this runs the target's views are null, so the holder's bind methods must not be called
   * again.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.riv_channel_icon = null;
    target.tv_channel_title = null;
    target.tv_subtitle = null;
    target.tv_subscribe = null;

    this.target = null;
  }
}
