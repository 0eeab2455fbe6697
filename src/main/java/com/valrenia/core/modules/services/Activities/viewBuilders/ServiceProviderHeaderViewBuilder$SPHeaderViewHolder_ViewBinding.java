/*
 * Wires the header holder's view fields to views found by id in an inflated layout, and clears
 * them again. The constructor assigns every field from the source view; Utils.findRequiredView
 * throws when an id is absent, naming the field in the message, and the AsType form also casts the
 * view to TextView. unbind nulls the same fields and then drops the holder reference, so it can
 * run only once for each binding.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ServiceProviderHeaderViewBuilder$SPHeaderViewHolder_ViewBinding<T extends ServiceProviderHeaderViewBuilder.SPHeaderViewHolder> implements Unbinder {
  /**
   * The holder whose fields were filled; it is set in the constructor and cleared by unbind, which
   * uses null here to detect a repeated call.
   */
  protected T target;

  /**
   * The source view must contain every id below with the matching type, or construction stops at
   * the first missing one and leaves the later fields unset.
   */
  public ServiceProviderHeaderViewBuilder$SPHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.tv_header_profile = Utils.findRequiredViewAsType(source, R.id.tv_header_profile, "field 'tv_header_profile'", TextView.class);
    target.sp_profile_pic = Utils.findRequiredView(source, R.id.sp_profile_pic, "field 'sp_profile_pic'");
    target.sp_name = Utils.findRequiredViewAsType(source, R.id.sp_name, "field 'sp_name'", TextView.class);
    target.sp_desc = Utils.findRequiredViewAsType(source, R.id.sp_desc, "field 'sp_desc'", TextView.class);
    target.btn_follow = Utils.findRequiredView(source, R.id.btn_follow, "field 'btn_follow'");
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.view_docDetails = Utils.findRequiredView(source, R.id.view_docDetails, "field 'view_docDetails'");
    target.tv_exp = Utils.findRequiredViewAsType(source, R.id.tv_exp, "field 'tv_exp'", TextView.class);
    target.tv_questions_answered = Utils.findRequiredViewAsType(source, R.id.tv_questions_answered, "field 'tv_questions_answered'", TextView.class);
    target.tv_thanks_received = Utils.findRequiredViewAsType(source, R.id.tv_thanks_received, "field 'tv_thanks_received'", TextView.class);
    target.tv_rating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tv_rating'", TextView.class);
    target.tv_rating_helper = Utils.findRequiredViewAsType(source, R.id.tv_rating_helper, "field 'tv_rating_helper'", TextView.class);
    target.tv_fee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tv_fee'", TextView.class);
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.view4 = Utils.findRequiredView(source, R.id.view4, "field 'view4'");
    target.view5 = Utils.findRequiredView(source, R.id.view5, "field 'view5'");
    target.sp_edit_profile = Utils.findRequiredView(source, R.id.sp_edit_profile, "field 'sp_edit_profile'");
    target.view_rating = Utils.findRequiredView(source, R.id.view_rating, "field 'view_rating'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing, so a double release shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.tv_header_profile = null;
    target.sp_profile_pic = null;
    target.sp_name = null;
    target.sp_desc = null;
    target.btn_follow = null;
    target.tv_follow = null;
    target.view_docDetails = null;
    target.tv_exp = null;
    target.tv_questions_answered = null;
    target.tv_thanks_received = null;
    target.tv_rating = null;
    target.tv_rating_helper = null;
    target.tv_fee = null;
    target.view3 = null;
    target.view4 = null;
    target.view5 = null;
    target.sp_edit_profile = null;
    target.view_rating = null;

    // Dropping the holder reference arms the check above for any later call.
    this.target = null;
  }
}
