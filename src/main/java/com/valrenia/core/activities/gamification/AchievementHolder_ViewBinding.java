/*
 * Assigns AchievementHolder's nine bound views from its row view and clears them again. The
 * constructor looks up each view by id and casts the text, progress and image fields to their
 * types. unbind drops the holder reference before nulling the fields, so any later unbind call
 * throws IllegalStateException.
 */
package com.valrenia.core.activities.gamification;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class AchievementHolder_ViewBinding<T extends AchievementHolder> implements Unbinder {
  protected T target;

  public AchievementHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.option_share_whatsapp = Utils.findRequiredView(source, R.id.option_share_whatsapp, "field 'option_share_whatsapp'");
    target.option_share_fb = Utils.findRequiredView(source, R.id.option_share_fb, "field 'option_share_fb'");
    target.option_share_more = Utils.findRequiredView(source, R.id.option_share_more, "field 'option_share_more'");
    // findRequiredViewAsType also checks the view's class and throws IllegalStateException when
    // the id is missing or the view has another type; for example, a layout whose level_name is an
    // ImageView fails here.
    target.level_name = Utils.findRequiredViewAsType(source, R.id.level_name, "field 'level_name'", TextView.class);
    target.level_number = Utils.findRequiredViewAsType(source, R.id.level_number, "field 'level_number'", TextView.class);
    // The field tv_activity is bound to the id activity, so the field name and the id differ here.
    target.tv_activity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'tv_activity'", TextView.class);
    target.level_progress_user = Utils.findRequiredViewAsType(source, R.id.level_progress_user, "field 'level_progress_user'", ProgressBar.class);
    target.level_image = Utils.findRequiredViewAsType(source, R.id.level_image, "field 'level_image'", ImageView.class);
    target.user_level_layout = Utils.findRequiredView(source, R.id.user_level_layout, "field 'user_level_layout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option_share_whatsapp = null;
    target.option_share_fb = null;
    target.option_share_more = null;
    target.level_name = null;
    target.level_number = null;
    target.tv_activity = null;
    target.level_progress_user = null;
    target.level_image = null;
    target.user_level_layout = null;
  }
}
