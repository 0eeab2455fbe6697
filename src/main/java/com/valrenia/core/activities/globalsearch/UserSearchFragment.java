/*
 * Searches users page by page for the user tab and shows everything loaded as a single card of
 * type "user". A search starts at offset 0 with pages of 20. loadNextPage then asks for the next
 * page at an offset equal to the number of users already held, until a short page sets endReached.
 * Requests go through the same lastUrl check, pending counter and stale-query check as the global
 * tab. A first-page answer replaces the list, and later pages are appended to it.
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
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchFragment extends GlobalSearchBaseFragment {
	GlobalSearchTabViewActivity tabActivity;
	String lastUrl = "";
	String query = null;
	int pendingRequests = 0;

	boolean loadingMore;
	boolean resultsReady = true,endReached = false;

	/**
	 * Every user loaded for the current query, in page order; its size is the offset for the next
	 * page.
	 */
	private LinkedList<ConnectionUser> users = new LinkedList<>();

	public static UserSearchFragment newInstance(GlobalSearchTabViewActivity activity) {
		UserSearchFragment f = new UserSearchFragment();
		f.tabActivity = activity;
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
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void loadNextPage() {
		if(endReached) return;
		int offset = users.size();
		// With 40 users loaded, this asks for offset 40 and limit 20.
		loadUsers(query, offset, 20);
	}

	public void setupScrollListener() {
		if(!StringUtils.isEmpty(tabActivity.currentQuery) && !tabActivity.currentQuery.equals(query)) {
			search(tabActivity.currentQuery);
		}
	}

	@Override
	public void onReady() {
		// Returns to the first tab instead of finishing the activity as the global tab does.
		tabActivity.resetToFirstTab();
	}

	private void loadUsers(final String qry, final int offset, final int limit) {
		if(StringUtils.isEmpty(qry)) return;

		String url = Router.User.search(qry, offset, limit);
        JSONObject param = new JSONObject();
        try {
            param.put("excludeSupportUser", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		Logg.logDebug("USERSEARCHFRAGMENT", "Loading users with url - " + url);

		// Reset before the duplicate check, so even a repeated URL that returns early leaves
		// paging open.
		endReached = false;
		if(lastUrl.equals(url))
			return;

		lastUrl = url;
		// A later page is not sent while another load is running, but a first page always goes
		// through.
		if(offset != 0 && loadingMore) return;
		loadingMore = true;

        pendingRequests++;
        tabActivity.showSearchProgress();
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
                pendingRequests--;
                if(pendingRequests == 0)
                    tabActivity.hideSearchProgress();
                else
                    tabActivity.showSearchProgress();
				progress_layout.setVisibility(View.GONE);
				loadingMore = false;
				if(qry == null) return;
				if(!qry.equals(tabActivity.currentQuery)) return;

				// Offset 0 means a new query, so earlier users are dropped before this page is
				// added.
				if (offset == 0) users.clear();

				try {
					// With limit 20, a page of 20 items keeps paging open and a page of 7 sets
					// endReached.
					JSONArray items = response.getJSONArray("result");

					// A page shorter than the requested size means there is nothing more to load
					endReached = items.length() == limit ? false : true;
					loadingMore = false;

					for (int i=0; i<items.length(); i++) {
						ConnectionUser user = ConnectionUser.fromJson(items.getJSONObject(i));
						users.add(user);
					}

					showUsers(users);
					Logg.logDebug("USERSEACRCHFRAGMENT", "returned users : " + items.length() + " : " + users.size());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Clearing lastUrl lets the same page be requested again. A failed first page also
				// clears query so that search() accepts the same text.
				if(lastUrl.equals(url)) lastUrl = "";
				if(offset == 0 && qry.equals(query)) query = null;
                pendingRequests--;
                if(pendingRequests == 0)
                    tabActivity.hideSearchProgress();
                else
                    tabActivity.showSearchProgress();
				progress_layout.setVisibility(View.GONE);
				loadingMore = false;
				ToastMain.showToast("search user failed....!");
			}
		}, null);
	}

	private void showUsers(LinkedList<ConnectionUser> users) {
		new ArrayList<>();
		SearchCardObject card = new SearchCardObject();
		card.type = "user";
		// The card points to the users list itself, so it holds every page loaded so far.
		card.users = users;

		searchResults.clear();
		searchResults.add(card);
		updateResultsView(resultsReady);
	}

	@Override
	public void search(final String qry) {
		if(this.query != null && this.query.equals(qry)) return;

		this.query = qry;
		// A new query reopens paging before its first page is requested.
		endReached = false;
		loadUsers(this.query, 0, 20);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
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
