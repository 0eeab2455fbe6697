/*
 * Hosts the main tab pager and controls the activity's shared floating buttons and bars to suit
 * whichever page is current. onCreateView looks up the fab, fab menu, shadow, top bar, sell bar
 * and journey helper in the activity, takes tabs from the tab handler if none were set, and calls
 * setupTabs, which has to provide pagerAdapter before the pager and strip are wired. Every page
 * change notifies ValreniaFragment pages, records a screen view when a tracker exists, hides the
 * keyboard and calls updateFab. updateFab picks the fab, menu and bar layout from the current
 * page's type, and it also runs on each UPDATE_FAB local broadcast. A content node set before the
 * view is created chooses the first page shown.
 */
package com.valrenia.core.activities.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.NavFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.NotificationsDataHandlerOld;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.TabObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavDrawerMainViewPager extends Fragment{

    /**
     * May be assigned before onCreateView; when still null there, it is taken from the main
     * controller's tab handler.
     */
    protected List<TabObject> tabs;
    protected BaseMainViewPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    protected AppCompatActivity activity;

    /**
     * These views belong to the activity layout rather than this fragment's own view, and
     * updateFab shows and hides them.
     */
    FloatingActionMenu fabMenu;
    View topBar;
    View sellItemBar;
    View fabShadow;
    View journeyHelper;
    ArrayList<FloatingActionButton> fabList = new ArrayList<>();
    protected FloatingActionButton fab;
    protected FeatureId defaultFeature = FeatureId.CHAT;
    private boolean fabMenuOpen = false;
    private boolean fabVisible = false;
    private SharedPrefs prefs;
    private DisplayImageOptions imageOptions;
    /**
     * The page that most recently got onFeatureSelected; onPageSelected notifies it before
     * notifying the newly selected page.
     */
    private Fragment currentFragment;
    private Tracker tracker;

    /**
     * Does nothing until onCreateView has created the pager. The content node reaches the target
     * page before the pager switches to it, and opening CHAT clears every chat unread count.
     */
    public void showFeature(FeatureId featureId, ContentNode contentNode){
        if (viewPager != null) {
            int index = indexOfTab(featureId);
            // The cast assumes every pager fragment is a ValreniaFragment; any other type throws
            // ClassCastException.
            ValreniaFragment fragment = (ValreniaFragment) getPagerAdapter().getFragment(index);
            if (contentNode != null) {
                fragment.onContentNodeChanged(contentNode);
            }
            viewPager.setCurrentItem(index);
            if (featureId.equals(FeatureId.CHAT)){
                ChatMainDataHandler.getInstance().clearAllUnread();
            }
        }
    }

    /**
     * Returns the first tab whose feature matches, or 0 when none does. With tabs POSTS, CHAT,
     * CHAT gives 1 and FORUM gives 0.
     */
    private int indexOfFeature(FeatureId featureId){
        for(int i=0;i<tabs.size();i++){
            if(tabs.get(i).feature.equals(featureId)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns UNKNOWN before the view exists or when the pager's position is outside the tab list.
     */
    public FeatureId getCurrentFeature(){
        if(this.viewPager!=null){
            int pos = this.viewPager.getCurrentItem();
            if(pos<tabs.size()){
                return tabs.get(pos).getFeature();
            }
        }
        return FeatureId.UNKNOWN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = SharedPrefs.getInstance();
        this.imageOptions = createImageOptions();
        this.tracker = MainApplication.getInstance().getTracker();
        // Clears the stored last blocked number each time this fragment is created.
        SharedPrefs.getInstance().setLastBlockedNumber("");
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (AppCompatActivity) getActivity();
        // Registered here and unregistered in onDestroy; each broadcast re-runs updateFab.
        LocalBroadcastHandler.register(receiver, LocalBroadcastHandler.UPDATE_FAB);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_referral_fragmant_main, container, false);

        this.fab = (FloatingActionButton) activity.findViewById(R.id.fab_common);
        // Starts hidden without animation; updateFab decides later whether to show it.
        this.fab.hide(false);

        this.sellItemBar = activity.findViewById(R.id.sell_item_bar);
        this.topBar = activity.findViewById(R.id.cont_topbar);
        this.journeyHelper = activity.findViewById(R.id.journey_helper);
        // Hidden at first; updateFab brings it back only for pages whose fab type is CHAT_BUTTONS.
        animateOutView(topBar, false);
        journeyHelper.setVisibility(View.GONE);

        this.fabMenu = (FloatingActionMenu) activity.findViewById(R.id.fab_menu);
        fabMenu.hideMenu(false);

        this.fabShadow = activity.findViewById(R.id.fab_shadow);
        // The shadow shows only while the menu is open, and tapping the shadow closes the menu.
        this.fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                fabShadow.setVisibility(opened?View.VISIBLE:View.GONE);
            }
        });

        fabShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
            }
        });

        if(this.tabs==null){
            this.tabs = MainApplication.getMainController().getTabHandler().getTabs();
        }
        // setupTabs must assign pagerAdapter here, because setAdapter and updateFab below use it.
        setupTabs();

        this.viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps up to nine pages on each side of the current one attached, so switching tabs does
        // not destroy page fragments.
        viewPager.setOffscreenPageLimit(9);

        viewPager.setAdapter(this.pagerAdapter);

        // The default UNKNOWN node leaves the pager on its own current item; a node from
        // setContentNode selects that feature's tab, or the first tab if the feature is absent.
        if(this.contentNode.feature != FeatureId.UNKNOWN){
            viewPager.setCurrentItem(indexOfFeature(this.contentNode.feature));
        }

        // Assign the Sliding Tab Layout View
        tabStrip = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);

        // The strip builds its tabs from the pager's adapter, so it is attached after setAdapter.
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(false);

        // Sets the fab and bars for the first page before any page change happens.
        updateFab();

        // Reselecting a tab of any listed feature refreshes the current page when it is a
        // NavTabFragment; other features are only logged.
        tabStrip.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                final TabObject tab = tabs.get(position);
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Tabs.scrollToTop, "tabName", tab.label);
                switch (tab.feature){
                    case POSTS:
                        reselectCurrentTab();
                        break;
                    case CHAT:
                        reselectCurrentTab();
                        break;
                    case FORUM:
                        reselectCurrentTab();
                        break;
                    case JOURNEY:
                        reselectCurrentTab();
                        break;
                    case BUYSELL:
                        reselectCurrentTab();
                        break;
                    case SERVICES:
                        reselectCurrentTab();
                        break;
                    case WEEKLY_TRACKER:
                        reselectCurrentTab();
                        break;
                    case COMMUNITY:
                        reselectCurrentTab();
                        break;
                    case BLOGS:
                        reselectCurrentTab();
                        break;
                }
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final TabObject tab = tabs.get(position);
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Tabs.clicked, "tabName", tab.label);
                // Page notification and screen tracking only happen when a tracker exists. Going
                // from POSTS to CHAT, the posts page gets onFeatureSelected(CHAT) first, then the
                // chat page gets onFeatureSelected(CHAT).
                if(tracker!=null && tab.getFeature()!=null) {
                    String name = tab.getFeature().name();
                    Log.d(name, "Setting screen name");

                    if(currentFragment!=null) {

                        if (currentFragment instanceof ValreniaFragment) {
                            ((ValreniaFragment) currentFragment).onFeatureSelected(tab.getFeature());
                        }
                    }
                    currentFragment = pagerAdapter.getFragment(position);
                    if (currentFragment instanceof ValreniaFragment) {
                        ((ValreniaFragment) currentFragment).onFeatureSelected(tab.getFeature());
                    }

                    tracker.setScreenName(name);
                    tracker.send(new HitBuilders.ScreenViewBuilder().build());
                }

                // Runs on every page change, even without a tracker.
                KeyboardUtils.hideKeyboardSoft(BaseNavDrawerMainViewPager.this.activity, BaseNavDrawerMainViewPager.this.viewPager);
                updateFab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.prefs = SharedPrefs.getInstance();

        return view;
    }

    protected abstract void setupTabs();

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each matching request and result pair selects the page one index before the named tab;
        // with CHAT at index 2, page 1 is selected. The result is then handed to the current page
        // below.
        if(requestCode==200 && resultCode==5051){
            viewPager.setCurrentItem(indexOfFeature(FeatureId.CHAT)-1);
        }

        if(requestCode==1004 && resultCode== Activity.RESULT_OK){
            viewPager.setCurrentItem(indexOfFeature(FeatureId.FORUM)-1);
        }

        // The result is forwarded to the page that is current after any tab switch above, and it
        // must be a ValreniaFragment.
        int ind = viewPager.getCurrentItem();
        ((ValreniaFragment)this.pagerAdapter.getFragment(ind)).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives the first matching tab index, or 0 when the feature has no tab, so showFeature falls
     * back to the first page.
     */
    private int indexOfTab(FeatureId featureId){
        int c = 0;
        for(TabObject to:this.tabs){
            if(to.feature.equals(featureId)){
                return c;
            }
            c++;
        }
        return 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public BaseMainViewPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public abstract void attachActivity(Activity activity);

    public void updateBadges(){
        updateTabBadges();
    }


    /**
     * Expects the strip's first child to be a LinearLayout holding one view from getCustomTabView
     * per tab, in the same order as tabs. The counts work as in the adapter; a tab with no unread
     * count also gets its label reset to the trimmed text.
     */
    public void updateTabBadges(){
        final LinearLayout tabsStrip = (LinearLayout) tabStrip.getChildAt(0);

        int count = tabsStrip.getChildCount();

        for(int i=0;i<count;i++){
            RelativeLayout tabView = (RelativeLayout) tabsStrip.getChildAt(i);
            TextView badge = (TextView) tabView.findViewById(R.id.badge);

            TabObject tab = tabs.get(i);

            TextView tabLabel;

            int unread = 0;
            switch (tab.feature){
                case CHAT:
                    unread = ChatMainDataHandler.getInstance().getUnreadThreadCount();
                    break;
                case FRIENDS:
                    unread = NotificationsDataHandlerOld.getInstance().getSessionCount();
                    break;
            }

            if (unread > 0){
                badge.setVisibility(View.VISIBLE);
                badge.setText(String.valueOf(unread));
            }else{
                badge.setVisibility(View.GONE);
                tabLabel = (TextView) tabView.findViewById(R.id.tab_title);
                tabLabel.setText(tab.label.trim());
            }

        }
    }

    /**
     * Re-runs updateFab on each UPDATE_FAB broadcast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFab();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(receiver);
    }

    /**
     * Stays at UNKNOWN unless setContentNode is called before onCreateView reads it.
     */
    ContentNode contentNode = new ContentNode(FeatureId.UNKNOWN);

    public void setContentNode(ContentNode contentNode) {
        this.contentNode = contentNode;
    }

    /**
     * Only a NavTabFragment page is refreshed; any other page ignores reselection.
     */
    private void reselectCurrentTab(){
        int pos = viewPager.getCurrentItem();
        Fragment f = pagerAdapter.getFragment(pos);
        if(f instanceof NavTabFragment){
            ((NavTabFragment)f).refresh();
        }
    }

    /**
     * Hides the top bar, sell bar and journey helper first, then takes one of three paths: a
     * NavFragment page, a FabButtonFragment page, or any other page.
     */
    private void updateFab(){

        Logg.logDebug("MAINVIEWPAGER", "updating fab");

        int pos = viewPager.getCurrentItem();
        Fragment fragment= this.pagerAdapter.getFragment(pos);

        animateOutView(topBar, false);
        animateOutView(sellItemBar, false);
        journeyHelper.setVisibility(View.GONE);

        if(fragment instanceof NavFragment){
            final NavFragment navFragment = (NavFragment)fragment;

            // The single fab is hidden and the menu emptied. The boolean from handleBackPressed
            // decides whether the menu shows, and when true the menu is rebuilt 300 ms later
            // through handleFabClick.
            final boolean handled = navFragment.handleBackPressed();
            setFabState(false, true);
            fabMenu.removeAllMenuButtons();
            fabMenu.invalidate();
            fabMenuOpen = handled;
            BaseNavDrawerMainViewPager.this.setFabMenuState(handled, true);

            if (handled) {
                fabMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fabMenu.removeAllMenuButtons();
                        fabMenu.invalidate();
                        if (handled) {
                            navFragment.handleFabClick(fabMenu, fab);
                        }
                    }
                }, 300);
            }
        }else if(fragment instanceof FabButtonFragment){
            final FabButtonFragment fabFragment = (FabButtonFragment)fragment;
            FabButtonFragment.FabType fabType = fabFragment.getFabType();

            // Only FAB_BUTTON and FAB_BUTTON_WITHHELPER show the single fab; every other type
            // hides it.
            if(fabType== FabButtonFragment.FabType.FAB_BUTTON || fabType== FabButtonFragment.FabType.FAB_BUTTON_WITHHELPER){
                fabVisible = true;
            }else{
                fabVisible = false;
            }
            setFabState(fabVisible, true);
            fabFragment.shouldHandleFab(fab);

            fabMenu.removeAllMenuButtons();
            fabMenu.invalidate();
            fabMenuOpen = false;

            // If the menu is still on screen, it is hidden without animation 100 ms later, unless
            // a NavFragment page has set fabMenuOpen to true in the meantime.
            if(fabMenu.isShown()){
                fabMenuOpen = false;
                fabMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fabMenu.removeAllMenuButtons();
                        fabMenu.invalidate();
                        if(!fabMenuOpen) {
                            BaseNavDrawerMainViewPager.this.setFabMenuState(false, false);
                        }
                    }
                }, 100);
            }

            // Each of these types brings in one bar; any other type leaves all three hidden.
            switch (fabType){
                case CHAT_BUTTONS:
                    animateInView(topBar, true);
                    break;
                case SELLER_BUTTONS:
                    animateInView(sellItemBar, true);
                    break;
                case FAB_BUTTON_WITHHELPER:
                    animateInView(journeyHelper, true);
                    break;
            }
        }else{
            // The fab is hidden after 100 ms only if fabVisible is still false, so selecting a
            // page with a visible fab within that time keeps it shown.
            fabVisible = false;
            fab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!fabVisible){
                        setFabState(false, true);
                    }
                }
            }, 100);

            fabMenuOpen = false;
            fabMenu.removeAllMenuButtons();
            fabMenu.invalidate();
            if(fabMenu.isShown()){
                fabMenuOpen = false;
                fabMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fabMenu.removeAllMenuButtons();
                        fabMenu.invalidate();
                        if(!fabMenuOpen) {
                            BaseNavDrawerMainViewPager.this.setFabMenuState(false, true);
                        }
                    }
                }, 100);
            }else{
                setFabMenuState(false, true);
            }


        }
    }

    /**
     * Does nothing while the fragment has no context. The view ends INVISIBLE, so it keeps its
     * layout space.
     */
    private void animateOutView(View view, boolean animate){
        if(getContext() == null)
            return;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_down);
        if(animate)
            view.startAnimation(anim);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike animateOutView, this method has no context check.
     */
    private void animateInView(View view, boolean animate){
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_up);
        if(animate)
            view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
    }

    private void setFabMenuState(boolean mode, boolean animate){
        if(mode)
            this.fabMenu.showMenu(animate);
        else{
            this.fabMenu.hideMenu(animate);
        }
    }


    /**
     * The placeholder follows the main user's isMale flag and is used while loading, for an empty
     * URI and on failure; images are cached in memory and on disk.
     */
    private DisplayImageOptions createImageOptions(){
        int id = MainApplication.getInstance().data.userMain.isMale?R.drawable.male_dummy:R.drawable.female_dummy;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(id)
                .showImageForEmptyUri(id)
                .showImageOnFail(id)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Hiding always skips the animation, whatever animate says.
     */
    private void setFabState(boolean visible, boolean animate){
        if(visible)
            fab.show(animate);
        else
            fab.hide(false);
    }
}
