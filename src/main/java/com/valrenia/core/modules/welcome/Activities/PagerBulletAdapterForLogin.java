/*
 * Feeds the login splash pager one explanatory fragment for each screen type in the given list,
 * and the page count is that list's size. destroyItem lets the base class detach the page, then
 * commits a separate transaction that removes the fragment, so a page that returns is built again
 * through getItem.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter
 */
public class PagerBulletAdapterForLogin extends FragmentPagerAdapter {

    /**
     * Position n shows the nth type, so the order of this list is the order of the pages.
     */
    ArrayList<WelcomeSignupActivity.LoginSplashScreenType> loginScreenTypes;
    WelcomeSignupActivity activity;
    LayoutInflater inflater;

    public PagerBulletAdapterForLogin(android.support.v4.app.FragmentManager fm,
                                      WelcomeSignupActivity act,
                                      ArrayList<WelcomeSignupActivity.LoginSplashScreenType> loginScreenTypes) {
        super(fm);
        this.activity = act;
        this.loginScreenTypes = loginScreenTypes;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment and passes it the activity directly instead of through
        // arguments.
        return SplashScreenExplainatoryFragment.newInstance(activity, loginScreenTypes.get(position));
    }


    @Override
    public int getCount() {
        return loginScreenTypes.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The removal runs on the activity's support fragment manager and is committed right away.
        // It comes after the base class's detach.
        activity.getSupportFragmentManager().beginTransaction().remove((Fragment) object).commit();
    }
}
