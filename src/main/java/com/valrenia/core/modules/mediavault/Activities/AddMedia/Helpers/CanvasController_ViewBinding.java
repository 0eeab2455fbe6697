/*
 * Links a CanvasController to its layout. It looks up the canvasView and canvasBGImage ids and
 * stores both views, throwing if either is missing; unbind clears both fields and the target.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.views.AspectImageView;

public class CanvasController_ViewBinding<T extends CanvasController> implements Unbinder {
  protected T target;

  public CanvasController_ViewBinding(T target, View source) {
    this.target = target;

    target.canvasView = Utils.findRequiredViewAsType(source, R.id.canvasView, "field 'canvasView'", FrameLayout.class);
    target.canvasBGImage = Utils.findRequiredViewAsType(source, R.id.canvasBGImage, "field 'canvasBGImage'", AspectImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.canvasView = null;
    target.canvasBGImage = null;

    this.target = null;
  }
}
