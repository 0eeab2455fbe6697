/*
 * Links the HeaderViewBuilder holder's seven fields to views found by id in the source view. The
 * three text fields are typed as TextView and the rest stay plain View. A missing id makes the
 * constructor throw, so the layout must contain all seven. unbind sets every one of those fields
 * back to null and then drops target, which is why a second unbind throws IllegalStateException
 * instead of clearing twice.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class HeaderViewBuilder$ViewHolder_ViewBinding<T extends HeaderViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public HeaderViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
    target.img_albumIcon = Utils.findRequiredView(source, R.id.img_albumIcon, "field 'img_albumIcon'");
    target.img_arrow = Utils.findRequiredView(source, R.id.img_arrow, "field 'img_arrow'");
    target.month_icon = Utils.findRequiredView(source, R.id.month_icon, "field 'month_icon'");
    target.tv_album_subHeader = Utils.findRequiredViewAsType(source, R.id.tv_album_subHeader, "field 'tv_album_subHeader'", TextView.class);
    target.tv_album_time = Utils.findRequiredViewAsType(source, R.id.tv_album_time, "field 'tv_album_time'", TextView.class);
    // view1 is the divider whose visibility follows item.selected.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_album_name = null;
    target.img_albumIcon = null;
    target.img_arrow = null;
    target.month_icon = null;
    target.tv_album_subHeader = null;
    target.tv_album_time = null;
    target.view1 = null;

    this.target = null;
  }
}
