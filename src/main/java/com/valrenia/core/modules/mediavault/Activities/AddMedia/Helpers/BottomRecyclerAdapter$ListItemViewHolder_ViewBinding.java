/*
 * Connects a ListItemViewHolder to its item layout. The constructor looks up the image and
 * play_icon views by id and stores them in the holder, and throws if either is missing. unbind
 * clears both fields and the target.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public final class BottomRecyclerAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private BottomRecyclerAdapter.ListItemViewHolder target;

  public BottomRecyclerAdapter$ListItemViewHolder_ViewBinding(BottomRecyclerAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.play_icon = Utils.findRequiredView(source, R.id.play_icon, "field 'play_icon'");
  }

  @Override
  public void unbind() {
    BottomRecyclerAdapter.ListItemViewHolder target = this.target;
    // target is set to null at the end of the first unbind, so a second call throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.play_icon = null;

    this.target = null;
  }
}
