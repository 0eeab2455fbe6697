/*
 * Binds the login progress bar and the four step dots into a WelcomeKidInputActivity and clears
 * them again. The constructor looks up each view by id and collects the dots into one list in
 * tv_step1 to tv_step4 order, and unbind nulls both fields.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.valrenia.core.R;

public class WelcomeKidInputActivity_ViewBinding<T extends WelcomeKidInputActivity> implements Unbinder {
  protected T target;

  /**
   * Every id is required, so a layout missing any of them fails here; the list order sets which
   * index updateSteps uses for each dot.
   */
  public WelcomeKidInputActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'progressBar'", RoundCornerProgressBar.class);
    target.steps = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.tv_step1, "field 'steps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_step2, "field 'steps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_step3, "field 'steps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_step4, "field 'steps'", TextView.class));
  }

  /**
   * A second call throws IllegalStateException, because target is cleared first.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.steps = null;
  }
}
