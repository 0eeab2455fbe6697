/*
 * Runs paged forum searches for the host tab activity's current query by GET on a URL that carries
 * query, count and offset, and appends the returned search cards straight into the inherited
 * result list. search starts at offset 0, loadNextPage derives the next offset from the number of
 * cards held, and the first card's showMore flag decides whether more pages follow. The in-flight
 * counter drives the activity's progress indicator, and the last requested URL suppresses repeats.
 * Replies for a query that no longer matches the activity's current query are dropped after the
 * counters are updated.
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
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumSearchFragment extends GlobalSearchBaseFragment {

    /**
     * Set by newInstance and again by onAttach when the host is a GlobalSearchTabViewActivity.
     */
    GlobalSearchTabViewActivity tabActivity;
    boolean loading;
    /**
     * Last query searched; null until then, and cleared when a first page fails so the same text
     * can be searched again.
     */
    String query = null;

    /**
     * Raised per sent request and lowered in either callback; progress stays visible while it is
     * above zero.
     */
    int pendingRequests = 0;
    boolean ready = true;
    boolean endReached = false;
    /**
     * URL of the last sent request, used as the dedupe key.
     */
    String lastRequestUrl = "";

    public static ForumSearchFragment newInstance(GlobalSearchTabViewActivity activity) {
        ForumSearchFragment fragment = new ForumSearchFragment();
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
        // Unlike the blog tab, reaching the end returns without touching the progress views.
        if (endReached) {
            return;
        }
        int offset = searchResults.size();
        // The offset is the card count times 20, e.g. 2 cards held gives offset 40 with count 20.
        fetchResults(query, offset * 20, 20);
    }


    public void setupScrollListener() {
        // Searches only when the activity's query is non-empty and differs from this tab's; a null
        // this.query never matches, so the first visit searches.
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
        // The same query again is ignored; a new one clears endReached before fetching from offset
        // 0.
        if (this.query != null && this.query.equals(query)) {
            return;
        }
        this.query = query;
        endReached = false;
        fetchResults(this.query, 0, 20);
    }


    private void fetchResults(final String query, final int offset, int count) {

        // An empty query sends nothing and leaves the progress state unchanged.
        if (StringUtils.isEmpty(query)) {
            return;
        }
        final String url = Router.Search.forum(query, count, offset);
        Logg.logDebug("TopSearchFragment", "Global Search with url - " + url);
        // The URL is the dedupe key, so the same query, count and offset is fetched only once
        // until a different URL is requested or that request fails.
        if (lastRequestUrl.equals(url)) {
            return;
        }
        lastRequestUrl = url;
        loading = true;
        // Counted before sending so each callback's decrement balances it.
        pendingRequests++;
        if (StringUtils.isEmpty(query)) {
            this.tabActivity.hideSearchProgress();
        } else {
            this.tabActivity.showSearchProgress();
        }

        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Logg.logDebug("RESPONSE", response.toString());
                pendingRequests--;
                ready = true;
                if (pendingRequests == 0) {
                    tabActivity.hideSearchProgress();
                } else {
                    tabActivity.showSearchProgress();
                }
                progress_layout.setVisibility(View.GONE);

                if (query == null) {
                    return;
                }
                // query is the value captured for this request, so a reply for replaced text is
                // discarded after the counters are updated.
                if (!query.equals(tabActivity.currentQuery)) {
                    return;
                }

                try {
                    JSONArray searchCardsJson = response.getJSONObject("result").getJSONArray("searchCards");
                    // A first page replaces the previous cards; later pages append.
                    if (offset == 0) {
                        searchResults.clear();
                    }

                    ArrayList<SearchCardObject> cards = SearchCardObject.listFromJson(searchCardsJson);
                    // Only the first card's showMore flag is read: true keeps paging open, false
                    // or an empty card list ends it.
                    if (!cards.isEmpty()) {
                        if (cards.get(0).showMore) {
                            endReached = false;
                        } else {
                            endReached = true;
                        }
                    } else {
                        endReached = true;
                    }

                    // The JSON array is parsed again here, and those cards are the ones appended.
                    searchResults.addAll(SearchCardObject.listFromJson(searchCardsJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                updateResultsView(ready);
                tabActivity.showTabStrip();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The key is cleared only if it still holds this request's URL, so a newer
                // request's key is kept and this URL can be fetched again.
                if (lastRequestUrl.equals(url)) {
                    lastRequestUrl = "";
                }
                // Only a failed first page of the still-active query clears this.query, letting
                // search() accept the same text again.
                if (offset == 0 && query.equals(ForumSearchFragment.this.query)) {
                    ForumSearchFragment.this.query = null;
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
