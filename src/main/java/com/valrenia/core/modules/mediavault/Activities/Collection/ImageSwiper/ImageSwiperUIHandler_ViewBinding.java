/*
 * Looks up each required view of the swiper layout under a root view and assigns it to the
 * matching ImageSwiperUIHandler field, then clears those fields again on unbind.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.ImageSwiper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ImageSwiperUIHandler_ViewBinding<T extends ImageSwiperUIHandler> implements Unbinder {
  protected T target;

  /**
   * findRequiredView fails with an error naming the field when an id is missing from the source
   * layout, so binding stops at the first absent view.
   */
  public ImageSwiperUIHandler_ViewBinding(T target, View source) {
    this.target = target;

    target.top_bar = Utils.findRequiredView(source, R.id.top_bar, "field 'top_bar'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.btn_options = Utils.findRequiredView(source, R.id.btn_options, "field 'btn_options'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.top_bar = null;
    target.viewPager = null;
    target.btn_options = null;
    target.btn_back = null;
    target.tv_title = null;

    this.target = null;
  }
}
