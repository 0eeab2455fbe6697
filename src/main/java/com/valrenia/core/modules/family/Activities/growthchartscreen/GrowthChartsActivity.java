/*
 * Shows one kid's growth charts as three swipeable tabs, height, weight and head size, under a
 * header with the kid's first name and photo, and lets the user switch to another born kid.
 * onCreate reads the kid id and an optional timestamp from the intent, binds the views, wires the
 * kid switcher, attaches GrowthChartAdapter to the pager and tab strip, opens the tab named by the
 * intent action and fills the header. Picking another kid updates kidId, which both refreshHeader
 * and the adapter read, and then passes the new id to the page on screen. The adapter keeps a
 * reference to each page fragment so that page can be updated in place.
 */
package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pkmmte.view.CircularImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

public class GrowthChartsActivity extends ValreniaActivity {

    private static final String TAG = "GrowthChartsActivity";
    /**
     * Order fixes page positions 0 to 2 and the tab text; tabSelected matches on these exact
     * strings to choose colours.
     */
    private static final String[] TAB_TITLES = {"Height", "Weight", "Head Size"};
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private GrowthChartAdapter chartAdapter;
    /**
     * Set to this in onCreate; provideContext returns it, and the pages and the switcher dialog
     * are built with it.
     */
    Activity activity;
    Kid kid;
    KidHandler kidHandler;
    /**
     * Id of the kid on screen; read from the intent, replaced by the kid switcher, and read by
     * refreshHeader, getItem and refreshCurrentFragment.
     */
    String kidId;

    TextView titleView;
    View profileLayout;
    CircularImageView profileImage;
    View arrowView;

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public Context provideContext() {
        return activity;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    long timestamp = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_growth_charts);
        activity = this;
        kidId = getIntent().getStringExtra("kidId");
        kidHandler = MainApplication.getInstance().data.kidHandler;
        kid=kidHandler.getKidById(kidId);
        if(getIntent().hasExtra("timestamp")){
            // timestamp stays -1 unless the intent carries a "timestamp" extra.
            timestamp = getIntent().getLongExtra("timestamp",-1);
        }
        // Views must be bound before the switcher is wired and before the pager gets its adapter,
        // as both use fields set in findViews.
        findViews();
        setupKidSwitcher();

        chartAdapter = new GrowthChartAdapter(getSupportFragmentManager());
        pager.setAdapter(chartAdapter);
        // The tab strip is linked after the pager has its adapter, since it builds one tab per
        // page from that adapter.
        tabStrip.setViewPager(pager);

        // The intent action must be non-null; "height", "weight" and "circum" open pages 0, 1 and
        // 2, and any other action leaves the pager on its first page.
        if (getIntent().getAction().equals("height")) {
            pager.setCurrentItem(0);
        } else if (getIntent().getAction().equals("weight")) {
            pager.setCurrentItem(1);
        } else if (getIntent().getAction().equals("circum")) {
            pager.setCurrentItem(2);
        }

