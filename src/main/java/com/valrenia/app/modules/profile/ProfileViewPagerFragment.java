/*
 * Hosts the profile pages in a ViewPager with a sliding tab strip above them. newInstance stores
 * the tab order, target feature and default tab in the arguments, which onCreate reads back, and
 * passes the profile data as a plain field. onCreateView builds the adapter from these values,
 * hides the tab strip when there are fewer than two tabs and opens the default tab. While its view
 * exists, the fragment listens for the local OPEN_JOURNEY_TAB broadcast to jump to the second
 * page, and it forwards activity results to its child fragments.
 */
package com.valrenia.app.modules.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class ProfileViewPagerFragment extends ValreniaFragment {

    /**
     * tabs must be an ArrayList, because it goes into the bundle as a Serializable and onCreate
     * casts it back to ArrayList.
     */
    public static ProfileViewPagerFragment newInstance(ArrayList<UserProfileActivity.ProfileTabType> tabs, ParentProfileData profileData, UserProfileFragmentAdapter.Type target, UserProfileActivity.ProfileTabType defaultTab) {
        ProfileViewPagerFragment fragment = new ProfileViewPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("tabOrder", tabs);
        args.putSerializable("targetFeature", target);
        args.putSerializable("defaultTab", defaultTab);
        fragment.setArguments(args);
        // profileData is set as a field rather than stored in the arguments, so it is not kept if
        // the fragment is recreated from its arguments (onCreate then removes the recreated one).
        fragment.profileData = profileData;
        return fragment;
    }

    ValreniaActivity activity;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    View headerDivider;
    int layoutId = R.layout.viewpager_generic;
    List<UserProfileActivity.ProfileTabType> tabOrder;
    ParentProfileData profileData;
    UserProfileFragmentAdapter.Type targetFeature;
    /**
     * This default lasts only until onCreate, which replaces it with the argument, and that
     * argument is null if newInstance was given null.
     */
    UserProfileActivity.ProfileTabType defaultTab = UserProfileActivity.ProfileTabType.USERPROFILE;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 5003 && resultCode == Activity.RESULT_OK){
            // Moves to the last page the adapter provides.
            viewPager.setCurrentItem(viewPager.getAdapter().getCount()-1);
        }

        // Pass the result on to child fragments
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if(fragments != null){
            for(Fragment f : fragments){
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process death) without newInstance: there is no profile
        // for the pages, so the fragment removes itself; the activity installs a new one once it
        // has the profile again.
        if (profileData == null) getFragmentManager().beginTransaction().remove(this).commit();
        // The arguments are still read after a removal is requested, because commit schedules the
        // removal rather than running it at once.
        Bundle bundle = getArguments();
        tabOrder = (ArrayList<UserProfileActivity.ProfileTabType>) bundle.getSerializable("tabOrder");
        targetFeature = (UserProfileFragmentAdapter.Type)bundle.getSerializable("targetFeature");
        defaultTab = (UserProfileActivity.ProfileTabType)bundle.getSerializable("defaultTab");
        // The cast assumes the host is a ValreniaActivity, and both the adapter and provideContext
        // use this reference.
        activity = (ValreniaActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layoutId, container, false);

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // Using the child fragment manager makes the page fragments belong to this fragment rather
        // than to the activity.
        ProfileViewPagerAdapter adapter = new ProfileViewPagerAdapter(getChildFragmentManager(), activity, tabOrder, profileData);
        adapter.setTargetFeature(targetFeature);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.pager_header);
        tabStrip.setViewPager(viewPager);

        headerDivider = v.findViewById(R.id.view1);
        // With one tab the strip is hidden, and the divider is also hidden only when that tab is
        // the user profile. For example, [USERPROFILE] hides both, [JOURNEY] hides only the strip,
        // and two or more tabs keep both visible.
        if(tabOrder == null || tabOrder.size() < 2){
            tabStrip.setVisibility(View.GONE);
            if(tabOrder.size()>0 && tabOrder.get(0) == UserProfileActivity.ProfileTabType.USERPROFILE)
                headerDivider.setVisibility(View.GONE);
        }

        // Selects the first position whose type equals defaultTab; if none matches, the pager
        // stays on position 0.
        for(int i = 0 ; i< tabOrder.size();i++){
            if(tabOrder.get(i) == defaultTab){
                viewPager.setCurrentItem(i);
                break;
            }
        }

        // Registered on each view creation and unregistered in onDestroyView, which keeps
        // registration paired with the view's lifetime.
        LocalBroadcastHandler.register(tabSwitchReceiver, LocalBroadcastHandler.OPEN_JOURNEY_TAB);
        return v;
    }

    BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Skipped when the pager has no view yet or holds at most one child view.
            if(viewPager == null || viewPager.getChildCount() <=1) return;
            // Always moves to index 1, whatever tab type sits there.
            viewPager.setCurrentItem(1);
        }
    };

    @Override public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastHandler.unregister(tabSwitchReceiver);
    }

    /**
     * Returns the activity captured in onCreate, so the value is null before onCreate runs.
     */
    @Override protected Context provideContext() {
        return activity;
    }

    @Override public Boolean isTrackingEnabled() {
        return false;
    }

    @Override public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
