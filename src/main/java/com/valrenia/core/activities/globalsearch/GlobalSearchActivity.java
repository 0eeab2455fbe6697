/*
 * Drives a single-screen search: each edit of the search box builds a URL from the trimmed text
 * plus the user's latitude and longitude and issues a GET, and a reply whose query still matches
 * replaces the stored search cards. On each resume the list shows previous searches through
 * PreviousSearchAdapter, and picking one runs the same search. The last URL guards against repeat
 * requests and is reset whenever previous searches are shown. A pending-request counter and a
 * completed flag control the progress bar, the loading overlay and the no-results text.
 */
package com.valrenia.core.activities.globalsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GlobalSearchActivity extends ValreniaActivity {

    static String TAG = "GLOBALSEARCH";
    //Views related properties
    LinearLayout progressLayout;
    RecyclerView resultsList;
    ProgressBar searchProgress;
    EditText searchInput;
    //Search adapter
    GlobalSearchAdapter adapter;
    /**
     * Set to this in onCreate before the views are set up; used as the Context for the layout
     * manager, dialogs and keyboard calls.
     */
    Activity activity;
    //Search tracking properties
    public String query = "";
    /**
     * Raised per sent request and lowered in either callback; the progress bar stays visible while
     * it is above zero.
     */
    int pendingRequests = 0;
    boolean searching = false;
    /**
     * URL of the last sent request; an equal URL is not requested again.
     */
    String lastUrl = "";
    /**
     * Set true by either callback, so "no results" is not shown before any search has finished.
     */
    boolean searchCompleted = false;
    int layoutId = R.layout.activity_global_search;
    private TextView noResultsView;
    private LinearLayout resultsContainer;

    private void setupRecyclerView() {
        resultsList = (RecyclerView) findViewById(R.id.rv_search);
        resultsList.setHasFixedSize(true);
        // Relies on activity having been assigned earlier in onCreate.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        resultsList.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        resultsList.setItemAnimator(itemAnimator);
    }

    private void setupBackButton() {
        findViewById(R.id.user_search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.backFromSearch, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                analyticsController.trackEvent(AppState.Event.CLICKED_BACK_FROM_SEARCH_FOR_FRIENDS_IN_CHAT);
                KeyboardUtils.hideKeyboard(GlobalSearchActivity.this, searchInput);
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // The loading overlay starts visible and is hidden when previous searches are shown or a
        // request finishes.
        progressLayout.setVisibility(View.VISIBLE);
        activity = this;
        // Binds noResultsView, which the network check below uses, so it must come first.
        bindViews();
        setupRecyclerView();
        setupBackButton();
        // Offline, the no-results view is shown with a loading message; online it is hidden but
        // preset with the text updateNoResults later reveals.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastMain.showToast("Internet is not working", "Please check your internet connection");
            noResultsView.setVisibility(View.VISIBLE);
            String message = "Loading ...";
            noResultsView.setText(message);
        } else {
            noResultsView.setVisibility(View.GONE);
            String message = "No matching results found";
            noResultsView.setText(message);
        }
        setupSearchBox();
        setupBackButton();
    }

    private void setupSearchBox() {
        searchInput = (EditText) findViewById(R.id.et_search);
        String hint = "Find " + StringUtils.pickByGender("dads", "moms") + " and groups";
        searchInput.setHint(hint);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryObject.logEventWithValue(FlurryObject.App.GlobalSearch.searchClicked, "userId", MainApplication.getInstance().data.userMain.getUserId());
                DialogUtils.checkInternetDialog(activity);
            }
        });
        final View clearButton = findViewById(R.id.btn_search_close);
        clearButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches, including clearing: the clear button sets empty text, which
                // hides the button and calls performSearch with "", which still sends a request
                // but keeps the progress bar hidden.
                clearButton.setVisibility(s.toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
                query = s.toString().trim();
                performSearch(query);
                // Runs right after the request is sent, so it reflects results from earlier
                // replies, not this search.
                updateNoResults();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done saves the trimmed text as a previous search and hides the keyboard;
                    // returning true consumes the action, other actions fall through.
                    SharedPrefs.getInstance().addPreviousSearch(searchInput.getText().toString().trim());
                    KeyboardUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchProgress = (ProgressBar) findViewById(R.id.search_progress);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 sets result 5051 and closes this screen; other codes are ignored.
        if (requestCode == 200) {
            setResult(5051);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the list adapter with previous searches, whatever results were
        // showing.
        showPreviousSearches();
    }


    /**
     * Callbacks that PreviousSearchAdapter gets when a stored search is picked or cleared.
     */
    public interface GlobalSearchCallback {

        void onQuerySelected(String query);

        void onQueryCleared();
    }

    private void showPreviousSearches() {
        SharedPrefs.getInstance().getPreviousSearches();
        resultsList.setVisibility(View.VISIBLE);
        searchProgress.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        // Clearing lastUrl lets a picked previous search re-run even if its URL matches the last
        // request.
        lastUrl = "";
        PreviousSearchAdapter previousSearchAdapter = new PreviousSearchAdapter(activity, new GlobalSearchCallback() {
            @Override
            public void onQuerySelected(String query) {
                // Hides the previous-search list and shows the results area plus both progress
                // views while the picked query loads.
                resultsList.setVisibility(View.GONE);
                resultsContainer.setVisibility(View.VISIBLE);
                searchProgress.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                GlobalSearchActivity.this.query = query.toString().trim();
                performSearch(GlobalSearchActivity.this.query);
            }

            @Override
            public void onQueryCleared() {

            }
        });
        resultsList.setAdapter(previousSearchAdapter);
        previousSearchAdapter.notifyDataSetChanged();
    }


    private void performSearch(final String query) {
        // The URL includes the user's location, so the same text from a new position gives a new
        // URL and is not deduped.
        String url = Router.Search.global(query, MainApplication.getInstance().data.userMain.getLatitude(), MainApplication.getInstance().data.userMain.getLongitude());

        Logg.logDebug(TAG, "Global Search with url - " + url);

        if (lastUrl.equals(url)) {
            return;
        }
        lastUrl = url;
        searching = true;
        pendingRequests++;
        // An empty query hides the progress bar although the request is still sent.
        searchProgress.setVisibility(StringUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Logg.logDebug("RESPONSE", response.toString());
                pendingRequests--;
                searchCompleted = true;
                // Another request still pending keeps the bar visible; only the last reply hides
                // it.
                searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                // Counters are updated first so a stale reply still settles the progress state
                // before being dropped.
                if (!query.equals(GlobalSearchActivity.this.query)) {
                    return;
                }
                try {
                    JSONArray searchCardsJson = response.getJSONObject("result").getJSONArray("searchCards");
                    //Replace the list of search cards with the new ones
                    results.clear();
                    results.addAll(SearchCardObject.listFromJson(searchCardsJson));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateNoResults();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves lastUrl set, so the same URL is not requested again until
                // lastUrl changes or is reset.
                pendingRequests--;
                searchCompleted = true;
                searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        }, "global search failed....!");
    }

    List<SearchCardObject> results = new ArrayList<>();

    private void updateNoResults() {
        // "No results" appears only when the list is empty and at least one request has finished;
        // the adapter is re-rendered only if one has been set.
        if (results.size() == 0 && searchCompleted) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            noResultsView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.render(searchCompleted);
        }
    }

    private void bindViews() {
        noResultsView = (TextView) findViewById(R.id.tv_noresults);
        noResultsView.setVisibility(View.GONE);
        resultsContainer = (LinearLayout) findViewById(R.id.cont_results);
        ScrollView mainScrollView = (ScrollView) findViewById(R.id.main_scrollView);
        // Any scroll of the main scroll view hides the keyboard.
        mainScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                hideKeyboard();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public AppState.View getDefaultView() {
        return AppState.View.USER_SEARCH;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.GLOBAL_SEARCH);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
