/*
 * Connects the subsection holder's seven panel fields to the inflated view by id, and clears them
 * in unbind. Each lookup is required and fails, naming the field, if the id is missing. unbind
 * nulls every panel and then the target, so a second call throws.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class ParentTracker_SubsectionViewHolder_ViewBinding<T extends ParentTracker_SubsectionViewHolder> implements Unbinder {
    protected T target;

    public ParentTracker_SubsectionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // All seven panels are plain View lookups with no cast, because the holder only toggles
        // their visibility and passes them to builders.
        target.tracker_subsection_title_content = Utils.findRequiredView(source, R.id.tracker_subsection_title_content, "field 'tracker_subsection_title_content'");
        target.tracker_subsection_blog = Utils.findRequiredView(source, R.id.tracker_subsection_blog, "field 'tracker_subsection_blog'");
        target.tracker_subsection_items = Utils.findRequiredView(source, R.id.tracker_subsection_items, "field 'tracker_subsection_items'");
        // This thread panel is the view handed to the forum thread holder in showThreads.
        target.forum_allthreads_list_item = Utils.findRequiredView(source, R.id.forum_allthreads_list_item, "field 'forum_allthreads_list_item'");
        target.tracker_subsection_list = Utils.findRequiredView(source, R.id.tracker_subsection_list, "field 'tracker_subsection_list'");
        target.tracker_subsection_bullet = Utils.findRequiredView(source, R.id.tracker_subsection_bullet, "field 'tracker_subsection_bullet'");
        target.tracker_subsection_video = Utils.findRequiredView(source, R.id.tracker_subsection_video, "field 'tracker_subsection_video'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, and that case throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tracker_subsection_title_content = null;
        target.tracker_subsection_blog = null;
        target.tracker_subsection_items = null;
        target.forum_allthreads_list_item = null;
        target.tracker_subsection_list = null;
        target.tracker_subsection_bullet = null;
        target.tracker_subsection_video = null;

        // Dropping target marks this binding as spent.
        this.target = null;
    }
}
