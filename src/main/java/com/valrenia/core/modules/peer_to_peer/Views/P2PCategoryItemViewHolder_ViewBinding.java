/*
 * Connects a P2PCategoryItemViewHolder to its layout. The constructor looks up the image and name
 * views by id and casts them. unbind clears those fields and the target, and may run only once.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;

public class P2PCategoryItemViewHolder_ViewBinding<T extends P2PCategoryItemViewHolder> implements Unbinder {
  protected T target;

  public P2PCategoryItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here with the
    // quoted field name.
    target.image = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'image'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_category_forum, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.name = null;

    this.target = null;
  }
}
