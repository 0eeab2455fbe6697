/*
 * Fills the curated card holder's title, heading, arrow and list fields from the card view when
 * constructed. The heading and arrow are looked up as plain Views with findRequiredView, without a
 * type check. The title and list are checked against TextView and RecyclerView, and any missing id
 * raises an error here.
 */
package com.valrenia.core.modules.forum.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CuratedCardViewHolder_ViewBinding<T extends CuratedCardViewHolder> implements Unbinder {
  protected T target;

  public CuratedCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.viewHeading = Utils.findRequiredView(source, R.id.view_heading, "field 'viewHeading'");
    target.imgArrow = Utils.findRequiredView(source, R.id.img_arrow, "field 'imgArrow'");
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Drops only the target reference; the holder keeps its assigned views.
    this.target = null;
  }
}