        // The header is filled last because refreshHeader uses the bound views and calls into the
        // chart adapter.
        refreshHeader();

    }

    private void findViews() {

        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.pager);
        titleView = ((TextView) findViewById(R.id.tv_eachchat_title));
        tabStrip = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
        profileImage = (CircularImageView) findViewById(R.id.profile);
        profileLayout = findViewById(R.id.profile_layout);
        arrowView = findViewById(R.id.arrow);
    }


    /**
     * Looks the kid up again by the current kidId, so it reflects the last pick from the switcher,
     * then sets title, arrow and photo and notifies the pager.
     */
    private void refreshHeader()
    {
        kid = kidHandler.getKidById(kidId);

        String displayName = null;

        if (kid.name != null) {
            // Only the first space-separated word is kept: "Mia Grace" gives "Mia's Growth", while
            // a name starting with a space gives an empty first word and so "My baby's Growth".
            displayName = kid.name.split(" ")[0];
        }

        titleView.setText((!"".equals(displayName) &&
                displayName != null &&
                !"null".equals(displayName) ? displayName : "My baby") + "'s Growth");

        // The switcher arrow is hidden when exactly one kid is not expecting, the same case in
        // which a tap on the header does nothing.
        if(kidHandler.getNonExpectingCount()==1)
            arrowView.setVisibility(View.GONE);
        // The photo is cached in memory and on disk, and the default baby drawable shows while
        // loading, for an empty URI and on failure.
        MImageLoader.getInstance().displayImage(kid.profilePic, profileImage,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.baby_default)
                        .showImageForEmptyUri(R.drawable.baby_default)
                        .showImageOnFail(R.drawable.baby_default).build());
        // With getItemPosition returning POSITION_NONE, this makes the pager re-instantiate every
        // page.
        chartAdapter.notifyDataSetChanged();
    }

    private void setupKidSwitcher() {

        profileLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (kidHandler.getNonExpectingCount() == 1)
                    return;
                // The popup is anchored at the centre of the tapped view and lists every kid that
                // is not unborn.
                Rect rectPos = DialogUtils.getScreenRect(v);
                ListDialog listDialog = new ListDialog(activity).setGravity(Gravity.TOP | Gravity.LEFT)
                        .setPosition(rectPos.centerX(), rectPos.centerY());

                for (final Kid kid : kidHandler.getSortedKids()) {
                    if (kid.unborn)
                        continue;
                    // Unlike the header, the full name is shown here, and only a null or empty
                    // name falls back to "My baby".
                    String title = kid.name != null && !"".equals(kid.name) ? kid.name : "My baby";
                    listDialog.addItem(title, new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // kidId must change before refreshHeader and refreshCurrentFragment,
                            // since both read it; only the page on screen gets the new id
                            // directly.
                            kidId = kid.kidId;
                            refreshHeader();
                            chartAdapter.refreshCurrentFragment();
                        }
                    });
                }
                listDialog.showIfNotEmpty(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }

    /**
     * Creates the three chart pages and remembers each one, so the activity can hand a new kid id
     * to the page on screen.
     */
    public class GrowthChartAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        HeightFragment heightFragment;
        WeightFragment weightFragment;
        HeadCircumferenceFragment headFragment;

        public GrowthChartAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created with the kidId current at creation time; a position outside 0
            // to 2 yields null.
            GrowthChartBaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = HeightFragment.newInstance(activity, kidId);
                    heightFragment = (HeightFragment) fragment;
                    break;
                case 1:
                    fragment = WeightFragment.newInstance(activity, kidId);
                    weightFragment = (WeightFragment) fragment;
                    break;
                case 2:
                    fragment = HeadCircumferenceFragment.newInstance(activity, kidId);
                    headFragment = (HeadCircumferenceFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the fragment manager already holds
            // without calling getItem, so the stored references are refreshed here too.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    heightFragment = (HeightFragment) item;
                    break;
                case 1:
                    weightFragment = (WeightFragment) item;
                    break;
                case 2:
                    headFragment = (HeadCircumferenceFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Each tab is inflated from gc_tab with its title from TAB_TITLES set in 12 sp text.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_tab, null);
            TextView textView = (TextView) view.findViewById(R.id.tab_title);
            textView.setTextSize(12.0f);
            textView.setText(TAB_TITLES[position]);
            return view;
        }

        @Override
        public void tabSelected(View tabView) {
            // The first child of the tab layout must be its title TextView; its text picks the
            // colour for both the title and the strip indicator, and an unknown title leaves both
            // unchanged.
            View tabTitleView = ((RelativeLayout) tabView).getChildAt(0);
            TextView tabTitle = (TextView) tabTitleView;
            String title = tabTitle.getText().toString().trim();
            switch (title) {
                case "Height":
                    tabTitle.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.height_tab_color));
                    tabStrip.setIndicatorColor(MainApplication.getInstance().getResources().getColor(R.color.height_tab_color));
                    break;
                case "Weight":
                    tabTitle.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.weight_tab_color));
                    tabStrip.setIndicatorColor(MainApplication.getInstance().getResources().getColor(R.color.weight_tab_color));
                    break;
                case "Head Size":
                    tabTitle.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.head_tab_color));
                    tabStrip.setIndicatorColor(MainApplication.getInstance().getResources().getColor(R.color.head_tab_color));
                    break;
            }
        }

        @Override
        public void tabUnselected(View tabView) {
            View tabTitleView = ((RelativeLayout) tabView).getChildAt(0);
            TextView tabTitle = (TextView) tabTitleView;
            // A deselected tab returns to one shared text colour; the indicator colour is left for
            // the next tabSelected call.
            tabTitle.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_black_shade_2));
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void refreshCurrentFragment()
        {
            // Nothing happens while kidId is null; otherwise only the fragment of the current page
            // receives the id, so that page must already have been instantiated.
            if (kidId != null) {
                switch (pager.getCurrentItem()) {
                    case 0:
                        heightFragment.setKidId(kidId);
                        break;
                    case 1:
                        weightFragment.setKidId(kidId);
                        break;
                    case 2:
                        headFragment.setKidId(kidId);
                        break;
                }
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged re-instantiate all
            // pages instead of keeping them as they are.
            return POSITION_NONE;
        }
    }


}
