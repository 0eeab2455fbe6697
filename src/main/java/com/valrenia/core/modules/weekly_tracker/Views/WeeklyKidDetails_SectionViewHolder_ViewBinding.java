/*
 * Binds the growth header holder's seven views by id and releases them in unbind(). A missing or
 * wrongly typed view makes construction throw, and a second unbind() throws IllegalStateException
 * since the target is already cleared.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class WeeklyKidDetails_SectionViewHolder_ViewBinding<T extends WeeklyKidDetails_SectionViewHolder> implements Unbinder {
  protected T target;

  public WeeklyKidDetails_SectionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.description_text = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'description_text'", TextView.class);
    target.baby_size_img = Utils.findRequiredViewAsType(source, R.id.baby_size_img, "field 'baby_size_img'", ImageView.class);
    target.week_text = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'week_text'", TextView.class);
    // The arrows and the separator are looked up as plain View, so any view type with these ids is
    // accepted; the other lookups cast to the field type.
    target.back_section = Utils.findRequiredView(source, R.id.back_section, "field 'back_section'");
    target.forward_section = Utils.findRequiredView(source, R.id.forward_section, "field 'forward_section'");
    target.white_seperator = Utils.findRequiredView(source, R.id.white_seperator, "field 'white_seperator'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.description_text = null;
    target.baby_size_img = null;
    target.week_text = null;
    target.back_section = null;
    target.forward_section = null;
    target.white_seperator = null;
    target.progressBar = null;

    // Clearing the target makes this binding good for a single unbind() only.
    this.target = null;
  }
}
