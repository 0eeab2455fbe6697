/*
 * Binds the layout's views into a SplashScreenExplainatoryFragment's fields and clears them again
 * later. The constructor looks up each view by id, three as plain View and four cast to TextView,
 * LinearLayout or RelativeLayout, and stores each one on the target. unbind sets the same fields
 * to null.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SplashScreenExplainatoryFragment_ViewBinding<T extends SplashScreenExplainatoryFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a layout missing any of these ids fails here rather than leaving a
   * null field.
   */
  public SplashScreenExplainatoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.splash_2_1 = Utils.findRequiredView(source, R.id.splash_2_1, "field 'splash_2_1'");
    target.splash_2_2 = Utils.findRequiredView(source, R.id.splash_2_2, "field 'splash_2_2'");
    target.splash_2_3 = Utils.findRequiredView(source, R.id.splash_2_3, "field 'splash_2_3'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.sub_title = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'sub_title'", TextView.class);
    target.image_ll = Utils.findRequiredViewAsType(source, R.id.image_ll, "field 'image_ll'", LinearLayout.class);
    target.image_fl = Utils.findRequiredViewAsType(source, R.id.image_fl, "field 'image_fl'", RelativeLayout.class);
  }

  /**
   * A second call throws, because the first call sets target to null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splash_2_1 = null;
    target.splash_2_2 = null;
    target.splash_2_3 = null;
    target.title = null;
    target.sub_title = null;
    target.image_ll = null;
    target.image_fl = null;
  }
}
