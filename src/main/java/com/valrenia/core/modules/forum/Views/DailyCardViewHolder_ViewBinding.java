/*
 * Fills all nineteen view fields of DailyCardViewHolder from the card view when constructed: eight
 * for each of the left and right layouts, plus the background, shadow and arrow views. Text and
 * image views are looked up with findRequiredViewAsType, which checks the view's class.
 * Containers, buttons, background and shadow are plain Views from findRequiredView, with no type
 * check. Any missing id raises an error right away instead of leaving a null field for bind to hit
 * later. The assignments do not depend on each other, so their order differs from the field
 * declarations without effect.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class DailyCardViewHolder_ViewBinding<T extends DailyCardViewHolder> implements Unbinder {
  protected T target;

  public DailyCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Containers are plain Views because the holder only toggles their visibility or sets click
    // and background state on them.
    target.rightLayout = Utils.findRequiredView(source, R.id.right_align_layout, "field 'rightLayout'");
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.rightTitleLayout = Utils.findRequiredView(source, R.id.right_title_layout, "field 'rightTitleLayout'");
    target.rightButtonText = Utils.findRequiredViewAsType(source, R.id.right_button_text, "field 'rightButtonText'", TextView.class);
    target.rightButton = Utils.findRequiredView(source, R.id.right_button, "field 'rightButton'");
    target.rightTitle1 = Utils.findRequiredViewAsType(source, R.id.right_title1, "field 'rightTitle1'", TextView.class);
    target.rightTitle2 = Utils.findRequiredViewAsType(source, R.id.right_title2, "field 'rightTitle2'", TextView.class);
    target.rightTitle3 = Utils.findRequiredViewAsType(source, R.id.right_title3, "field 'rightTitle3'", TextView.class);
    target.leftLayout = Utils.findRequiredView(source, R.id.left_align_layout, "field 'leftLayout'");
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.leftTitleLayout = Utils.findRequiredView(source, R.id.left_title_layout, "field 'leftTitleLayout'");
    target.leftButtonText = Utils.findRequiredViewAsType(source, R.id.left_button_text, "field 'leftButtonText'", TextView.class);
    target.leftButton = Utils.findRequiredView(source, R.id.left_button, "field 'leftButton'");
    target.leftTitle1 = Utils.findRequiredViewAsType(source, R.id.left_title1, "field 'leftTitle1'", TextView.class);
    target.leftTitle2 = Utils.findRequiredViewAsType(source, R.id.left_title2, "field 'leftTitle2'", TextView.class);
    target.leftTitle3 = Utils.findRequiredViewAsType(source, R.id.left_title3, "field 'leftTitle3'", TextView.class);
    // background_view receives the gradient drawable when a card colour is given, so a plain View
    // is enough here.
    target.background_view = Utils.findRequiredView(source, R.id.background_view, "field 'background_view'");
    target.shadow_view = Utils.findRequiredView(source, R.id.shadow_view, "field 'shadow_view'");
    // right_arrow needs ImageView because bindRight calls setImageResource on it.
    target.right_arrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'right_arrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Only the target reference is dropped; the nineteen view fields stay assigned on the holder.
    this.target = null;
  }
}
