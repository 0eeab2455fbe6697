/*
 * Hosts the friends tabs for one profile: a ViewPager fed by FriendsViewPagerAdapter through the
 * child fragment manager, with a PagerSlidingTabStrip bound to it. newInstance sets the fields and
 * also stores tabs and profileId in the arguments, so onCreateView can restore them after the
 * system recreates the fragment. Activity results received here are passed on to every child
 * fragment, pairing with FriendsListFragment routing its startActivityForResult calls through its
 * parent.
 */
package com.valrenia.app.modules.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.app.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class FriendsViewPagerFragment extends ValreniaFragment {
    public static FriendsViewPagerFragment newInstance(ValreniaActivity activity,List<FriendsActivity.FriendsTabType> tabs,String profileId){
        FriendsViewPagerFragment fragment = new FriendsViewPagerFragment();
        fragment.activity = activity;
        fragment.tabs = tabs;
        fragment.profileId = profileId;
        Bundle args = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable value, which an
        // arbitrary List need not be.
        args.putSerializable("tabs", tabs == null ? null : new ArrayList<>(tabs));
        args.putString("profileId", profileId);
        fragment.setArguments(args);
        return fragment;
    }

    ValreniaActivity activity;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    View contentView;
    List<FriendsActivity.FriendsTabType> tabs ;
    String profileId;

    /**
     * The inflated layout must contain the viewPager, pager_header and view1 ids looked up in
     * onCreateView.
     */
    int layoutId = R.layout.viewpager_generic;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments can return null, hence the check; each child receives every result,
        // whatever request code it carries, so children must ignore codes they did not send.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        // Falls back to getActivity() when the fragment was recreated without newInstance setting activity.
        if(activity==null)
            activity = (ValreniaActivity) getActivity();
        if(tabs==null && getArguments()!=null) {
            tabs = (List<FriendsActivity.FriendsTabType>) getArguments().getSerializable("tabs");
            profileId = getArguments().getString("profileId");
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Uses getChildFragmentManager() so the pages are child fragments of this fragment.
        FriendsViewPagerAdapter adapter = new FriendsViewPagerAdapter(getChildFragmentManager(),activity,tabs,profileId);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so with three tabs every
        // list stays created and does not reload on switching.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.pager_header);
        // Called after setAdapter because the strip builds its tabs from the pager's adapter and
        // throws if none is set.
        tabStrip.setViewPager(viewPager);

        contentView = rootView.findViewById(R.id.view1);

        return rootView;
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public ContentNode getContentNode() {
        // Returns no content node, matching the disabled tracking above.
        return null;
    }
}
