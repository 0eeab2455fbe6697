/*
 * Links a CropCanvasController to its layout. It looks up the cropImageView id and stores the
 * view, throwing if it is missing; unbind clears the field and the target.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.valrenia.core.R;

public class CropCanvasController_ViewBinding<T extends CropCanvasController> implements Unbinder {
  protected T target;

  public CropCanvasController_ViewBinding(T target, View source) {
    this.target = target;

    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cropImageView = null;

    this.target = null;
  }
}
