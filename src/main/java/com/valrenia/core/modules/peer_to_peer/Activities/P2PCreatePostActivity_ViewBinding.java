/*
 * Binds the post-creation form's views from a root view into the fields of a
 * P2PCreatePostActivity, and clears them again, as a ButterKnife Unbinder. Fields typed as
 * specific widgets use findRequiredViewAsType, which also checks the view's class. photos_hsv,
 * publish, new_button and used_button are fetched as plain views.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.views.SpannedGridView;

public class P2PCreatePostActivity_ViewBinding<T extends P2PCreatePostActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. If an id is missing from the layout, the Utils call throws, and the
   * quoted field name appears in its message.
   */
  public P2PCreatePostActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.category_grid = Utils.findRequiredViewAsType(view, R.id.category_grid, "field 'category_grid'", SpannedGridView.class );
    target.photos_hsv = Utils.findRequiredView(view, R.id.photos_hsv, "field 'photos_hsv'" );
    target.publish = Utils.findRequiredView(view, R.id.publish, "field 'publish'" );
    target.new_button = Utils.findRequiredView(view, R.id.new_button, "field 'new_button'" );
    target.new_tick = Utils.findRequiredViewAsType(view, R.id.new_tick, "field 'new_tick'", ImageView.class );
    target.used_button = Utils.findRequiredView(view, R.id.used_button, "field 'used_button'" );
    target.used_tick = Utils.findRequiredViewAsType(view, R.id.used_tick, "field 'used_tick'", ImageView.class );
    target.input_name = Utils.findRequiredViewAsType(view, R.id.input_name, "field 'input_name'", EditText.class );
    target.input_price = Utils.findRequiredViewAsType(view, R.id.input_price, "field 'input_price'", EditText.class );
    target.input_location = Utils.findRequiredViewAsType(view, R.id.input_location, "field 'input_location'", TextView.class );
    target.publish_tv = Utils.findRequiredViewAsType(view, R.id.publish_tv, "field 'publish_tv'", TextView.class );
    target.newtext = Utils.findRequiredViewAsType(view, R.id.newtext, "field 'newtext'", TextView.class );
    target.usedtext = Utils.findRequiredViewAsType(view, R.id.usedtext, "field 'usedtext'", TextView.class );
    target.input_description = Utils.findRequiredViewAsType(view, R.id.input_description, "field 'input_description'", EditText.class );
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is nulled at the end of the first one. Every field set
    // in the constructor is nulled here, so the activity keeps no view references after unbinding.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.category_grid = null;
    target.photos_hsv = null;
    target.publish = null;
    target.new_button = null;
    target.new_tick = null;
    target.used_button = null;
    target.used_tick = null;
    target.input_name = null;
    target.input_price = null;
    target.input_location = null;
    target.publish_tv = null;
    target.newtext = null;
    target.usedtext = null;
    target.input_description = null;

    this.target = null;
  }
}
