/*
 * Connects the eight view fields of AboutItemViewBuilder to views looked up by id in the row's
 * root view; unbind sets them back to null.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class AboutItemViewBuilder_ViewBinding<T extends AboutItemViewBuilder> implements Unbinder {
  protected T target;

  public AboutItemViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so a layout missing one of these ids fails at bind time rather
    // than later. The typed lookups also check the view's class, while content_layout,
    // text_input_submit and divider stay plain Views.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.text_input_submit = Utils.findRequiredView(source, R.id.text_input_submit, "field 'text_input_submit'");
    target.dialog_input = Utils.findRequiredViewAsType(source, R.id.dialog_input, "field 'dialog_input'", TextView.class);
    target.text_input = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'text_input'", EditText.class);
    target.content_static_title = Utils.findRequiredViewAsType(source, R.id.content_static_title, "field 'content_static_title'", TextView.class);
    target.content_static_information = Utils.findRequiredViewAsType(source, R.id.content_static_information, "field 'content_static_information'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All eight fields are cleared, so the holder keeps no reference to its views after unbinding.
    target.icon = null;
    target.content_layout = null;
    target.text_input_submit = null;
    target.dialog_input = null;
    target.text_input = null;
    target.content_static_title = null;
    target.content_static_information = null;
    target.divider = null;

    this.target = null;
  }
}
