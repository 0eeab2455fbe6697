/*
 * Assigns the four view fields of a FriendsListFragment from the inflated layout when
 * ButterKnife.bind creates it, and sets them back to null on unbind.
 */
package com.valrenia.app.modules.friends;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class FriendsListFragment_ViewBinding<T extends FriendsListFragment> implements Unbinder {
  protected T target;

  public FriendsListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequired call throws when its id is missing from the layout or has another view
    // type.
    target.refreshCont = Utils.findRequiredViewAsType(source, R.id.refresh_cont, "field 'refreshCont'", SwipeRefreshLayout.class);
    target.rlvList = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'rlvList'", RecyclerView.class);
    target.noFriends = Utils.findRequiredView(source, R.id.view_noFriends, "field 'noFriends'");
    target.tvFrnds = Utils.findRequiredViewAsType(source, R.id.tv_frnds, "field 'tvFrnds'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshCont = null;
    target.rlvList = null;
    target.noFriends = null;
    target.tvFrnds = null;
  }
}
