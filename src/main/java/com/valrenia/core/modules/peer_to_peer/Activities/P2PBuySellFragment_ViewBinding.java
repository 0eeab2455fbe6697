/*
 * Binds the fragment's RecyclerView grid and SwipeRefreshLayout from its root view through
 * ButterKnife, and clears both on unbind.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class P2PBuySellFragment_ViewBinding<T extends P2PBuySellFragment> implements Unbinder {
  protected T target;

  public P2PBuySellFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.itemsGridView = Utils.findRequiredViewAsType(view, R.id.items_grid, "field 'itemsGridView'", RecyclerView.class );
    target.swiperefreshlayout = Utils.findRequiredViewAsType(view, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class );
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared at the end of the first one. Both fields
    // are nulled so the fragment drops its view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemsGridView = null;
    target.swiperefreshlayout = null;

    this.target = null;
  }
}
