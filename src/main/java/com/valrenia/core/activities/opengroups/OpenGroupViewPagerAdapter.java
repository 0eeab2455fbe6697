/*
 * Supplies a pager with one holder fragment per group category, taking page count and titles from
 * the list given to the constructor, which is kept by reference rather than copied. getItem
 * creates a fresh OpenGroupsHolderFragment for the category at that index, and the state-saving
 * base class may destroy and rebuild these as pages move away. When the pager rechecks positions
 * after a data change, getItemPosition asks each live fragment to refresh its location and then
 * leaves it in place.
 */
package com.valrenia.core.activities.opengroups;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valrenia.core.modules.chat.opengroups.Activities.OpenGroupActivity;
import com.valrenia.core.modules.chat.opengroups.Activities.OpenGroupsHolderFragment;
import com.valrenia.core.modules.chat.opengroups.Model.GroupCategoryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;

public class OpenGroupViewPagerAdapter extends FragmentStatePagerAdapter {

    final String tag = "OpenGroupViewPagerAdapter";
    SharedPrefs prefs;

    OpenGroupActivity activity;
    ArrayList<GroupCategoryObject> groups;

    public OpenGroupViewPagerAdapter(FragmentManager fm, OpenGroupActivity context, ArrayList<GroupCategoryObject> groups) {
        super(fm);
        this.activity = context;
        this.groups = groups;
        this.prefs = SharedPrefs.getInstance();
    }

    @Override
    public Fragment getItem(int position) {
        return getHolderFragment(position);
    }

    public OpenGroupsHolderFragment getHolderFragment(int position) {
        Logg.logDebug(tag, "getItem");
        return OpenGroupsHolderFragment.newInstance(activity, groups.get(position));
    }


    @Override
    public int getItemPosition(Object object) {
        Logg.logDebug(tag, "getItemPosition");

        // The cast holds because getItem only ever creates OpenGroupsHolderFragment instances.
        OpenGroupsHolderFragment f = (OpenGroupsHolderFragment) object;

        if (f != null) {
            f.refreshLocation();
        }

        // The default PagerAdapter answer is POSITION_UNCHANGED, so existing fragments are reused
        // and refreshLocation is the only update they get.
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).name;
    }


}
