/*
 * Hosts the global search screen: a search field above a five-tab pager whose tabs are
 * GlobalSearchBaseFragment subclasses. Each text change trims the text into currentQuery, runs
 * search on the visible tab, and switches all tabs between their results and previous-search
 * views. The nested tab adapter records each tab fragment as the pager creates or restores it, so
 * getCurrentFragment and the all-tabs helpers can reach it. Back and the back button leave the
 * screen only when the query is empty; otherwise they pass control to the current tab's onReady.
 * Analytics events and a screen view are sent along the way.
 */
package com.valrenia.core.activities.globalsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class GlobalSearchTabViewActivity extends ValreniaActivity
{
    @BindView(R.id.title_bar_user) LinearLayout title_bar;
    @BindView(R.id.user_search_back_button) View back_button;
    @BindView(R.id.et_search) EditText et_search;
    @BindView(R.id.search_progress) ProgressBar search_progress;
    @BindView(R.id.btn_search_close) ImageView btn_search_close;
    @BindView(R.id.pager_header) PagerSlidingTabStrip pager_header;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.search_icon) ImageView search_icon;
    static String TAG = "GLOBALSEARCHTABVIEW";

    int layoutRes = R.layout.activity_global_search_tab;

    /**
     * Trimmed contents of the search field, updated on every text change. It is null until the
     * first change, and null or empty means there is no active query when back is handled.
     */
    public String currentQuery;
    GlobalSearchTabAdapter tabAdapter;
    /**
     * Tab order. Positions here must match the cases in getItem, keepFragment and getFragmentAt,
     * and the array's length sets the page count.
     */
    private static final String[] tabTitles = new String[]{"Top", "People", "Groups","Q&A","Blogs"};

    /**
     * Self reference for anonymous listeners that need the activity.
     */
    GlobalSearchTabViewActivity activity;
    private Tracker tracker;

    /**
     * Feature the screen was opened from, read by name from the currentFeature extra and passed
     * only to the Top tab. It stays UNKNOWN when the extra is absent.
     */
    FeatureId currentFeature = FeatureId.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search_tab);

        Intent intent = getIntent();

        if(intent.hasExtra("currentFeature")){
            currentFeature = FeatureId.fromName(intent.getStringExtra("currentFeature"));
        }

        this.activity = this;

        /**
         * Getting the default tracker
         */
        MainApplication application = MainApplication.getInstance();
        // May be null; onResume checks it before sending a hit.
        tracker = application.getTracker();

        // Must run after setContentView, because setup binds views from that layout.
        setup();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        /**
         * Sending the Screen View
         */
        if(tracker!=null) {
            Log.d("SearchScreen", "Setting screen name");
            // Sends a screen view hit named SearchScreen each time the screen resumes, when the
            // application provides a tracker.
            tracker.setScreenName("SearchScreen");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void setup()
    {
        // Hidden when present; the layout has its own title bar holding the back button and the
        // search field.
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);

        setupBackButton();
        setupSearchField();
        setupTabs();
    }

    /**
     * Opens the soft keyboard on the search field 500 ms later, posted to the calling thread's
     * looper. Each tab fragment calls this from onCreateView.
     */
    public void showKeyboard()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardUtils.showKeyboard(activity, et_search);
            }
        },500);

    }

    private void setupBackButton()
    {
        back_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.searchBackClicked, "userId", MainApplication.getInstance().data.userMain.getUserId());

                KeyboardUtils.hideKeyboard(GlobalSearchTabViewActivity.this,et_search);
                // Same rule as onBackPressed: with no query the screen closes; otherwise the
                // current tab's onReady runs and the screen stays open.
                if(TextUtils.isEmpty(currentQuery))
                    finish();
                else getCurrentFragment().onReady();

            }
        });

    }

    private void setupTabs()
    {
        tabAdapter= new GlobalSearchTabAdapter(getSupportFragmentManager());
        // With five tabs, a limit of 4 keeps every tab within range of any selected one. All five
        // fragments are therefore created and kept, and the adapter's all-tabs helpers dereference
        // all five.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(tabAdapter);
        // The tab strip reads titles and custom tab views from the pager's adapter, so the adapter
        // must be set first.
        pager_header.setViewPager(pager);
        pager_header.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }
            @Override
            public void onPageSelected(int position)
            {
                // Logs the title of the tab just selected; for example, position 3 logs Q&A.
                FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.tabViewed,"TAB", tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void setupSearchField()
    {
        et_search.setHint(R.string.search_header);

        et_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.searchClicked,"userId", MainApplication.getInstance().data.userMain.getUserId());

                // Tapping the field logs the click with the user id and then calls
                // DialogUtils.checkInternetDialog.
                DialogUtils.checkInternetDialog(activity);
            }
        });
        // The clear button starts hidden. After that it tracks whether the trimmed text is
        // non-empty.
        btn_search_close.setVisibility(View.GONE);
        et_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                btn_search_close.setVisibility(s.toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
                // Example: typing " cat " stores "cat". Whitespace-only text stores "" and counts
                // as no query.
                currentQuery = s.toString().trim();

                if(!StringUtils.isNullOrEmpty(s.toString().trim())){
                    // Only the visible tab searches here. The tab adapter then switches every tab
                    // to its results view.
                    getCurrentFragment().search(currentQuery);
                    if(tabAdapter!=null)
                        tabAdapter.setNoResultsAll(false);
                }
                else{

                    // Empty query: every tab hides its no-results message and goes back to its
                    // previous searches.
                    if(tabAdapter!=null)
                        tabAdapter.setNoResultsAll(true);
                }
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Pressing Done on the keyboard saves the trimmed text as a previous search and
                // reloads that list in every tab. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    SharedPrefs.getInstance().addPreviousSearch(et_search.getText().toString().trim());
                    KeyboardUtils.hideKeyboard(activity);
                    tabAdapter.refreshAllPreviousSearches();
                    return  true;
                }
                return false;
            }
        });

        btn_search_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires afterTextChanged with an empty string, which returns
                // every tab to its previous searches.
                et_search.setText("");
            }
        });

        search_icon.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                // Shows the keyboard on the search field at once, without the delay used in
                // showKeyboard.
                KeyboardUtils.showKeyboard(activity, et_search);

            }
        });
    }

    @Override
    public AppState.View getDefaultView()
    {
        return AppState.View.USER_SEARCH;
    }

    @Override
    public ContentNode getContentNode()
    {
        return new ContentNode(FeatureId.GLOBAL_SEARCH);
    }

    @Override
    public Boolean isAnalyticsEnabled()
    {
        return true;
    }

    /**
     * Works only once the adapter has recorded the fragment at the pager's position; before that
     * it returns null.
     */
    public GlobalSearchBaseFragment getCurrentFragment(){
        int currentTab = pager.getCurrentItem();
        return tabAdapter.getFragmentAt(currentTab);
    }

    public void hideSearchProgress(){
        search_progress.setVisibility(View.GONE);
    }

    public void showSearchProgress(){
        search_progress.setVisibility(View.VISIBLE);
    }

    public void hideTabStrip(){
        pager_header.setVisibility(View.GONE);
    }
    public void showTabStrip(){
        pager_header.setVisibility(View.VISIBLE);
    }
    public void setCurrentTab(int tab){
        pager.setCurrentItem(tab);
    }
    /**
     * Clearing and then appending fires the text watcher twice. The first call sees "" and sends
     * all tabs to previous searches; the second sees s and runs the search and shows results. Tabs
     * use this when a previous search is picked.
     */
    public void setSearchText(String s){
        et_search.setText("");
        et_search.append(s);
    }
    public String getSearchText(){
        return et_search.getText().toString();
    }

    /**
     * Builds the tab fragments and keeps a typed reference to each one in use, whether it was
     * created here or restored by the fragment manager. Tab views come from gc_tab, and their
     * colours change on selection.
     */
    public class GlobalSearchTabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider
    {
        public GlobalSearchTabAdapter(FragmentManager fm)
        {
            super(fm);
            // After a recreation the restored tabs are back in the fragment manager before the
            // pager asks for them, and the restored search text already reaches them.
            for (int i = 0; i < tabTitles.length; i++)
                keepFragment(i, fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i));
        }


        /**
         * Current fragment for each tab, filled by getItem, instantiateItem and the restore loop
         * in the constructor. Each is null until then.
         */
        TopSearchFragment topFragment;
        UserSearchFragment userFragment;
        OpenGroupSearchFragment groupFragment;
        ForumSearchFragment forumFragment;
        BlogSearchFragment blogFragment;


        /**
         * The pager calls getItem only when the fragment manager holds no fragment for this
         * position; restored fragments arrive through instantiateItem instead.
         */
        @Override
        public Fragment getItem(int pos)
        {
            GlobalSearchBaseFragment f;

            switch (pos)
            {
                case 0:
                    f =  TopSearchFragment.newInstance(activity,currentFeature);
                    topFragment = (TopSearchFragment) f;
                break;

                case 1:
                    f =  UserSearchFragment.newInstance(activity);
                    userFragment = (UserSearchFragment) f;
                    break;

                case 2:
                    f =  OpenGroupSearchFragment.newInstance(activity);
                    groupFragment = (OpenGroupSearchFragment) f;
                    break;

                case 3:
                    f = ForumSearchFragment.newInstance(activity);
                    forumFragment = (ForumSearchFragment) f;
                    break;

                case 4:
                    f = BlogSearchFragment.newInstance(activity);
                    blogFragment = (BlogSearchFragment) f;
                    break;
                default:
                    // Positions past the five tabs yield no fragment, though getCount limits the
                    // pager to five.
                    f =null;
                    break;
            }

            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Returns the fragment already attached for this position, or a new one from getItem.
            // Either way it is recorded.
            Object f = super.instantiateItem(container, position);
            keepFragment(position, f);
            return f;
        }

        private void keepFragment(int position, Object f)
        {
            // The restore loop passes null for positions that have no saved fragment; those fields
            // keep their current value.
            if (f == null) return;
            switch (position)
            {
                case 0: topFragment = (TopSearchFragment) f; break;
                case 1: userFragment = (UserSearchFragment) f; break;
                case 2: groupFragment = (OpenGroupSearchFragment) f; break;
                case 3: forumFragment = (ForumSearchFragment) f; break;
                case 4: blogFragment = (BlogSearchFragment) f; break;
            }
        }

        public GlobalSearchBaseFragment getFragmentAt(int index){
            switch (index){
                case 0: return topFragment;
                case 1: return userFragment;
                case 2: return groupFragment;
                case 3: return forumFragment;
                case 4: return blogFragment;
            }
            // Any index outside 0 to 4 returns the Top tab.
            return topFragment;
        }

        public void setNoResultsAll(boolean noResults){
            // true is passed for an empty query: every tab clears its no-results message and shows
            // previous searches. false switches every tab to its results view.
            if(noResults){
                topFragment.setNoResultsVisible(false);
                userFragment.setNoResultsVisible(false);
                groupFragment.setNoResultsVisible(false);
                forumFragment.setNoResultsVisible(false);
                blogFragment.setNoResultsVisible(false);

                topFragment.showPreviousSearches();
                userFragment.showPreviousSearches();
                groupFragment.showPreviousSearches();
                forumFragment.showPreviousSearches();
                blogFragment.showPreviousSearches();
            }else{
                topFragment.showResultsView();
                userFragment.showResultsView();
                groupFragment.showResultsView();
                forumFragment.showResultsView();
                blogFragment.showResultsView();
            }

        }

        public void refreshAllPreviousSearches(){
            // Called after a search is saved, so each tab's list includes it.
            topFragment.refreshPreviousSearches();
            userFragment.refreshPreviousSearches();
            groupFragment.refreshPreviousSearches();
            forumFragment.refreshPreviousSearches();
            blogFragment.refreshPreviousSearches();
        }

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }


        @Override
        public View getCustomTabView(ViewGroup parent, int position)
        {
            // Each tab is a gc_tab layout with its title in tab_title at 12 sp.
            RelativeLayout tab = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_tab, null);
            TextView tv = (TextView) tab.findViewById(R.id.tab_title);
            tv.setTextSize(12);
            tv.setText(tabTitles[position]);
            return tab;
        }

        @Override
        public void tabSelected(View tab)
        {
            // Reads the title as the first child of the tab's RelativeLayout, so gc_tab must keep
            // its title as the first child.
            TextView title = (TextView) ((RelativeLayout) tab).getChildAt(0);
            title.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.ColorPrimary));
            // Sets the indicator to the primary colour on every selection.
            pager_header.setIndicatorColor(MainApplication.getInstance().getResources().getColor(R.color.ColorPrimary));
        }

        @Override
        public void tabUnselected(View tab)
        {
            TextView title = (TextView) ((RelativeLayout) tab).getChildAt(0);
            // An unselected title returns to text_black_shade_2.
            title.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_black_shade_2));
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return tabTitles[position];
        }

    }

    /**
     * Switches to the Top tab; OpenGroupSearchFragment calls this from onReady.
     */
    public void resetToFirstTab()
    {
        pager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed()
    {
        // With an active query, back runs the current tab's onReady instead of closing the screen.
        if(TextUtils.isEmpty(currentQuery))
            super.onBackPressed();
        else getCurrentFragment().onReady();
    }

    @Override
    public Context provideContext()
    {
        return this;
    }
}
