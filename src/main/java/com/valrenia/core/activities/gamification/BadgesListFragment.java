/*
 * Shows a paged list of the user's badges below a level header. onCreateView adds the header,
 * attaches a GamificationAdapter (the ListView wraps it in a HeaderViewListAdapter because of the
 * header), resets paging and requests the first page. The scroll listener asks for more pages as
 * the user nears the bottom. The loadingPage, endReached and pageNumber fields are shared between
 * the scroll listener, fetchPage and the network callbacks: they allow one request at a time and
 * stop loading after an empty page. Each response appends BadgeObjects to the list inside
 * gamificationData, which is the list the adapter reads.
 */
package com.valrenia.core.activities.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.FabButtonFragment;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Gamification.BadgeObject;
import com.valrenia.core.models.Gamification.GamificationData;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgesListFragment extends ValreniaFragment implements FabButtonFragment {
    ListView listView;
    boolean hasMore = true;
    boolean isScrolling;
    boolean loadingPage = false;
    boolean endReached = false;
    /**
     * While true, the list's touch listener swallows touches; the request callbacks and the
     * end-reached path in fetchPage set it back to false.
     */
    boolean touchLocked = false;
    BadgesLevelsActivity.IntentBuilder.IntentData intentData;
    private ValreniaActivity activity;
    private GamificationData gamificationData;
    private View headerView;
    private AchievementHolder achievementHolder;
    /**
     * Page to request next; it starts at 1 and grows by one after each non-empty page.
     */
    private int pageNumber = 1;
    /**
     * Handed to the GamificationData built in onCreateView.
     */
    ArrayList<BadgeObject> badges = new ArrayList<>();
    /**
     * Counts scroll-state changes; it is only incremented here.
     */
    int scrollEvents = 0;


    /**
     * The context must be a ValreniaActivity or the cast fails.
     */
    public static BadgesListFragment newInstance(Context context, BadgesLevelsActivity.IntentBuilder.IntentData intentData) {
        BadgesListFragment fragment = new BadgesListFragment();
        fragment.activity = (ValreniaActivity) context;
        fragment.intentData = intentData;
        return fragment;
    }

    public void setupListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Badge.scroll);
                scrollEvents++;
                // Only touch scrolls and flings count, so layout changes while the list is idle do
                // not start paging.
                isScrolling = scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loadingPage || endReached) return;
                if (isScrolling) {
                    // Loads when fewer than ten rows remain below the visible ones, and the count
                    // includes the header. Example: 25 rows in total, first visible 10, 6 visible
                    // gives 25 − 16 = 9, so the next page loads. The check totalItemCount > 1
                    // skips a list that holds only the header.
                    if ((totalItemCount - (firstVisibleItem + visibleItemCount) < 10) && totalItemCount > 1) {
                        loadNextPage();
                    }
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() { //Halt touches so we don't fire anything
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the event, so the list neither scrolls nor handles row
                // taps while locked.
                return touchLocked;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity set by newInstance with the current host, so later casts and
        // callbacks use the live activity.
        activity = (ValreniaActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
            activity.getSupportActionBar().setElevation(0.0F);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.logDebug("BadgesListFragment", "created view");
        View view = inflater.inflate(R.layout.fragment_badges_white, null);
        listView = (ListView) view.findViewById(R.id.lv_badges);

        // The header goes in before setAdapter. Because a header exists, getAdapter returns a
        // HeaderViewListAdapter, and the casts to reach the GamificationAdapter below depend on
        // that.
        addAchievementHeader();
        setupListeners();

        // A new GamificationData is built on each view creation, so rows from an earlier view are
        // not reused here.
        gamificationData = new GamificationData();
        gamificationData.addBadges(badges);

        // Passing true makes the underlying ArrayAdapter use the badge list.
        listView.setAdapter(new GamificationAdapter(gamificationData, activity, true)
                .setShowTitle(true)
                .setShowShare(false)
                .setShowSubtitle(false)
                .setShowDelete(true));
        ((GamificationAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();

        // Resetting sets pageNumber to 1 and clears endReached, so the fetch that follows is not
        // skipped after the view is recreated.
        resetList();
        loadNextPage();

        return view;
    }

    /**
     * Clears the rows, the page counter and endReached, so paging starts again from the first
     * page.
     */
    private void resetList() {
        gamificationData.getBadges().clear();
        pageNumber = 1;
        endReached = false;
        ((GamificationAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }

    public void loadNextPage() {
        fetchPage(buildPageUrl());
    }

    /**
     * Reads the current pageNumber, so it must run before a response increments it.
     */
    private String buildPageUrl() {
        String userId = MainApplication.getInstance().data.userMain.getUserId();
        return Router.Gamification.badges(userId, pageNumber, Settings.defaultTimeout);
    }

    private void addAchievementHeader() {
        // The cast relies on inflateItem leaving an AchievementHolder as the header view's tag.
        headerView = AchievementHolder.inflateItem(activity);
        achievementHolder = (AchievementHolder) headerView.getTag();
        achievementHolder.bindLevel(activity);
        listView.addHeaderView(headerView);
    }

    private void fetchPage(String endpoint) {
        // A request already in flight, or a list that has reached its end, stops this call. The
        // end-reached path also unlocks touches.
        if (loadingPage) return;
        if (endReached) { //Don't intercept touches now
            touchLocked = false;
            return;
        }
        // Set before sending and cleared on each callback path (success, parse failure and network
        // error), so a failed request does not block later pages.
        loadingPage = true;
        JSONObject payload = new JSONObject();
        try {
            payload.put("userId", MainApplication.getInstance().data.userMain.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logg.logDebug("BadgesListFragment", "Loading next page " + pageNumber + " url " + endpoint);
        MainApplication.getInstance().sendRequest(Request.Method.POST, endpoint, payload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("Query success", response.toString());
                touchLocked = false;
                loadingPage = false;
                try {
                    JSONObject result = response.getJSONObject("result");
                    JSONArray badgeObjectsJson = result.getJSONArray("badges");
                    ArrayList<BadgeObject> items = BadgeObject.fromJsonArray(badgeObjectsJson);
                    // A non-empty first page clears any rows already shown before the new rows are
                    // added. An empty first page leaves existing rows in place.
                    if (!items.isEmpty()) {
                        if (pageNumber == 1) {
                            resetList();
                        }
                    }
                    // Example: the first page returns 8 badges, so the list is reset, pageNumber
                    // becomes 2 and 8 rows show. A later empty page sets endReached, and scrolling
                    // stops loading until resetList runs.
                    if (!items.isEmpty()) {
                        pageNumber++;
                    } else {
                        endReached = true;
                    }
                    gamificationData.getBadges().addAll(items);
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(new GamificationAdapter(gamificationData, activity, true).setShowTitle(true).setShowShare(false).setShowSubtitle(false).setShowDelete(true));
                    }
                    ((GamificationAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    touchLocked = false;
                    loadingPage = false;
                }
            }
        }, new Response.ErrorListener() {
            // pageNumber is unchanged on error, so the next scroll near the bottom asks for the
            // same page again.
            @Override
            public void onErrorResponse(VolleyError error) {
                touchLocked = false;
                loadingPage = false;
            }
        }, null);
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.BADGES_VIEW_PAGER;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.BADGES_LIST);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Sending the call through the parent fragment means the result comes back to that parent,
        // not to this nested page.
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public FabType getFabType() {
        return FabType.NONE;
    }

    @Override
    public boolean shouldHandleFab(FloatingActionButton fabButton) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // FragmentPagerAdapter sets this hint when the page becomes the current one; each time
        // that happens, a page-view event is logged with the calling feature's name.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && intentData != null) {
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Badge.pageViewed, "CallingFeature", FeatureId.nameOf(intentData.feature));
        }
    }
}
