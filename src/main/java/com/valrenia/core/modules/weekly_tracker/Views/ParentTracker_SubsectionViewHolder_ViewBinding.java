package com.valrenia.core.modules.weekly_tracker.Views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

/**
 * Fills the seven subsection child fields from the source view by id; all are plain Views.
 */
public class ParentTracker_SubsectionViewHolder_ViewBinding<T extends ParentTracker_SubsectionViewHolder> implements Unbinder {
    protected T target;

    public ParentTracker_SubsectionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Assignment order does not matter; each id is looked up independently.
        target.tracker_subsection_title_content = Utils.a(source, R.id.tracker_subsection_title_content, "field 'tracker_subsection_title_content'");
        target.tracker_subsection_blog = Utils.a(source, R.id.tracker_subsection_blog, "field 'tracker_subsection_blog'");
        target.tracker_subsection_items = Utils.a(source, R.id.tracker_subsection_items, "field 'tracker_subsection_items'");
        target.forum_allthreads_list_item = Utils.a(source, R.id.forum_allthreads_list_item, "field 'forum_allthreads_list_item'");
        target.tracker_subsection_list = Utils.a(source, R.id.tracker_subsection_list, "field 'tracker_subsection_list'");
        target.tracker_subsection_bullet = Utils.a(source, R.id.tracker_subsection_bullet, "field 'tracker_subsection_bullet'");
        target.tracker_subsection_video = Utils.a(source, R.id.tracker_subsection_video, "field 'tracker_subsection_video'");
    }
}
