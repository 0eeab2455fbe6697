/*
 * Binds the weekly header holder's ten views from the layout by id and nulls them again in
 * unbind(). Construction fails if any id is missing or has the wrong view type, and calling
 * unbind() twice throws IllegalStateException.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.valrenia.core.R;

public class WeeklyDetails_SectionViewHolder_ViewBinding<T extends WeeklyDetails_SectionViewHolder> implements Unbinder {
  protected T target;

  public WeeklyDetails_SectionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each field is package-private on the holder, so this class writes it directly instead of
    // through setters.
    target.baby_size_small = Utils.findRequiredViewAsType(source, R.id.baby_size_small, "field 'baby_size_small'", TextView.class);
    target.baby_size_img = Utils.findRequiredViewAsType(source, R.id.baby_size_img, "field 'baby_size_img'", ImageView.class);
    target.num_weeks = Utils.findRequiredViewAsType(source, R.id.num_weeks, "field 'num_weeks'", TextView.class);
    target.trimester_info = Utils.findRequiredViewAsType(source, R.id.trimester_info, "field 'trimester_info'", TextView.class);
    target.num_days = Utils.findRequiredViewAsType(source, R.id.num_days, "field 'num_days'", TextView.class);
    target.tracker_progress = Utils.findRequiredViewAsType(source, R.id.tracker_progress, "field 'tracker_progress'", RoundCornerProgressBar.class);
    // Views kept as plain View use findRequiredView, which checks presence only; the typed lookups
    // also cast to the field's class.
    target.back_section = Utils.findRequiredView(source, R.id.back_section, "field 'back_section'");
    target.forward_section = Utils.findRequiredView(source, R.id.forward_section, "field 'forward_section'");
    // The separator field is filled from R.id.seperator; the field and the id are spelled
    // differently, so renaming one does not rename the other.
    target. separator = Utils.findRequiredView(source,  R.id.seperator, "field 'separator'");
    target.progressBar = Utils.findRequiredViewAsType(source,  R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baby_size_small = null;
    target.baby_size_img = null;
    target.num_weeks = null;
    target.trimester_info = null;
    target.num_days = null;
    target.tracker_progress = null;
    target.back_section = null;
    target.forward_section = null;
    target.separator = null;
    target.progressBar = null;

    // Dropping the target last makes this binding single-use.
    this.target = null;
  }
}
