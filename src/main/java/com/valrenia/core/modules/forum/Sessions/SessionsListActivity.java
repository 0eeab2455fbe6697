/*
 * Shows a paged list of sessions fetched over the network: either all sessions or only previous
 * ones, depending on a boolean read from the launching intent. onCreate reads that flag and binds
 * the views, and setupRecyclerView starts the first fetch. The scroll listener then requests
 * further pages, while swipe-to-refresh and the error view reset paging to page 1. loadSessions is
 * the one fetch path: the loading flag allows a single request at a time, page and endReached
 * track the position, and each response merges de-duplicated items into the list the adapter
 * shares. A local broadcast keeps each session's follow flag in step while the screen lives.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.app.Activity;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionsListActivity extends ValreniaActivity {
    int layoutId = R.layout.activity_expert_sessions;
    /**
     * Number of items asked for per request, and also the size below which a response counts as
     * the last page.
     */
    private static int pageSize = 30;

    @BindView(R.id.back)
    View back_btn;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rv_sessions)
    RecyclerView rv_sessions;
    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.error_detail)
    View error_detail;
    SessionsListAdapter adapter;

    Activity activity;
    /**
     * True while a refresh or retry fetch is pending; the touch listener returns it to swallow
     * touches on the list during that time.
     */
    boolean refreshing;
    /**
     * Set once a response returns fewer than pageSize items; loadSessions then does nothing until
     * a refresh or retry clears it.
     */
    boolean endReached = false;
    /**
     * Stops loadSessions from sending a second request while one is pending; both response
     * callbacks reset it.
     */
    boolean loading = false;

    /**
     * One-based page of the next request; the offset sent is (page - 1) * pageSize, so page 3 asks
     * from item 60.
     */
    private int page = 1;

    /**
     * Filled by the scroll listener on drag and read again on later scroll states; as assigned
     * there, firstVisibleItem holds the child count and visibleItemCount the first visible
     * position.
     */
    private int totalItemCount, firstVisibleItem, visibleItemCount;

    /**
     * Same list instance handed to the adapter, so changes here show once the adapter is notified.
     */
    ArrayList<SessionObject> sessions = new ArrayList<>();
    boolean showAll = false;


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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // parseData falls back to loadAll false when the extra is absent.
        IntentBuilder.IntentData intentData = IntentBuilder.parseData(getIntent());
        this.showAll = intentData.loadAll;
        initViews();
        // Paired with the unregister in onDestroy so the receiver does not outlive the activity.
        LocalBroadcastHandler.register(followReceiver, LocalBroadcastHandler.FOLLOW_STATUS_UPDATED);
    }

    /**
     * Copies the broadcast follow state onto every loaded session whose doctorId equals the
     * profileId extra; a broadcast without profileId is ignored.
     */
    BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("profileId");
            boolean isFollowing = intent.getBooleanExtra("isFollowing", false);
            if (uid == null)
                return;
            for (SessionObject sessionObject : sessions) {
                if (sessionObject.doctorId.equals(uid)) {
                    sessionObject.isFollowing = isFollowing;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastHandler.unregister(followReceiver);
        super.onDestroy();
    }

    private void initViews() {
        // Views must be inflated and bound before the title and listeners below touch the bound
        // fields.
        setContentView(layoutId);
        ButterKnife.bind(this);

        if (showAll) {
            title.setText("All sessions");
        } else
            title.setText("Previous sessions");

        setupRecyclerView();
        setupListeners();
    }

    private void setupListeners() {
        rv_sessions.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (endReached)
                    return;

                // Skipped while loading or at the end. On drag it loads when (total -
                // firstVisiblePosition) + childCount is under 10: total 4, position 0 and 4
                // children gives 8 and loads, while total 30, position 20 and 8 children gives 18
                // and does not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (loading || endReached)
                        return;
                    LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisibleItem = mgr.getChildCount();
                    totalItemCount = mgr.getItemCount();
                    visibleItemCount = mgr.findFirstVisibleItemPosition();
                    int scrollThresholdInItems = 10;
                    if ((totalItemCount - visibleItemCount) + firstVisibleItem < scrollThresholdInItems) {
                        setRefreshing(true);
                        loadSessions();
                    }
                }
                // For any non-idle state, loads when the last item is on screen, using the values
                // saved at the last drag: 30 items, first position 24 and 6 children sum to 30. If
                // the drag check already started a request, the loading flag turns this call into
                // a no-op.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if ((totalItemCount == visibleItemCount + firstVisibleItem)) {
                        setRefreshing(true);
                        loadSessions();
                    }
                }
            }

        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logg.logDebug("TSACTIVITY", "refresh_cont");
                // Offline, the spinner started by the gesture is hidden after the same 300 ms
                // delay that setRefreshing uses, and the list and page stay as they are.
                if (!NetworkUtils.isNetworkAvailable()) {
                    swiperefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swiperefresh.setRefreshing(false);
                        }
                    }, 300);
                    return;
                }
                refreshing = true;
                // Restarting at page 1 makes the next non-empty response replace the list rather
                // than append to it.
                page = 1;
                endReached = false;
                loadSessions();
            }
        });
        // Returning true consumes the event, so the list cannot be touched or scrolled while
        // refreshing is set.
        rv_sessions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshing;
            }
        });

        back_btn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        error_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing offline; otherwise it resets paging exactly like a
                // pull-to-refresh.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                refreshing = true;
                page = 1;
                endReached = false;
                loadSessions();
            }
        });
    }

    private void setupRecyclerView() {
        rv_sessions.setHasFixedSize(true);
        rv_sessions.setLayoutManager(new LinearLayoutManager(activity));
        rv_sessions.setItemAnimator(new DefaultItemAnimator());

        adapter = new SessionsListAdapter(sessions, activity);
        rv_sessions.setAdapter(adapter);

        // Starts the first page as soon as the adapter is attached.
        loadSessions();
    }

    private void loadSessions() {
        // Both placeholders are hidden even when the call returns early below; the callbacks show
        // them again if the list stays empty.
        error_detail.setVisibility(View.GONE);
        empty_layout.setVisibility(View.GONE);
        if (loading)
            return;
        if (endReached) {
            // Clearing refreshing here ends the touch block when there is nothing more to fetch.
            refreshing = false;
            return;
        }
        setRefreshing(true);
        loading = true;
        String url = showAll?   Router.ExpertSession.allSessions((page - 1) * pageSize, pageSize) :
                Router.ExpertSession.oldSessions((page - 1) * pageSize, pageSize);
        JSONObject obj = new JSONObject();
        try {
            // method 0 is a GET request
            MainApplication.getInstance().sendRequest(Request.Method.GET,
                    url, obj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("Success", response.toString());
                            setRefreshing(false);
                            // When the activity is finishing the response is dropped, and loading
                            // is left true because this screen will not fetch again.
                            if (activity == null || activity.isFinishing()) {
                                Logg.logDebug("TSACTIVITY", "Debug Activity finished, returning");
                                return;
                            }
                            refreshing = false;
                            loading = false;
                            try {
                                JSONObject resultObj = response.getJSONObject("result");
                                ArrayList<SessionObject> _sessions = SessionObject.listFromJson(resultObj.getJSONArray("sessions"));
                                // A non-empty first page replaces the held items, while an empty
                                // first page leaves the old list in place. page advances only when
                                // items arrived, so an empty response retries the same offset.
                                if (!_sessions.isEmpty() && page == 1)
                                    sessions.clear();
                                if (!_sessions.isEmpty())
                                    page++;
                                // If this set does not fill a page
                                if (_sessions.size() < pageSize) {
                                    // it's probably the last one
                                    endReached = true;
                                }

                                // A session is added only if no held session has its sessionId,
                                // and a held session whose sessionId is null also blocks it. The
                                // adapter is re-attached if missing, and notifyDataSetChanged runs
                                // once per received item.
                                for (SessionObject session : _sessions) {
                                    boolean shouldAdd = true;
                                    for (SessionObject u : sessions)
                                        if (u.sessionId == null || u.sessionId.equals(session.sessionId))
                                            shouldAdd = false;
                                    if (shouldAdd)
                                        sessions.add(session);
                                    if (rv_sessions.getAdapter() == null) {
                                        adapter = new SessionsListAdapter(sessions, activity);
                                        rv_sessions.setAdapter(adapter);
                                    }
                                    rv_sessions.getAdapter().notifyDataSetChanged();
                                }
                                // The empty view shows only when nothing is held after merging,
                                // for example when the first page comes back empty.
                                if (sessions.isEmpty())
                                    empty_layout.setVisibility(View.VISIBLE);

                            } catch (JSONException e) {
                                // A malformed body is handled like a network error: the flags are
                                // reset, and the error view shows only if nothing is held.
                                e.printStackTrace();
                                refreshing = false;
                                loading = false;
                                setRefreshing(false);
                                showErrorIfEmpty();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Resetting both flags lets a later scroll or retry fetch again; the
                            // error view shows only over an empty list.
                            Logg.logDebug("getStats failure", "" + error.getLocalizedMessage());
                            setRefreshing(false);
                            refreshing = false;
                            loading = false;
                            showErrorIfEmpty();
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps loaded items visible on failure; the error view appears only over an empty or null
     * list.
     */
    void showErrorIfEmpty() {
        if (sessions == null || sessions.isEmpty())
            error_detail.setVisibility(View.VISIBLE);
    }

    /**
     * Each spinner change is posted to the view with a 300 ms delay, so the changes take effect in
     * call order; a quick true followed by false still ends hidden.
     */
    void setRefreshing(final boolean refreshing) {
        swiperefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swiperefresh.setRefreshing(refreshing);
            }
        }, 300);
    }

    /**
     * Builds and reads the launch intent. Both sides use the same extra key, so the flag given to
     * setLoadAll reaches onCreate.
     */
    public static class IntentBuilder {
        private static String loadAllKey = "loadAllSessions";
        IntentData data = new IntentData();

        public static class IntentData {
            public Boolean loadAll = false;
        }

        public IntentBuilder setLoadAll(Boolean loadAll) {
            this.data.loadAll = loadAll;
            return this;
        }

        public Intent createIntent(Context context) {
            Intent intent = new Intent(context, SessionsListActivity.class);
            intent.putExtra(loadAllKey, data.loadAll);
            return intent;
        }

        /**
         * A null intent, or one without the extra, yields the default loadAll of false.
         */
        public static IntentData parseData(Intent intent) {
            IntentData data = new IntentData();
            if (intent == null)
                return data;
            if (intent.hasExtra(loadAllKey))
                data.loadAll = intent.getBooleanExtra(loadAllKey, false);
            return data;
        }

    }
}
