/*
 * Wires BlogActivity's view fields to the inflated layout and releases them again. The constructor
 * looks up each id under source and fails, naming the field, if a view is missing. unbind nulls
 * every field and the target, so a second unbind throws IllegalStateException.
 */
package com.valrenia.app.modules.blogs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class BlogActivity_ViewBinding<T extends BlogActivity> implements Unbinder {
  protected T target;

  public BlogActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mainView = Utils.findRequiredView(source, R.id.main_view, "field 'mainView'");
    target.btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    // tvHeader and pager are also cast-checked against their declared types.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.btnShare = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.swipeHelper = Utils.findRequiredView(source, R.id.swipe_helper, "field 'swipeHelper'");
    target.imgHand = Utils.findRequiredView(source, R.id.img_hand, "field 'imgHand'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainView = null;
    target.btnBack = null;
    target.tvHeader = null;
    target.btnShare = null;
    target.pager = null;
    target.swipeHelper = null;
    target.imgHand = null;

    this.target = null;
  }
}
