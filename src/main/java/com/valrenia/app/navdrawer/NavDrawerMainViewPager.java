/*
 * Hosts the main tab pager, built from the app's tab list, and hides its tab strip. attachActivity
 * must run before setupTabs, because it sets the activity and tabs from which the
 * MainViewPagerAdapter is built.
 */
package com.valrenia.app.navdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.main.BaseNavDrawerMainViewPager;

public class NavDrawerMainViewPager extends BaseNavDrawerMainViewPager {

    @Override
    public void attachActivity(Activity hostActivity) {
        activity = (AppCompatActivity) hostActivity;
        activity.setTitle(" ");
        tabs = MainApplication.getMainController().getTabHandler().getTabs();
        // The first tab's feature becomes the default, so an empty tab list fails here with an
        // index error.
        defaultFeature = tabs.get(0).feature;
    }

    @Override
    protected void setupTabs() {
        pagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), activity,tabs, fab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View tabsView = view.findViewById(R.id.sliding_layout);
        // Only the sliding_layout view is hidden; the rest of the base view is returned unchanged.
        tabsView.setVisibility(View.GONE);

        return view;
    }
}
