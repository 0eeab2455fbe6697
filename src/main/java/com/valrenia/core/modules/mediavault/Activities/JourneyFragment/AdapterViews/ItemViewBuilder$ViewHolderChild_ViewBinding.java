/*
 * Sets the play view and the image view of a child entry holder from one root view, and nulls both
 * on unbind.
 */
package com.valrenia.core.modules.mediavault.Activities.JourneyFragment.AdapterViews;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ItemViewBuilder$ViewHolderChild_ViewBinding<T extends ItemViewBuilder.ViewHolderChild> implements Unbinder {
  protected T target;

  public ItemViewBuilder$ViewHolderChild_ViewBinding(T target, View source) {
    this.target = target;

    target.play = Utils.findRequiredView(source, R.id.play, "field 'play'");
    // Besides finding the view, this casts it to ImageView and throws if the layout holds another
    // type under that id.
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
