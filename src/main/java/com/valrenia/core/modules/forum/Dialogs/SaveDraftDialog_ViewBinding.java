/*
 * Connects SaveDraftDialog's close, save-draft and clear-draft fields to views found by id,
 * failing with the field name if one is missing. unbind nulls the three fields and the target, and
 * throws IllegalStateException if it is called again.
 */
package com.valrenia.core.modules.forum.Dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SaveDraftDialog_ViewBinding<T extends SaveDraftDialog> implements Unbinder {
  protected T target;

  public SaveDraftDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.btnClose = Utils.findRequiredView(source, R.id.close, "field 'btnClose'");
    target.btnSaveDraft = Utils.findRequiredView(source, R.id.btn_saveDraft, "field 'btnSaveDraft'");
    target.btnClearDraft = Utils.findRequiredView(source, R.id.btn_clearDraft, "field 'btnClearDraft'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnClose = null;
    target.btnSaveDraft = null;
    target.btnClearDraft = null;

    this.target = null;
  }
}
