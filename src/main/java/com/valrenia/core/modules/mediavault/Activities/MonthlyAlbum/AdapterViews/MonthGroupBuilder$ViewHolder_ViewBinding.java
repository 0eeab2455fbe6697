/*
 * Binds and releases the MonthGroupBuilder.ViewHolder view fields for ButterKnife. The constructor
 * looks up each child of the inflated row by resource id and stores it on the holder, so the
 * holder's fields can be used as soon as ButterKnife.bind returns. unbind nulls the same fields
 * and drops the held target, and a second unbind then throws.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MonthGroupBuilder$ViewHolder_ViewBinding<T extends MonthGroupBuilder.ViewHolder> implements Unbinder
{
  protected T target;

  public MonthGroupBuilder$ViewHolder_ViewBinding(T target, View source)
  {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is not in source, so the row layout
    // must contain all nine ids. The typed variants also check the view's class.
    target.header_yearGp = Utils.findRequiredView(source, R.id.header_yearGp, "field 'header_yearGp'");
    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    target.tv_year_helper = Utils.findRequiredViewAsType(source, R.id.tv_year_helper, "field 'tv_year_helper'", TextView.class);
    target.header_monthGp = Utils.findRequiredView(source, R.id.header_monthGp, "field 'header_monthGp'");
    target.tv_months = Utils.findRequiredViewAsType(source, R.id.tv_months, "field 'tv_months'", TextView.class);
    target.view_months = Utils.findRequiredViewAsType(source, R.id.view_months, "field 'view_months'", LinearLayout.class);
    target.img_down = Utils.findRequiredView(source, R.id.img_down, "field 'img_down'");
    target.img_down2 = Utils.findRequiredView(source, R.id.img_down2, "field 'img_down2'");
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.header_yearGp = null;
    target.tv_year = null;
    target.tv_year_helper = null;
    target.header_monthGp = null;
    target.tv_months = null;
    target.view_months = null;
    target.img_down = null;
    target.img_down2 = null;
    target.view = null;

    this.target = null;
  }
}
