/*
 * Connects a P2PItemViewBuilder to its row layout. The constructor finds the image, profile, name,
 * price, poster and time views by id. unbind clears every field and the target, and may run only
 * once.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;

public class P2PItemViewBuilder_ViewBinding<T extends P2PItemViewBuilder> implements Unbinder {
  protected T target;

  public P2PItemViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", RoundedImageView.class);
    // The profile container stays a plain View, since it is passed whole to
    // ProfilePictureViewBuilder.
    target.profile = Utils.findRequiredView(source, R.id.profile, "field 'profile'");
    target.item_name = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'item_name'", TextView.class);
    target.item_price = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'item_price'", TextView.class);
    target.poster_name = Utils.findRequiredViewAsType(source, R.id.poster_name, "field 'poster_name'", TextView.class);
    // Each lookup is required, so a missing id or a wrong view type fails here and names the
    // field.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.profile = null;
    target.item_name = null;
    target.item_price = null;
    target.poster_name = null;
    target.time = null;

    this.target = null;
  }
}
