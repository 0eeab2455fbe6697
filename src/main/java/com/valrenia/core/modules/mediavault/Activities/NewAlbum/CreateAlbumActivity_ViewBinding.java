/*
 * Connects the annotated fields of a CreateAlbumActivity to the views in its layout and clears
 * them again on unbind. ButterKnife.bind finds this class for the activity and calls the
 * constructor with the activity's view hierarchy as the source.
 */
package com.valrenia.core.modules.mediavault.Activities.NewAlbum;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class CreateAlbumActivity_ViewBinding<T extends CreateAlbumActivity> implements Unbinder {
  protected T target;

  public CreateAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is by resource id, and a missing required view throws with the field named in
    // the message.
    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.et_albumName = Utils.findRequiredViewAsType(source, R.id.et_albumName, "field 'et_albumName'", EditText.class);
    target.tv_gname_numremaining = Utils.findRequiredViewAsType(source, R.id.tv_gname_numremaining, "field 'tv_gname_numremaining'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_add = null;
    target.btn_back = null;
    target.et_albumName = null;
    target.tv_gname_numremaining = null;

    this.target = null;
  }
}
