/*
 * Shows a list of open chat groups near a location, filtered by a selected category or by typed
 * search text, and keeps each listed group's join state in step with local broadcasts. onCreate
 * registers a broadcast receiver, reads FTUE options from the intent, binds views, starts a
 * reverse-geocode of the device location and asks OpenGroupDataController for categories; the
 * adapter is created and the first page requested only after categories arrive. Every fetch goes
 * through loadGroups, which appends into the shared groups list the adapter displays.
 * pendingRequests counts open fetches so the progress view hides once each has ended through
 * onGroupsLoaded or onRequestDropped. Search edits, category taps, a picked place and scrolling
 * near the end of the list all lead back into loadGroups.
 */
package com.valrenia.core.modules.chat.opengroups.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.ErrorPageView;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.activities.opengroups.OpenGroupsSearchAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Controllers.ChatGroupNetworker;
import com.valrenia.core.modules.chat.opengroups.Controllers.LocationController;
import com.valrenia.core.modules.chat.opengroups.Controllers.OpenGroupDataController;
import com.valrenia.core.modules.chat.opengroups.Controllers.OpenGroupHeaderHolder;
import com.valrenia.core.modules.chat.opengroups.Model.GroupCategoryObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueActionGenerator;
import com.valrenia.core.modules.useractions.ftue.Views.FtueDialog;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ProgressiveHelperUIHandler;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;

@Deprecated
public class OpenGroupCategoryActivity extends ValreniaActivity {

    /**
     * Layout set in onCreate; ButterKnife binds the annotated views against it later, in
     * setupViews.
     */
    static int layoutRes = R.layout.activity_groupsbycategory;
    final String tag = "OpenGroupCategoryActivity";


    //data handler
    public ArrayList<GroupCategoryObject> categories = new ArrayList<GroupCategoryObject>();
    /**
     * Category whose groups are shown; loadGroups drops any request while it is null, and each
     * request captures it so that responses for an older category are discarded.
     */
    public GroupCategoryObject selectedCategory;

    public String locationName;
    public String address;
    /**
     * Query location when set: starts as the session location and is replaced by a place the user
     * picks; when null, getCurrentLatLng falls back to defaultLatLng.
     */
    public LocationUtils.LatLong currentLatLng;
    /**
     * Starts at 0,0 and is overwritten in loadLocation with the controller's current location,
     * which is also the point reverse-geocoded into address.
     */
    public LocationUtils.LatLong defaultLatLng = new LocationUtils.LatLong(0.0, 0.0);
    public LocationController locationController;
    Long startTimeSeconds = System.currentTimeMillis() / 1000L;
    //Views
    @BindView(R.id.progress_layout)
    View progress_layout;
    public boolean isLocationEnabled = false;
    ProgressiveHelperUIHandler.ProgressiveDialog progressDialog = null;
    private OpenGroupCategoryActivity activity;
    private UserSessionHandler sessionHandler;
    private OpenGroupDataController dataController;
    private boolean listLoaded, dataLoaded, isScrolling;
    private int scrollCount = 0;
    private int loadedPage = 0;
    private int scrollState = Integer.MAX_VALUE;
    private boolean isSearchActive = false;
    /**
     * Reset to false at the start of every load and category change, then set from the server's
     * hasMore flag when results arrive; onScroll returns early while it is true.
     */
    private boolean hasMoreResults = false;
    int pageIndex = 1;
    String searchHint = "", searchString = "";
    /**
     * Set before a programmatic setText so the watcher consumes that one change without clearing
     * the list or starting a load.
     */
    boolean suppressSearchWatch = false;
    /**
     * Number of loadGroups calls still in flight; hasLocationChanged increments it and
     * onGroupsLoaded or onRequestDropped decrements it once per request. onScroll starts a new
     * page only while it is zero.
     */
    int pendingRequests = 0;
    private OpenGroupHeaderHolder headerHolder;
    /**
     * The same list instance is handed to the adapter, so results are appended here and shown
     * through notifyDataSetChanged rather than by building a new adapter.
     */
    private LinkedList<OpenGroupObject> groups = new LinkedList<OpenGroupObject>();
    private long lastRequestTime = 0;


    View headerView;
    private OpenGroupsSearchAdapter groupsAdapter;

    /**
     * When set, the next touch on the list dismisses progressDialog after a 500 ms delay.
     */
    boolean progressDialogPending = false;

