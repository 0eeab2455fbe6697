/*
 * ButterKnife binding for PostMeterViewHolder: the constructor finds both views in the source view
 * and writes them into the target's fields, and unbind() clears those fields and drops the target.
 */
package com.valrenia.core.views.FeedViews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PostMeterViewHolder_ViewBinding<T extends PostMeterViewHolder> implements Unbinder {
  protected T target;

  public PostMeterViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws, naming the field, if the id is absent, so binding a layout without
    // these views fails at construction.
    target.meter_whatsapp = Utils.findRequiredView(source, R.id.meter_whatsapp, "field 'meter_whatsapp'");
    target.meter_facebook = Utils.findRequiredView(source, R.id.meter_facebook, "field 'meter_facebook'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    target.meter_whatsapp = null;
    target.meter_facebook = null;
    // Dropping the target reference means this binding no longer holds on to the holder after
    // unbind.
    this.target = null;
  }
}
