/*
 * Assigns a ViewHolderChild's play overlay and ImageView from its slot view and clears both on
 * unbind; a missing id, or an iv that is not an ImageView, fails at lookup, and a second unbind
 * throws IllegalStateException.
 */
package com.valrenia.core.modules.mediavault.Activities.AlbumCreation;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ItemViewHolder$ViewHolderChild_ViewBinding<T extends ItemViewHolder.ViewHolderChild> implements Unbinder {
  protected T target;

  public ItemViewHolder$ViewHolderChild_ViewBinding(T target, View source) {
    this.target = target;

    target.play = Utils.findRequiredView(source, R.id.play, "field 'play'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.play = null;
    target.iv = null;

    this.target = null;
  }
}
