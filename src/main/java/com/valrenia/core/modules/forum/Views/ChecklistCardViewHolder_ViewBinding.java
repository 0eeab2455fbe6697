/*
 * Fills the card holder's checklist container and heading fields from the card view when
 * constructed. A missing id or a wrong view type makes Utils.findRequiredViewAsType raise an error
 * immediately.
 */
package com.valrenia.core.modules.forum.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ChecklistCardViewHolder_ViewBinding<T extends ChecklistCardViewHolder> implements Unbinder {
  protected T target;

  public ChecklistCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.llChecklist = Utils.findRequiredViewAsType(source, R.id.ll_checklist, "field 'llChecklist'", LinearLayout.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.heading, "field 'heading'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clears only the target reference; the holder's view fields are left as assigned.
    this.target = null;
  }
}
