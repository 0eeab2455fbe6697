/*
 * Supplies the pages and tab headers for the friends pager. Each entry of tabs becomes one
 * FriendsListFragment for the same profileId, with FriendsActivity.FriendsTabType mapped to
 * FriendsListFragment.FriendsType, and one custom tab view labelled by getTitle. As the tab
 * strip's custom-tab provider it also recolors a tab's label when selection changes.
 */
package com.valrenia.app.modules.friends;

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
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;

import java.util.List;

public class FriendsViewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private ValreniaActivity activity;
    List<FriendsActivity.FriendsTabType> tabs ;
    String profileId;

    public FriendsViewPagerAdapter(FragmentManager fm,  ValreniaActivity activity, List<FriendsActivity.FriendsTabType> tabs, String profileId) {
        super(fm);
        this.activity = activity;
        this.tabs = tabs;
        this.profileId = profileId;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
     * position yet, so each page is built through newInstance once and reused afterwards.
     */
    @Override
    public Fragment getItem(int position) {

        FriendsActivity.FriendsTabType tab = tabs.get(position);
        switch (tab){
            case SUGGESTIONS:
                return FriendsListFragment.newInstance(activity, profileId , FriendsListFragment.FriendsType.SUGGESTIONS);
            case FRIENDS:
                return FriendsListFragment.newInstance(activity, profileId , FriendsListFragment.FriendsType.MYFRINEDS);
            case REQUESTS:
                return FriendsListFragment.newInstance(activity, profileId , FriendsListFragment.FriendsType.REQUESTS);
            // Any tab value not listed above falls back to the friends list.
            default: return FriendsListFragment.newInstance(activity, profileId , FriendsListFragment.FriendsType.MYFRINEDS);

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(tabs.get(position),profileId);
    }

    @Override
    public View getCustomTabView(ViewGroup container, int position) {

        LinearLayout ll = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.small_tab_layout, null);
        TextView tvLabel = (TextView)ll.findViewById(R.id.tabLabel);
        // The label comes from getTitle, which getPageTitle also uses, so both show the same text.
        tvLabel.setText(getTitle(tabs.get(position),profileId));

        return ll;
    }

    @Override
    public void tabSelected(View tab) {
        // Both selection callbacks expect the LinearLayout built by getCustomTabView and change
        // only its label's text color.
        LinearLayout ll = (LinearLayout) tab;
        TextView tvLabel = (TextView)ll.findViewById(R.id.tabLabel);
        tvLabel.setTextColor(Color.argb(255,167,114,155));
    }

    @Override
    public void tabUnselected(View tab) {
        LinearLayout ll = (LinearLayout) tab;
        TextView tvLabel = (TextView)ll.findViewById(R.id.tabLabel);
        tvLabel.setTextColor(Color.argb(255,160,160,160));
    }

    public String getTitle(FriendsActivity.FriendsTabType tab, String profileId){
        switch (tab){
            case FRIENDS:
                // Shows "My Friends" only when profileId equals the signed-in user's id; any other
                // profile, or a null profileId, shows "Friends".
                if(MainApplication.getInstance().data.userMain.getUserId().equals(profileId)) {
                    return "My Friends";
                }
                else{
                    return "Friends";
                }
            case SUGGESTIONS:
                return "Suggestions";
            case REQUESTS:
                return "Requests";
            default: return "Friends";
        }
    }
}
