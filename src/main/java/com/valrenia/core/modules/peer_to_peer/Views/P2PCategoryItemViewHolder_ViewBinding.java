package com.valrenia.core.modules.peer_to_peer.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;

/**
 * Fills the holder's image and name from the item view by id. Each lookup names its field so a
 * failure can report which field it was.
 */
public class P2PCategoryItemViewHolder_ViewBinding<T extends P2PCategoryItemViewHolder> implements Unbinder {
  protected T target;

  public P2PCategoryItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.a(source, R.id.category_image, "field 'image'", RoundedImageView.class);
    target.name = Utils.a(source, R.id.tv_category_forum, "field 'name'", TextView.class);
  }
}
