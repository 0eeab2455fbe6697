/*
 * Connects ChannelDetailViewBuilder's view fields to the views inside the header layout and
 * releases them again. The constructor looks up each id in source and stores the view on target;
 * the lookup fails if a required view is missing or, for typed lookups, is of the wrong class.
 * unbind sets the same fields back to null, and an instance can be unbound only once.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ChannelDetailViewBuilder_ViewBinding<T extends ChannelDetailViewBuilder> implements Unbinder {
  protected T target;

  public ChannelDetailViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    // Fields declared as plain View use the untyped lookup; ImageView and TextView fields use the
    // typed lookup, which also checks the class.
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.iv_channel_big = Utils.findRequiredViewAsType(source, R.id.iv_channel_big, "field 'iv_channel_big'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_channel_description = Utils.findRequiredViewAsType(source, R.id.tv_channel_description, "field 'tv_channel_description'", TextView.class);
    target.tv_subscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'tv_subscribe'", TextView.class);
    target.tv_create = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'tv_create'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_instruction = Utils.findRequiredViewAsType(source, R.id.tv_instruction, "field 'tv_instruction'", TextView.class);
    target.options = Utils.findRequiredView(source, R.id.options, "field 'options'");
    target.ll_create_post = Utils.findRequiredView(source, R.id.ll_create_post, "field 'll_create_post'");
    target.profile_pic = Utils.findRequiredView(source, R.id.profile_pic, "field 'profile_pic'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because target was cleared at the end of the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.iv_channel_big = null;
    target.tv_title = null;
    target.tv_channel_description = null;
    target.tv_subscribe = null;
    target.tv_create = null;
    target.tv_name = null;
    target.tv_instruction = null;
    target.options = null;
    target.ll_create_post = null;
    target.profile_pic = null;

    // Dropping target marks this binding as used up and stops it from holding the view holder.
    this.target = null;
  }
}
