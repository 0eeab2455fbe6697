/*
 * Looks up the browse item's name text, round image, tv_all view and subscribe tick by id and
 * assigns them to the target holder, failing at once if one is missing. unbind nulls those fields
 * and can run only once.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostChannelBrowseItemViewBuilder_ViewBinding<T extends PostChannelBrowseItemViewBuilder> implements Unbinder {
  protected T target;

  public PostChannelBrowseItemViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_channel_name = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tv_channel_name'", TextView.class);
    target.civ_channel = Utils.findRequiredViewAsType(source, R.id.civ_channel, "field 'civ_channel'", CircleImageView.class);
    target.tv_all = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all'");
    target.subscribe_tick = Utils.findRequiredView(source, R.id.subscribe_tick, "field 'subscribe_tick'");
  }

  @Override public void unbind() {
    T target = this.target;
    // Throws if an earlier unbind has already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_channel_name = null;
    target.civ_channel = null;
    target.tv_all = null;
    target.subscribe_tick = null;

    this.target = null;
  }
}
