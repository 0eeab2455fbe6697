package com.valrenia.core.modules.peer_to_peer.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;

/**
 * Binds the six item row fields by id. Only profile keeps the plain View type; the rest are cast
 * to their widget classes.
 */
public class P2PItemViewBuilder_ViewBinding<T extends P2PItemViewBuilder> implements Unbinder {
  protected T target;

  public P2PItemViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.a(source, R.id.image, "field 'image'", RoundedImageView.class);
    target.profile = Utils.a(source, R.id.profile, "field 'profile'");
    target.item_name = Utils.a(source, R.id.item_desc, "field 'item_name'", TextView.class);
    target.item_price = Utils.a(source, R.id.item_price, "field 'item_price'", TextView.class);
    target.poster_name = Utils.a(source, R.id.poster_name, "field 'poster_name'", TextView.class);
    target.time = Utils.a(source, R.id.time, "field 'time'", TextView.class);
  }
}
