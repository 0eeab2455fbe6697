/*
 * Fills and clears the view fields of a MilestoneHeaderSubHolder. The constructor looks up each id
 * in the source view and assigns the view to the target; ButterKnife's Utils throws if a required
 * view is missing or has the wrong type. unbind nulls those fields and its own target, so it can
 * run only once per binding.
 */
package com.valrenia.core.modules.mediavault.Views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class MilestoneHeaderSubHolder_ViewBinding<T extends MilestoneHeaderSubHolder> implements Unbinder {
  protected T target;

  public MilestoneHeaderSubHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.et_date = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'et_date'", EditText.class);
    target.et_albumName = Utils.findRequiredViewAsType(source, R.id.et_albumName, "field 'et_albumName'", EditText.class);
    // The two error views are taken as plain View, matching the holder's field types, so no type
    // is checked for them.
    target.tv_error_date = Utils.findRequiredView(source, R.id.tv_error_date, "field 'tv_error_date'");
    target.tv_error_name = Utils.findRequiredView(source, R.id.tv_error_name, "field 'tv_error_name'");
    target.tv_gname_numremaining = Utils.findRequiredViewAsType(source, R.id.tv_gname_numremaining, "field 'tv_gname_numremaining'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_icon = null;
    target.et_date = null;
    target.et_albumName = null;
    target.tv_error_date = null;
    target.tv_error_name = null;
    target.tv_gname_numremaining = null;

    this.target = null;
  }
}
