/*
 * Shows one category's open chat groups near a location, loading more pages as the user scrolls
 * and reloading on pull-to-refresh, location change or becoming visible. onCreateView wires the
 * list, takes the shared controllers, reads the session location, sets up the header and starts
 * the first fetch. Every fetch passes through startFetch, which counts the request and decides
 * whether a location move bypasses the cache. Each fetch ends in onGroupsFetched or in an
 * onFailure that lowers that count. A text query uses the network search, later category pages use
 * the category search, and the first category page comes through the data controller's cache.
 */
package com.valrenia.core.modules.chat.opengroups.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.activities.opengroups.OpenGroupsSearchAdapter;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Controllers.ChatGroupNetworker;
import com.valrenia.core.modules.chat.opengroups.Controllers.LocationController;
import com.valrenia.core.modules.chat.opengroups.Controllers.OpenGroupDataController;
import com.valrenia.core.modules.chat.opengroups.Model.GroupCategoryObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class OpenGroupsHolderFragment extends ValreniaFragment {
    OpenGroupActivity activity;
    @BindView(R.id.lv_groups)
    ListView lv_groups;
    View rootView;
    @BindView(R.id.refresh_cont)
    SwipeRefreshLayout refresh_cont;
    @BindView(R.id.subheader)
    View subheader;
    @BindView(R.id.tv_nogroups)
    TextView tv_nogroups;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_loc_edit)
    TextView tv_loc_edit;
    @BindView(R.id.tv_category)
    TextView tv_category;
    /**
     * Backing list handed by reference to the adapter, so edits here appear after
     * notifyDataSetChanged; its size is also the offset requested for the next page.
     */
    private LinkedList<OpenGroupObject> groups = new LinkedList<>();
    public String searchQuery = "";
    GroupCategoryObject category;
    boolean isLastFetchEmpty;
    boolean hasMorePages;
    /**
     * location holds the place chosen by the user or the session; getCurrentLocation falls back to
     * defaultLocation, which fetchLocation replaces with the controller's current position.
     */
    LocationUtils.LatLong location, defaultLocation = new LocationUtils.LatLong(0, 0);
    /**
     * address pairs with location; defaultAddress is overwritten by reverse geocoding in
     * fetchLocation and shown whenever address is null.
     */
    String address, defaultAddress = "India";
    /**
     * True only while the user drags or flings, so onScroll calls made by layout passes do not
     * trigger paging.
     */
    boolean isScrolling;
    boolean needsLocation = false;
    private OpenGroupsSearchAdapter adapter = null;
    private int scrollCount = 0;
    private boolean isSearching = false;
    private UserSessionHandler sessionHandler;
    private LocationController locationController;
    private OpenGroupDataController dataController;
    /**
     * Fetches in flight: the spinner stops and the empty text is decided only when this reaches
     * zero, and scroll paging starts only at zero.
     */
    int pendingRequests = 0;
    boolean isUserVisible = false;
    int pageNumber = 1;
    /**
     * Copied from the last successful result; it blocks paging in onScroll until startFetch clears
     * it.
     */
    private boolean hasReachedEnd = false;

    /**
     * Keeps a listed group in step with joins and leaves made elsewhere. It finds the group by
     * GROUP_ID in the loaded list, records the join state in the data controller, sets isPart and
     * moves the member count by one. Broadcasts for groups not in this list change nothing.
     */
    private BroadcastReceiver groupsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (category == null)
                return;
            Logg.logDebug("OpenGroupsHolderFragment", "Groups joined broadcast " + category.name);
            if (dataController == null || adapter == null)
                return;
            String action = intent.getStringExtra("ACTION_TYPE");
            String groupId = intent.getStringExtra("GROUP_ID");
            if (groupId == null)
                return;
            OpenGroupObject groupObject = null;
            for (OpenGroupObject obj : groups) {
                if (obj.groupId.equals(groupId)) {
                    groupObject = obj;
                    break;
                }
            }
            if (groupObject == null)
                return;
            // Any other non-null action leaves the group unchanged, though the adapter is still
            // refreshed.
            switch (action) {
                case "ACTION_JOIN":
                    dataController.setJoined(groupId, true);
                    if (groupObject != null) {
                        groupObject.isPart = true;
                        groupObject.usersNum++;
                    }
                    break;
                case "ACTION_LEAVE":
                    dataController.setJoined(groupId, false);
                    if (groupObject != null) {
                        groupObject.isPart = false;
                        groupObject.usersNum--;
                    }
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The activity and category are set on plain fields rather than in arguments; when either is
     * null, onCreateView and most methods skip their work.
     */
    public static OpenGroupsHolderFragment newInstance(OpenGroupActivity activity, GroupCategoryObject category) {
        if (category != null)
            Logg.logDebug("OpenGroupsHolderFragment", "new OpenGroupsHolderFragment " + category.name);
        OpenGroupsHolderFragment fragment = new OpenGroupsHolderFragment();
        fragment.activity = activity;
        fragment.category = category;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_opengroupspage, container, false);
        ButterKnife.bind(this, rootView);
        // Without both, the bare view is returned: no adapter, controllers, fetch or receiver.
        if ((category != null) && activity != null) {
            setupListView();
            initControllers();
            loadLocation();
            setupHeader();
            // First load: offset 0, page size 30, with the cache allowed unless startFetch finds
            // the location changed.
            fetchGroups(activity.getSearchText(), 0, 30, false);
            // Registered here and unregistered in onDestroyView, so updates arrive only while the
            // view exists.
            LocalBroadcastHandler.register(groupsChangedReceiver, LocalBroadcastHandler.GROUP_ACTION);
        }
        return rootView;
    }

    /**
     * Called when the activity's chosen place changes. It adopts the place's coordinates and
     * display name, then reloads if this page is visible or its location key differs from the last
     * fetch. Hidden pages whose key is unchanged are not reloaded here.
     */
    public void refreshLocation() {
        if (category == null)
            return;
        Logg.logDebug("OpenGroupsHolderFragment", "notify fragment of " + category.name);
        Place place = activity.getPlace();
        if (place != null) {
            location = new LocationUtils.LatLong(place.getLatLng().latitude, place.getLatLng().longitude);
            address = LocationUtils.getPlaceDisplayName(place);
            updateAddressView();
        }
        if (isUserVisible || hasLocationChanged()) {
            Logg.logDebug("OpenGroupsHolderFragment", "updating ui for " + category.name);
            reloadGroups();
        }
    }

    private void initControllers() {
        sessionHandler = UserSessionHandler.getInstance();
        locationController = LocationController.getInstance();
        dataController = OpenGroupDataController.getInstance();
    }

    /**
     * Takes the session location and address and starts reverse geocoding of the device position.
     * It then stores the location key, so the first fetch does not count as a location change.
     */
    private void loadLocation() {
        location = locationController.getSessionLatLong();
        address = locationController.getAddress();
        fetchLocation();
        needsLocation = locationController.hasLocation();
        lastLocationKey = buildLocationKey();
    }

    private void setupHeader() {
        if (category == null)
            return;
        setRefreshing(true);//until the first fetch
        tv_category.setText(category.name);
        tv_nogroups.setVisibility(View.GONE);
        updateAddressView();
    }

    /**
     * Creates the adapter over the shared groups list only once, then attaches the click,
     * scroll-paging and pull-to-refresh handlers.
     */
    private void setupListView() {
        if (category == null)
            return;
        Logg.logDebug("OpenGroupsHolderFragment", "setupListView");
        if (adapter == null) {
            adapter = new OpenGroupsSearchAdapter(activity, groups, "", category.name);
        }
        lv_groups.setAdapter(adapter);
        lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.openDetailsBrowseGroups, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                // When offline, a message dialog shows for three seconds and nothing opens.
                if (!NetworkUtils.isNetworkAvailable()) {
                    final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 3000);
                    return;
                }
                // Groups the user is already part of open their chat thread directly; the others
                // open the details screen.
                if (adapter.getOpenGroup(i).isUserGoing()) {
                    Intent intent = new EachChatActivity.IntentBuilder().setThreadId(adapter.getOpenGroup(i).groupId).buildIntent(activity);
                    startActivityForResult(intent, 14029);
                } else {
                    Intent intent = new Intent(activity, GroupDetailsActivity.class);
                    intent.putExtra("groupId", adapter.getOpenGroup(i).groupId);
                    startActivityForResult(intent, 14028);
                }
            }
        });
        lv_groups.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                KeyboardUtils.hideKeyboard(activity);
                // Every scroll state change counts, going idle included; while searching, the
                // count is logged together with the query.
                scrollCount++;
                if (!isSearching)
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.scrollExploreGroups, "numOfScrolls", scrollCount + "");
                else {
                    String param = "{\"ScrollCount\":\"" + scrollCount + "\", \"SearchString\":\"" + searchQuery + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.scrollSearchGroups, "Params", param);
                }
                if (i == SCROLL_STATE_TOUCH_SCROLL || i == SCROLL_STATE_FLING) {
                    isScrolling = true;
                } else
                    isScrolling = false;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // There is nothing to page when the list is empty, no rows are visible, or the
                // last result reported the end.
                if (i2 == 0 || i1 == 0 || hasReachedEnd)
                    return;
                if (isScrolling) {
                    // Loads the next page when fewer than five rows lie below the visible ones.
                    // For example, with 30 items and rows 20 to 26 visible, 30 - 27 = 3, so offset
                    // 30 is requested.
                    if ((i2 - (i + i1)) < 5) {
                        if (pendingRequests == 0)
                            fetchGroups(searchQuery, groups.size(), 30, false);
                        return;
                    }
                }
            }
        });
        refresh_cont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at offset 0 and bypasses the cache.
                fetchGroups(activity.getSearchText(), 0, 30, true);
            }
        });
    }

    /**
     * Shows a prompt when a location is expected but missing. Otherwise it shows the address cut
     * to 50 characters, or defaultAddress when no address is set. The click listener is set again
     * on each call.
     */
    private void updateAddressView() {
        if (needsLocation && location == null)
            tv_address.setText("Tap to add your location");
        else
            tv_address.setText(address == null ? defaultAddress : StringUtils.truncate(address, 50));
        tv_loc_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationController.startPlaceAutocomplete(14124, activity);
                lv_groups.setSelection(0);
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.editLocationClicked, "userId", MainApplication.getInstance().data.userMain.getUserId());
            }
        });

    }

    /**
     * Prefers the chosen location and falls back to defaultLocation.
     */
    private LocationUtils.LatLong getCurrentLocation() {
        if (location != null)
            return location;
        else
            return defaultLocation;
    }

    /**
     * Replaces defaultLocation from the controller at once, then reverse-geocodes it off the main
     * thread into defaultAddress. The address text is refreshed on the main thread when that
     * finishes.
     */
    private void fetchLocation() {
        Logg.logDebug("OpenGroupsHolderFragment", "fetching location");
        defaultLocation = locationController.getCurrentLatLong();
        needsLocation = locationController.hasLocation();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                defaultAddress = LocationUtils.getAddressFromLocation(activity, defaultLocation.latitude, defaultLocation.longitude);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                updateAddressView();
            }
        }.execute();
    }

    /**
     * Empties the list in place, so the adapter keeps the same reference.
     */
    private void clearList() {
        Logg.logDebug("OpenGroupsHolderFragment", "clearList");
        groups.clear();
        pageNumber = 1;
        isLastFetchEmpty = false;
        hasMorePages = false;
    }

    /**
     * Empty search text is passed as null, so fetchGroups takes the category path instead of the
     * text search.
     */
    public void reloadGroups() {
        searchQuery = activity.getSearchText();
        if (searchQuery != null && !"".equals(searchQuery)) {
            fetchGroups(searchQuery, 0, 30, false);
        } else
            fetchGroups(null, 0, 30, false);
    }

    private boolean hasLocationChanged() {
        return !lastLocationKey.equals(buildLocationKey());
    }

    String lastLocationKey = "";

    /**
     * The key joins latitude and longitude as text, so 12.5 and 77.25 give "12.577.25"; it is only
     * ever compared for equality with lastLocationKey.
     */
    private String buildLocationKey() {
        return "" + getCurrentLocation().latitude + getCurrentLocation().longitude;
    }

    /**
     * Runs at the start of every fetch: it clears the end flag, hides the empty text, turns the
     * spinner on and counts the request. It returns true when the location moved since the
     * previous fetch and then stores the new key, so only the first fetch after a move bypasses
     * the cache.
     */
    private boolean startFetch() {
        hasReachedEnd = false;
        tv_nogroups.setVisibility(View.GONE);
        setRefreshing(true);
        pendingRequests++;
        boolean shouldForceRefresh = hasLocationChanged();
        lastLocationKey = buildLocationKey();
        return shouldForceRefresh;
    }

    /**
     * Posted through the view, so the change runs on its UI thread after work already queued
     * there.
     */
    private void setRefreshing(final boolean refreshing) {
        refresh_cont.post(new Runnable() {
            @Override
            public void run() {
                refresh_cont.setRefreshing(refreshing);
            }
        });

    }

    /**
     * Merges one result page. An offset of 0 first empties the list, so a refresh replaces entries
     * rather than appending to them. Each result is added only when its groupId is not among the
     * items present before this batch.
     */
    private void onGroupsFetched(final int offset, boolean hasReachedEnd, ArrayList<OpenGroupObject> results) {
        pendingRequests--;
        if (offset == 0)
            clearList();
        this.hasReachedEnd = hasReachedEnd;
        if (adapter != null && results != null) {
            int currentSize = groups.size();
            for (OpenGroupObject obj : results) {
                boolean alreadyAdded = false;
                for (int i = 0; i < currentSize; i++) {
                    if (groups.get(i).groupId.equals(obj.groupId))
                        alreadyAdded = true;
                }
                if (!alreadyAdded)
                    groups.add(obj);
            }
            adapter.notifyDataSetChanged();
        }
        // Only the last outstanding request stops the spinner and decides whether the empty text
        // shows.
        if (pendingRequests == 0) {
            setRefreshing(false);
            tv_nogroups.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts one load of limit items at offset, for the query, or for the category when the query
     * is null or empty, and sends the outcome to onGroupsFetched.
     */
    private void fetchGroups(final String query, final int offset, final int limit, boolean ignoreCache) {
        Logg.logDebug("OpenGroupsHolderFragment", "fetch groups " + Integer.toString(offset));
        // startFetch must run before anything else here; a location change forces ignoreCache even
        // when the caller allowed the cache.
        ignoreCache = startFetch() || ignoreCache;
        // Captured so that a late callback can tell whether the category changed in the meantime.
        final GroupCategoryObject currentCategory = category;
        if (getCurrentLocation() == null) //If we do not have current Lat,Long
            fetchLocation();
        if (category == null || activity == null || groups == null || activity.isFinishing()
                || getCurrentLocation() == null) {
            return;
        }
        // A non-empty query searches by text around the current location.
        if (!(query == null || "".equals(query))) {
            ChatGroupNetworker.searchGroups(query, limit, offset,
                    getCurrentLocation().latitude, getCurrentLocation().longitude, new ChatGroupNetworker.ChatGroupSearchCallback() {
                @Override
                public void onGroupsLoaded(boolean hasReachedEnd, ArrayList<OpenGroupObject> results) {
                    // Drops the page when the category changed or the activity is finishing, so a
                    // late result never lands in another category's list.
                    if (currentCategory == null || category == null || currentCategory != category
                            || activity == null || activity.isFinishing() || groups == null) {
                        return;
                    }
                    onGroupsFetched(offset, hasReachedEnd, results);
                }

                @Override
                public void onFailure() {
                    // A failure only lowers the counter and stops the spinner; the list and the
                    // empty text stay as they were.
                    pendingRequests--;
                    setRefreshing(false);
                }
            });
        } else if (offset > 0) {
            // Later category pages come straight from the network, and the server's end flag stops
            // further paging.
            ChatGroupNetworker.searchGroupsByCategory(category.type, limit, offset, getCurrentLocation().latitude,
                    getCurrentLocation().longitude, new ChatGroupNetworker.ChatGroupSearchCallback() {
                        @Override
                        public void onGroupsLoaded(boolean hasReachedEnd, ArrayList<OpenGroupObject> results) {
                            if (currentCategory == null || category == null || currentCategory != category
                                    || activity == null || activity.isFinishing() || groups == null) {
                                return;
                            }
                            onGroupsFetched(offset, hasReachedEnd, results);
                        }

                        @Override
                        public void onFailure() {
                            pendingRequests--;
                            setRefreshing(false);
                        }
                    });
        } else {
            // The first category page goes through the data controller, which may answer from its
            // cache unless ignoreCache is set. The list is then read from the controller's cache
            // for this category type, with the end flag reported as false.
            dataController.loadGroups(offset, getCurrentLocation().latitude, getCurrentLocation().longitude,
                    category.type, ignoreCache, new OpenGroupDataController.FetchDataCallback() {
                        @Override
                        public void onSuccess() {
                            if (currentCategory == null || category == null || currentCategory != category
                                    || activity == null || activity.isFinishing() || groups == null) {
                                return;
                            }
                            onGroupsFetched(offset, false, dataController.getCachedGroups(category.type));
                        }

                        @Override
                        public void onFailure() {
                            pendingRequests--;
                            setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Records visibility. A page shown before its controllers exist only turns the spinner on.
     * Otherwise it reloads from offset 0, bypassing the cache, when it has no groups or its
     * location changed since the last fetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (category == null)
            return;
        Logg.logDebug("OpenGroupsHolderFragment", "setUserVisibleHint " + category.name + " " + Boolean.toString(isVisibleToUser));
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (dataController == null) {
                if ((groups == null || groups.size() == 0) && refresh_cont != null)
                    setRefreshing(true);
                return;
            } else if (groups.size() == 0 || hasLocationChanged())
                fetchGroups(activity.getSearchText(), 0, 30, true);
        }
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    /**
     * Pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastHandler.unregister(groupsChangedReceiver);
    }

    @Override
    protected Context provideContext() {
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
}
