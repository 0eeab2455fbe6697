/*
 * Connects the activity's view fields to the views in its layout and releases them again, in the
 * pattern used by ButterKnife. The constructor looks up each required id under the source view and
 * writes it into the target's field, checking the class where the field has a narrower type. A
 * missing required id makes the lookup throw, so a layout change surfaces when the activity binds.
 * unbind clears every field and the stored target, so the activity keeps no view references
 * afterwards.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.views.NonSwipeableViewPager;

public class AddMediaActivity_ViewBinding<T extends AddMediaActivity> implements Unbinder {
  protected T target;

  public AddMediaActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fields are written directly, so every bound field in the activity must stay non-private.
    target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
    target.fab_save = Utils.findRequiredView(source, R.id.fab_save, "field 'fab_save'");
    // Typed lookups check the view's class, so a layout view of another type fails here rather
    // than at first use.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.btn_save = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
    target.btn_delete = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back_icon = Utils.findRequiredViewAsType(source, R.id.btn_back_icon, "field 'btn_back_icon'", ImageView.class);
    target.btn_crop = Utils.findRequiredView(source, R.id.btn_crop, "field 'btn_crop'");
    target.cont_all_editers = Utils.findRequiredView(source, R.id.cont_all_editers, "field 'cont_all_editers'");
    target.cont_canvas = Utils.findRequiredView(source, R.id.cont_canvas, "field 'cont_canvas'");
    target.cont_canvas_crop = Utils.findRequiredView(source, R.id.cont_canvas_crop, "field 'cont_canvas_crop'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.static_caption = Utils.findRequiredViewAsType(source, R.id.static_caption, "field 'static_caption'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main = null;
    target.fab_save = null;
    target.viewPager = null;
    target.btn_save = null;
    target.btn_delete = null;
    target.btn_back = null;
    target.btn_back_icon = null;
    target.btn_crop = null;
    target.cont_all_editers = null;
    target.cont_canvas = null;
    target.cont_canvas_crop = null;
    target.tv_title = null;
    target.tv_save = null;
    target.static_caption = null;

    this.target = null;
  }
}
