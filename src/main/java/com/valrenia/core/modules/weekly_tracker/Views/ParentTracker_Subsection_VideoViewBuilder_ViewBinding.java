/*
 * Binds the video row holder's three views from its layout and clears them on unbind(). Each
 * required lookup throws when the id is missing or has another view type. A second unbind() throws
 * IllegalStateException because the target is already null.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ParentTracker_Subsection_VideoViewBuilder_ViewBinding<T extends ParentTracker_Subsection_VideoViewBuilder> implements Unbinder {
  protected T target;

  public ParentTracker_Subsection_VideoViewBuilder_ViewBinding(T target, View source) {
    this.target = target;

    target.video_thumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'video_thumbnail'", ImageView.class);
    target.progress_video_thumbnail = Utils.findRequiredViewAsType(source, R.id.progress_video_thumbnail, "field 'progress_video_thumbnail'", ProgressBar.class);
    target.video_play = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'video_play'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the holder's references to the row's views.
    target.video_thumbnail = null;
    target.progress_video_thumbnail = null;
    target.video_play = null;

    this.target = null;
  }
}
