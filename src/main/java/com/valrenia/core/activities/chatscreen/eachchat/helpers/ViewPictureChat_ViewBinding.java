/*
 * Connects the three view fields of ViewPictureChat to their layout views by id and releases them
 * again. The constructor finds each required view in source, cast to the field's type. unbind
 * nulls the fields and the target, so a second unbind throws IllegalStateException.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.views.TouchImageView;

public class ViewPictureChat_ViewBinding<T extends ViewPictureChat> implements Unbinder {
  protected T target;

  public ViewPictureChat_ViewBinding(T target, View source) {
    this.target = target;

    target.close_button = Utils.findRequiredViewAsType(source, R.id.remove_button, "field 'close_button'", ImageView.class);
    target.image_options_iv = Utils.findRequiredViewAsType(source, R.id.image_options_iv, "field 'image_options_iv'", ImageView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.image, "field 'picture'", TouchImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.close_button = null;
    target.image_options_iv = null;
    target.picture = null;

    this.target = null;
  }
}
