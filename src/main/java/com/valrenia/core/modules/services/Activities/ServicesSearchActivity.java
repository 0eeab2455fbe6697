/*
 * Lets the user search service admins by text, loading results page by page from the server into a
 * RecyclerView through ServicesSearchAdapter. onCreate resets the paging state and starts a first
 * search with an empty query. Each edit of the search box clears the list and searches again, and
 * scrolling to the bottom while idle asks for the next page. loadServices and its Volley callbacks
 * share results, query, endReached, isLoading and pendingRequests, and the swipe spinner stays on
 * until every outstanding request has answered. Tapping the location bar opens the Places
 * autocomplete screen, and the place picked there is shown in that bar.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesSearchActivity extends ValreniaActivity {

    int layoutId = R.layout.services_search_activity;
    Activity activity;
    RecyclerView recyclerView;
    ImageView closeButton;
    LinearLayout locationBar, searchBar;
    EditText searchEditText;
    ServicesSearchAdapter searchAdapter;
    /**
     * Backs the adapter directly, and its size is the offset of the next page, so it should only
     * grow in the success path of loadServices or be emptied by clearResults.
     */
    ArrayList<DictionaryUser> results = new ArrayList<>();
    String locationName;
    LocationUtils.LatLong latLong;
    TextView popularText, locationText;
    /**
     * Page size sent to the server; a reply holding any other count, say 7 when 15 were asked for,
     * marks the end of the list.
     */
    int pageSize = 15;
    boolean endReached;
    /**
     * Counts requests in flight; the spinner is switched off only when this falls back to zero, so
     * one reply cannot hide it while another search is still running.
     */
    int pendingRequests = 0;
    /**
     * Set while a request runs; it holds back a further page only once some results exist, so a
     * fresh search on an emptied list is not blocked by an older load.
     */
    boolean isLoading = false;
    String query;
    String lastRequestUrl;
    ImageView searchIcon;
    boolean locationPicked, searchStarted;
    SwipeRefreshLayout refreshLayout;
    int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        activity = this;
        selectedIndex = 0;
        endReached = false;
        locationPicked = false;
        searchStarted = false;
        lastRequestUrl = "";
        // Placeholder coordinates until a place is picked in onActivityResult.
        latLong = new LocationUtils.LatLong(0, 0);
        query = "";
        initViews();
        loadServices(query);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close_btn);
        locationBar = (LinearLayout) findViewById(R.id.location_bar);
        locationText = (TextView) findViewById(R.id.location_text);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        // The edit text and search icon are looked up inside the search bar, and the list inside
        // the refresh layout, so those ids only need to be found within their parents.
        searchEditText = (EditText) searchBar.findViewById(R.id.et_search);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_cont);
        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.rlv_sr);
        popularText = (TextView) findViewById(R.id.tv_popular);
        searchIcon = (ImageView) searchBar.findViewById(R.id.search_icon);
        setupRecyclerView();
        setupListeners();
    }

    private void setupRecyclerView() {
        // Setup recyclerview
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Paging trigger: once scrolling stops and the last item is on screen, the next page is
        // requested. Example: 15 items, first visible position 9 and 6 children on screen gives 9
        // + 6 = 15, so a load starts.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = lm.getChildCount();
                int totalCount = lm.getItemCount();
                int pastVisiblesItems = lm.findFirstVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!endReached && totalCount == pastVisiblesItems + visibleItemCount) {
                        refreshLayout.setRefreshing(true);
                        loadServices(query);
                    }
                } else {
                    // Any state other than idle, such as dragging, hides the keyboard so the list
                    // can be read.
                    KeyboardUtils.hideKeyboard(activity);
                }
            }
        });
    }

    /**
     * Creates the adapter on the first reply and afterwards hands it the same results list again,
     * which makes it redraw.
     */
    private void updateAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new ServicesSearchAdapter(activity, results);
            recyclerView.setAdapter(searchAdapter);
        } else {
            searchAdapter.setItems(results);
        }
    }

    private void setupListeners() {
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        locationBar.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(1)
                            .setFilter(new AutocompleteFilter.Builder().build()).build(activity);
                    startActivityForResult(intent, 16346);
                } catch (GooglePlayServicesRepairableException e) {
                    ToastMain.showToast(null, "Error with Google play services");
                } catch (GooglePlayServicesNotAvailableException e) {
                    ToastMain.showToast(null, "Google play services not available");
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When offline only the dialog is shown; query and the current results are left as
                // they were.
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                } else {
                    // Trimming makes a blank entry such as "  " count as empty, so the "All
                    // services" label is shown for it.
                    query = s.toString().trim();
                    updatePopularVisibility(query.equals(""));
                    // Clearing first resets the offset to 0 and endReached, so the new query
                    // starts from its first page.
                    clearResults();
                    loadServices(query);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh does not reload this list; it only hides the spinner again after
                // 200 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 200);
            }
        });
    }

    private void updatePopularVisibility(boolean isQueryEmpty) {
        popularText.setText("All services");
        popularText.setVisibility(isQueryEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * With true the label reads "No results"; the only caller in this class passes true when
     * nothing was loaded.
     */
    private void showNoResults(boolean isQueryEmpty) {
        popularText.setVisibility(View.VISIBLE);
        if (isQueryEmpty) {
            popularText.setText("No results");
        } else {
            popularText.setText("All services");
        }
    }

    /**
     * Empties the shared list in place, so the adapter holding the same list sees it at once, and
     * reopens paging by clearing endReached.
     */
    private void clearResults() {
        results.clear();
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        endReached = false;
    }

    /**
     * Requests one page for query at offset results.size(). It returns early when the end is
     * already known, when the URL equals lastRequestUrl, or when a later page is already loading.
     */
    private void loadServices(final String query) {
        if (endReached) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // The offset is the number already loaded: with 30 results and a page size of 15, the
        // third page, items 30 to 44, is asked for.
        String url = Router.ServiceAdmins.search(query, results.size(), pageSize, null);
        if (url.equals(lastRequestUrl)) {
            return;
        }
        if (results.size() != 0 && isLoading) {
            return;
        }
        // Incremented before sending and decremented in both the success and the error callback,
        // so the count stays balanced.
        pendingRequests++;
        refreshLayout.setRefreshing(true);
        isLoading = true;
        JSONObject postParams = new JSONObject();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, postParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("SERVICES_SEARCH_ACTIVITY", "Debug query success" + response.toString());
                try {
                    // The count is lowered before the staleness check, so even a discarded reply
                    // can release the spinner.
                    pendingRequests--;
                    if (pendingRequests == 0) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Compares by reference: each edit assigns a new string to the field, so a
                    // reply started under an earlier edit is dropped.
                    if (query != ServicesSearchActivity.this.query) {
                        Logg.logDebug("SERVICES_SEARCH_ACTIVITY", "query has changed, return");
                        return;
                    }
                    JSONObject result = response.getJSONObject("result");
                    JSONArray array = result.getJSONArray("serviceAdmins");
                    ArrayList<DictionaryUser> items = DictionaryUser.fromJsonArray(array);
                    isLoading = false;
                    if (!endReached) {
                        results.addAll(items);
                        updateAdapter();
                    }
                    // A short page, such as 4 of 15, ends paging. A full page leaves it open even
                    // when nothing follows, in which case the next call gets an empty page and
                    // then stops.
                    endReached = items.size() != pageSize;
                    if (results.size() == 0) {
                        showNoResults(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                pendingRequests--;
                if (pendingRequests == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one passed to startActivityForResult in the location bar
        // listener.
        if (requestCode == 16346) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(activity, data);
                // A missing place name is shown as an empty label rather than the text "null".
                locationName = place.getName() != null ? place.getName().toString() : "";
                LatLng ll = place.getLatLng();
                latLong = new LocationUtils.LatLong(ll.latitude, ll.longitude);
                locationText.setText(locationName);
            }
        }
    }

    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }
}
