/*
 * Connects a P2PLocationViewHolder to its header layout. The constructor looks up the location
 * text and the cross view. unbind clears both and the target, and may run only once.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class P2PLocationViewHolder_ViewBinding<T extends P2PLocationViewHolder> implements Unbinder {
  protected T target;

  public P2PLocationViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.input_location = Utils.findRequiredViewAsType(source, R.id.input_location, "field 'input_location'", TextView.class);
    // Both lookups are required, so a missing id fails here and names the field.
    target.cross = Utils.findRequiredView(source, R.id.cross, "field 'cross'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.input_location = null;
    target.cross = null;

    this.target = null;
  }
}
