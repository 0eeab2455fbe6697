/*
 * Binds the views of the kid form screen into fields of a KidFormActivity and clears them again.
 * The constructor looks up each id in the source view and assigns it to the matching target field,
 * and unbind nulls every one of those fields and drops the target. unbind must come after the
 * constructor and may run only once.
 */
package com.valrenia.core.modules.family.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pkmmte.view.CircularImageView;
import com.valrenia.core.R;

public class KidFormActivity_ViewBinding<T extends KidFormActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind uses null here to detect a second call.
   */
  protected T target;

  public KidFormActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The Utils lookups throw if an id is missing from the layout, naming the field in the
    // message; fields bound with findRequiredView, like this one, stay typed as plain View, while
    // the AsType calls also cast to the given class.
    target.image_layout = Utils.findRequiredView(source, R.id.image_layout, "field 'image_layout'");
    target.upload_progress = Utils.findRequiredViewAsType(source, R.id.upload_progress, "field 'upload_progress'", ProgressBar.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.boy = Utils.findRequiredViewAsType(source, R.id.boy, "field 'boy'", TextView.class);
    target.girl = Utils.findRequiredViewAsType(source, R.id.girl, "field 'girl'", TextView.class);
    target.tell_us_text = Utils.findRequiredViewAsType(source, R.id.tell_us_text, "field 'tell_us_text'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.gender = Utils.findRequiredView(source, R.id.gender, "field 'gender'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CircularImageView.class);
    target.pen = Utils.findRequiredViewAsType(source, R.id.pen, "field 'pen'", ImageView.class);
    target.elephant = Utils.findRequiredViewAsType(source, R.id.elephant, "field 'elephant'", ImageView.class);
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly instead of silently nulling an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image_layout = null;
    target.upload_progress = null;
    target.date = null;
    target.title = null;
    target.boy = null;
    target.girl = null;
    target.tell_us_text = null;
    target.name = null;
    target.save = null;
    target.tvSave = null;
    target.gender = null;
    target.image = null;
    target.pen = null;
    target.elephant = null;
    target.view1 = null;

    this.target = null;
  }
}
