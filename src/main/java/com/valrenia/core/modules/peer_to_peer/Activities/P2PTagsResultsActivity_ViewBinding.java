/*
 * Connects the title and loader views of P2PTagsResultsActivity to its fields by id, failing if
 * either is missing. unbind nulls both fields and then the target, so a second call throws
 * IllegalStateException.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class P2PTagsResultsActivity_ViewBinding<T extends P2PTagsResultsActivity> implements Unbinder {
  protected T target;

  public P2PTagsResultsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.loader = Utils.findRequiredView(source, R.id.loader, "field 'loader'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.loader = null;

    this.target = null;
  }
}
