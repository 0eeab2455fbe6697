/*
 * Binds the back and add-baby views of MigratePregnancyActivity from a source view by id and
 * clears both on unbind, which throws if it is called a second time.
 */
package com.valrenia.app.modules.kids;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class MigratePregnancyActivity_ViewBinding<T extends MigratePregnancyActivity> implements Unbinder {
  protected T target;

  public MigratePregnancyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.addBaby = Utils.findRequiredView(source, R.id.btn_add_baby, "field 'addBaby'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.addBaby = null;

    this.target = null;
  }
}
