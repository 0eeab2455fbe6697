/*
 * Base for the global search tabs. It inflates one shared layout holding a scrollable results
 * area, a list of previous searches and a no-results message, and switches between these as the
 * host activity's search text changes. Subclasses fill searchResults, call updateResultsView to
 * render it, and implement search, loadNextPage and onReady. A scroll listener hides the keyboard,
 * logs scroll events at a limited rate and asks for the next page when the visible tab reaches its
 * bottom. Picking a previous search writes it into the activity's search field, and that field's
 * text watcher then starts the search.
 */
package com.valrenia.core.activities.globalsearch;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class GlobalSearchBaseFragment extends ValreniaFragment
{
    @BindView(R.id.main_scrollView) ScrollView scrollView;
    @BindView(R.id.cont_results) LinearLayout cont_results;
    @BindView(R.id.rv_search) RecyclerView rv_search;
    @BindView(R.id.previous_header) TextView previous_header;
    @BindView(R.id.tv_noresults) TextView tv_noresults;
    @BindView(R.id.progress_layout) LinearLayout progress_layout;


    /**
     * Result cards shown in cont_results. Subclasses change this list and then call
     * updateResultsView to render it.
     */
    List<SearchCardObject> searchResults = new ArrayList<>();
    /**
     * GlobalSearchAdapter that renders searchResults into cont_results. It is created in
     * setupScrollListener and stays null until setupViews runs, which is why updateResultsView
     * checks it.
     */
    GlobalSearchAdapter adapter;
    GlobalSearchTabViewActivity activity;
    /**
     * Reference to this fragment for the anonymous listener below. It is compared with the
     * activity's current tab so that only the visible tab logs scrolls and loads pages.
     */
    GlobalSearchBaseFragment selfFragment;



    String searchQuery = "";
    /**
     * Time in milliseconds of the last logged scroll event, used to log at most once every 500 ms.
     */
    long lastScrollLogTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_global_search, container, false);
        // The host must be GlobalSearchTabViewActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (GlobalSearchTabViewActivity) getActivity();
        this.selfFragment = this;
        setupViews(view);
        // Every tab calls this when its view is created, and the activity opens the keyboard after
        // a 500 ms delay.
        activity.showKeyboard();
        return view;
    }
    @Override
    public abstract void onReady();


    private void setupViews(View view)
    {
        // Binding must come first, because every setup step below reads the bound views.
        ButterKnife.bind(this, view);

        rv_search.setHasFixedSize(true);
        rv_search.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_search.setItemAnimator(new DefaultItemAnimator());

        setupScrollListener();
        setupPreviousSearches();
    }

    public void setNoResultsVisible(boolean isVis)
    {
        if(isVis)
        {
            scrollView.setVisibility(View.GONE);
            tv_noresults.setVisibility(View.VISIBLE);
        }
        else
        {
            scrollView.setVisibility(View.VISIBLE);
            tv_noresults.setVisibility(View.GONE);
        }

    }
    private void setupScrollListener()
    {
        tv_noresults.setVisibility(View.GONE);

        adapter = new GlobalSearchAdapter(activity, cont_results, searchResults);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                KeyboardUtils.hideKeyboard(activity);

                // Example: scrolls at 1000 ms and 1300 ms give one event, logged at 1000. A scroll
                // at 1600 ms logs again, since 1600 - 1000 > 500.
                if(System.currentTimeMillis()-lastScrollLogTime>500 && activity.getCurrentFragment()==selfFragment){
                    lastScrollLogTime = System.currentTimeMillis();
                    FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.tabScrolled,"tab", activity.getCurrentFragment().toString());
                }


                // Load the next page once the visible tab is scrolled to the bottom
                if (scrollView != null && (scrollView.getChildAt(0).getBottom() <= scrollView.getHeight()+ scrollView
                        .getScrollY())&&activity.getCurrentFragment()==selfFragment)
                {
                    // Bottom test example: with child bottom 2000, height 800 and scrollY 1200,
                    // 2000 <= 2000, so the next page is requested. The listener fires on each
                    // scroll event while at the bottom, so loadNextPage may be called many times
                    // in a row.
                    loadNextPage();
                }
            }
        });
    }
    public abstract void loadNextPage();

    /**
     * Starts in the previous-searches state, with the list and header shown and the progress and
     * tab strip hidden. The list and header are hidden again when no previous searches are stored.
     */
    private void setupPreviousSearches()
    {
        rv_search.setVisibility(View.VISIBLE);
        previous_header.setVisibility(View.VISIBLE);

        progress_layout.setVisibility(View.GONE);
        activity.hideSearchProgress();
        activity.hideTabStrip();


        // This local adapter goes on rv_search and is separate from the adapter field, which holds
        // GlobalSearchAdapter.
        PreviousSearchAdapter adapter = new PreviousSearchAdapter(activity, new GlobalSearchActivity.GlobalSearchCallback()
        {
            @Override
            public void onQuerySelected(String query)
            {
                showResultsView();
                activity.showSearchProgress();
                progress_layout.setVisibility(View.VISIBLE);

                searchQuery = query.toString().trim();
                // Setting the text fires the activity's TextWatcher, which runs search on the
                // current tab and switches every tab to its results view.
                activity.setSearchText(searchQuery);
            }

            @Override
            public void onQueryCleared()
            {
                // Reloads the list after an entry is cleared.
                refreshPreviousSearches();
            }
        });
        rv_search.setAdapter(adapter);

        if(SharedPrefs.getInstance().getPreviousSearchCount()==0)
        {
            rv_search.setVisibility(View.GONE);
            previous_header.setVisibility(View.GONE);
        }

    }

    public abstract void search(String query);

    /**
     * Hides the list and header when no previous searches remain, then asks the list's adapter to
     * reload. The cast relies on rv_search holding the PreviousSearchAdapter set in
     * setupPreviousSearches.
     */
    public void refreshPreviousSearches()
    {
        if(SharedPrefs.getInstance().getPreviousSearchCount()==0)
        {
            rv_search.setVisibility(View.GONE);
            previous_header.setVisibility(View.GONE);
        }
        if(rv_search.getAdapter()!=null)
        {
            ((PreviousSearchAdapter)rv_search.getAdapter()).refresh();
        }
    }

    public void updateResultsView(boolean searchCompleted)
    {
        // The message appears only for a finished search with no cards. While a request is still
        // pending, an empty list keeps the message hidden.
        if(searchResults.size()==0 && searchCompleted)
        {
            tv_noresults.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_noresults.setVisibility(View.GONE);
        }
        if(adapter!=null)
            adapter.render(searchCompleted);
    }

    /**
     * Results state: hides previous searches and shows the result container and the activity's tab
     * strip. showPreviousSearches below is its exact reverse.
     */
    public void showResultsView()
    {
        rv_search.setVisibility(View.GONE);
        previous_header.setVisibility(View.GONE);
        cont_results.setVisibility(View.VISIBLE);
        activity.showTabStrip();
    }
    public void showPreviousSearches()
    {
        rv_search.setVisibility(View.VISIBLE);
        previous_header.setVisibility(View.VISIBLE);
        cont_results.setVisibility(View.GONE);
        activity.hideTabStrip();
    }
}
