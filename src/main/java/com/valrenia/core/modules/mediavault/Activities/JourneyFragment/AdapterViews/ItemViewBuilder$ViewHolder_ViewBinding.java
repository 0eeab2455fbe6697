/*
 * Fills every view field of a journey list item holder from one root view: four text views, two
 * image views and a list of three preview views. The fields are usable only after construction and
 * before unbind, which clears them all and may run only once.
 */
package com.valrenia.core.modules.mediavault.Activities.JourneyFragment.AdapterViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ItemViewBuilder$ViewHolder_ViewBinding<T extends ItemViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public ItemViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_num_more = Utils.findRequiredViewAsType(source, R.id.tv_num_more, "field 'tv_num_more'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
    // The list keeps the order iv_image, iv_image1, iv_image2, so index 0 of imageViews is always
    // iv_image; each lookup throws if its view is absent.
    target.imageViews = Utils.listOf(Utils.findRequiredView(source, R.id.iv_image, "field 'imageViews'"), Utils.findRequiredView(source, R.id.iv_image1, "field 'imageViews'"), Utils.findRequiredView(source, R.id.iv_image2, "field 'imageViews'"));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call stops here with an exception instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_subtitle = null;
    target.tv_date = null;
    target.tv_title = null;
    target.tv_num_more = null;
    target.iv_icon = null;
    target.iv_edit = null;
    target.imageViews = null;

    this.target = null;
  }
}
