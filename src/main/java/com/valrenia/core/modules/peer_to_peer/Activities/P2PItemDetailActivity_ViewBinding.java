/*
 * Connects the views of the item detail layout to the matching fields of a P2PItemDetailActivity
 * and later clears them. The constructor looks up each view by id under the given root and stores
 * it on the target. unbind sets every one of those fields to null and then drops the target, so it
 * can succeed only once per binding.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.robohorse.pagerbullet.PagerBullet;
import com.valrenia.core.R;

/**
 * The type parameter lets one binding serve P2PItemDetailActivity or any subclass of it.
 */
public class P2PItemDetailActivity_ViewBinding<T extends P2PItemDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value here marks the bindings
   * as already cleared.
   */
  protected T target;

  public P2PItemDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if the id is not found under source, the library throws, and the
    // quoted field description names the field in the message; the AsType form also casts the view
    // to the given class.
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_timestamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp, "field 'tv_timestamp'", TextView.class);
    // Field and id names differ on these two lines: tv_posterName reads R.id.tv_poster and
    // tv_posterParentString reads R.id.tv_poster_desc.
    target.tv_posterName = Utils.findRequiredViewAsType(source, R.id.tv_poster, "field 'tv_posterName'", TextView.class);
    target.tv_posterParentString = Utils.findRequiredViewAsType(source, R.id.tv_poster_desc, "field 'tv_posterParentString'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_unsold = Utils.findRequiredViewAsType(source, R.id.tv_unsold, "field 'tv_unsold'", TextView.class);
    target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold, "field 'tv_sold'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.single_image = Utils.findRequiredViewAsType(source, R.id.single_image, "field 'single_image'", ImageView.class);
    // These lookups pass no class, so the result is stored as a plain View with no cast checked.
    target.loader = Utils.findRequiredView(source, R.id.loader, "field 'loader'");
    target.poster_details = Utils.findRequiredView(source, R.id.poster_details, "field 'poster_details'");
    target.chat_button = Utils.findRequiredView(source, R.id.chat_button, "field 'chat_button'");
    target.sold_notice = Utils.findRequiredView(source, R.id.sold_notice, "field 'sold_notice'");
    target.options_button = Utils.findRequiredView(source, R.id.options_button, "field 'options_button'");
    target.switch_soldStatus = Utils.findRequiredViewAsType(source, R.id.switch_sold_status, "field 'switch_soldStatus'", Switch.class);
    target.viewPager_images = Utils.findRequiredViewAsType(source, R.id.viewPager_images, "field 'viewPager_images'", PagerBullet.class);
    target.profile = Utils.findRequiredView(source, R.id.profile, "field 'profile'");
    target.error_detail = Utils.findRequiredView(source, R.id.error_detail, "field 'error_detail'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of running again over fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_city = null;
    target.tv_price = null;
    target.tv_state = null;
    target.tv_timestamp = null;
    target.tv_posterName = null;
    target.tv_posterParentString = null;
    target.tv_name = null;
    target.tv_unsold = null;
    target.tv_sold = null;
    target.tv_desc = null;
    target.single_image = null;
    target.loader = null;
    target.poster_details = null;
    target.chat_button = null;
    target.sold_notice = null;
    target.options_button = null;
    target.switch_soldStatus = null;
    target.viewPager_images = null;
    target.profile = null;
    target.error_detail = null;

    // Cleared last, so the guard above throws on any later call.
    this.target = null;
  }
}