    private BroadcastReceiver localBroadcastReceiver = null;
    {
        // Built in an instance initializer, so the receiver already exists when onCreate registers
        // it for GROUP_ACTION and when onDestroy unregisters it.
        localBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive before categories have loaded, while there is no adapter
                // yet, are ignored.
                if (dataController == null || groupsAdapter == null)
                    return;
                //Check for FTUE
                if(ftueEnabled && ftueAction != null) {
                    int ftueActionCount = UserSessionHandler.getInstance().getUserActionCount(ftueAction);

                    // Equality, not at-least: with a required count of 3 the dialog appears on the
                    // broadcast where the count is exactly 3, and not again at 4 or later.
                    if (ftueActionCount == FtueActionGenerator.getRequiredCount(ftueAction)) {
                        FtueDialog ftueDialog = new FtueDialog(OpenGroupCategoryActivity.this);
                        ftueDialog.setMessage(FtueActionGenerator.getMessage(ftueAction))
                                .setAction(FtueDialog.Action.BACK_TO_TUTORIALS, new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        // Going back to tutorials resolves a deeplink intent for
                                        // the tutorials node and closes this screen.
                                        activity.startActivity(MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.TUTORIALS)));
                                        finish();
                                    }
                                })
                                .setFeature(FeatureId.EXPLORE_GROUPS)
                                .showIfAllowed(true);

                    }

                }

                // Group details arrive as string extras; the FTUE check above runs even when they
                // are missing.
                String action = intent.getStringExtra("ACTION_TYPE");
                String groupId = intent.getStringExtra("GROUP_ID");
                OpenGroupObject group, thisGroup = null;
                if (groupId == null)
                    return;
                // Only groups currently in the list are updated; a broadcast for a group not
                // loaded here returns before the controller or the list is touched.
                for (OpenGroupObject tempGroup : groups)
                    if (tempGroup.groupId.equals(groupId)) {
                        thisGroup = tempGroup;
                        break;
                    }
                if (thisGroup == null)
                    return;
                group = thisGroup;

                switch (action) {
                    case "ACTION_JOIN":
                        // Controller join state and the row's member count change together so the
                        // row and the cached data agree; for example, a group showing 12 members
                        // shows 13 after ACTION_JOIN.
                        dataController.setJoined(groupId, true);
                        if (group != null) {
                            group.isPart = true;
                            group.usersNum++;
                        }
                        break;

                    case "ACTION_LEAVE":
                        dataController.setJoined(groupId, false);
                        if (group != null) {
                            group.isPart = false;
                            group.usersNum--;
                        }
                        break;
                    default:
                        break;
                };

                groupsAdapter.notifyDataSetChanged();
            }
        };
    }
    View errorView;
    ErrorPageView errorPage;
    @BindView(R.id.btn_search_close)
    View btn_search_close;
    @BindView(R.id.back)
    View back;
    @BindView(R.id.search_progress)
    View search_progress;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.lv_groups)
    ListView lv_groups;
    boolean isKeyboardVisible;
    boolean ftueEnabled = false;
    UserAction ftueAction;
    private IntentBuilder.IntentData intentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        activity = this;

        LocalBroadcastHandler.register(localBroadcastReceiver, LocalBroadcastHandler.GROUP_ACTION);
        intentData = IntentBuilder.fromIntent(getIntent());
        ftueEnabled = intentData.isFtueEnabled();
        ftueAction = intentData.getFtueAction();
        setupKeyboardListener();
        initControllers();
        loadLocationAndData();

        // The adapter and the first group load wait for categories because loadGroups drops every
        // request while selectedCategory is null.
        dataController.loadCategories(new OpenGroupDataController.FetchDataCallback() {
            @Override
            public void onSuccess() {
                categories = dataController.getCategories();
                if (categories != null && categories.size() > 0)
                    selectedCategory = categories.get(0);

                // The header may already exist if loadLocation's reverse-geocode finished first;
                // whichever path runs first creates it, and the other only updates or shows it.
                if (headerHolder == null)
                    addLocationHeader();
                else
                    headerHolder.setHeaderVisible(true);

                // The adapter wraps the groups list itself, so later appends appear without
                // replacing the adapter.
                groupsAdapter = new OpenGroupsSearchAdapter(activity, groups, "", selectedCategory != null ? selectedCategory.name : "");
                lv_groups.setAdapter(groupsAdapter);
                refreshGroups();

                //Prompt for FTUE
                if(FtueActionGenerator.isEligible(ftueEnabled, ftueAction))
                    showFtueDialog();
            }

            @Override
            public void onFailure() {
                // With no categories the screen has nothing to load, so it closes.
                categories = new ArrayList<GroupCategoryObject>();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared data controller's cache when this screen is destroyed, then
        // unregisters the receiver registered in onCreate.
        dataController.clearCache();
        LocalBroadcastHandler.unregister(localBroadcastReceiver);
    }

    private void showFtueDialog() {
        FtueDialog ftueDialog = new FtueDialog(this);
        ftueDialog.setMessage(FtueActionGenerator.getSubtitle(ftueAction))
                .setAction(FtueDialog.Action.GOT_IT, null)
                .setFeature(FeatureId.EXPLORE_GROUPS)
                .showIfAllowed(true);
    }

    private void setupKeyboardListener() {
        // Runs on every layout pass of the content view to track whether the soft keyboard is
        // open; the back button acts on the result.
        findViewById(R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                OpenGroupCategoryActivity.this.findViewById(R.id.content).getWindowVisibleDisplayFrame(r);
                int screenHeight = OpenGroupCategoryActivity.this.findViewById(R.id.content).getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The keypad counts as open when it covers more than 15% of the root height: with
                // a 2000 px root and the visible bottom at 1200, 800 > 300 so it is open; a bottom
                // at 1900 leaves 100, taken as device buttons.
                isKeyboardVisible = keypadHeight > screenHeight * 0.15;

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result data for this request code is read as a Places autocomplete selection.
        if (requestCode == 14124) {
            if (resultCode == RESULT_OK) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.eventsLocationSelected, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                Place place = PlaceAutocomplete.getPlace(this, data);
                // The picked place becomes the query location, and the list reloads from offset 0
                // with empty search text.
                currentLatLng = new LocationUtils.LatLong(place.getLatLng().latitude, place.getLatLng().longitude);
                locationName = LocationUtils.getPlaceDisplayName(place);
                headerHolder.updateAddress();
                loadGroups("", 0, 30);
                sessionHandler.recordUserAction(UserAction.LOCATION_ENTER);
                // The pick is also stored in the session as the last search, with its display
                // name.
                sessionHandler.setLastSearch(place.getLatLng().latitude, place.getLatLng().longitude, LocationUtils.getPlaceDisplayName(place));
            } else if (resultCode == 2) {
                ToastMain.showToast((String) null, "Error in Using Places");
            } else if (resultCode == RESULT_CANCELED) {
                // The user canceled the operation.
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.eventsInSearchBackClicked, "UserId", MainApplication.getInstance().data.userMain.getUserId());
            }

            return;
        }

    }

    private void initControllers() {
        sessionHandler = UserSessionHandler.getInstance();
        locationController = LocationController.getInstance();
        dataController = OpenGroupDataController.getInstance();
        // Each visit to this screen is recorded as a user action.
        sessionHandler.recordUserAction(UserAction.VISIT_EXPLORE_GROUPS);
    }

    private void loadLocationAndData() {
        // The session location and its address seed the query location before the device location
        // is looked up.
        currentLatLng = locationController.getSessionLatLong();
        locationName = locationController.getAddress();
        loadLocation();

        setupViews();
    }

    private void setupBackButton() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the keyboard open, back closes it and clears the search field, which
                // through the watcher reloads the unfiltered list; the screen finishes on a later
                // press once the keyboard is closed.
                if (isKeyboardVisible) {
                    KeyboardUtils.hideKeyboard((Context) OpenGroupCategoryActivity.this, v);
                    et_search.setText("");
                } else
                    finish();
            }
        });
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setupSearch() {
        // Hint wording comes from StringUtils.chooseByGender; resetSearch sets the same hint.
        et_search.setHint("Search for " + StringUtils.chooseByGender("dads", "mommy") + " groups");
        et_search.setText(searchString);
        et_search.clearFocus();

        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.searchClick, "searchString", searchString);
            }
        });

        btn_search_close.setVisibility(View.GONE);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Close button visibility and searchString update on every change, including the
                // suppressed ones.
                btn_search_close.setVisibility(!editable.toString().trim().isEmpty() ? View.VISIBLE : View.GONE);
                searchString = editable.toString().trim();
                if (suppressSearchWatch) {
                    suppressSearchWatch = false;
                    return;
                }

                // An empty query hides the header content; the header view is removed before it is
                // added back so the list never holds it twice.
                if ("".equals(searchString) || searchString == null) {
                    if (headerHolder != null)
                        headerHolder.setContentVisible(false);
                    lv_groups.removeHeaderView(headerView);
                    lv_groups.addHeaderView(headerView);
                } else {
                    if (headerHolder != null)
                        headerHolder.setContentVisible(true);
                }

                // Each edit that is not suppressed drops the current results and starts over at
                // offset 0 with 30 rows; when offline, a notice shows for three seconds instead
                // and nothing loads.
                clearResults();
                if (!NetworkUtils.isNetworkAvailable()) {
                    final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 3000);
                } else
                    loadGroups(searchString, 0, 30);
            }
        });


        btn_search_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
    }

    private void addLocationHeader() {
        // lv_groups shows this view as its first row, which is why onItemClick subtracts one from
        // the position.
        headerView = getLayoutInflater().inflate(R.layout.header_open_groups, null);
        headerHolder = new OpenGroupHeaderHolder(headerView, OpenGroupCategoryActivity.this);
        headerHolder.setSubheaderVisible(true);
        headerHolder.setHeaderVisible(true);
        if (headerHolder != null)
            headerHolder.refresh();
        lv_groups.addHeaderView(headerView);
    }

    private void setupViews() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // loadLocation's onPostExecute uses lv_groups; it runs on a later main-thread turn, after
        // this bind has filled the views.
        ButterKnife.bind(this);

        setupSearch();
        setupBackButton();
        setupListListeners();

        errorView = findViewById(R.id.error_group_category);
        errorPage = new ErrorPageView(errorView, this, FeatureId.OPENGROUP_SEARCH);

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastMain.showToast("Internet is not working", "Please check your internet connection");
            errorPage.showError("Whoops, please check your connection", R.drawable.forum_offline);
        } else
            errorPage.hideError();

    }

    private void setupListListeners() {
        // Touching the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        lv_groups.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                KeyboardUtils.hideKeyboard((Context) OpenGroupCategoryActivity.this, view);
                if (progressDialogPending) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            progressDialogPending = false;
                        }
                    }, 500);
                }
                return false;
            }
        });
        lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header row, so a tap on the first group gives 1, turned into
                // index 0; a tap on the header ends below zero and is ignored.
                position--;
                if (position < 0)
                    return;
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.openDetailsSearchGroups, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                if (!NetworkUtils.isNetworkAvailable()) {
                    final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 3000);

                } else {
                    // Groups the user already belongs to open their chat thread; the others open
                    // the group details page, each under its own request code.
                    if (groupsAdapter.getOpenGroup(position).isUserGoing()) {
                        //user is in this group already See group chat instead
                        Intent intent = new EachChatActivity.IntentBuilder()
                                .setThreadId(groupsAdapter.getOpenGroup(position).groupId)
                                .buildIntent(activity);
                        startActivityForResult(intent, 14029);
                    } else {
                        //user has not joined this group see group details page
                        Intent intent = new Intent(activity, GroupDetailsActivity.class);
                        intent.putExtra("groupId", groupsAdapter.getOpenGroup(position).groupId);
                        startActivityForResult(intent, 14028);
                    }
                }
            }
        });

        lv_groups.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Every state change, including going idle, increments scrollCount and logs an
                // analytics event; while searching, the count and the JSON-quoted query go in one
                // parameter string.
                KeyboardUtils.hideKeyboard(activity);
                scrollCount++;
                if (!isSearchActive)
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.scrollExploreGroups, "numOfScrolls", scrollCount + "");
                else {
                    String params = "{\"ScrollCount\":\"" + scrollCount + "\", \"SearchString\":" + JSONObject.quote(searchString) + "}";
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.scrollSearchGroups, "Params", params);
                }
                // Paging in onScroll only starts while the user drags or flings, not while the
                // list is idle.
                isScrolling = (i == SCROLL_STATE_TOUCH_SCROLL || i == SCROLL_STATE_FLING);
                scrollState = i;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int visit, int availableItems) {
                //if reached end of list
                if (availableItems == 0 || visit == 0 || hasMoreResults)
                    return;
                // The next page is requested when fewer than 5 rows remain past the visible
                // window: with 30 rows, first visible 20 and 6 visible, 30 - 26 = 4, so offset 30
                // loads, provided no other request is pending.
                if (isScrolling && (availableItems - (i + visit) < 5) && pendingRequests == 0) {
                    loadGroups(searchString, groups.size(), 30);
                }
            }
        });
    }

    /**
     * Switches to the tapped category, marks tab i in the header and reloads from the start with
     * the search text cleared.
     */
    public void selectCategory(int i, GroupCategoryObject category) {
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.categoryClick, "selectedCategory", category.name);
        selectedCategory = category;
        hasMoreResults = false;
        headerHolder.selectTab(i);
        refreshGroups();
    }

    private void refreshGroups() {
        resetSearch();
        loadGroups(searchString, 0, 30);
    }

    /**
     * Prefers the picked or session location, then the device location read in loadLocation.
     */
    private LocationUtils.LatLong getCurrentLatLng() {
        if (currentLatLng != null) {
            return currentLatLng;
        } else {
            return defaultLatLng;
        }
    }

    ////SEARCH ACTIONS
    private void loadLocation() {
        // Reads the device location synchronously, then reverse-geocodes it off the main thread;
        // the header is created or updated in onPostExecute on the main thread.
        defaultLatLng = locationController.getCurrentLatLong();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                address = LocationUtils.getAddressFromLocation(activity, defaultLatLng.latitude, defaultLatLng.longitude);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (headerHolder == null)
                    addLocationHeader();
                else
                    headerHolder.updateAddress();

            }
        }.execute();
        // Set right away, before the address lookup finishes.
        isLocationEnabled = locationController.hasLocation();
    }

    /**
     * Empties the shared list in place so the adapter keeps seeing the same instance.
     */
    private void clearResults() {
        Logg.logDebug(tag, "clearListView");
        if (groups != null)
            groups.clear();
        pageIndex = 1;
        dataLoaded = false;
        if (groupsAdapter != null)
            groupsAdapter.notifyDataSetChanged();
        listLoaded = false;
    }

    /**
     * The flag makes the watcher ignore the setText below, so refreshGroups starts one load rather
     * than two.
     */
    private void resetSearch() {
        searchString = "";
        suppressSearchWatch = true;
        et_search.setHint("Search for " + StringUtils.chooseByGender("dads", "mommy") + " groups");
        et_search.setText(searchString);
        btn_search_close.setVisibility(View.GONE);
    }

    /**
     * offset is the number of rows already loaded and limit the page size; every caller here
     * passes 30.
     */
    private void loadGroups(String searchString, final int offset, final int limit) {
        // This must run before the early returns below, because it increments pendingRequests and
        // shows the progress view. onGroupsLoaded, or onRequestDropped when a request ends without
        // results, undoes both of those.
        final boolean locationChanged = hasLocationChanged();
        // Offset 0 means a fresh query, so the current rows are removed before the response is
        // appended.
        if (offset == 0)
            clearResults();

        // Category at request time; each callback compares it with selectedCategory by identity
        // and drops the response if the user has switched since.
        final GroupCategoryObject category = selectedCategory;
        // Null only if the device location was null as well; location is then reloaded, and the
        // check below drops this request.
        if (getCurrentLatLng() == null)
            loadLocation();

        if (selectedCategory == null || activity == null || groups == null
                || activity.isFinishing() || getCurrentLatLng() == null) {
            onRequestDropped();
            return;
        }

        // Three routes: non-empty text searches near the location, no text past offset 0 pages by
        // category type through the networker, and no text at offset 0 goes through
        // dataController.
        if (searchString != null && !"".equals(searchString)) {
            ChatGroupNetworker.searchGroups(searchString, limit, offset, getCurrentLatLng().latitude, getCurrentLatLng().longitude, new ChatGroupNetworker.ChatGroupSearchCallback() {
                @Override
                public void onGroupsLoaded(boolean hasMore, ArrayList<OpenGroupObject> groups) {
                    if (category == null || selectedCategory == null ||
                            category != selectedCategory || activity == null
                            || activity.isFinishing() || OpenGroupCategoryActivity.this.groups == null) {
                        OpenGroupCategoryActivity.this.onRequestDropped();
                        return;
                    }
                    OpenGroupCategoryActivity.this.onGroupsLoaded(offset, hasMore, groups);
                }

                @Override
                public void onFailure() {
                    OpenGroupCategoryActivity.this.onRequestDropped();
                    ToastMain.showToast((String) null, "Could not load groups, please try again");
                }
            });
        } else if (offset > 0) {
            ChatGroupNetworker.searchGroupsByCategory(selectedCategory.type, limit, offset, getCurrentLatLng().latitude, getCurrentLatLng().longitude, new ChatGroupNetworker.ChatGroupSearchCallback() {
                @Override
                public void onGroupsLoaded(boolean hasMore, ArrayList<OpenGroupObject> groups) {
                    if (category == null || selectedCategory == null ||
                            category != selectedCategory || activity == null
                            || activity.isFinishing() || OpenGroupCategoryActivity.this.groups == null) {
                        OpenGroupCategoryActivity.this.onRequestDropped();
                        return;
                    }
                    OpenGroupCategoryActivity.this.onGroupsLoaded(offset, hasMore, groups);
                }

                @Override
                public void onFailure() {
                    OpenGroupCategoryActivity.this.onRequestDropped();
                    ToastMain.showToast((String) null, "Could not load groups, please try again");
                }
            });
        } else {
            // This route passes locationChanged to the controller along with the category type,
            // and always reports hasMore as false.
            dataController.loadGroups(offset, getCurrentLatLng().latitude, getCurrentLatLng().longitude, selectedCategory.type, locationChanged, new OpenGroupDataController.FetchDataCallback() {
                @Override
                public void onSuccess() {
                    if (category == null || selectedCategory == null ||
                            category != selectedCategory || activity == null
                            || activity.isFinishing() || groups == null) {
                        OpenGroupCategoryActivity.this.onRequestDropped();
                        return;
                    }
                    // Results are read from the controller's cached groups for the selected
                    // category, not from the callback.
                    onGroupsLoaded(offset, false, dataController.getCachedGroups(selectedCategory.type));
                }

                @Override
                public void onFailure() {
                    OpenGroupCategoryActivity.this.onRequestDropped();
                    ToastMain.showToast((String) null, "Could not load groups, please try again");
                }
            });
        }
    }

    /**
     * Besides answering, prepares a request: resets hasMoreResults, shows the progress view and
     * counts one pending request.
     */
    private boolean hasLocationChanged() {
        boolean locationChanged = false;
        hasMoreResults = false;
        progress_layout.setVisibility(View.VISIBLE);
        pendingRequests++;

        // Without a session location, any picked location counts as changed.
        if (locationController.getSessionLatLong() == null)
            return currentLatLng != null;
        else {
            // Exact comparison: a session location of 12.9,77.6 against a picked 19.0,72.8 returns
            // true; identical coordinates fall through to false.
            if (getCurrentLatLng().latitude != locationController.getSessionLatLong().latitude ||
                    getCurrentLatLng().longitude != locationController.getSessionLatLong().longitude)
                return true;
        }

        return locationChanged;
    }

    /**
     * Ends one pending request, stores the server's hasMore and appends the rows; the empty-state
     * hint shows only when the first page comes back empty.
     */
    private void onGroupsLoaded(int offset, boolean hasMore, ArrayList<OpenGroupObject> groups_temp) {
        pendingRequests--;
        progress_layout.setVisibility(View.GONE);
        hasMoreResults = hasMore;

        if (groups == null)
            groups = new LinkedList<OpenGroupObject>();

        if (groups_temp != null) {
            groups.addAll(groups_temp);

            if (groupsAdapter != null)
                groupsAdapter.notifyDataSetChanged();

            headerHolder.setNoGroupsVisible(offset == 0 && groups_temp.size() == 0);
        }
    }

    /**
     * Ends one pending request without data; the progress view hides only once no requests remain.
     */
    private void onRequestDropped() {
        pendingRequests--;
        if (pendingRequests <= 0)
            progress_layout.setVisibility(View.GONE);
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

    public static class IntentBuilder {

        /**
         * Missing extras keep the defaults: empty defaultSearch, FTUE off and no action.
         */
        public static IntentData fromIntent(Intent intent){
            IntentData data = new IntentData();

            if(intent.hasExtra("default_search")) {
                data.defaultSearch = intent.getStringExtra("default_search");
            }

            if(intent.hasExtra("enable_ftue")) {
                data.enableFtue = intent.getBooleanExtra("enable_ftue", false);
            }

            if(intent.hasExtra("ftue_action")) {
                // Cast from a serializable extra, so the sender must put a UserAction under this
                // key.
                data.ftueAction = (UserAction) intent.getSerializableExtra("ftue_action");
            }

            return data;
        }

        public static class IntentData {
            String defaultSearch = "";
            boolean enableFtue = false;
            UserAction ftueAction;

            public boolean isFtueEnabled() {
                return enableFtue;
            }

            public UserAction getFtueAction() {
                return ftueAction;
            }
        }
    }
}
