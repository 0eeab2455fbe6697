/*
 * Renders one subsection into a shared layout that holds seven alternative panels, one per
 * subsection type. bindSubsection switches on the type, and each show method makes its own panel
 * visible and hides the other six. It then hands that panel to a type-specific builder, or to the
 * forum thread holder, to fill it. Blog, content, items and thread use the activity; list, bullet
 * and video get the fragment and date object. Each show method returns the holder's root view.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.activities.forum.SuggestedQuestionViewBuilder;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;

public class ParentTracker_SubsectionViewHolder extends RecyclerView.ViewHolder {

    private final int layoutRes = R.layout.tracker_subsection;

    private View itemView;
    private ParentTracker_DateObject dateObject;
    private Activity activity;
    ParentTrackerFragment fragment;

    @BindView(R.id.tracker_subsection_title_content) View tracker_subsection_title_content;
    @BindView(R.id.forum_allthreads_list_item) View forum_allthreads_list_item;
    @BindView(R.id.tracker_subsection_blog) View tracker_subsection_blog;
    @BindView(R.id.tracker_subsection_items) View tracker_subsection_items;
    @BindView(R.id.tracker_subsection_list) View tracker_subsection_list;
    @BindView(R.id.tracker_subsection_bullet) View tracker_subsection_bullet;
    @BindView(R.id.tracker_subsection_video) View tracker_subsection_video;

    /**
     * activity is read from the fragment once, here, and handed to the builders that need it.
     */
    public ParentTracker_SubsectionViewHolder(final View itemView, ParentTrackerFragment fragment, ParentTracker_DateObject dateObject) {
        super(itemView);

        this.fragment = fragment;
        // The Activity is what the blog, content, items and thread builders are given to work
        // with.
        this.activity = fragment.getActivity();

        this.dateObject = dateObject;
        this.itemView = itemView;

        // Fills the seven panel fields from itemView; the show methods depend on all of them being
        // set.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns itemView for the seven listed types. A null type throws NullPointerException, as any
     * switch on a null enum does.
     */
    public View bindSubsection(ParentTracker_SubsectionData.SubSectionType type, ParentTracker_SubsectionData data){
        switch (type){
            case BLOG:
                return showBlog(data);
            case TITLE_CONTENT:
                return showContent(data);
            case ITEMS:
                return showItems(data);
            case THREAD:
                return showThreads(data);
            case LIST:
                return showList(data);
            case BULLET:
                return showBullet(data);
            case VIDEO:
                return showVideo(data);
        }

        // Reached only for an enum constant not listed above; no panel visibility is changed, and
        // null is returned.
        return null;

    }

    private View showThreads(ParentTracker_SubsectionData data){
        // Each show method sets all seven panels explicitly, so exactly one panel is visible
        // whatever visibility the layout starts with.
        tracker_subsection_title_content.setVisibility(View.GONE);
        forum_allthreads_list_item.setVisibility(View.VISIBLE);
        tracker_subsection_blog.setVisibility(View.GONE);
        tracker_subsection_items.setVisibility(View.GONE);
        tracker_subsection_list.setVisibility(View.GONE);
        tracker_subsection_bullet.setVisibility(View.GONE);
        tracker_subsection_video.setVisibility(View.GONE);

        // The forum's thread holder is reused on this panel, so a thread subsection looks like a
        // forum list entry.
        SuggestedQuestionViewBuilder.ViewHolder holder = new SuggestedQuestionViewBuilder.ViewHolder(forum_allthreads_list_item, activity, false);
        // The fragment's isPregnancyMode flag is forwarded so the thread is shown for the current
        // tracker mode.
        holder.bindThreadDetails(data.getThread(),true, fragment.isPregnancyMode);
        return itemView;
    }


    private View showBlog(ParentTracker_SubsectionData data){
        tracker_subsection_title_content.setVisibility(View.GONE);
        forum_allthreads_list_item.setVisibility(View.GONE);
        tracker_subsection_blog.setVisibility(View.VISIBLE);
        tracker_subsection_items.setVisibility(View.GONE);
        tracker_subsection_list.setVisibility(View.GONE);
        tracker_subsection_bullet.setVisibility(View.GONE);
        tracker_subsection_video.setVisibility(View.GONE);

        // The blog builder needs only the panel and the activity it uses to start screens on
        // click.
        ParentTracker_Subsection_BlogViewBuilder holder = new ParentTracker_Subsection_BlogViewBuilder(tracker_subsection_blog, activity);
        holder.bind(data);
        return itemView;
    }

    private View showContent(ParentTracker_SubsectionData data){
        tracker_subsection_title_content.setVisibility(View.VISIBLE);
        forum_allthreads_list_item.setVisibility(View.GONE);
        tracker_subsection_blog.setVisibility(View.GONE);
        tracker_subsection_items.setVisibility(View.GONE);
        tracker_subsection_list.setVisibility(View.GONE);
        tracker_subsection_bullet.setVisibility(View.GONE);
        tracker_subsection_video.setVisibility(View.GONE);

        // Title-and-content subsections are filled by the content builder from the same data
        // object.
        ParentTracker_Subsection_ContentViewBuilder holder = new ParentTracker_Subsection_ContentViewBuilder(tracker_subsection_title_content, activity);
        holder.bind(data);
        return itemView;
    }


    private View showItems(ParentTracker_SubsectionData data){
        tracker_subsection_title_content.setVisibility(View.GONE);
        forum_allthreads_list_item.setVisibility(View.GONE);
        tracker_subsection_blog.setVisibility(View.GONE);
        tracker_subsection_items.setVisibility(View.VISIBLE);
        tracker_subsection_list.setVisibility(View.GONE);
        tracker_subsection_bullet.setVisibility(View.GONE);
        tracker_subsection_video.setVisibility(View.GONE);

        ParentTracker_Subsection_ItemsViewBuilder holder = new ParentTracker_Subsection_ItemsViewBuilder(tracker_subsection_items, activity);
        // Items are laid out through bindGrid rather than bind.
        holder.bindGrid(data);
        return itemView;
    }

    private View showList(ParentTracker_SubsectionData data){
        tracker_subsection_title_content.setVisibility(View.GONE);
        forum_allthreads_list_item.setVisibility(View.GONE);
        tracker_subsection_blog.setVisibility(View.GONE);
        tracker_subsection_items.setVisibility(View.GONE);
        tracker_subsection_list.setVisibility(View.VISIBLE);
        tracker_subsection_bullet.setVisibility(View.GONE);
        tracker_subsection_video.setVisibility(View.GONE);

        // List, bullet and video builders get the fragment and date object instead of the
        // activity.
        ParentTracker_Subsection_ListViewBuilder holder = new ParentTracker_Subsection_ListViewBuilder(tracker_subsection_list, fragment, dateObject);
        holder.bind(data);
        return itemView;
    }

    private View showBullet(ParentTracker_SubsectionData data){
        tracker_subsection_title_content.setVisibility(View.GONE);
        forum_allthreads_list_item.setVisibility(View.GONE);
        tracker_subsection_blog.setVisibility(View.GONE);
        tracker_subsection_items.setVisibility(View.GONE);
        tracker_subsection_list.setVisibility(View.GONE);
        tracker_subsection_bullet.setVisibility(View.VISIBLE);
        tracker_subsection_video.setVisibility(View.GONE);

        // Like the list builder, the bullet builder gets the fragment and this holder's date
        // object.
        ParentTracker_Subsection_BulletViewBuilder holder = new ParentTracker_Subsection_BulletViewBuilder(tracker_subsection_bullet, fragment, dateObject);
        holder.bind(data);
        return itemView;
    }

    private View showVideo(ParentTracker_SubsectionData data){
        tracker_subsection_title_content.setVisibility(View.GONE);
        forum_allthreads_list_item.setVisibility(View.GONE);
        tracker_subsection_blog.setVisibility(View.GONE);
        tracker_subsection_items.setVisibility(View.GONE);
        tracker_subsection_list.setVisibility(View.GONE);
        tracker_subsection_bullet.setVisibility(View.GONE);
        tracker_subsection_video.setVisibility(View.VISIBLE);

        // Like the list builder, the video builder gets the fragment and this holder's date
        // object.
        ParentTracker_Subsection_VideoViewBuilder holder = new ParentTracker_Subsection_VideoViewBuilder(tracker_subsection_video, fragment, dateObject);
        holder.bind(data);
        return itemView;
    }

}
