/*
 * Supplies the pages and tab views for a profile pager, mapping each position in the tabs list to
 * a fragment and a tab title by its ProfileTabType. getItem builds each page fragment from the
 * shared profile data; the profile page also gets the target feature, which must be set through
 * setTargetFeature before pages are created to take effect. As the tab strip's custom tab
 * provider, the adapter inflates a labelled tab for each position and recolours the label when the
 * selection changes.
 */
package com.valrenia.app.modules.profile;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.app.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.V86_AlbumFrag;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.services.Activities.ServiceProviderProfileFragment;

import java.util.List;

public class ProfileViewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private ValreniaActivity activity;
    /**
     * The order of this list sets both page order and tab order, and getCount returns its size.
     */
    List<UserProfileActivity.ProfileTabType> tabs;
    ParentProfileData profileData;
    UserProfileFragmentAdapter.Type targetFeature;

    public ProfileViewPagerAdapter(FragmentManager fm, ValreniaActivity activity, List<UserProfileActivity.ProfileTabType> tabs, ParentProfileData profileData) {
        super(fm);
        this.activity = activity;
        this.tabs = tabs;
        this.profileData = profileData;
    }

    public void setTargetFeature(UserProfileFragmentAdapter.Type targetFeature) {
        this.targetFeature = targetFeature;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        UserProfileActivity.ProfileTabType tabType = tabs.get(position);
        switch (tabType){
            case JOURNEY:
                return V86_AlbumFrag.newInstance(activity);
            case USERPROFILE:
                return UserProfileFragment.newInstance(profileData, targetFeature);
            case SERVICEADMINPROFILE:
                // Reads the user id from profileData, so profileData must be non-null when this
                // tab is built.
                return ServiceProviderProfileFragment.newInstance(activity, profileData.getUserId(), profileData);
        }
        // Fallback for any tab type not handled above: it shows the user profile page, just as
        // getTabTitle falls back to "Profile".
        return UserProfileFragment.newInstance(profileData, targetFeature);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        UserProfileActivity.ProfileTabType tab = tabs.get(position);
        return getTabTitle(tab);
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        // Inflated with a null parent so the tab strip can add the view itself. The root must be a
        // LinearLayout, because tabSelected and tabUnselected cast to it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_tab_layout, null);
        TextView tabText = (TextView) layout.findViewById(R.id.tabLabel);
        tabText.setText(getTabTitle(tabs.get(position)));
        return layout;
    }


    @Override
    public void tabSelected(View tab) {
        LinearLayout layout = (LinearLayout) tab;
        TextView tabText = (TextView) layout.findViewById(R.id.tabLabel);
        // The selected label turns an opaque colour (alpha 255), and tabUnselected sets it back to
        // opaque grey.
        tabText.setTextColor(Color.argb(255, 167, 114, 155));
    }

    @Override
    public void tabUnselected(View tab) {
        LinearLayout layout = (LinearLayout) tab;
        TextView tabText = (TextView) layout.findViewById(R.id.tabLabel);
        tabText.setTextColor(Color.argb(255, 160, 160, 160));
    }

    public String getTabTitle(UserProfileActivity.ProfileTabType tab) {
        switch (tab) {
            case USERPROFILE:
                return "Profile";
            case JOURNEY:
                return "Memories";
            case SERVICEADMINPROFILE:
                return "ServiceProfile";
        }
        return "Profile";
    }
}
