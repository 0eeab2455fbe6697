/*
 * Looks up each required view of the caption-edit layout under a root view and assigns it to the
 * matching EditMediaActivity field, and unbind sets those fields back to null.
 */
package com.valrenia.core.modules.mediavault.Activities.EditMedia;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class EditMediaActivity_ViewBinding<T extends EditMediaActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an error naming the field if its id is missing, so the layout must
   * contain all five ids.
   */
  public EditMediaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_save = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_save = null;
    target.btn_back = null;
    target.loading = null;
    target.editText = null;
    target.imageView = null;

    this.target = null;
  }
}
