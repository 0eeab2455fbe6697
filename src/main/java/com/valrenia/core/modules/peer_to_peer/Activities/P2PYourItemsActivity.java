/*
 * Lists the current user's own peer items in a paged RecyclerView with pull-to-refresh. loadItems
 * requests pages of 20 from P2PNetworker.fetchItems, starting at the current size of items,
 * appends each page and refreshes the adapter. The loading and endReached flags keep requests from
 * overlapping and stop paging after the last page. Scrolling near the end loads the next page,
 * while a refresh clears the list and reloads from offset zero; touchBlocked swallows touches on
 * the list while a refresh runs. A local broadcast receiver registered in onCreate and
 * unregistered in onDestroy applies edits, deletions and sold changes to the listed items.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PeerPeerUpdateBroadcast;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.peer_to_peer.Controllers.P2PNetworker;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.modules.peer_to_peer.Views.P2PYourItemsAdapter;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PYourItemsActivity extends ValreniaActivity {
    int layoutId = R.layout.activity_p2p_youritems;
    private RecyclerView recyclerView;
    /**
     * Its size is the offset of the next page request, so it should only grow by appended pages or
     * be cleared before a reload from zero.
     */
    public ArrayList<PeerToPeerItem> items = new ArrayList<>();

    /**
     * true from the start of a request until its callback; endReached turns true after an empty
     * page or when the response reports endReached.
     */
    boolean loading = false;
    boolean endReached = false;

    View noPostsLayout;

    SwipeRefreshLayout swipeRefresh;

    /**
     * While true, the touch listener returns true and so consumes every touch on the list.
     */
    boolean touchBlocked = false;

    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_p2p_youritems);


        // Must run before any use of recyclerView, swipeRefresh, noPostsLayout or backButton
        // below.
        bindViews();
        registerUpdateReceiver();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchBlocked;
            }
        });


        if (getSupportActionBar() != null) getSupportActionBar().hide();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With no connection the spinner is stopped and the list is left untouched.
                if (!DialogUtils.checkInternetDialog(P2PYourItemsActivity.this)) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                // A refresh during a running load is dropped; that load's callback stops the
                // spinner.
                if (loading) return;
                touchBlocked = true;

                // Clearing makes the request start at offset 0, and endReached is reset because
                // loadItems returns early while it is set.
                items.clear();
                endReached = false;
                loadItems();
            }
        });

        noPostsLayout.setVisibility(View.GONE);

        loadItems();

        // The adapter is built with this activity, and refreshData is called after each change to
        // items.
        adapter = new P2PYourItemsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.refreshData();

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                Logg.logDebug("TSACTIVITY", "onScrolled listener");

                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastItemPos = layoutManager.findLastVisibleItemPosition();

                if (loading) return;
                if (endReached) return;


                // Example: with 25 items and last visible position 16, 25 - 16 = 9 < 10, so the
                // next page loads; the count must exceed 1, so an empty or single-item list never
                // triggers it.
                if (totalItemCount - lastItemPos < 10 && totalItemCount > 1) {
                    loadItems();
                }
            }
        });


    }

    private void registerUpdateReceiver() {
        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.PEERPEER_BROADCAST);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastHandler.unregister(updateReceiver);
    }

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            PeerPeerUpdateBroadcast.notifyListener(intent, new PeerPeerUpdateBroadcast.UpdateListener() {
                @Override
                public void onEdited(PeerToPeerItem item) {

                    // Stays -1 when no listed item has that id, so an edit to an unlisted item
                    // only refreshes the adapter.
                    int index = -1;

                    for (PeerToPeerItem item1 : items) {
                        if (item1.getItemId().equals(item.getItemId())) {
                            index = items.indexOf(item1);
                            break;
                        }
                    }

                    if (index >= 0) {
                        // Removing and inserting at the same index keeps the edited item in place.
                        items.remove(index);
                        items.add(index, item);
                    }

                    if (adapter != null)
                        adapter.refreshData();

                }

                @Override
                public void onDeleted(String itemId) {

                    PeerToPeerItem deletedItem = findItemById(itemId);

                    if (deletedItem != null)
                        if (items != null) items.remove(deletedItem);

                    if (adapter != null)
                        adapter.refreshData();

                }

                @Override
                public void onSold(String itemId) {
                    // Every item with a matching id is marked, not just the first.
                    for (PeerToPeerItem item : items) {
                        if (item.getItemId().equals(itemId)) {
                            item.setSold(true);
                        }
                    }
                    if (adapter != null)
                        adapter.refreshData();

                }

                @Override
                public void onUnsold(String itemId) {
                    for (PeerToPeerItem item : items) {
                        if (item.getItemId().equals(itemId)) {
                            item.setSold(false);
                        }
                    }

                    if (adapter != null)
                        adapter.refreshData();
                }
            });

        }
    };

    /**
     * Returns the first item whose id equals itemId, or null when none matches or items is null.
     */
    private PeerToPeerItem findItemById(String itemId) {
        if (items == null) return null;
        for (PeerToPeerItem item : items) {
            if (item.getItemId().equals(itemId))
                return item;
        }
        return null;
    }

    private void loadItems() {

        if (loading) return;

        // Past the last page no request is made; the flags and spinner are reset so the list stays
        // usable.
        if (endReached) {
            loading = false;
            touchBlocked = false;
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Set before the request so scroll events arriving while it is in flight return at the
        // guard above.
        loading = true;

        // Posted to the view's message queue instead of called directly, so it runs on the UI
        // thread after the current work.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        // Page size 20 with offset items.size(): after two full pages the offset is 40, so the
        // third request asks for 20 items from 40.
        P2PNetworker.fetchItems(20, items.size(), MainApplication.getInstance().data.userMain.getUserId(), new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject result) {

                // State is cleared before parsing, so a parse failure still lets later loads run.
                touchBlocked = false;
                swipeRefresh.setRefreshing(false);
                loading = false;

                try {
                    ArrayList<PeerToPeerItem> receivedItems;

                    // A response without "list" counts as an empty page and therefore ends paging.
                    if (result.has("list")) {
                        receivedItems = PeerToPeerItem.fromJsonArray(result.getJSONArray("list"));
                    } else receivedItems = new ArrayList<>();

                    // An empty page ends paging, shows the no-posts view only when no items are
                    // listed, refreshes the adapter and returns.
                    if (receivedItems.size() == 0) {
                        endReached = true;
                        if (items.isEmpty()) findViewById(R.id.no_posts_layout).setVisibility(View.VISIBLE);
                        adapter.refreshData();
                        return;
                    } else {
                        // A non-empty page ends paging only if the response has endReached true;
                        // an absent field leaves more pages possible.
                        endReached = result.has("endReached") ? result.getBoolean("endReached") : false;
                        items.addAll(receivedItems);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    noPostsLayout.setVisibility(View.VISIBLE);
                }

                adapter.refreshData();
                noPostsLayout.setVisibility(View.GONE);

            }

            @Override
            public void onError() {
                // The flags are cleared so scrolling or refreshing can retry; endReached is left
                // as it was.
                touchBlocked = false;
                swipeRefresh.setRefreshing(false);
                loading = false;

                noPostsLayout.setVisibility(View.VISIBLE);

            }
        });

    }

    private void bindViews() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_items);
        noPostsLayout = findViewById(R.id.no_posts_layout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_cont);
        backButton = findViewById(R.id.back);

    }

    private P2PYourItemsAdapter adapter;
    private ValreniaActivity activityContext;


    @Override
    protected void onDestroy() {
        // Unregistered before super so broadcasts stop reaching the items list of an activity
        // being destroyed.
        unregisterUpdateReceiver();
        super.onDestroy();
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
