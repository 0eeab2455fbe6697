/*
 * Wires bullet_title, bullet_img and bullet_list of a ParentTracker_Subsection_BulletViewBuilder
 * from its layout and clears them on unbind.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ParentTracker_Subsection_BulletViewBuilder_ViewBinding<T extends ParentTracker_Subsection_BulletViewBuilder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing from source or bound to a view of another type.
   */
  public ParentTracker_Subsection_BulletViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.bullet_title = Utils.findRequiredViewAsType(source, R.id.bullet_title, "field 'bullet_title'", TextView.class);
    target.bullet_img = Utils.findRequiredViewAsType(source, R.id.bullet_img, "field 'bullet_img'", ImageView.class);
    target.bullet_list = Utils.findRequiredViewAsType(source, R.id.bullet_list, "field 'bullet_list'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so any unbind after the first is a no-op.
    if (target == null) {
      return;
    }
    target.bullet_title = null;
    target.bullet_img = null;
    target.bullet_list = null;
    this.target = null;
  }
}
