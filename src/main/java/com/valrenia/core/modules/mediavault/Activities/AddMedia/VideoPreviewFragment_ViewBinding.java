/*
 * Assigns VideoPreviewFragment's thumbnail, caption field, caption container and play button from
 * the inflated layout, failing at bind time if any is missing. unbind sets all four back to null,
 * and a second unbind throws because the target reference is cleared after the first.
 * VideoPreviewFragment.setPickedObj checks these fields for null to tell whether the views exist.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class VideoPreviewFragment_ViewBinding<T extends VideoPreviewFragment> implements Unbinder {
  protected T target;

  public VideoPreviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.video_thumb = Utils.findRequiredViewAsType(source, R.id.video_thumb, "field 'video_thumb'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.cont_edittext = Utils.findRequiredView(source, R.id.cont_edittext, "field 'cont_edittext'");
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.video_thumb = null;
    target.editText = null;
    target.cont_edittext = null;
    target.play = null;

    this.target = null;
  }
}
