/*
 * Shows the gamification screen as a tabbed pager: the fragment inflates its layout, wires a back
 * button that finishes the host activity, and fills a ViewPager from the nested adapter. The tab
 * strip reads its labels and tab views from that same adapter, so the order of
 * intentData.getTabs() sets both the pages and their titles. After opening the requested tab, it
 * may show a first-time tutorial dialog, and it records a visit with the session handler.
 * newInstance sets activity and intentData; onCreateView fills them from the host activity when
 * they are still null.
 */
package com.valrenia.core.activities.gamification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueActionGenerator;
import com.valrenia.core.modules.useractions.ftue.Views.FtueDialog;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

public class BadgesLevelsFragment extends ValreniaFragment {
    private static String TAG = "BADGESLEVELACTIVITY";
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    BadgesLevelsActivity activity;
    BadgesLevelsActivity.IntentBuilder.IntentData intentData;
    ImageView backButton;
    private boolean showFtue = false;
    private UserAction userAction;

    /**
     * Both values go into plain fields, not into an arguments Bundle. A fragment recreated by the
     * system starts with both null and relies on the fallbacks in onCreateView.
     */
    public static ValreniaFragment newInstance(BadgesLevelsActivity activity, BadgesLevelsActivity.IntentBuilder.IntentData intentData) {
        BadgesLevelsFragment fragment = new BadgesLevelsFragment();
        fragment.activity = activity;
        fragment.intentData = intentData;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badge_level, container, false);
        backButton = (ImageView) view.findViewById(R.id.back);
        // The listener reads the activity field only when clicked, so it sees the value assigned a
        // few lines below even though it is created first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // The cast needs the host to be a BadgesLevelsActivity; any other host throws
        // ClassCastException here.
        if (activity == null) {
            activity = (BadgesLevelsActivity) getActivity();
        }
        // Falls back to the data held by the host activity, so the adapter and the opening tab
        // below use the same tab list whichever path supplied it.
        if (intentData == null) {
            intentData = activity.intentData;
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        BadgesLevelAdapter adapter = new BadgesLevelAdapter(getChildFragmentManager(), activity, intentData);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive. With three tabs, no page
        // loses its view while swiping, so BadgesListFragment.onCreateView, which clears and
        // refetches its list, does not run again.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_header);
        // Must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter count and the titles or tab views it provides.
        tabStrip.setViewPager(viewPager);
        // openTab is an index into intentData.getTabs(); the pager clamps a value outside that
        // list's range.
        int tabSelected = intentData.openTab;
        viewPager.setCurrentItem(tabSelected);
        showFtue = intentData.isFtueEnabled();
        userAction = intentData.getFtueAction();
        // The dialog shows only when FtueActionGenerator accepts both the enabled flag and the
        // action carried in the intent data.
        if (FtueActionGenerator.isEligible(showFtue, userAction))
            showFtueDialog();

        if (activity != null) {
            // Runs on every view creation, so recreating the view records the visit again.
            UserSessionHandler.getInstance().recordUserAction(UserAction.VISIT_BADGESLEVELS, true);
        }
        return view;
    }

    /**
     * Builds the tutorial dialog with a subtitle chosen for the current action. Its button
     * resolves a tutorials deeplink into an intent, starts it, and finishes this screen, so Back
     * does not return here.
     */
    private void showFtueDialog() {
        String subtitle = FtueActionGenerator.getSubtitle(userAction);
        FtueDialog ftueDialog = new FtueDialog(activity);
        ftueDialog.setMessage(subtitle)
                .setAction(FtueDialog.Action.BACK_TO_TUTORIALS, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        activity.startActivity(MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.TUTORIALS)));
                        activity.finish();
                    }
                })
                .setFeature(FeatureId.BADGES_LIST).showIfAllowed(true);

    }

    /**
     * Returns the activity field, which on a recreated instance stays null until onCreateView
     * fills it.
     */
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
        // Tracking is off for this container; the badge list page turns on its own tracking.
        return false;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    /**
     * Maps each position in intentData.getTabs() to a page fragment, a title and a custom tab
     * view, so pages and labels stay in the same order.
     */
    public static class BadgesLevelAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        BadgesListFragment badgesFragment;
        LevelListFragment levelsFragment;
        RewardsListFragment rewardsFragment;
        private BadgesLevelsActivity activity;
        private BadgesLevelsActivity.IntentBuilder.IntentData intentData;

        public BadgesLevelAdapter(FragmentManager fm, BadgesLevelsActivity activity, BadgesLevelsActivity.IntentBuilder.IntentData intentData) {
            super(fm);
            this.activity = activity;
            this.intentData = intentData;
        }

        @Override
        public int getCount() {
            return intentData.getTabs().size();
        }

        /**
         * Keeps one instance per tab type in the fields above, so a tab type listed twice shares
         * one fragment. FragmentPagerAdapter calls this only when its fragment manager has no
         * fragment for the position.
         */
        @Override
        public Fragment getItem(int position) {
            BadgesLevelsActivity.GamificationTabId tabId = intentData.getTabs().get(position);

            switch (tabId) {
                case LEVELS:
                    if (levelsFragment == null) {
                        levelsFragment = LevelListFragment.newInstance(activity, intentData);
                    }
                    return levelsFragment;

                case BADGES:
                    if (badgesFragment == null) {
                        badgesFragment = BadgesListFragment.newInstance(activity, intentData);
                    }
                    return badgesFragment;


                case REWARDS:
                    if (rewardsFragment == null) {
                        rewardsFragment = RewardsListFragment.newInstance(activity, intentData);
                    }
                    return rewardsFragment;

                // A tab id with no case of its own gets a new badge list on every call, and
                // getTabTitle labels it ACHIEVEMENTS to match.
                default:
                    return BadgesListFragment.newInstance(activity, intentData);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(intentData.getTabs().get(position));
        }

        @Override
        public void tabSelected(View view) {

        }

        @Override
        public void tabUnselected(View view) {

        }

        /**
         * Inflates the shared tab layout without a parent, hides the image, and sets the label
         * from getTabTitle. The empty tabSelected and tabUnselected add no selection styling of
         * their own.
         */
        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.general_tab_layout, null);
            TextView textView = (TextView) v.findViewById(R.id.tabLabel);
            ImageView imageView = (ImageView) v.findViewById(R.id.tabImage);
            imageView.setVisibility(View.GONE);
            textView.setText(getTabTitle(intentData.getTabs().get(position)));
            return v;
        }

        /**
         * BADGES and any unlisted id map to ACHIEVEMENTS; for example, a tab list of LEVELS then
         * BADGES gives the labels LEVELS and ACHIEVEMENTS.
         */
        public String getTabTitle(BadgesLevelsActivity.GamificationTabId tabId) {
            switch (tabId) {
                case BADGES:
                    return "ACHIEVEMENTS";
                case LEVELS:
                    return "LEVELS";
                case REWARDS:
                    return "REWARDS";
                default:
                    return "ACHIEVEMENTS";
            }
        }
    }

}
