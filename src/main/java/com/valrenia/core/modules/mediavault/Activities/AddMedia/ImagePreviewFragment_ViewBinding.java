/*
 * Connects ImagePreviewFragment's image and loading fields to views in the inflated layout and
 * sets them back to null on unbind. A view missing from the layout makes the lookup fail at bind
 * time, and a second unbind throws.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ImagePreviewFragment_ViewBinding<T extends ImagePreviewFragment> implements Unbinder {
  protected T target;

  public ImagePreviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.loading = null;

    this.target = null;
  }
}
