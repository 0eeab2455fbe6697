/*
 * Fills the four @BindView fields of a FtueItemViewHolder from its item view; this is the class
 * ButterKnife.bind looks up for that holder. findRequiredViewAsType throws if an id is missing or
 * its view has the wrong type.
 */
package com.valrenia.core.modules.useractions.ftue.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class FtueItemViewHolder_ViewBinding<T extends FtueItemViewHolder> implements Unbinder {
  protected T target;

  public FtueItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind does nothing, because target is null after the first.
    if (target == null) return;

    target.title = null;
    target.subtitle = null;
    target.tv_status = null;
    target.icon = null;

    this.target = null;
  }
}
