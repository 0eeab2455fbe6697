/*
 * Assigns SessionInfoViewBuilder.ViewHolder's image and text fields from the given root by
 * required id lookups. unbind nulls them and can run only once before throwing
 * IllegalStateException.
 */
package com.valrenia.core.activities.forum;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;

public class SessionInfoViewBuilder$ViewHolder_ViewBinding<T extends SessionInfoViewBuilder.ViewHolder> implements Unbinder {
  protected T target;

  public SessionInfoViewBuilder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.docImage = Utils.findRequiredViewAsType(source, R.id.doc_img, "field 'docImage'", RoundedImageView.class);
    target.tvSession = Utils.findRequiredViewAsType(source, R.id.tv_session, "field 'tvSession'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.docImage = null;
    target.tvSession = null;

    this.target = null;
  }
}
