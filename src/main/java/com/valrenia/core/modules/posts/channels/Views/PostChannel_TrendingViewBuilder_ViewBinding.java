/*
 * Fills PostChannel_TrendingViewBuilder's layout and image fields from a source view by id, and
 * clears them on unbind.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostChannel_TrendingViewBuilder_ViewBinding<T extends PostChannel_TrendingViewBuilder> implements Unbinder {
  protected T target;

  /**
   * three_portrait_layout is looked up as a plain View and the three portraits as ImageView; any
   * missing id makes the required lookup throw with the field name.
   */
  public PostChannel_TrendingViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.three_portrait_layout = Utils.findRequiredView(source, R.id.three_portrait_layout, "field 'three_portrait_layout'");
    target.portrait_left_image = Utils.findRequiredViewAsType(source, R.id.portrait_left_image, "field 'portrait_left_image'", ImageView.class);
    target.top_right_portrait_image = Utils.findRequiredViewAsType(source, R.id.top_right_portrait_image, "field 'top_right_portrait_image'", ImageView.class);
    target.bottom_right_portrait_image = Utils.findRequiredViewAsType(source, R.id.bottom_right_portrait_image, "field 'bottom_right_portrait_image'", ImageView.class);
  }

  /**
   * Clears the four fields and then the target; calling it twice throws IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.three_portrait_layout = null;
    target.portrait_left_image = null;
    target.top_right_portrait_image = null;
    target.bottom_right_portrait_image = null;

    this.target = null;
  }
}
