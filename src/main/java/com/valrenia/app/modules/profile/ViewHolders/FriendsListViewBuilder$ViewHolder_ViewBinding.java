/*
 * Connects the six views of the profile friends section to a FriendsListViewBuilder.ViewHolder by
 * id: the count text, the see-all text, the title, the grid container, the count container and the
 * SpannedGridView. It releases them again in unbind.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;
import com.valrenia.core.views.SpannedGridView;

public class FriendsListViewBuilder$ViewHolder_ViewBinding<T extends FriendsListViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public FriendsListViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.f_count_tv = Utils.findRequiredViewAsType(source, R.id.f_count_tv, "field 'f_count_tv'", TextView.class);
    target.see_all = Utils.findRequiredViewAsType(source, R.id.see_all, "field 'see_all'", TextView.class);
    // The field name and the id differ here: friendsTitle maps to grid_friends_title. Renaming
    // either side must keep this pairing intact.
    target.friendsTitle = Utils.findRequiredViewAsType(source, R.id.grid_friends_title, "field 'friendsTitle'", TextView.class);
    target.grid_layout = Utils.findRequiredView(source, R.id.grid_layout, "field 'grid_layout'");
    target.friends_count_layout = Utils.findRequiredView(source, R.id.friends_count_layout, "field 'friends_count_layout'");
    // The grid_friends id must refer to a SpannedGridView, or binding fails with the field name in
    // the message.
    target.grid_friends = Utils.findRequiredViewAsType(source, R.id.grid_friends, "field 'grid_friends'", SpannedGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) return;

    target.f_count_tv = null;
    target.see_all = null;
    target.friendsTitle = null;
    target.grid_layout = null;
    target.friends_count_layout = null;
    target.grid_friends = null;

    this.target = null;
  }
}
