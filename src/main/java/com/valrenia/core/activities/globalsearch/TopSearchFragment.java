/*
 * Runs the mixed search for one tab and shows the returned cards, ordered by type according to the
 * feature the search was opened from. Each time the tab becomes visible, the activity's current
 * query is searched unless this tab already searched it. fetchResults builds a URL that includes
 * the user's location and skips it if it matches the last one sent. It counts the request as
 * pending while progress is shown. A response is applied only if its query still matches the
 * activity's current query, and its cards are sorted by tabOrder before the view is updated.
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
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopSearchFragment extends GlobalSearchBaseFragment {
	GlobalSearchTabViewActivity tabActivity;
	String lastUrl = "";
	String query = null;
    /**
     * Requests sent but not yet answered; progress hides only when this is back to zero.
     */
    int pendingRequests = 0;

    /**
     * Only resultsReady is initialised to true; searchPending starts false.
     */
    boolean searchPending,resultsReady = true;

	FeatureId featureId = FeatureId.UNKNOWN;
	ArrayList<String> tabOrder = new ArrayList<String>();

	/**
	 * The activity and feature are set directly on the new instance; onAttach later replaces the
	 * activity whenever it attaches to a GlobalSearchTabViewActivity.
	 */
	public static TopSearchFragment newInstance(GlobalSearchTabViewActivity activity, FeatureId fId) {
		TopSearchFragment f = new TopSearchFragment();
		f.tabActivity = activity;
		f.featureId = fId;
		return f;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof GlobalSearchTabViewActivity) {
			tabActivity = (GlobalSearchTabViewActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Cleared first so that building the view again does not append the four types a second
		// time.
		tabOrder.clear();

		// Order in which the card types are shown, depending on where the search was opened from
		if (featureId == FeatureId.FORUM) {
			tabOrder.add("thread");
			tabOrder.add("blog");
			tabOrder.add("user");
			tabOrder.add("openGroup");
		} else if (featureId == FeatureId.CHAT) {
			tabOrder.add("user");
			tabOrder.add("openGroup");
			tabOrder.add("thread");
			tabOrder.add("blog");
		} else {
			tabOrder.add("user");
			tabOrder.add("thread");
			tabOrder.add("blog");
			tabOrder.add("openGroup");
		}

		return v;
	}

	/**
	 * Runs each time the tab becomes visible, so a query typed while another tab was showing is
	 * searched here only if it differs from this tab's last query.
	 */
	public void setupScrollListener() {
		if(!StringUtils.isEmpty(tabActivity.currentQuery) && !tabActivity.currentQuery.equals(query)) {
			search(tabActivity.currentQuery);
		}
	}

	@Override
	public void search(String qry) {
		// A repeat of the current query is ignored; the error handler sets query to null so that a
		// failed search can be sent again.
		if(this.query != null && this.query.equals(qry)) return;

		this.query = qry;
		fetchResults(query);
	}

	@Override
	public void onReady() {
		// Finishes the whole activity instead of switching tabs.
		tabActivity.finish();
	}

	private void fetchResults(final String qry) {
		if(StringUtils.isEmpty(qry)) return;

        // The URL includes the user's stored latitude and longitude, so the same text can give a
        // new URL if those change.
        String url = Router.Search.global(qry, MainApplication.getInstance().data.userMain.latitude, MainApplication.getInstance().data.userMain.longitude);

		Logg.logDebug("TopSearchFragment", "Global Search with url - " + url);

		// An identical URL to the last request is not sent again, unless that request failed.
		if(lastUrl.equals(url)) return;

		lastUrl = url;
        searchPending = true;
        // Matched by a decrement in both listeners. With two requests in flight, the first answer
        // leaves the count at 1, so progress stays shown.
        pendingRequests++;
        if(StringUtils.isEmpty(qry))
            tabActivity.hideSearchProgress();
        else
		    tabActivity.showSearchProgress();

		MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logg.logDebug("RESPONSE", response.toString());
                pendingRequests--;
                resultsReady = true;
                if(pendingRequests == 0)
                    tabActivity.hideSearchProgress();
                else
                    tabActivity.showSearchProgress();
				progress_layout.setVisibility(View.GONE);
				if(qry == null) return;
				// Drops a stale answer. If "ca" and then "cat" were searched, the response for
				// "ca" only updates the counter and progress.
				if(!qry.equals(tabActivity.currentQuery)) return;
				try {
					JSONArray items = response.getJSONObject("result").getJSONArray("searchCards");
					// Results are replaced, not appended, because this tab has no paging.
					searchResults.clear();
					searchResults.addAll(SearchCardObject.listFromJson(items));
                    Collections.sort(searchResults, cardOrder);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateResultsView(resultsReady);
				tabActivity.showTabStrip();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                // Resets only when the failed request is for the query still held, so an older
                // failure does not undo the duplicate check for a newer search.
                if(qry.equals(query)) {
                    query = null;
                    lastUrl = "";
                }
                pendingRequests--;
                resultsReady = true;
                if(pendingRequests == 0)
                    tabActivity.hideSearchProgress();
                else
                    tabActivity.showSearchProgress();
				progress_layout.setVisibility(View.GONE);
			}
		}, "global search failed....!");
	}

	Comparator<SearchCardObject> cardOrder = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareCards((SearchCardObject) lhs, (SearchCardObject) rhs);
		}

		public int compareCards(SearchCardObject card1, SearchCardObject card2) {
			// Cards rank by where their type sits in tabOrder, lowest first. With the FORUM order,
			// a "thread" card (index 0) comes before a "user" card (index 2). A type missing from
			// tabOrder has index -1 and sorts ahead of every listed type.
			return tabOrder.indexOf(card1.type) < tabOrder.indexOf(card2.type) ? -1 : 1;
		}
	};

	@Override
	public void loadNextPage() {
		// INFO: do nothing
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			setupScrollListener();
		}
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
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
