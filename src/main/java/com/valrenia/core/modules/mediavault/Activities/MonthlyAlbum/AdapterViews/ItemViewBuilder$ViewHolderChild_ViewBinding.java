/*
 * Wires a ViewHolderChild's play view and RoundedImageView to the play and iv views under the
 * given source view, and clears both references on unbind.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;

public class ItemViewBuilder$ViewHolderChild_ViewBinding<T extends ItemViewBuilder.ViewHolderChild> implements Unbinder {
  protected T target;

  public ItemViewBuilder$ViewHolderChild_ViewBinding(T target, View source) {
    this.target = target;

    target.play = Utils.findRequiredView(source, R.id.play, "field 'play'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.play = null;
    target.iv = null;
  }
}
