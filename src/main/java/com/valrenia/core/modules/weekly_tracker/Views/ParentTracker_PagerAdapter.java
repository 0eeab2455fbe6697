/*
 * Pages one tracker fragment per date. The date list is loaded asynchronously from the data
 * controller during construction, and every page is rebuilt when that list arrives or when
 * setDates replaces it. The adapter also builds custom tabs for the sliding tab strip and keeps
 * each tab's label in a tag holder. Selection restyles the label: larger text in the primary
 * colour when selected, smaller grey text otherwise. Until a list is set, the pager has zero
 * pages.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTracker_ContainerActivity;
import com.valrenia.core.modules.weekly_tracker.Controller.ParentTracker_DataController;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class ParentTracker_PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    ParentTracker_ContainerActivity activity;
    SharedPrefs prefs;
    ParentTracker_DataController dataController;
    private List<ParentTracker_DateObject> dates;

    public ParentTracker_PagerAdapter(FragmentManager fm, ParentTracker_ContainerActivity activity) {
        super(fm);
        this.activity = activity;
        prefs = SharedPrefs.getInstance();
        dataController = ParentTracker_DataController.getInstance();

        // The activity's isPregnant flag decides which date set is requested; onSuccess swaps in
        // the list and triggers a rebuild.
        ParentTracker_DataController.getInstance().fetchDates(activity.isPregnant, new ParentTracker_DataController.FetchDateDataCallback(){

            @Override
            public void onSuccess(ArrayList<ParentTracker_DateObject> dates) {
                ParentTracker_PagerAdapter.this.dates = dates;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                // On failure the list is left as it was, which means no pages if nothing had
                // loaded yet.
                ToastMain.showToast("Couldn't fetch data for pregnancy", null);
            }
        });
    }

    /**
     * Whichever runs last, this or the fetch callback, decides the pages shown.
     */
    public void setDates(List<ParentTracker_DateObject> dates){
        this.dates = dates;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, so position stays within dates.
        return ParentTrackerFragment.newInstanceForDate(activity, dates.get(position));
    }

    @Override
    public int getCount() {
        // dates is null until the fetch succeeds or setDates is called.
        if(dates == null)return 0;
        else return dates.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so every page is recreated from the current list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // FragmentPagerAdapter only detaches pages and reattaches a fragment it finds under the
        // same tag. Removing the fragment through the activity's manager forces getItem to build a
        // fresh fragment for the new date list at that position.
        activity.getSupportFragmentManager().beginTransaction().remove((Fragment) object).commit();
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.general_tab_layout, null);
        TextView tabLabel = (TextView) tabLayout.findViewById(R.id.tabLabel);
        // The label comes from the date at this position, so tabs are only requested while dates
        // is set.
        tabLabel.setText(dates.get(position).getLabel());
        tabLabel.setTypeface(Typeface.DEFAULT_BOLD);

        View tabImage = tabLayout.findViewById(R.id.tabImage);
        // The image is hidden, so the tab shows text only.
        tabImage.setVisibility(View.GONE);

        ViewHolder holder = new ViewHolder();
        holder.label = tabLabel;
        // tabSelected and tabUnselected read this holder back from the tag.
        tabLayout.setTag(holder);

        return tabLayout;
    }

    @Override
    public void tabSelected(View tab) {
        ViewHolder holder = (ViewHolder) tab.getTag();
        // setTextSize takes sp, so the selected label is 16 sp against 13 sp when unselected.
        holder.label.setTextSize(16);
        holder.label.setTextColor(tab.getContext().getResources().getColor(R.color.ColorPrimary));
    }

    @Override
    public void tabUnselected(View tab) {
        ViewHolder holder = (ViewHolder) tab.getTag();
        holder.label.setTextSize(13);
        holder.label.setTextColor(tab.getContext().getResources().getColor(R.color.text_black_shade_5));
    }

    /**
     * Caches the label so restyling a tab needs no view lookup.
     */
    class ViewHolder{
        TextView label;
    }
}
