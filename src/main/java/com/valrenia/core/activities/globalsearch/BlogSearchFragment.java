/*
 * Runs paged blog searches for the host tab activity's current query and shows the hits as a
 * single "blog" card in the inherited result list. A search starts at offset 0, and each
 * loadNextPage call continues from the number of blogs already held, 20 at a time, with every page
 * POSTed to the blog search route. The in-flight counter drives the activity's progress indicator,
 * a key built from the request suppresses repeats, and a short page ends paging. A response whose
 * query no longer matches the activity's current query is dropped after the counters are updated.
 */
package com.valrenia.core.activities.globalsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogSearchFragment extends GlobalSearchBaseFragment {

    public static String TAG = "BlogSearchFragment";
    /**
     * Set by newInstance and again by onAttach when the host is a GlobalSearchTabViewActivity; it
     * supplies currentQuery, the progress indicator and the tab strip.
     */
    GlobalSearchTabViewActivity tabActivity;
    boolean loading;
    /**
     * The query this tab last searched; null until the first search, and reset to null when a
     * first page fails so that search() accepts the same text again.
     */
    String query = null;
    /**
     * Raised before each request and lowered in either callback; the progress indicator stays
     * visible while it is above zero.
     */
    int pendingRequests = 0;
    boolean ready = true;
    boolean endReached = false;
    /**
     * url + query + offset + count concatenated, e.g. url + "tea" + 20 + 20 gives url + "tea2020";
     * a fetch with an equal key is skipped.
     */
    String lastRequestKey = "";
    /**
     * Every blog received for the current query across pages; page 0 replaces it and later pages
     * append.
     */
    List<BlogObject> results = new ArrayList<>();

    public static BlogSearchFragment newInstance(GlobalSearchTabViewActivity activity) {
        BlogSearchFragment fragment = new BlogSearchFragment();
        fragment.tabActivity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GlobalSearchTabViewActivity) {
            tabActivity = (GlobalSearchTabViewActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadNextPage() {
        // Once the end is reached, no request is sent; only the progress state is refreshed and
        // the paging spinner hidden.
        if (endReached) {
            if (pendingRequests == 0) {
                tabActivity.hideSearchProgress();
            } else {
                tabActivity.showSearchProgress();
            }
            this.progress_layout.setVisibility(View.GONE);
            return;
        }
        // searchResults always holds one card (showResults replaces it), so the offset is taken
        // from the blog item count instead.
        int offset = results.size();
        // For example, after two full pages results holds 40 blogs, so the next request asks for
        // offset 40, count 20.
        fetchResults(query, offset, 20);
    }

    public void setupScrollListener() {
        // Searches only when the activity's query is non-empty and differs from this tab's; a null
        // this.query never equals it, so the first visit always searches.
        if (!StringUtils.isEmpty(tabActivity.currentQuery) && !tabActivity.currentQuery.equals(this.query)) {
            search(tabActivity.currentQuery);
        }
    }

    @Override
    public void onReady() {
        tabActivity.resetToFirstTab();
    }

    @Override
    public void search(String query) {
        // Repeating the same query is ignored; a new query clears endReached so paging can resume
        // from offset 0.
        if (this.query != null && this.query.equals(query)) {
            return;
        }
        this.query = query;
        endReached = false;
        fetchResults(this.query, 0, 20);
    }

    private void fetchResults(final String query, final int offset, final int count) {
        // An empty query sends nothing and leaves the progress state as it is.
        if (StringUtils.isEmpty(query)) {
            return;
        }
        String url = Router.Blogs.search();
        Logg.logDebug(TAG, "Global Search with url - " + url);
        // Empty queries returned above, so this shows the progress indicator before the request.
        if (StringUtils.isEmpty(query)) {
            this.tabActivity.hideSearchProgress();
        } else {
            this.tabActivity.showSearchProgress();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("query", query);
            params.put("count", count);
            params.put("offset", offset);
        } catch (JSONException e) {
            // If the parameters cannot be built, the request is abandoned after syncing the
            // progress views.
            if (pendingRequests == 0) {
                this.tabActivity.hideSearchProgress();
            } else {
                this.tabActivity.showSearchProgress();
            }
            this.progress_layout.setVisibility(View.GONE);
            return;
        }

        // Same url, query, offset and count as the last sent request means that page is already
        // requested or loaded.
        if (lastRequestKey.equals(url + query + offset + count)) {
            return;
        }
        lastRequestKey = url + query + offset + count;
        loading = true;
        pendingRequests++;
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Logg.logDebug(TAG, response.toString());
                pendingRequests--;
                ready = true;
                if (pendingRequests == 0) {
                    tabActivity.hideSearchProgress();
                } else {
                    tabActivity.showSearchProgress();
                }
                progress_layout.setVisibility(View.GONE);

                // query is the one captured for this request, so a reply for text the user has
                // since replaced is discarded here.
                if (query == null) {
                    return;
                }
                if (!query.equals(tabActivity.currentQuery)) {
                    return;
                }

                try {
                    ArrayList<BlogObject> newResults = BlogObject.fromJsonArray(response.getJSONArray("result"));
                    // Offset 0 means a fresh search, so earlier blogs are dropped before the new
                    // page is added.
                    if (offset == 0) {
                        results.clear();
                    }
                    results.addAll(newResults);
                    showResults(results);
                    // A page shorter than asked ends paging, e.g. 12 blogs for a count of 20 sets
                    // endReached.
                    if (newResults.size() < count) {
                        endReached = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the view reflects the ready flag either way.
                updateResultsView(ready);
                tabActivity.showTabStrip();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the counters, progress and key are reset, so the same page can be
                // requested again.
                lastRequestKey = "";
                // Only a failed first page of the still-active query clears this.query; a failed
                // later page leaves it, so search() still treats that text as done.
                if (offset == 0 && query.equals(BlogSearchFragment.this.query)) {
                    BlogSearchFragment.this.query = null;
                }
                pendingRequests--;
                ready = true;
                if (pendingRequests == 0) {
                    tabActivity.hideSearchProgress();
                } else {
                    tabActivity.showSearchProgress();
                }
                progress_layout.setVisibility(View.GONE);
            }
        }, "global search failed....!");

    }

    /**
     * Wraps all accumulated blogs in one card and makes it the only entry of searchResults before
     * refreshing the view.
     */
    private void showResults(List<BlogObject> results) {
        SearchCardObject blogs = new SearchCardObject();
        blogs.type = "blog";
        blogs.blogs = results;
        searchResults.clear();
        searchResults.add(blogs);
        updateResultsView(ready);
    }


    @Override
    public Context provideContext() {
        return tabActivity;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible syncs this tab with the activity's query, which may have changed while
        // another tab was shown.
        if (isVisibleToUser) {
            setupScrollListener();
        }
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
