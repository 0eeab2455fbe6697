/*
 * Shows a two-column, paged grid of peer-to-peer sale items and keeps it in step with the saved
 * location, an optional category and item changes broadcast elsewhere in the app. Pages come from
 * P2PNetworker.searchItems in fetchItems, whose callback merges them into fragmentData and
 * notifies the grid adapter on the UI thread. The flags requestInFlight, endReached and
 * refreshPending, with pageNumber, gate that flow: startRefresh resets paging to page 1 and is
 * called before fetchItems whenever the list is to be rebuilt. Scrolling, pull-to-refresh,
 * visibility changes and local broadcasts all feed into that startRefresh/fetchItems pair, while
 * sold or deleted items are removed locally without a request.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.FabButtonFragment;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PeerPeerUpdateBroadcast;
import com.valrenia.core.models.AppData;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.peer_to_peer.Controllers.P2PNetworker;
import com.valrenia.core.modules.peer_to_peer.Model.BasicLocation;
import com.valrenia.core.modules.peer_to_peer.Model.P2PFragmentData;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.modules.peer_to_peer.Views.P2PGridAdapter;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PBuySellFragment extends ValreniaFragment implements FabButtonFragment, NavTabFragment {
    public static int defaultCount = 8500;
    /**
     * Held so that showLoading(false), onResume and setUserVisibleHint can dismiss the dialog that
     * showLoading(true) opened.
     */
    Dialog loadingDialog;
    int layoutResId = R.layout.fragment_p2p_buysell;
    /**
     * True from the moment fetchItems sends a search until its callback runs; while it is set,
     * fetchItems returns at once, so overlapping calls send nothing.
     */
    boolean requestInFlight = false;
    /**
     * Taken from the server's endReached flag on each parsed page; while true, fetchItems sends
     * nothing until startRefresh clears it.
     */
    boolean endReached = false;
    /**
     * Set by startRefresh; if it is still set when a response arrives, that response is discarded
     * and page 1 is requested instead.
     */
    boolean refreshPending = false;
    boolean hasCategory;
    /**
     * Next page to request: reset to 1 by startRefresh and increased by one after each parsed
     * response is merged, so page 1 replaces the list and later pages append to it.
     */
    int pageNumber = 1;
    View sellButton;
    /**
     * Host activity, set by newInstance and again by onAttach; receivers and the network callback
     * fill it from getActivity() when it is still null, and return early when no live activity
     * exists.
     */
    private Activity activity;
    /**
     * Scratch values filled by the scroll listener when a drag starts, used only to decide whether
     * to load the next page.
     */
    private int totalItemCount, visibleItemCount, firstVisiblePosition;
    private GridLayoutManager gridLayoutManager;
    /**
     * Handles P2P_LOCATION: applies the location carried by the intent and reloads the list from
     * page 1.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activity == null) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                else activity = getActivity();
            }
            applyLocationUpdate(intent);
        }
    };
    /**
     * Handles P2P_TAGS_LOCATION, but only when this fragment is hosted by P2PTagsResultsActivity;
     * under any other host the broadcast is ignored.
     */
    BroadcastReceiver tagsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activity == null) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                else activity = getActivity();
            }

            if(!(activity instanceof P2PTagsResultsActivity))
                return;

            applyLocationUpdate(intent);

        }
    };

    /**
     * Handles P2P_TAGS_LOCATION_REMOVED with the same body as refreshReceiver, so an edit to one
     * usually belongs in the other too.
     */
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activity == null) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                else activity = getActivity();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(activity == null)
                        return;
                    if(fragmentData == null)
                        fragmentData = new P2PFragmentData();

                    if(fragmentData.items == null)
                        fragmentData.items = new ArrayList<>();

                    // A null location is what the next searchItems call sends, since fetchItems
                    // passes fragmentData.location as it is.
                    fragmentData.location = null;

                    // The saved location is overwritten and persisted, so a later setupAdapter
                    // reads this empty object instead of the previous location.
                    SharedPrefs.getInstance()
                            .p2pLocation = new JSONObject();

                    SharedPrefs.getInstance().saveP2pLocation();
                    if(itemsGridView.getAdapter() != null)
                        itemsGridView.getAdapter().notifyDataSetChanged();

                    startRefresh();
                    fetchItems();
                }
            });
        }
    };


    /**
     * Handles P2P_LOCATION_REMOVED: drops the location, saves an empty JSON object in its place
     * and reloads from page 1.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activity == null) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                else activity = getActivity();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(activity == null)
                        return;
                    if(fragmentData == null)
                        fragmentData = new P2PFragmentData();

                    if(fragmentData.items == null)
                        fragmentData.items = new ArrayList<>();

                    fragmentData.location = null;

                    SharedPrefs.getInstance()
                            .p2pLocation = new JSONObject();

                    SharedPrefs.getInstance().saveP2pLocation();
                    if(itemsGridView.getAdapter() != null)
                        itemsGridView.getAdapter().notifyDataSetChanged();

                    startRefresh();
                    fetchItems();
                }
            });
        }
    };

    /**
     * Handles PEERPEER_BROADCAST. Created, unsold and edited items trigger a full reload from page
     * 1; sold and deleted items are removed from the loaded list by id without any request.
     */
    BroadcastReceiver peerUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activity == null) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                else activity = getActivity();
            }
            PeerPeerUpdateBroadcast.notifyListener(intent, new PeerPeerUpdateBroadcast.UpdateListener() {
                @Override
                public void onCreated() {
                    startRefresh();
                    fetchItems();
                }

                @Override
                public void onUnsold(String itemId) {
                    startRefresh();
                    fetchItems();
                }

                @Override
                public void onSold(final String itemId) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // findItemById returns null when the id is not among the loaded items,
                            // in which case only the adapter refresh below takes place.
                            PeerToPeerItem itemDelete = findItemById(itemId);
                            if(itemDelete != null && fragmentData != null && fragmentData.items != null) {
                                fragmentData.items.remove(itemDelete);
                            }
                            // Builds and attaches the adapter as setupAdapter does, including the
                            // category on the tags screen, when the grid has none, so
                            // notifyDataSetChanged below has a target.
                            if(itemsGridView.getAdapter() == null) {
                                gridAdapter
                                 = new P2PGridAdapter(
                                        activity,
                                        fragmentData,
                                        P2PBuySellFragment.this
                                );
                                if(category != null && activity instanceof P2PTagsResultsActivity) gridAdapter.setCategory(category);
                                itemsGridView.setAdapter(gridAdapter);
                            }
                            itemsGridView.getAdapter().notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onDeleted(final String itemId) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PeerToPeerItem itemDelete = findItemById(itemId);
                            if (itemDelete != null && fragmentData != null && fragmentData.items != null) {
                                fragmentData.items.remove(itemDelete);
                            }
                            if (itemsGridView.getAdapter() == null) {
                                gridAdapter
                                        = new P2PGridAdapter(
                                        activity,
                                        fragmentData,
                                        P2PBuySellFragment.this
                                );
                                if(category != null && activity instanceof P2PTagsResultsActivity) gridAdapter.setCategory(category);
                                itemsGridView.setAdapter(gridAdapter);
                            }
                            itemsGridView.getAdapter().notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onEdited(PeerToPeerItem itemAdd) {
                    startRefresh();
                    fetchItems();
                }
            });
        }
    };

    /**
     * Stores the host activity and, only when hasCategory is true, the category; passing false
     * with a non-null category leaves category null, so searches send a null tag.
     */
    public static P2PBuySellFragment newInstance(Activity activity, boolean hasCategory, PostForumCategory category) {
        P2PBuySellFragment fragment = new P2PBuySellFragment();
        fragment.activity = activity;
        fragment.hasCategory = hasCategory;
        if(hasCategory) fragment.category = category;
        return fragment;
    }
    public PostForumCategory category;

    /**
     * Receivers are registered here and unregistered in onDestroy(), so both must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * Resets paging for a reload: page 1, end flag cleared, and refreshPending set so a response
     * already in flight is discarded in favour of page 1. The spinner is switched on through post,
     * on the view's next message-queue turn. Callers follow with fetchItems, which either sends
     * the request or, if one is in flight, leaves refreshPending for that request's callback.
     */
    private void startRefresh() {
        swiperefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swiperefreshlayout.setRefreshing(true);
            }
        });
        refreshPending = true;
        pageNumber = 1;
        endReached = false;
    }


    /**
     * Replaces the category filter and reloads from page 1, so the next request carries the new
     * category's tag.
     */
    public void setCategory(PostForumCategory category) {
        this.category = category;
        startRefresh();
        fetchItems();
    }

    /**
     * Reloads only when the network is up, the view exists and at least staleTimePoint
     * milliseconds have passed since the stored last-refresh time. With staleTimePoint 300000 and
     * a stored time 120000 ms ago it returns; at 360000 ms ago it reloads and stores the current
     * time. The stored value goes through Long.parseLong, so it must be a decimal millisecond
     * count as this class writes it.
     */
    private void refreshIfStale(int staleTimePoint) {
        if(!NetworkUtils.isNetworkAvailable())
            return;
        if(swiperefreshlayout == null)
            return;
        if((System.currentTimeMillis() - Long.parseLong(SharedPrefs.getInstance().getLastForumRefreshedValue())) < staleTimePoint) {
            //not past stale value defined
            return;
        }
        swiperefreshlayout.setRefreshing(true);
        startRefresh();
        fetchItems();
        // Stamped once the reload has been started, whether or not the request later succeeds, so
        // the next check measures from this attempt.
        SharedPrefs.getInstance()
                .setLastForumRefreshedValue("" + System.currentTimeMillis());
    }

    /**
     * Bound by ButterKnife in onCreateView and null before that, so any code touching the grid
     * must run after the view is created.
     */
    @BindView(R.id.items_grid)
    RecyclerView itemsGridView;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;

    P2PGridAdapter gridAdapter;
    /**
     * Model passed to every grid adapter built here: the loaded items plus the current location.
     * Rebuilt by setupAdapter and recreated by handlers that find it null.
     */
    P2PFragmentData fragmentData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(layoutResId, container, false);
        // Binding has to happen before the setup calls below, which use itemsGridView and
        // swiperefreshlayout.
        ButterKnife.bind(this, view);

        // The layout manager is installed before the adapter; the span lookup reads
        // fragmentData.items only at layout time, after setupAdapter has filled it.
        setupRecyclerView();
        setupAdapter();

        // Offline, the cached items set up by setupAdapter stay shown and no request is sent.
        if(NetworkUtils.isNetworkAvailable()) {
            startRefresh();
            fetchItems();
        }

        // Stamped even when offline, so refreshIfStale waits a full stale period counted from view
        // creation.
        SharedPrefs.getInstance()
                .setLastForumRefreshedValue("" + System.currentTimeMillis());

        return view;
    }

    /**
     * Shows a non-cancelable loading dialog, or dismisses the current one. Both branches do
     * nothing when the activity is null or finishing, and dismissal also needs a dialog that is
     * showing.
     */
    public void showLoading(boolean show) {
        if(show && activity != null && !activity.isFinishing()) {
            loadingDialog = DialogUtils.showLoadingDialog(activity, "Loading ...", true);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        } else {
            if(loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Starts a fresh model from local data: the saved location from SharedPrefs, when fromJson
     * yields one, and the items AppData cached from the last non-empty page-1 response, so the
     * grid has content before the network answers. On the tags screen with a category it also sets
     * the activity title and the adapter's category.
     */
    private void setupAdapter() {
        if(category != null && activity instanceof P2PTagsResultsActivity)
            ((P2PTagsResultsActivity)activity).setTitleText(category.name);
        fragmentData = new P2PFragmentData();

        BasicLocation localLocation = BasicLocation.fromJson(SharedPrefs.getInstance().p2pLocation);
        if(localLocation != null)
            fragmentData.location = localLocation;
        // The cast requires the list AppData returns to be an ArrayList at runtime.
        fragmentData.items = (ArrayList<PeerToPeerItem>) AppData.getInstance().getPeerToPeer();
        gridAdapter = new P2PGridAdapter(
                activity,
                fragmentData,
                P2PBuySellFragment.this
        );

        if(category != null && activity instanceof P2PTagsResultsActivity) gridAdapter.setCategory(category);

        itemsGridView.setAdapter(gridAdapter);

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * In the two-column grid, positions 0 and 1 and position items.size() + 2 take both columns
     * and every other position takes one. With 6 items, positions 0, 1 and 8 span the full width
     * and positions 2 to 7 fill three rows of two. fragmentData.items must be non-null whenever
     * the grid lays out.
     */
    private void setupSpanSizeLookup() {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // positions 0, 1 and the one after the last item span both columns
                if(position == 0 || position == 1 || position == fragmentData.items.size() + 2)
                    return 2;
                return 1;
            }
        });
        itemsGridView.setLayoutManager(gridLayoutManager);
    }

    public void setupRecyclerView() {

        // Two columns; the span lookup installed next decides which positions take both.
        gridLayoutManager = new GridLayoutManager(activity, 2);

        setupSpanSizeLookup();

        // Logs a scroll event on each scroll state change while an activity is present, and checks
        // for loading the next page only when a drag starts, skipping while a request is in
        // flight, after the end was reached or when offline.
        itemsGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if(activity != null)
                    FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.itemsScrolled, "Page", activity instanceof P2PTagsResultsActivity ? "CategoryPage" : "Tab");

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (requestInFlight) return;
                    if (endReached) return;
                    if (!NetworkUtils.isNetworkAvailable()) return;

                    // The cast holds because GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager lm =(LinearLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = lm.getChildCount();
                    totalItemCount = lm.getItemCount();
                    firstVisiblePosition = lm.findFirstVisibleItemPosition();

                    // Evaluated as (total - first) + visible. With 40 items, first visible 34 and
                    // 6 visible: 6 + 6 = 12, no load; with first visible 36 and 4 visible: 4 + 4 =
                    // 8, load. No startRefresh here, so pageNumber carries on to the next page.
                    if (totalItemCount - firstVisiblePosition + visibleItemCount < 10) {
                        //fetch more items
                        swiperefreshlayout.setRefreshing(true);
                        fetchItems();
                    }

                    // Inside the dragging branch newState is never IDLE, so this reduces to the
                    // last item being on screen; if the check above already sent a request,
                    // requestInFlight makes this second fetchItems return at once.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE && totalItemCount == firstVisiblePosition + visibleItemCount) {
                        // reached bottom of list
                        swiperefreshlayout.setRefreshing(true);
                        fetchItems();
                    }
                }

            }


        });


        // The sell button is looked up in the host activity's view tree and wired only when the
        // host is NavDrawerActivity or P2PBuySellActivity.
        if(activity instanceof NavDrawerActivity || activity instanceof P2PBuySellActivity) {
            sellButton = activity.findViewById(R.id.btn_sell_item);
            sellButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A false result from the internet check stops the create-post screen from
                    // opening.
                    if(!DialogUtils.checkInternetDialog(activity)) {
                        return;
                    } else {
                        FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellNow);
                        Intent intentCreatePost = new Intent(activity, P2PCreatePostActivity.class);
                        activity.startActivity(intentCreatePost);
                    }
                }
            });
        }


        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner started by the pull is hidden after 300 ms and nothing is
                // fetched; online, paging resets and page 1 is requested.
                if (!NetworkUtils.isNetworkAvailable()) {
                    swiperefreshlayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swiperefreshlayout.setRefreshing(false);
                        }
                    }, 300);
                } else {
                    startRefresh();
                    fetchItems();
                }
            }
        });
    }

    /**
     * Empties the existing list in place, keeping the same ArrayList object referenced by
     * fragmentData, and creates one only when none exists.
     */
    private void clearItems() {
        if(fragmentData.items != null)
            fragmentData.items.clear();
        else fragmentData.items = new ArrayList<>();
    }

    /**
     * Collects every item whose id already appeared earlier in the list, then removes the
     * collected items with removeAll, which matches them through PeerToPeerItem.equals. For ids A,
     * B, A, C, B, the third and fifth items are collected. It runs over the whole merged list
     * after each page.
     */
    private void removeDuplicates(ArrayList<PeerToPeerItem> fetchList) {
        // Removing duplicates from ArrayList (retaining order)
        Set<String> items = new HashSet<>();
        ArrayList<PeerToPeerItem> duplicates = new ArrayList<>();
        for (PeerToPeerItem item : fetchList) {
            if(items.contains(item.getItemId())) {
                duplicates.add(item);
            }
            items.add(item.getItemId());
        }
        fetchList.removeAll(duplicates);
    }

    private void fetchItems() {
        // A call made while a request is in flight leaves the flags alone; a refresh requested
        // meanwhile stays pending and is sent when that request returns. Any other rejected call
        // clears the spinner and flags, so the indicator never spins when nothing is sent.
        if(requestInFlight)
            return;
        if(endReached || !NetworkUtils.isNetworkAvailable()) {
            refreshPending = false;
            requestInFlight = false;
            swiperefreshlayout.setRefreshing(false);
            return;
        }

        // Setting requestInFlight before the call blocks re-entry from scrolling and broadcasts;
        // clearing refreshPending makes this request the one that satisfies any earlier refresh
        // request.
        requestInFlight = true;
        refreshPending = false;

        // A null fragmentData sends an empty BasicLocation, otherwise its location, which is null
        // after a location-removed broadcast; a null category sends a null tag.
        P2PNetworker.searchItems(
                fragmentData == null? new BasicLocation() : fragmentData.location,
                category == null ? null : category.tag,
                pageNumber,
                Settings.defaultTimeout,
                new ValreniaCallbacks.JSONObjectCallback() {
                    @Override
                    public void onResult(JSONObject responseJson) {
                        // Returns with no further work when no live activity can be found for the
                        // callback.
                        if (activity == null) {
                            if (getActivity() == null || getActivity().isFinishing())
                                return;
                            else activity = getActivity();
                        }

                        if(activity instanceof P2PTagsResultsActivity) {
                           ((P2PTagsResultsActivity)activity).setLoading(false);
                        }

                        // Flags are left so that the recursive call passes its requestInFlight
                        // check and, since startRefresh already set pageNumber to 1, asks for page
                        // 1.
                        if(refreshPending) {
                            // A refresh was requested while this request was in flight; its
                            // results are stale, so page 1 is fetched instead.
                            requestInFlight = false;
                            fetchItems();
                            return;
                        }

                        // From here the response matches the current paging state, so flags and
                        // spinner are cleared before the body is parsed.
                        refreshPending = false;
                        requestInFlight = false;
                        swiperefreshlayout.setRefreshing(false);
                        try {
                            JSONObject result;
                            // A response without result yields an empty list and endReached false,
                            // which on page 1 leaves the grid empty with the no-results state.
                            if (responseJson.has("result")) {
                                result = (JSONObject) responseJson.get("result");
                            } else {
                                result = new JSONObject();
                            }

                            final ArrayList<PeerToPeerItem> itemList;
                            if (result.has("list")) {
                                itemList = PeerToPeerItem.fromJsonArray(
                                        result.getJSONArray("list")
                                );
                            } else {
                                itemList = new ArrayList<>();
                            }

                            // A missing flag counts as false, so paging continues until the server
                            // reports the end.
                            endReached = result.has("endReached") ? result.getBoolean("endReached") : false;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // List changes and the page counter are applied on the UI
                                    // thread, where RecyclerView reads its data; page 1 clears the
                                    // list before the new items are added, later pages append.
                                    if(pageNumber == 1) {
                                        clearItems();
                                    }

                                    //Cache these items in AppData
                                    if(!itemList.isEmpty() && pageNumber == 1)
                                        AppData.getInstance().setPeerToPeer(itemList);

                                    // Incremented only after a parsed response, so once page 1 is
                                    // merged the next scroll requests page 2; errors and discarded
                                    // responses leave it unchanged.
                                    pageNumber++;

                                    if(fragmentData == null)
                                        fragmentData = new P2PFragmentData();

                                    if(fragmentData.items == null)
                                        fragmentData.items = new ArrayList<>();

                                    // Appends the page, then drops repeated ids across everything
                                    // loaded so far.
                                    fragmentData.items.addAll(itemList);
                                    removeDuplicates(fragmentData.items);

                                    if(itemsGridView.getAdapter() == null) {
                                        gridAdapter = new P2PGridAdapter(
                                                activity,
                                                fragmentData,
                                                P2PBuySellFragment.this
                                        );
                                        if(category != null && activity instanceof P2PTagsResultsActivity) gridAdapter.setCategory(category);
                                        itemsGridView.setAdapter(gridAdapter);
                                    }

                                    ((P2PGridAdapter)itemsGridView.getAdapter()).setShowNoResults(fragmentData.items.isEmpty());
                                    itemsGridView.getAdapter().notifyDataSetChanged();
                                }
                            });

                        } catch (JSONException e) {
                            // A malformed response resets flags and spinners like onError and
                            // switches the grid to the no-results state, even when earlier pages
                            // are still listed.
                            e.printStackTrace();

                            refreshPending = false;
                            requestInFlight = false;
                            swiperefreshlayout.setRefreshing(false);
                            if(activity instanceof P2PTagsResultsActivity) {
                                ((P2PTagsResultsActivity)activity).setLoading(false);
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(itemsGridView.getAdapter() == null) {
                                        gridAdapter = new P2PGridAdapter(
                                                activity,
                                                fragmentData,
                                                P2PBuySellFragment.this
                                        );
                                        if(category != null && activity instanceof P2PTagsResultsActivity) gridAdapter.setCategory(category);
                                        itemsGridView.setAdapter(gridAdapter);
                                    }
                                    ((P2PGridAdapter)itemsGridView.getAdapter()).setShowNoResults(true);
                                    itemsGridView.getAdapter().notifyDataSetChanged();
                                }
                            });

                        }
                    }

                    // Clears flags and spinners so the next pull or scroll can retry; pageNumber
                    // and endReached keep their values, so a retry asks for the same page, and the
                    // grid switches to the no-results state.
                    @Override
                    public void onError() {
                        refreshPending = false;
                        requestInFlight = false;
                        swiperefreshlayout.setRefreshing(false);
                        if(activity instanceof P2PTagsResultsActivity) {
                            ((P2PTagsResultsActivity)activity).setLoading(false);
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(itemsGridView.getAdapter() == null) {
                                    gridAdapter = new P2PGridAdapter(
                                            activity,
                                            fragmentData,
                                            P2PBuySellFragment.this
                                    );
                                    if(category != null && activity instanceof P2PTagsResultsActivity) gridAdapter.setCategory(category);
                                    itemsGridView.setAdapter(gridAdapter);
                                }
                                ((P2PGridAdapter)itemsGridView.getAdapter()).setShowNoResults(true);
                                itemsGridView.getAdapter().notifyDataSetChanged();
                            }
                        });

                    }
                }
        );

    }


    /**
     * Dismisses a loading dialog left open, then, when this fragment is the visible one, reloads
     * if the last refresh is at least 300000 ms (five minutes) old.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }

        if(getUserVisibleHint()) {
            refreshIfStale(5 * 60 * 1000);
        }


    }

    /**
     * Overwrites the activity passed to newInstance with the attached context; the cast requires
     * that context to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity)context;
    }

    /**
     * Only when hosted by NavDrawerActivity does becoming visible run the five-minute stale check,
     * log the tab-viewed event and dismiss a leftover loading dialog. This can be called before
     * the view exists; refreshIfStale returns while swiperefreshlayout is null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(activity instanceof NavDrawerActivity) {
            if(isVisibleToUser) {
                // tab currently visible
                refreshIfStale(5 * 60 * 1000);

                FlurryObject.logEvent(FlurryObject.App.Peer2Peer.tabViewed);


                if(loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }


    /**
     * Pairs each of the five receivers with one local broadcast action; every receiver registered
     * here must also appear in unregisterReceivers.
     */
    private void registerReceivers() {
        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.P2P_LOCATION);
        LocalBroadcastHandler.register(tagsUpdateReceiver, LocalBroadcastHandler.P2P_TAGS_LOCATION);
        LocalBroadcastHandler.register(refreshReceiver, LocalBroadcastHandler.P2P_LOCATION_REMOVED);
        LocalBroadcastHandler.register(reloadReceiver, LocalBroadcastHandler.P2P_TAGS_LOCATION_REMOVED);
        LocalBroadcastHandler.register(peerUpdateReceiver, LocalBroadcastHandler.PEERPEER_BROADCAST);
    }

    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(refreshReceiver);
        LocalBroadcastHandler.unregister(reloadReceiver);
        LocalBroadcastHandler.unregister(updateReceiver);
        LocalBroadcastHandler.unregister(tagsUpdateReceiver);
        LocalBroadcastHandler.unregister(peerUpdateReceiver);
    }

    /**
     * Takes the BasicLocation from the intent's serializable extra "location", saves it as JSON in
     * SharedPrefs and reloads from page 1, after dismissing any loading dialog. The extra must be
     * present, since toJson is called on it.
     */
    private void applyLocationUpdate(final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showLoading(false);

                if(activity == null)
                    return;

                if(fragmentData == null)
                    fragmentData = new P2PFragmentData();

                if(fragmentData.items == null)
                    fragmentData.items = new ArrayList<>();

                fragmentData.location = (BasicLocation) intent.getSerializableExtra("location");

                SharedPrefs.getInstance()
                        .p2pLocation = fragmentData.location.toJson();

                SharedPrefs.getInstance().saveP2pLocation();
                if(itemsGridView.getAdapter() != null)
                    itemsGridView.getAdapter().notifyDataSetChanged();

                startRefresh();
                fetchItems();

            }
        });
    }

    /**
     * Linear search for the first loaded item with the given id; returns null when there is no
     * model, no list or no match.
     */
    private PeerToPeerItem findItemById(String itemId) {
        PeerToPeerItem item = null;

        if(fragmentData != null && fragmentData.items != null)
            for(PeerToPeerItem i : fragmentData.items) {
                if(i.getItemId().equals(itemId)) {
                    item = i;
                    break;
                }
            }

        else return null;

        return item;
    }

    /**
     * Identifies this screen with the BUYSELL feature id.
     */
    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.BUYSELL);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public FabButtonFragment.FabType getFabType() {
        return FabType.SELLER_BUTTONS;
    }

    /**
     * Only scrolls back to the top; reloading goes through startRefresh and fetchItems instead.
     */
    @Override
    public void refresh() {
        this.itemsGridView.smoothScrollToPosition(0);
    }

    @Override
    protected Context provideContext() {
        return null;
    }

    @Override
    public boolean shouldHandleFab(FloatingActionButton fab) {
        return false;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }
}
