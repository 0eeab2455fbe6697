/*
 * Binds WelcomeSignupActivity's six view fields from a root view by id, and nulls them again on
 * unbind.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.robohorse.pagerbullet.PagerBullet;
import com.valrenia.core.R;

public class WelcomeSignupActivity_ViewBinding<T extends WelcomeSignupActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup uses ButterKnife's required-view helpers, so a missing id fails at bind time and
   * names the field it was meant for.
   */
  public WelcomeSignupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.error_text = Utils.findRequiredView(source, R.id.error_text, "field 'error_text'");
    target.buttonFacebook = Utils.findRequiredView(source, R.id.fb_login, "field 'buttonFacebook'");
    target.buttonGoogle = Utils.findRequiredView(source, R.id.google_login, "field 'buttonGoogle'");
    target.google_login_text = Utils.findRequiredViewAsType(source, R.id.google_login_text, "field 'google_login_text'", TextView.class);
    target.fb_login_text = Utils.findRequiredViewAsType(source, R.id.fb_login_text, "field 'fb_login_text'", TextView.class);
    target.welcome_pager = Utils.findRequiredViewAsType(source, R.id.welcome_pager, "field 'welcome_pager'", PagerBullet.class);
  }

  @Override
  public void unbind() {
    // After the first unbind, target is null, so any later call returns at once.
    if (target == null) {
      return;
    }
    target.error_text = null;
    target.buttonFacebook = null;
    target.buttonGoogle = null;
    target.google_login_text = null;
    target.fb_login_text = null;
    target.welcome_pager = null;
    target = null;
  }
}
