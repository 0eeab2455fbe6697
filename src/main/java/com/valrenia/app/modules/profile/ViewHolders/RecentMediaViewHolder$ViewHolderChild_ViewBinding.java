/*
 * Binds the play overlay and the rounded thumbnail of a RecentMediaViewHolder.ViewHolderChild from
 * its source view, requiring iv to be a RoundedImageView. unbind nulls both fields and may be
 * called only once.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.app.R;

public class RecentMediaViewHolder$ViewHolderChild_ViewBinding<T extends RecentMediaViewHolder.ViewHolderChild> implements Unbinder {
  protected T target;

  public RecentMediaViewHolder$ViewHolderChild_ViewBinding(T target, View source) {
    this.target = target;

    target.play = Utils.findRequiredView(source, R.id.play, "field 'play'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", RoundedImageView.class);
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
