/*
 * Wires the title, description and image views of a ParentTracker_Subsection_ContentViewBuilder;
 * the image field content_image is looked up by the content_img id.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ParentTracker_Subsection_ContentViewBuilder_ViewBinding<T extends ParentTracker_Subsection_ContentViewBuilder> implements Unbinder {
  protected T target;

  /**
   * Any missing or wrongly typed view makes the lookup throw, so the layout must contain all
   * three.
   */
  public ParentTracker_Subsection_ContentViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.content_title = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'content_title'", TextView.class);
    target.content_description = Utils.findRequiredViewAsType(source, R.id.content_description, "field 'content_description'", TextView.class);
    target.content_image = Utils.findRequiredViewAsType(source, R.id.content_img, "field 'content_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once unbind has run the target is null, so later calls return at once.
    if (target == null) {
      return;
    }
    target.content_title = null;
    target.content_description = null;
    target.content_image = null;
    this.target = null;
  }
}
