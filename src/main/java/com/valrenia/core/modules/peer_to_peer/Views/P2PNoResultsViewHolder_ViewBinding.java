/*
 * Connects a P2PNoResultsViewHolder to its layout. The constructor looks up the two no-posts
 * views. unbind clears them and the target, and may run only once.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class P2PNoResultsViewHolder_ViewBinding<T extends P2PNoResultsViewHolder> implements Unbinder {
  protected T target;

  public P2PNoResultsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.no_posts = Utils.findRequiredView(source, R.id.no_posts, "field 'no_posts'");
    // Both views are required, so a missing id fails here and names the field.
    target.no_post_image = Utils.findRequiredView(source, R.id.no_post_image, "field 'no_post_image'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.no_posts = null;
    target.no_post_image = null;

    this.target = null;
  }
}
