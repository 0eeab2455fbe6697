/*
 * Connects the annotated view fields of NewPostActivity, such as the LinkableEditText, the send,
 * cancel and upload controls and the progress text, to views found by id in its layout, and clears
 * them again on unbind. The constructor must run before the activity uses any of these fields.
 */
package com.valrenia.core.activities.postscreen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;
import com.valrenia.core.utils.Linkifier.LinkableEditText;

// Access property with this.target.xyz
@SuppressWarnings("ALL") public class NewPostActivity_ViewBinding<T extends NewPostActivity> implements Unbinder {
  protected T target;

  public NewPostActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from source, so a layout that lacks one of these
    // views fails at binding time rather than later.
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", LinkableEditText.class);
    target.ll_scroll = Utils.findRequiredViewAsType(source, R.id.ll_scroll, "field 'll_scroll'", ScrollView.class);
    target.btn_sendRipple = Utils.findRequiredView(source, R.id.btn_sendRipple, "field 'btn_sendRipple'");
    target.btn_cancelRipple = Utils.findRequiredView(source, R.id.btn_cancelRipple, "field 'btn_cancelRipple'");
    target.upload_media = Utils.findRequiredView(source, R.id.upload_media, "field 'upload_media'");
    target.ll_cont = Utils.findRequiredViewAsType(source, R.id.ll_cont, "field 'll_cont'", LinearLayout.class);
    // The field cont_attachment is filled from the view with id cont_attachment2.
    target.cont_attachment = Utils.findRequiredViewAsType(source, R.id.cont_attachment2, "field 'cont_attachment'", LinearLayout.class);
    target.tv_progressText = Utils.findRequiredViewAsType(source, R.id.tv_progressText, "field 'tv_progressText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et = null;
    target.ll_scroll = null;
    target.btn_sendRipple = null;
    target.btn_cancelRipple = null;
    target.upload_media = null;
    target.ll_cont = null;
    target.cont_attachment = null;
    target.tv_progressText = null;

    // After this the fields hold null, so activity code that touches them must not run after
    // unbind.
    this.target = null;
  }
}
