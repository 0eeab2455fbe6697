/*
 * Supplies the weekly tracker's pager pages, one for each date object fetched from the shared data
 * controller for the current mode. The constructor and reload both fetch the dates asynchronously,
 * store the list and its size, and call notifyDataSetChanged so the pager updates its page count.
 * instantiateItem builds either a pregnancy section view or a kid section view for a date, binds
 * the date to it and adds it to the container, and destroyItem removes it. Until a page within one
 * position of the current date's index has been built, pages farther away show the current date
 * instead of their own.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Controller.ParentTracker_DataController;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.TaskCallback2;

import java.util.ArrayList;

/**
 * Weekly tracker adapter
 */
public class WeeklyTracker_PagerAdapter extends PagerAdapter {

    ParentTrackerFragment fragment;
    LayoutInflater inflater;
    /**
     * Stays 0 until the first fetch succeeds, so the pager has no pages to build before
     * dateObjects exists.
     */
    int pageCount = 0;
    int currentPage = 0;
    /**
     * Set true the first time instantiateItem builds a page near the current date's index. Nothing
     * in this class sets it back to false, so reload does not start the substitution again.
     */
    boolean firstPageInflated = false;
    ParentTracker_DateObject currentDate;
    boolean isPregnancyMode;
    ParentTracker_DataController dataController;
    Activity activity;
    ArrayList<ParentTracker_DateObject> dateObjects;

    public WeeklyTracker_PagerAdapter(Activity activity, ParentTrackerFragment fragment,
                                      ParentTracker_DateObject date,
                                      final boolean isPregnancyMode) {
        currentDate = date;
        this.isPregnancyMode = isPregnancyMode;
        dataController = ParentTracker_DataController.getInstance();
        inflater = LayoutInflater.from(activity);
        this.fragment = fragment;
        this.activity = activity;

        // The result arrives later through the callback. On failure nothing changes, so the count
        // stays 0 and the pager stays empty.
        dataController.fetchDates(this.isPregnancyMode, new ParentTracker_DataController.FetchDateDataCallback() {
            @Override
            public void onSuccess(ArrayList<ParentTracker_DateObject> dates) {
                pageCount = dates.size();
                dateObjects = dates;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * Replaces the mode and the current date, then fetches again. callback.onStart is called only
     * after a successful fetch, and only after notifyDataSetChanged; on failure the callback is
     * not called.
     */
    public void reload(final boolean isPregnancyMode, ParentTracker_DateObject date, final TaskCallback2 callback) {
        this.isPregnancyMode = isPregnancyMode;
        currentDate = date;

        //fetch current dates
        dataController.fetchDates(this.isPregnancyMode, new ParentTracker_DataController.FetchDateDataCallback() {
            @Override
            public void onSuccess(ArrayList<ParentTracker_DateObject> dates) {
                pageCount = dates.size();
                dateObjects = dates;
                notifyDataSetChanged();
                callback.onStart();
            }

            @Override
            public void onFailure() {

            }
        });
    }


    @Override
    public int getCount() {
        return pageCount;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the view itself, because instantiateItem returns the view it adds.
        return view == object;
    }

    /**
     * Builds one page. isPregnancyMode is copied first so both the create and the bind steps use the
     * same view type.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final boolean isPregnancy = isPregnancyMode;
        ParentTracker_DateObject object = dateObjects.get(position);
        Logg.logDebug("ParentTracker", "inflating for " + position + " " + object.getLabel() + " " + firstPageInflated);

        // Until a page near the current week is inflated, far pages show the current date
        if (!firstPageInflated) {
            // The current date's number is 1-based and positions are 0-based. For example, number
            // 10 gives index 9: positions 8, 9 and 10 set the flag and keep their own object,
            // while position 5 gives |9 - 5| = 4 and shows currentDate.
            if (Math.abs((currentDate.getNumber() - 1) - position) > 1)
                object = currentDate;
            else firstPageInflated = true;
        }

        Logg.logDebug("ParentTracker", "inflating for " + position + " " + object.getLabel());

        View view;

        if (isPregnancy) {
            view = WeeklyDetails_SectionViewHolder.create(object, fragment);
        } else {
            view = WeeklyKidDetails_SectionViewHolder.create(object, fragment);
        }

        // The cast relies on create storing a holder of the matching type as the view's tag.
        if (isPregnancy) {
            ((WeeklyDetails_SectionViewHolder) view.getTag()).bind(object);
        } else {
            ((WeeklyKidDetails_SectionViewHolder) view.getTag()).bind(object);
        }


        container.addView(view);

        return view;

    }

    @Override
    public int getItemPosition(Object object) {
        // Already built pages are never reported as moved or removed. A notifyDataSetChanged after
        // reload therefore changes the page count but leaves existing pages with the content they
        // were bound with.
        return POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the holders' create methods to return RelativeLayout views; any other
        // view type throws ClassCastException here.
        container.removeView((RelativeLayout) object);

    }
}
