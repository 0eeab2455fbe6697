/*
 * Pages through the current user's gamification levels from the server and shows them in a
 * ListView through a GamificationAdapter backed by a GamificationData. onCreateView wires the
 * scroll and touch listeners, attaches the adapter over an empty list and requests page 1. After
 * that, the scroll listener asks for the next page while the user is dragging or flinging near the
 * bottom. The shared flags loading and reachedEnd keep at most one request in flight, and an empty
 * page stops further paging. Both response callbacks clear loading and touchBlocked, so touches
 * and loads resume once a request finishes.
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
import android.widget.ListView;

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
import com.valrenia.core.models.Gamification.GamificationData;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelListFragment extends ValreniaFragment implements FabButtonFragment {

    private GamificationData gamificationData;
    private ValreniaActivity activity;
    /**
     * True only during a touch scroll or fling. onScroll also fires on layout and adapter changes,
     * and this flag keeps those from starting page loads.
     */
    private boolean isScrolling;
    ListView listView;
    boolean loading = false;
    boolean reachedEnd = false;
    boolean touchBlocked = false;
    /**
     * One-based number of the next page to fetch. It only advances after a non-empty page arrives,
     * so a failed request is retried with the same number.
     */
    private int page = 1;
    int scrollEvents = 0;
    /**
     * Handed to GamificationData in onCreateView. The first non-empty server page clears the level
     * list through resetList.
     */
    ArrayList<LevelObject> levels = new ArrayList<>();
    BadgesLevelsActivity.IntentBuilder.IntentData intentData;

    public void setupListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Logs an analytics event on every scroll state change, including the return to
                // idle.
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Level.scroll);
                scrollEvents++;
                isScrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // While a request is in flight or the last page was empty, scrolling does nothing.
                if (loading || reachedEnd) {
                    return;
                }
                if (isScrolling) {
                    // Loads when fewer than 10 rows lie below the visible ones. For example, 30
                    // rows with the first visible at 15 and 8 visible gives 30 - 23 = 7, which
                    // triggers a load. Requiring more than one row ignores an empty or near-empty
                    // list.
                    if (totalItemCount - (firstVisibleItem + visibleItemCount) < 10 && totalItemCount > 1) {
                        loadNextPage();
                    }
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the ListView neither scrolls nor receives
                // clicks while touches are blocked.
                if (touchBlocked) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public static LevelListFragment newInstance(Context context, BadgesLevelsActivity.IntentBuilder.IntentData intentData) {
        LevelListFragment fragment = new LevelListFragment();
        // The context must be a ValreniaActivity or this cast throws. onCreate replaces this field
        // with getActivity().
        fragment.activity = (ValreniaActivity) context;
        fragment.intentData = intentData;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the host activity, because the field set by newInstance is not there when the
        // system creates the fragment itself.
        activity = ((ValreniaActivity) getActivity());
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
            activity.getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout params declared on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_badges_white, null);
        listView = (ListView) view.findViewById(R.id.lv_badges);
        setupListeners();
        // A fresh GamificationData is built on every view creation. The adapter is attached before
        // any data arrives, so the list starts empty until the first response.
        gamificationData = new GamificationData();
        gamificationData.addLevels(levels);
        listView.setAdapter(new GamificationAdapter(gamificationData, activity, false).setShowTitle(true).setShowShare(true)
                .setShowSubtitle(false).setShowDelete(false));
        ((GamificationAdapter) listView.getAdapter()).notifyDataSetChanged();
        loadNextPage();
        return view;
    }

    /**
     * Only called from the response handler, before page is incremented. A first page of 5 levels
     * therefore clears the list, sets page to 1, and then page becomes 2.
     */
    private void resetList() {
        gamificationData.getLevels().clear();
        page = 1;
        reachedEnd = false;
        ((GamificationAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The URL is built from page at call time, so it always targets the next unfetched page.
     */
    public void loadNextPage() {
        requestPage(buildPageUrl());
    }

    private String buildPageUrl() {
        return Router.Gamification.levels(MainApplication.getInstance().data.userMain.getUserId(), page, Settings.defaultTimeout);
    }

    private void requestPage(String url) {
        // Drops the call if a request is pending. At the end of data it only re-enables touches.
        if (loading) return;
        if (reachedEnd) {
            touchBlocked = false;
            return;
        }
        // Set before sending, so the stream of onScroll callbacks that follows cannot queue
        // duplicate requests for the same page.
        loading = true;
        JSONObject json = new JSONObject();
        try {
            // If the put fails, the stack trace is printed and the request is still sent without
            // userId.
            json.put("userId", MainApplication.getInstance().data.userMain.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logg.logDebug("BadgesListFragment", "Loading next page " + page + " url " + url);
        MainApplication.getInstance().sendRequest(1, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("Query success", response.toString());
                touchBlocked = false;
                loading = false;
                try {
                    // Expects result.levels. A missing key throws into the catch below, leaving
                    // page and the list unchanged.
                    ArrayList<LevelObject> newLevels = LevelObject.fromJsonArray(response.getJSONObject("result").getJSONArray("levels"));
                    // A list is only discarded when the first page actually brings levels. An
                    // empty first page leaves whatever was already shown.
                    if (!newLevels.isEmpty() && page == 1) {
                        resetList();
                    }
                    if (!newLevels.isEmpty()) {
                        page++;
                    } else {
                        // An empty page ends paging. Both the scroll listener and requestPage
                        // check reachedEnd.
                        reachedEnd = true;
                    }
                    // Skip levels whose title is already in the list
                    for (LevelObject obj : newLevels) {
                        // A level with a null title is also dropped. The list is scanned after
                        // each add, so two same-titled levels within one page collapse to the
                        // first one.
                        Boolean levelAvailable = false;
                        for (LevelObject existingLevel : gamificationData.getLevels()) {
                            if (obj.title == null || existingLevel.title.equals(obj.title)) {
                                levelAvailable = true;
                            }
                        }
                        if (!levelAvailable) {
                            gamificationData.getLevels().add(obj);
                        }
                    }
                    // Recreates the adapter with the same display options if the list has none.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(new GamificationAdapter(gamificationData, activity, false).setShowTitle(true).setShowShare(true)
                                .setShowSubtitle(false).setShowDelete(false));
                    }
                    ((GamificationAdapter) listView.getAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    // Clears the flags; because page was not advanced, the next qualifying scroll
                    // refetches the same page.
                    e.printStackTrace();
                    touchBlocked = false;
                    loading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves page unchanged and unblocks loading, so paging retries
                // on the next qualifying scroll.
                Logg.logDebug("getStats failure", "" + error.getLocalizedMessage());
                touchBlocked = false;
                loading = false;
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
        // Starting from the parent fragment delivers the result to the parent's onActivityResult
        // instead of this fragment's.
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
    public boolean shouldHandleFab(FloatingActionButton fab) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && intentData != null) {
            // Reads intentData when the fragment becomes visible; it is only set by newInstance.
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Level.pageViewed, "CallingFeature", FeatureId.nameOf(
                    intentData.feature));
        }
    }
}
