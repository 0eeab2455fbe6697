/*
 * Supplies the main tab pager with fragments from a list that subclasses fill in initFragments,
 * and draws each tab of a PagerSlidingTabStrip with a label, an unread badge and a feature tag.
 * getItem and other callers read that list through getFragment, and instantiateItem writes back
 * whatever fragment the pager actually shows. The custom tab view stores the feature key as a tag
 * on its title, which tabSelected and tabUnselected read back to swap the icon from
 * BaseTabHandler's active or inactive set and to recolour the title. The unread badge counts come
 * from the chat and notifications singletons at the moment the tab view is built.
 */
package com.valrenia.core.activities.main;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.PostsFragment;
import com.valrenia.core.controllers.NotificationsDataHandlerOld;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.TabObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMainViewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider{

    /**
     * Filled by initFragments with one fragment per tab, in tab order; instantiateItem replaces
     * entries in place, so the list must already hold an entry at every tab position.
     */
    protected ArrayList<Fragment> fragments;
    protected Activity activity;
    protected FragmentManager fragmentManager;
    protected List<TabObject> tabs;
    protected View rootView;
    
    public BaseMainViewPagerAdapter(FragmentManager fragmentManager, Activity activity, List<TabObject> tabs, View rootView){
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.tabs = tabs;
        this.rootView = rootView;

        // Runs after the fields above are set, so subclasses can read tabs and activity here;
        // field initializers declared in a subclass have not run yet at this point.
        initFragments();
    }

    protected abstract void initFragments();

    public Fragment getFragment(int position){
        // Only a position greater than tabs.size() gets a fresh PostsFragment. With 3 tabs,
        // position 5 gets a new PostsFragment, while position 1 is read from fragments.
        if(tabs.size() < position){
            return PostsFragment.newInstance(activity);
        }
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Delegating here means the pager and outside callers of getFragment receive the same
        // fragment objects.
        return getFragment(position);
    }

    /**
     * Keeps the page the pager shows, which after a recreation is the restored fragment rather
     * than the one built by initFragments, so getFragment hands content to the shown page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows tabs, not fragments, so the two lists must stay the same length.
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).label;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent; the tab strip adds the returned view itself.
        RelativeLayout customview = (RelativeLayout) inflater.inflate(R.layout.tab_layout,null);
        TextView tabLabel = (TextView) customview.findViewById(R.id.tab_title);
        tabLabel.setTextSize(10);

        TextView badge = (TextView) customview.findViewById(R.id.badge);
        final TabObject tab = tabs.get(position);
        tabLabel.setText(tab.label);
        // tabSelected and tabUnselected turn this tag back into a FeatureId, so it is how the tab
        // view keeps track of its feature.
        tabLabel.setTag(tab.feature.getKey());

        // The listener only logs the upper-cased label; it does nothing else here.
        customview.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Tabs.clicked, "Name", tab.label.toUpperCase());
            }
        });
        // Only CHAT and FRIENDS have counts; every other feature keeps 0 and its badge is hidden.
        int unread = 0;
        switch (tab.feature){
            case CHAT:
                unread = ChatMainDataHandler.getInstance().getUnreadThreadCount();
                break;
            case FRIENDS:
                unread = NotificationsDataHandlerOld.getInstance().getSessionCount();
        }

        if (unread > 0){
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(unread));
        }else{
            badge.setVisibility(View.GONE);
        }
        return customview;
    }

    @Override
    public void tabSelected(View tabView) {
        RelativeLayout rl = (RelativeLayout) tabView;
        // Depends on the tab layout's child order: child 0 is a FrameLayout whose first child is
        // the icon, and child 1 is the title TextView carrying the feature tag.
        FrameLayout badgeLayout = (FrameLayout) rl.getChildAt(0);

        TextView tab_title = (TextView) rl.getChildAt(1);
        ImageView iconView = (ImageView) badgeLayout.getChildAt(0);
        FeatureId featureId = FeatureId.fromNameIgnoreCase(tab_title.getTag().toString());

        iconView.setImageResource(BaseTabHandler.getActiveIcon(featureId));
        // Selected titles are opaque dark grey (88, 88, 88), while tabUnselected uses light grey
        // (200, 200, 200).
        tab_title.setTextColor(Color.argb(255, 88, 88, 88));
    }

    @Override
    public void tabUnselected(View tabView) {
        RelativeLayout rl = (RelativeLayout) tabView;
        FrameLayout badgeLayout = (FrameLayout) rl.getChildAt(0);

        TextView tab_title = (TextView) rl.getChildAt(1);
        ImageView iconView = (ImageView) badgeLayout.getChildAt(0);
        FeatureId featureId = FeatureId.fromNameIgnoreCase(tab_title.getTag().toString());
        iconView.setImageResource(BaseTabHandler.getInactiveIcon(featureId));
        tab_title.setTextColor(Color.argb(255, 200, 200, 200));
    }

}
