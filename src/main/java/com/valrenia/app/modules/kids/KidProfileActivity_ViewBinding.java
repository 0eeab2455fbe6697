/*
 * Binds the views of a kid profile screen into fields of a KidProfileActivity (or a subclass) and
 * clears them again. The constructor looks up each view in the given source view by resource id
 * and assigns it to the matching target field. unbind nulls the same fields and drops the target
 * reference. unbind may run only once after construction, because a second call finds the target
 * already null and throws.
 */
package com.valrenia.app.modules.kids;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class KidProfileActivity_ViewBinding<T extends KidProfileActivity> implements Unbinder {
  /**
   * Held only between construction and unbind and null afterwards, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * source is the root that is searched. If an id is missing from it, or a typed lookup finds a
   * view of another class, the lookup fails with an exception that names the field from the quoted
   * description, so the layout must contain every one of these ids.
   */
  public KidProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Untyped lookups fill plain View fields, while the typed ones cast to ImageView, TextView or
    // ProgressBar to match the target's declared field types.
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.viewProfilePic = Utils.findRequiredView(source, R.id.view_profilePic, "field 'viewProfilePic'");
    target.imgEmptyProfilePic = Utils.findRequiredView(source, R.id.img_emptyProfilePic, "field 'imgEmptyProfilePic'");
    target.tvAddPhoto = Utils.findRequiredView(source, R.id.tv_addPhoto, "field 'tvAddPhoto'");
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ImageView.class);
    target.tvKidName = Utils.findRequiredViewAsType(source, R.id.tv_kidName, "field 'tvKidName'", TextView.class);
    target.tvKidAge = Utils.findRequiredViewAsType(source, R.id.tv_kidAge, "field 'tvKidAge'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvDob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tvDob'", TextView.class);
    target.btnWeeklyTracker = Utils.findRequiredViewAsType(source, R.id.btn_weeklyTracker, "field 'btnWeeklyTracker'", TextView.class);
    target.view_progress = Utils.findRequiredView(source, R.id.view_progress, "field 'view_progress'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
    target.viewPregnancyWeeks = Utils.findRequiredView(source, R.id.view_pregnancyWeeks, "field 'viewPregnancyWeeks'");
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    target.tvTimeToDelivery = Utils.findRequiredViewAsType(source, R.id.tv_timeToDelivery, "field 'tvTimeToDelivery'", TextView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.btnOptions = Utils.findRequiredView(source, R.id.btn_options, "field 'btnOptions'");
    target.vaccinationView = Utils.findRequiredView(source, R.id.view_vaccinations, "field 'vaccinationView'");
    target.vaccinesDueDate = Utils.findRequiredViewAsType(source, R.id.tv_vaccine_duedate, "field 'vaccinesDueDate'", TextView.class);
    target.btnTrackVaccination = Utils.findRequiredView(source, R.id.btn_trackVaccination, "field 'btnTrackVaccination'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the first unbind ends by setting this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the views, so the activity holds no references to them after
    // unbinding, and any later read of these fields on the activity sees null.
    target.topBar = null;
    target.back = null;
    target.tvEdit = null;
    target.viewProfilePic = null;
    target.imgEmptyProfilePic = null;
    target.tvAddPhoto = null;
    target.profilePic = null;
    target.tvKidName = null;
    target.tvKidAge = null;
    target.tvGender = null;
    target.tvDob = null;
    target.btnWeeklyTracker = null;
    target.view_progress = null;
    target.progressBar = null;
    target.progressText = null;
    target.viewPregnancyWeeks = null;
    target.tvWeek = null;
    target.tvTimeToDelivery = null;
    target.tvHeader = null;
    target.btnOptions = null;
    target.vaccinationView = null;
    target.vaccinesDueDate = null;
    target.btnTrackVaccination = null;

    // Cleared last, so the guard above fires on any later call.
    this.target = null;
  }
}
