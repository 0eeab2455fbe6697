/*
 * Open-group tab of the global search. It asks ChatGroupNetworker for groups matching the text, 20
 * at a time, using the user's stored coordinates, and shows them as a single card. search starts
 * at offset 0 for a new query, and loadNextPage requests the next offset when the base class
 * detects the bottom of the scroll. A response changes the results only if its query still matches
 * the activity's current query. A count of requests in flight keeps the progress indicator shown
 * until every request has answered.
 */
package com.valrenia.core.activities.globalsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.modules.chat.opengroups.Controllers.ChatGroupNetworker;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class OpenGroupSearchFragment extends GlobalSearchBaseFragment
{
    /**
     * Set by newInstance. onAttach restores it when the framework recreates the fragment without
     * it.
     */
    GlobalSearchTabViewActivity tabActivity;

    boolean isLoading;

    String query = null;

    /**
     * Offset of the last request sent; -1 allows any offset. It blocks asking twice for the same
     * offset. Example: after a page at offset 20 returns no groups without reaching the end,
     * openGroups.size() is still 20 and equals lastOffset, so no request is sent.
     */
    int lastOffset =-1;

    /**
     * Requests sent but not yet answered. isLoading and the progress bar clear only when this
     * count returns to 0.
     */
    int pendingRequests = 0;



    boolean searchCompleted = true;
    boolean reachedEnd = false;

    /**
     * All groups loaded so far for query; its size is the offset of the next page.
     */
    private LinkedList<OpenGroupObject> openGroups = new LinkedList<>();
    /**
     * Starts at 0,0 and is replaced by the user's stored coordinates in onCreateView.
     */
    LocationUtils.LatLong location = new LocationUtils.LatLong(0,0);

    public static OpenGroupSearchFragment newInstance(GlobalSearchTabViewActivity activity)
    {
        OpenGroupSearchFragment fragment = new OpenGroupSearchFragment();
        fragment.tabActivity = activity;
        return fragment;    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if(tabActivity == null && context instanceof GlobalSearchTabViewActivity){
            tabActivity = (GlobalSearchTabViewActivity) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadLocation();
        return view;
    }

    @Override
    public void loadNextPage()
    {
        // Stops when the last response reported the end or while a request is still in flight.
        if(reachedEnd || isLoading){
            return;
        }
        // Skips when this tab's query is set but differs from the activity's current query;
        // searchCurrentQuery handles that case when the tab becomes visible.
        if(!(query==null||query.equals(tabActivity.currentQuery))){
            return;
        }
        // Example: with 40 groups shown, this asks for 20 more starting at offset 40.
        int offset = openGroups.size();
        if(offset == lastOffset){
            return;
        }
        fetchGroups(query, offset, 20);
    }

    /**
     * Searches only when the current query is non-empty and this tab has not already searched it.
     */
    public void searchCurrentQuery(){
        if(!StringUtils.isNullOrEmpty(tabActivity.currentQuery) && !tabActivity.currentQuery.equals(query)){
            search(tabActivity.currentQuery);
        }
    }

    @Override
    public void onReady()
    {
        // Back with an active query sends the user to the Top tab.
        tabActivity.resetToFirstTab();
    }

    @Override
    public void search(String query)
    {
        // Repeating the current query does nothing. A failure at offset 0 clears this.query so the
        // same text can be searched again.
        if(this.query!=null && this.query.equals(query)){
            return;
        }
        this.query = query;
        this.reachedEnd = false;
        fetchGroups(this.query, 0, 20);
    }

    private void fetchGroups(final String query, final int offset, int limit){
        if(StringUtils.isNullOrEmpty(query)){
            return;
        }
        reachedEnd = false;
        isLoading = true;
        pendingRequests++;
        tabActivity.showSearchProgress();
        lastOffset = offset;
        ChatGroupNetworker.searchGroups(query, limit, offset, location.latitude, location.longitude, new ChatGroupNetworker.ChatGroupSearchCallback()
        {
            @Override
            public void onGroupsLoaded(boolean hasReachedEndj, ArrayList<OpenGroupObject> openGroups)
            {
                pendingRequests--;
                if(pendingRequests == 0){
                    isLoading = false;
                    tabActivity.hideSearchProgress();
                }else{
                    tabActivity.showSearchProgress();
                }
                // query here is the parameter captured for this request. Comparing it with the
                // activity's current text drops answers to older queries.
                if(query ==null){
                    return;
                }
                if(!query.equals(tabActivity.currentQuery)){
                    return;
                }
                // A first page replaces the earlier results; later pages are appended.
                if (offset == 0)
                {
                    OpenGroupSearchFragment.this.openGroups.clear();
                }
                reachedEnd = hasReachedEndj;
                searchCompleted = true;
                progress_layout.setVisibility(View.GONE);

                OpenGroupSearchFragment.this.openGroups.addAll(openGroups);
                showOpenGroups(OpenGroupSearchFragment.this.openGroups);

            }

            @Override
            public void onFailure()
            {
                pendingRequests--;
                if(pendingRequests == 0){
                    isLoading = false;
                    tabActivity.hideSearchProgress();
                }else{
                    tabActivity.showSearchProgress();
                }
                // Clearing the failed offset lets loadNextPage request it again.
                if(lastOffset == offset){
                    lastOffset = -1;
                }
                // query is not null here, because fetchGroups returns early on null or empty
                // input.
                if(offset == 0 && query.equals(OpenGroupSearchFragment.this.query)){
                    OpenGroupSearchFragment.this.query = null;
                }
            }
        });

    }

    private void loadLocation()
    {
        location.latitude = MainApplication.getInstance().data.userMain.getLatitude();
        location.longitude = MainApplication.getInstance().data.userMain.getLongitude();
    }

    /**
     * All groups go into one card of type openGroup, which replaces any earlier card before the
     * base class renders it.
     */
    private void showOpenGroups(LinkedList<OpenGroupObject> openGroups){
        SearchCardObject obj = new SearchCardObject();
        obj.type = "openGroup";
        obj.openGroups = openGroups;
        searchResults.clear();
        searchResults.add(obj);

        updateResultsView(searchCompleted);

    }

    @Override
    public Boolean isTrackingEnabled()
    {
        return false;
    }

    @Override
    public Context provideContext()
    {
        return tabActivity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming the visible tab brings this tab up to date with text typed while another tab
        // was shown.
        if(isVisibleToUser)
            searchCurrentQuery();

    }

    @Override
    public AppState.View getDefaultView()
    {
        return null;
    }

    @Override
    public ContentNode getContentNode()
    {
        return null;
    }
}
