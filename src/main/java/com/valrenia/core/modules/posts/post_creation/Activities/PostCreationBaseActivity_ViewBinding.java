/*
 * Binds the four shared views of a PostCreationBaseActivity. The constructor looks up each id in
 * source and stores the view in the target's field, failing if a view is missing or, for the send
 * button and text field, of the wrong type.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.utils.Linkifier.LinkableEditText;

public class PostCreationBaseActivity_ViewBinding<T extends PostCreationBaseActivity> implements Unbinder {
  protected T target;

  public PostCreationBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.btn_sendRipple = Utils.findRequiredViewAsType(source, R.id.btn_sendRipple, "field 'btn_sendRipple'", TextView.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", LinkableEditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind clears the view fields and the target reference, so a second call throws instead of
    // clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tv_title = null;
    target.back = null;
    target.btn_sendRipple = null;
    target.et = null;

    this.target = null;
  }
}
