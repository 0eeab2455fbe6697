/*
 * Fills a LinearLayout with one view per search card and sets the current tab fragment's
 * no-results state. It keeps a reference to the caller's list, so changes the caller makes show on
 * the next render, and each render rebuilds the container from scratch.
 */
package com.valrenia.core.activities.globalsearch;

import android.view.View;
import android.widget.LinearLayout;

import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.views.SearchCardViewBuilder;

import java.util.List;

public class GlobalSearchAdapter {

    /**
     * Supplies the current fragment whose no-results view is toggled and the Context for building
     * card views.
     */
    private final GlobalSearchTabViewActivity tabActivity;
    List<SearchCardObject> items;
    private final LinearLayout container;

    public GlobalSearchAdapter(GlobalSearchTabViewActivity tabActivity, LinearLayout container, List<SearchCardObject> items) {
        this.tabActivity = tabActivity;
        this.container = container;
        this.items = items;
    }

    /**
     * Clears the views and the empty state first, so each render starts from a blank container. An
     * empty list shows "no results" only once the caller's search has completed.
     */
    public void render(boolean searchCompleted) {
        // An empty list makes no-results follow searchCompleted, so nothing shows before the first
        // search ends.
        container.removeAllViews();
        tabActivity.getCurrentFragment().setNoResultsVisible(false);
        if (items.size() == 0) {
            tabActivity.getCurrentFragment().setNoResultsVisible(searchCompleted);
            return;
        }

        // User, open-group and blog tabs check only the first card; e.g. a first card with zero
        // users shows no-results yet the cards are still built below.
        if (tabActivity.getCurrentFragment() instanceof UserSearchFragment) {
            if (items.get(0).users.size() == 0) {
                tabActivity.getCurrentFragment().setNoResultsVisible(true);
            }
        }
        //Check type of fragment
        if (tabActivity.getCurrentFragment() instanceof OpenGroupSearchFragment) {
            if (items.get(0).openGroups.size() == 0) {
                tabActivity.getCurrentFragment().setNoResultsVisible(true);
            }
        }

        //Check type for blog
        if (tabActivity.getCurrentFragment() instanceof BlogSearchFragment) {
            if (items.get(0).blogs.size() == 0) {
                tabActivity.getCurrentFragment().setNoResultsVisible(true);
            }
        }

        // Cards are added in list order, each view built from the card's data.
        for (SearchCardObject card : items) {
            View view = SearchCardViewBuilder.createViewWithData(tabActivity, card);
            container.addView(view);
        }
    }

}
