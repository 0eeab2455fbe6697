/*
 * Assigns PostChannelBrowseViewBuilder's channel container, all-channels view and scroll view from
 * the source layout by id, throwing if any is missing. unbind clears them to null and may run only
 * once.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostChannelBrowseViewBuilder_ViewBinding<T extends PostChannelBrowseViewBuilder> implements Unbinder {
  protected T target;

  public PostChannelBrowseViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    // The container is looked up as a LinearLayout because populateChannels adds rows to it.
    target.ll_channels = Utils.findRequiredViewAsType(source, R.id.ll_channels, "field 'll_channels'", LinearLayout.class);
    target.tvAllChannels = Utils.findRequiredView(source, R.id.tv_allchannels, "field 'tvAllChannels'");
    target.scrollView = Utils.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_channels = null;
    target.tvAllChannels = null;
    target.scrollView = null;

    this.target = null;
  }
}
