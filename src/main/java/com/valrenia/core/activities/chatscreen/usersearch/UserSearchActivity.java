/*
 * Searches for people page by page and shows the matches through UserSearchAdapter. onCreate reads
 * three intent extras: the tap action, whether to include the support user, and a starting query.
 * If the network is down it shows an error page and a search box that only shows a notice.
 * Otherwise it wires the search box, list and back button and loads the first 50 results. Each
 * edit restarts the search at offset 0, and scrolling near the end appends the next page at offset
 * users.size(). Responses fill the users list shared with the adapter, and a response for a query
 * that no longer matches searchString is dropped. Chats opened with request code 200 make this
 * screen finish with result 5051.
 */
package com.valrenia.core.activities.chatscreen.usersearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.ErrorPageView;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.NetworkUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchActivity extends ValreniaActivity {
    private ItemClickTargetType returnType;
    private EditText searchEditText;
    private LinearLayout progressLayout;
    private Activity activity;
    /**
     * The same list instance is handed to the adapter, so clearing or adding here followed by
     * notifyDataSetChanged updates the rows.
     */
    private LinkedList<ConnectionUser> users = new LinkedList<>();
    private ListView usersList;
    private UserSearchAdapter adapter;
    /**
     * When the next URL equals this one, loadUsers returns early, so the same query, offset and
     * limit is not sent twice in a row.
     */
    private String lastRequestUrl = "";
    private static String TAG = "USRSEARCH";
    /**
     * Trimmed current query. Responses are checked against it, and the adapter reads it live for
     * highlighting.
     */
    public String searchString = "";
    private TextView noUsersText;
    private ProgressBar searchProgress;
    /**
     * Set when a page comes back with fewer rows than asked for, which stops onScroll from paging.
     */
    private boolean endReached = false;
    /**
     * In-flight request count; the small progress bar hides only when it reaches zero.
     */
    private int pendingRequests = 0;
    /**
     * True from sending until a response parses. It blocks paging requests at offset above 0, but
     * never a fresh search at offset 0.
     */
    private boolean loading = false;
    private boolean showSupportUser = true;
    private ErrorPageView errorPageView;
    private View errorPagesView;
    /**
     * Counts scroll state changes; the count is sent with the scroll analytics events.
     */
    private int scrollCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);

        if (getIntent() != null) {
            Intent extras = getIntent();
            // When the extra is absent the support user is included, whereas IntentBuilder writes
            // false by default.
            showSupportUser = getIntent().getBooleanExtra("showSupportD", true);
            if (extras.hasExtra("Return_type")) {
                returnType = (ItemClickTargetType) getIntent().getSerializableExtra("Return_type");
            }
            if (extras.hasExtra("default_search")) {
                searchString = getIntent().getStringExtra("default_search");
            }
        }
        activity = this;
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        errorPagesView = findViewById(R.id.error_sp_pages);
        errorPageView = new ErrorPageView(errorPagesView, this, FeatureId.USER_SEARCH);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // In the offline branch the list, adapter and text watcher are not set up and no request
        // is sent. The search box only reacts to clicks.
        if (!NetworkUtils.isNetworkAvailable()) {
            errorPageView.showError("Whoops, please check your connection", R.drawable.forum_offline);
            setupBackButton();
            searchEditText = ((EditText) findViewById(R.id.et_search));
            searchEditText.setHint("Search for pages");
            searchEditText.setText(searchString);
            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
                    dialog.show();
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    // The notice dialog closes itself after 3000 ms.
                    handler.postDelayed(runnable, 3000);
                }
            });
            ToastMain.showToast("Internet is not working", "Please check your internet connection");
        } else {
            errorPageView.hideError();
            setupSearchView();
            setupList();
            setupBackButton();
            // First load at offset 0 with limit 50, sent even when the starting query is empty.
            loadUsers(searchString, 0, 50);
        }
    }

    private void setupBackButton() {
        findViewById(R.id.user_search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.UserSearch.backFromSearch,
                        "UserId", MainApplication.getInstance().data.userMain.getUserId());
                analyticsController.trackEvent(AppState.Event.CLICKED_BACK_FROM_SEARCH_FOR_FRIENDS_IN_CHAT);
                UserSearchActivity.this.finish();

            }
        });
    }

    private void setupSearchView() {
        searchEditText = ((EditText) findViewById(R.id.et_search));
        searchEditText.setHint("Search for people");
        // Clearing and then appending leaves the cursor after the prefilled query. This runs
        // before the TextWatcher is attached, so prefilling triggers no extra load.
        searchEditText.setText("");
        searchEditText.append(searchString);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.UserSearch.searchClick,
                        "userId", MainApplication.getInstance().data.userMain.getUserId());

            }
        });

        final View closeButton = findViewById(R.id.btn_search_close);
        closeButton.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new search from offset 0. Typing "a" then "an" sends two
                // requests, and the "a" response is dropped if it arrives after searchString
                // becomes "an".
                closeButton.setVisibility(editable.toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
                searchString = editable.toString().trim();
                resetEndReached();
                loadUsers(searchString, 0, 50);
                updateUi();
            }

        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through afterTextChanged, so it reloads with an empty
                // query.
                searchEditText.setText("");
            }
        });
        searchProgress = (ProgressBar) findViewById(R.id.search_progress);
        noUsersText = (TextView) findViewById(R.id.tv_nousers);
        noUsersText.setVisibility(View.GONE);

    }

    private void resetEndReached() {
        endReached = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code the adapter uses when opening a chat. Any result from it
        // finishes this screen with 5051, whatever the result code.
        if (requestCode == 200) {
            this.setResult(5051);
            finish();
        }
    }

    /**
     * The URL comes from Router with query, offset and limit. The POST body holds
     * excludeSupportUser, which is the opposite of showSupportUser.
     */
    private void loadUsers(final String query, final int offset, final int limit) {
        String url = Router.User.search(query, offset, limit);
        JSONObject jsonRequest = new JSONObject();
        try {
            if(showSupportUser){
                jsonRequest.put("excludeSupportUser",false);
            }
            else {
                jsonRequest.put("excludeSupportUser",true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logg.logDebug(TAG, "Loading users with url - " + url);
        // endReached is cleared before the guards, so even a call that returns early re-enables
        // paging.
        endReached = false;

        // onScroll fires many times while a page is loading and passes the same offset each time.
        // Only the first call sends; the rest share its URL and stop here.
        if (lastRequestUrl.equals(url)) {
            return;
        }

        // A paging call while a request is in flight is skipped. A new search at offset 0 always
        // goes ahead.
        if (offset != 0 && loading) {
            return;
        }
        lastRequestUrl = url;
        loading = true;
        pendingRequests++;
        searchProgress.setVisibility(View.VISIBLE);


        MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The counters and spinners are updated before the stale check, so a
                        // discarded response still clears its share of the progress.
                        pendingRequests--;
                        searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);

                        // A response for an older query is ignored, so results never mix with
                        // those of a newer query.
                        if (!query.equals(searchString)) {
                            return;
                        }
                        // Offset 0 replaces the list, and any other offset appends to it.
                        if (offset == 0) {
                            users.clear();
                        }
                        try {
                            JSONArray jsonUsers = response.getJSONArray("result");
                            // A full page means more may exist. With a limit of 50, 50 rows keep
                            // paging on and 37 rows mark the end.
                            endReached = jsonUsers.length() != limit;
                            loading = false;
                            for (int i = 0; i < jsonUsers.length(); i++ ) {
                                JSONObject jsonUser = jsonUsers.getJSONObject(i);
                                ConnectionUser user = ConnectionUser.fromJson(jsonUser);
                                users.add(user);
                            }
                            Logg.logDebug(TAG, "returned users : " + jsonUsers.length() + " : " + users.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        updateUi();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure adjusts progress the same way success does, then shows a toast
                        // and leaves the list unchanged.
                        pendingRequests--;
                        searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        ToastMain.showToast("search user failed....!");
                    }
                }, null

        );
    }

    /**
     * Refreshes rows from the shared list. With no users and an empty query the empty-state text
     * is blank; with no users and a query it reads "No users found".
     */
    private void updateUi() {
        (((BaseAdapter) usersList.getAdapter())).notifyDataSetChanged();
        noUsersText.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
        noUsersText.setText(users.size() == 0 && searchString.isEmpty() ? "" : "No users found");
    }

    private void setupList() {
        usersList = (ListView) findViewById(R.id.users_list);
        Uri imageUri = Uri.EMPTY;
        // A missing return type falls back to CHAT. imageUri is Uri.EMPTY, and the query passed in
        // is its value at setup time, not later edits.
        if (returnType != null) {
            adapter = new UserSearchAdapter(this, users, returnType, imageUri, searchString);
        } else {
            adapter = new UserSearchAdapter(this, users, ItemClickTargetType.CHAT, imageUri, searchString);
        }

        usersList.setAdapter(adapter);

        usersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Each scroll state change logs the running scroll count, with the query
                // JSON-quoted into the params, and hides the keyboard.
                if (UserSearchActivity.this.searchString != null) {
                    String params = "{\"searchString\":" + JSONObject.quote(UserSearchActivity.this.searchString) + ", " +
                            "\"numberOfScrolls\":\"" + (++scrollCount) + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.UserSearch.scrollSearchResults, "Params", params);
                } else {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.UserSearch.scrollBrowse, "numberOfScrolls", "" + (++scrollCount));
                }
                KeyboardUtils.hideKeyboard(UserSearchActivity.this);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // Paging stops when the query is empty or the last page was short.
                if (searchString.isEmpty() || endReached) return;
                // near the end of the list: load the next page
                if (i2 - (i + i1) < 20) {
                    loadUsers(searchString, users.size(), 50);
                }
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
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses what a row tap does in UserSearchAdapter.
     */
    public enum ItemClickTargetType {
        PROFILE,
        CHAT,
        SHARE_IMAGE,
        RETURN_RESULT,

    }


    /**
     * Defaults to CHAT, to excluding the support user and to an empty starting query.
     */
    public static class IntentBuilder {
        private ItemClickTargetType returnType;
        private boolean showSupportUser;
        String defaultSearch = "";

        public IntentBuilder() {
            this.returnType = ItemClickTargetType.CHAT;
            this.showSupportUser = false;
        }

        /**
         * Writes all three extras under the keys onCreate reads.
         */
        public Intent build(final Context uiContext) {
            Intent intent = new Intent(uiContext, UserSearchActivity.class);
            intent.putExtra("Return_type", this.returnType);
            intent.putExtra("showSupportD", this.showSupportUser);
            intent.putExtra("default_search", this.defaultSearch);
            return intent;
        }
    }

    /**
     * Fixed screen identity for ValreniaActivity: user-search view and content node, analytics on,
     * and this activity as context.
     */
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.USER_SEARCH;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.USER_SEARCH);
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
