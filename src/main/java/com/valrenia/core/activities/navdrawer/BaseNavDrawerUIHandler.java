/*
 * Builds and drives the navigation-drawer screen of a NavDrawerActivity. The constructor wires the
 * custom action bar, the side drawer list and the main view pager in a fixed order, then lets the
 * campaign handler act on the activity. Drawer taps are logged and turned into feature or
 * content-node opens through the activity's actions handler, and content shown inside the screen
 * goes to the view pager through showContent. The inner ActionBarHolder owns the action-bar
 * buttons and the notification bell, whose count is read off the UI thread and painted back on it.
 * Subclasses supply the nav items and the profile button's click listener.
 */
package com.valrenia.core.activities.navdrawer;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.globalsearch.GlobalSearchTabViewActivity;
import com.valrenia.core.activities.main.BaseNavDrawerMainViewPager;
import com.valrenia.core.activities.main.BaseNavListHandler;
import com.valrenia.core.activities.main.BaseTabHandler;
import com.valrenia.core.activities.main.NavDrawerAdapter;
import com.valrenia.core.activities.notificationscreen.NotificationsActivity;
import com.valrenia.core.activities.wallet.walletActivity;
import com.valrenia.core.controllers.CampaignHandler;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PYourItemsActivity;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public abstract class BaseNavDrawerUIHandler {
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    ListView listView;
    NavDrawerAdapter adapter;
    /**
     * Tracks whether the drawer has settled fully open; only the drawer toggle callbacks change
     * it.
     */
    boolean drawerOpen = false;

    BaseTabHandler tabHandler;
    BaseNavListHandler navListHandler;
    protected NavDrawerActivity activity;
    /**
     * Can stay null. showContent and initViewPager check for that before using it.
     */
    protected BaseNavDrawerMainViewPager viewPager;

    ActionBarHolder actionBarHolder;


    public BaseNavDrawerUIHandler(NavDrawerActivity activity) {
        this.activity = activity;
        tabHandler = MainApplication.getMainController().getTabHandler();
        navListHandler = MainApplication.getMainController().getNavListHandler();
        // Runs before initDrawer, and its click setup calls the abstract
        // createProfileClickListener from inside this constructor, so a subclass override runs
        // before the subclass's own fields are assigned.
        initActionBarHolder();
        initDrawer();
        // Must come after initDrawer, because it calls notifyDataSetChanged on the adapter that
        // initDrawer creates.
        initViewPager();
        CampaignHandler.getInstance(MainApplication.getInstance()).tryHandleCampaign(activity);

        setupViews();
        setupTabs();

    }

    private void initViewPager() {
        // Subclass hook; if it leaves viewPager null, no fragment is placed in the frame
        // container.
        loadNavItems();
        adapter.notifyDataSetChanged();
        if (viewPager != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, viewPager);
            transaction.commit();
        }
    }

    private void initActionBarHolder() {
        actionBarHolder = new ActionBarHolder(activity.findViewById(R.id.actionbar_cont), activity);

    }

    /**
     * Unlike refreshList, this reloads the items from the activity's nav list handler before
     * redrawing, so changed items appear and not just changed state.
     */
    public void refreshNavDrawer() {
        activity.getNavListHandler().loadItems(activity);
        adapter.notifyDataSetChanged();
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        listView = (ListView) activity.findViewById(R.id.recyclerView);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        adapter = new NavDrawerAdapter(activity.getNavListHandler(), activity, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drawers close before navigating, so the drawer does not stay open over the
                // content that opens next.
                drawerLayout.closeDrawers();

                // position 0 is the profile header, the nav items start after it
                if (position == 0) {
                    activity.getActionsHandler().openFeature(FeatureId.SELF_PROFILE);
                }
                else {

                    // The logged key is the item's own feature id, while the node opened below
                    // is the item's content node, which also carries its content id (a memory lane).
                    FlurryObject.logEventWithValue(FlurryObject.EventTags.Leftnav.leftNav,
                            "FeatureId",
                            navListHandler.getNavItem(position - 1).getFeatureId().getKey());


                    // The one-row header offset applies here too: for example, a tap at list
                    // position 3 opens nav item index 2.
                    activity.getActionsHandler().openNode(navListHandler.getNavItem(position - 1).getContentNode());


                }
            }
        });


        // The toggle is also registered as the drawer listener further down, which is what makes
        // its open and closed callbacks fire.
        drawerToggle = new ActionBarDrawerToggle(
                activity,              /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                toolbar,
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {


            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                drawerOpen = false;
                // Paired with onViewShown in onDrawerOpened, so the analytics controller sees the
                // drawer as a view that appears and disappears over the current content node.
                activity.analyticsController.onViewHidden(AppState.View.NAV_DRAWER_LEFT_NAV, activity.getContentNode());
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                // The list is redrawn on every open so it reflects any change made while the
                // drawer was closed.
                adapter.notifyDataSetChanged();
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.drawerOpened, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                activity.analyticsController.onViewShown(AppState.View.NAV_DRAWER_LEFT_NAV, activity.getContentNode());

                // The soft keyboard is hidden so it does not cover the drawer list.
                KeyboardUtils.hideKeyboard(activity);
                drawerOpen = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
    }

    protected abstract void loadNavItems();

    /**
     * Before the pager's inner ViewPager exists, the node is only handed over with setContentNode;
     * once it exists, the node's feature is shown directly. With no pager at all, the call does
     * nothing.
     */
    public void showContent(ContentNode node) {
        if (viewPager != null) {
            if (viewPager.getViewPager() == null) {
                viewPager.setContentNode(node);
            } else {
                viewPager.showFeature(node.feature, node);
            }
        }
    }

    private void setupViews() {

    }

    /**
     * this is called only once
     */
    private void setupTabs() {

    }


    /**
     * The null check lets this be called even before initDrawer has created the adapter.
     */
    public void refreshList() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void pauseViewPager() {
        viewPager.updateBadges();
    }

    public void resumeViewPager() {
        viewPager.updateTabBadges();
    }

    public void refreshActionBar() {
        actionBarHolder.loadNotificationCount();
    }

    /**
     * Redraws the list and reloads the bell count, but does not reload nav items; use
     * refreshNavDrawer for that.
     */
    public void refreshAll() {

        adapter.notifyDataSetChanged();
        actionBarHolder.loadNotificationCount();
    }

    /**
     * Called once, while the action bar is built during this class's constructor.
     */
    abstract protected SingleClickListener createProfileClickListener();

    /**
     * Holds the views found under the actionbar_cont view and the handlers that go with them.
     */
    class ActionBarHolder {
        View profilePicButton;
        View myItemsButton;
        ProfilePictureViewBuilder.ViewHolder profilePicHolder;

        View notificationButton;
        TextView bellCount;
        ImageView bellIcon;

        View searchButton;
        View walletButton;
        View menuButton;
        private final NavDrawerActivity activity;
        View serviceSearchButton;

        ActionBarHolder(View view, final NavDrawerActivity activity) {
            this.activity = activity;
            profilePicButton = view.findViewById(R.id.action_profilepic);
            myItemsButton = view.findViewById(R.id.action_myitems);
            profilePicHolder = new ProfilePictureViewBuilder.ViewHolder(view.findViewById(R.id.profilepic_cont), activity);
            profilePicHolder.setSizeDp(30.0F, 30.0F);
            // The profile picture is bound right away, so user data must already be loaded when
            // the screen is built.
            loadProfilePic();

            notificationButton = view.findViewById(R.id.action_notification);
            bellCount = (TextView) view.findViewById(R.id.bell_number);
            bellIcon = (ImageView) view.findViewById(R.id.notification_bell);

            searchButton = view.findViewById(R.id.action_search);
            serviceSearchButton = view.findViewById(R.id.action_service_search);
            walletButton = view.findViewById(R.id.action_wallet);
            menuButton = view.findViewById(R.id.action_menu);

            Data data = MainApplication.getInstance().data;

            // Only a loaded user who is not a service admin gets the regular search button;
            // missing data or user falls to the service-search layout. The my-items button is
            // hidden in both cases.
            if (data != null && data.userMain != null && !data.userMain.isServiceAdmin()) {
                serviceSearchButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                myItemsButton.setVisibility(View.GONE);
            } else {
                serviceSearchButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                myItemsButton.setVisibility(View.GONE);
            }


            setClickListeners();

        }

        private void setClickListeners() {

            notificationButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // When the internet check returns false, nothing is started and nothing is
                    // logged.
                    if(checkInternetDialog()) {
                        Intent intent = new Intent(activity, NotificationsActivity.class);
                        // The request code identifies this launch when its result comes back to
                        // the activity.
                        activity.startActivityForResult(intent, 1003);
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.ViewPager.Notification.bellClicked, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                    }
                }
            });


            profilePicButton.setOnClickListener(createProfileClickListener());

            searchButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(checkInternetDialog()) {
                        FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.searchOnViewPager, "userId", MainApplication.getInstance().data.userMain.getUserId());
                        Intent intent = new Intent(activity, GlobalSearchTabViewActivity.class);

                        // The current feature is passed to search only when a view pager exists.
                        if (viewPager != null)
                            intent.putExtra("currentFeature", viewPager.getCurrentFeature().getKey());

                        activity.startActivityForResult(intent, 1006);
                    }
                }
            });

            walletButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(activity, walletActivity.class);
                    activity.startActivity(intent);

                }
            });

            menuButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // drawerLayout is read at click time, so it is already set by initDrawer even
                    // though this holder is built first.
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });

            myItemsButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(checkInternetDialog()) {
                        Intent i = new Intent(activity, P2PYourItemsActivity.class);
                        activity.startActivity(i);
                    }
                }
            });


            // The bell count is loaded as soon as the listeners are in place, so the bell is
            // correct on first show.
            loadNotificationCount();
        }

        public void loadNotificationCount() {
            // Each call starts a new AsyncTask. The count is read in the background, and the
            // result is passed to showNotificationCount, which moves the view updates to the UI
            // thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    int count = NotificationsDataHandler.getInstance().getSmartNotificationCount();
                    showNotificationCount(count);
                    return null;
                }
            }.execute();
        }

        private void showNotificationCount(final int count) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A count of 0 hides the number but keeps its space (INVISIBLE) and shows the
                    // plain bell. Any other value, for example 3, shows the bubble bell with the
                    // text "3".
                    if (count == 0) {
                        bellCount.setVisibility(View.INVISIBLE);
                        bellIcon.setImageResource(R.drawable.bell_default);
                    } else {
                        bellIcon.setImageResource(R.drawable.bell_with_bubble);
                        bellCount.setVisibility(View.VISIBLE);
                        bellCount.setText(Integer.toString(count));
                    }
                }
            });

        }

        /**
         * Returns the result of the internet-connection dialog check.
         */
        private boolean checkInternetDialog() {
            return DialogUtils.checkInternetDialog(activity);
        }

        public void loadProfilePic() {
            Data data = MainApplication.getInstance().data;
            UserMain user = data.userMain;
            // The mini_30 category matches the 30 by 30 dp size set when the holder is built.
            profilePicHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
            profilePicHolder.bind(user.profilePic, user.name, user.isMale, null);
        }

    }

}
