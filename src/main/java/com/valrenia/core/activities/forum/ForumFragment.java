/*
 * Shows a paged forum feed in a RecyclerView with pull-to-refresh, scroll-triggered paging and an
 * empty-results state. loadFeed asks buildFeedUrl for a URL, which is built from the current
 * filter, search query, topic id and the first sorted kid's age. loadPage then sends a GET and
 * merges the returned items into feedItems, the list handed to the adapter. The fields page,
 * loading, refreshing and reachedEnd are shared by the swipe listener, the scroll listener,
 * activity results and the response callbacks, and together they keep only one page request in
 * flight. Three local broadcast receivers are registered in onCreate and unregistered in
 * onDestroy. They patch feedItems in place when threads, answers, profile details or follow status
 * change elsewhere. A refresh timestamp kept in SharedPrefs decides when a visible or resumed tab
 * refetches.
 */
package com.valrenia.core.activities.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.AppData;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ForumFilter;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.forum.Model.ChecklistCard;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.forum.Model.NewUserThreadsCard;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.modules.forum.Model.SessionsCard;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity field must be set before onCreate runs, because the suggestion adapter and the
 * layout manager are built from it. onAttach sets it on every attach, and newInstance sets it
 * earlier.
 */
public class ForumFragment extends ValreniaFragment implements NavTabFragment {

    /**
     * Cast to AppCompatActivity in both newInstance and onAttach, so a host of any other type
     * fails there with a ClassCastException. It serves as the context for views and for
     * runOnUiThread in loadPage.
     */
    private AppCompatActivity activity;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout loadingContainer;
    int layoutId= R.layout.fragment_forum;
    private TextView noResultsText;
    private ImageView noResultsImage;
    boolean feedEnabled= true;
    private String searchQuery;
    private SimpleCursorAdapter suggestionAdapter;
    /**
     * When non-empty, buildFeedUrl always uses the filter endpoint with this topic, and the search
     * query is not added to the topics.
     */
    private String topicId;
    private int initialOffset = 0;

    /**
     * One-based number of the next page to request. loadPage raises it only after a non-empty
     * response, so once the first page has loaded it reads 2. The swipe refresh, refreshIfStale
     * and clearFeed set it back to 1.
     */
    private int page = 1;
    boolean unansweredOnly = false;
    /**
     * Guard that keeps page requests from overlapping. loadPage sets it before sending, and the
     * success, parse-failure and error paths clear it.
     */
    boolean loading = false;
    /**
     * Set when a page comes back empty. The scroll listener then stops asking for more, until
     * clearFeed resets it.
     */
    boolean reachedEnd = false;
    /**
     * True from a swipe refresh until its response or error. While it is true, the touch listener
     * swallows touches on the list.
     */
    boolean refreshing = false;
    boolean filterActive = false;
    /**
     * Starts as the default filter in onCreateView and is replaced from SharedPrefs after the
     * filter screen returns. buildFeedUrl may also overwrite its topics with the search query.
     */
    private ForumFilter filter;
    private long lastLoadTime = 0;
    private long lastSyncTime = 0;
    private Boolean filterPending = false;
    private long lastPromptTime = 0;
    /**
     * Filled in only when a drag starts, then read again by the non-idle end check in the same
     * listener, so that check sees the values from the last drag.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private long lastRefreshTime =0;
    /**
     * Keeps the cached first-answer author details (picture, level, name) in step with the current
     * user's profile. Only threads whose first answer was written by that user are touched, and
     * the list is redrawn afterwards.
     */
    private BroadcastReceiver myDetailsReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onProfilePictureChanged() {

                    // Items without thread data, such as cards, are skipped. Only answers.get(0)
                    // is compared with the current user's id.
                    for (ForumFeedDataObject thread : feedItems) {
                        if (thread.thread == null) continue;
                        if (!thread.thread.answers.isEmpty() && thread.thread.answers.get(0).answerer.equals(MainApplication.getInstance().data.userMain.getUserId())) {
                            thread.thread.firstAnswerProfilePic = MainApplication.getInstance().data.userMain.profilePic;
                        }
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onFriendsChanged() {

                }

                @Override
                public void onLevelChanged() {
                    for (ForumFeedDataObject thread : feedItems) {
                        if (thread.thread == null) continue;
                        if (!thread.thread.answers.isEmpty() && thread.thread.answers.get(0).answerer.equals(MainApplication.getInstance().data.userMain.getUserId())) {
                            thread.thread.firstAnswerLevel = (MainApplication.getInstance().data.userMain.userLevel);
                        }
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onNameChanged() {
                    for (ForumFeedDataObject thread : feedItems) {
                        if (thread.thread == null) continue;
                        if (!thread.thread.answers.isEmpty() && thread.thread.answers.get(0).answerer.equals(MainApplication.getInstance().data.userMain.getUserId())) {
                            thread.thread.firstAnswerName = (MainApplication.getInstance().data.userMain.name);
                        }
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onKidDetailsUpdated(String kidId) {
                    // Only feedTitle changes here, with no redraw. BOTH and any other parent type
                    // map to the same "All Feed" title.
                    Constants.ParentType parentType = MainApplication.getInstance().data.kidHandler.getParentType();
                    switch (parentType) {
                        case PARENT:
                            feedTitle = "Parent Feed";
                            break;
                        case EXPECTING:
                            feedTitle = "Pregnancy Feed";
                            break;
                        case BOTH:
                            feedTitle = "All Feed";
                            break;
                        default:
                            feedTitle = "All Feed";
                            break;
                    }
                }

                @Override
                public void onKidDobUpdated(String kidId) {
                    // Same mapping as onKidDetailsUpdated, run when a kid's date of birth changes.
                    Constants.ParentType parentType = MainApplication.getInstance().data.kidHandler.getParentType();
                    switch (parentType) {
                        case PARENT:
                            feedTitle = "Parent Feed";
                            break;
                        case EXPECTING:
                            feedTitle = "Pregnancy Feed";
                            break;
                        case BOTH:
                            feedTitle = "All Feed";
                            break;
                        default:
                            feedTitle = "All Feed";
                            break;
                    }
                }
            });
        }
    };
    /**
     * Assigned only by the details receiver, from the parent type.
     */
    String feedTitle;
    /**
     * lastScrollPosition and lastScrollLogTime hold the list position and time of the last logged
     * scroll event, used to work out time per question.
     */
    int lastScrollPosition =0;
    long lastScrollLogTime=0;
    /**
     * The list given to the adapter in onCreateView. Every in-place change made elsewhere is
     * followed by notifyDataSetChanged so the list redraws.
     */
    List<ForumFeedDataObject> feedItems= new ArrayList<>();
    ArrayList<PostForumCategory> categories = new ArrayList<>();
    /**
     * The activity and the unansweredOnly flag are stored straight on the fields, not in an
     * arguments bundle.
     */
    public static ForumFragment newInstance(Context activity, boolean unansweredOnly) {
        ForumFragment fragment = new ForumFragment();
        fragment.activity = (AppCompatActivity) activity;
        fragment.unansweredOnly = unansweredOnly;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] from = {"tagNames"};
        int[] to = {android.R.id.text1 };
        // Each suggestion row's text runs through StringUtils.highlight with the searchQuery as it
        // stands when the row is bound.
        suggestionAdapter = new SimpleCursorAdapter(activity, R.layout.search_suggestion_line_item, null, from, to, 2) {
            @Override
            public void setViewText(TextView view, String s) {
                // Set highlights based on search query
                view.setText(StringUtils.highlight(ForumFragment.this.searchQuery, s));
            }
        };
        // Each receiver registered here is unregistered in onDestroy(), so the two lists must be kept in
        // step.
        LocalBroadcastHandler.register(forumUpdateReceiver, LocalBroadcastHandler.FORUM_BROADCAST) ;
        LocalBroadcastHandler.register(myDetailsReceiver, LocalBroadcastHandler.DETAILS_BROADCAST) ;
        LocalBroadcastHandler.register(sessionFollowReceiver, LocalBroadcastHandler.FOLLOW_STATUS_UPDATED) ;
    }

    /**
     * Must run before setListeners, which attaches listeners to the views found here.
     */
    public void initViews(View view){
        loadingContainer = (LinearLayout) view.findViewById(R.id.cont_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.forum_rv_allthreads);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.forum_swiperefresh);
    }

    /**
     * Wires three listeners: pull-to-refresh restarts from page 1, scrolling near the bottom loads
     * the next page, and touches are blocked while a refresh runs.
     */
    public void setListeners(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logg.logDebug("FORUMFRAGMENT", "refresh_cont");
                // When offline, no request is made and page stays as it was. The spinner the
                // gesture started is hidden after 300 ms.
                if(!NetworkUtils.isNetworkAvailable()){
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);

                        }
                    }, 300);
                    return;
                }
                // With page at 1, loadPage clears the old items once a non-empty response arrives,
                // so the refreshed first page replaces the feed rather than adding to it.
                refreshing = true;
                page = 1;
                loadFeed();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Once the end has been reached, this returns before the idle branch below, so
                // scroll timing is not logged either.
                if(reachedEnd) return;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (loading || reachedEnd)
                        return;

                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // Near-bottom test. With 40 items, first visible 36 and 4 visible, (40 - 36) +
                    // 4 = 8 < 10, so a load starts. With first visible 32 and 5 visible, (40 - 32)
                    // + 5 = 13, so nothing loads.
                    if ((totalItemCount - firstVisibleItem) + visibleItemCount < 10) {
                        swipeRefresh.setRefreshing(true);
                        loadFeed();
                    }
                }
                // Uses the counts captured at the last drag. With 20 items, first visible 15 and 5
                // visible, 15 + 5 == 20 and a load is asked for. If the drag branch already
                // started one, loadPage's loading guard drops this second call.
                if(newState != RecyclerView.SCROLL_STATE_IDLE){
                    if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                        // End has been reached
                        swipeRefresh.setRefreshing(true);
                        loadFeed();
                    }
                }
                else {
                    // On idle, logs scroll speed at most once every 5000 ms. For example, 6000 ms
                    // after the last log with the list moved 3 items, timePerQuestion is 6000 / 3
                    // = 2000. posDiff is held at 1 or more so the division never uses zero.
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    long timeSinceLast = System.currentTimeMillis() - lastScrollLogTime;
                    int posDiff = Math.abs(lastScrollPosition - linearLayoutManager.findFirstVisibleItemPosition());
                    if (posDiff <= 0) posDiff = 1;
                    // This return comes before the time and position are updated, so the next
                    // logged interval is measured from the last logged event, not from the last
                    // idle.
                    if (timeSinceLast < 5000) return;
                    lastScrollLogTime = System.currentTimeMillis();
                    lastScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    Map<String, Object> params = new HashMap<>();
                    params.put("timePerQuestion", ((float) timeSinceLast) / posDiff);
                    FlurryObject.logEventMap(FlurryObject.EventTags.Forum.scroll, params);
                }
            }
        });

        // Returning true consumes the touch, so taps and scrolls on the list are ignored while a
        // swipe refresh is running.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshing;
            }
        });
    }

    /**
     * Order matters: views, then listeners, then the default filter, then the no-results views.
     * The cached feed from AppData is shown at once while loadFeed fetches fresh data for the
     * current page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forum, null);

        initViews(view);
        setListeners();
        filter = ForumFilter.createDefault();
        if(!isDefaultFilter(filter)){
            filterActive = false;
        }
        filterActive  = false;
        noResultsText = (TextView) view.findViewById(R.id.forum_no_results_text);
        noResultsImage = (ImageView) view.findViewById(R.id.noFilterSearchResults);
        noResultsText.setVisibility(View.GONE);
        noResultsImage.setVisibility(View.GONE);

        // The cached feed comes from AppData, which loadPage refills with the raw first page of
        // each load that starts from page 1.
        feedItems = AppData.getInstance().getForumFeed();
        loadFeed();
        // The adapter is attached after loadFeed is called, because the request runs
        // asynchronously. loadPage also creates an adapter if it finds none when a response
        // arrives.
        recyclerView.setAdapter(new ForumFragmentAdapter(feedItems, this,unansweredOnly, true , "ForumFragment"));
        recyclerView.getAdapter().notifyDataSetChanged();

        // Stamps the refresh time read by refreshIfStale, so becoming visible within two minutes
        // of creation does not trigger a second fetch.
        SharedPrefs.getInstance().setLastForumRefreshed(""+System.currentTimeMillis());

        return view;
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    /**
     * The unansweredOnly flag set in newInstance chooses which app-state view this tab reports.
     */
    @Override
    public AppState.View getDefaultView() {
        if(unansweredOnly){
            return AppState.View.NAV_DRAWER_VIEW_PAGER_UNANSWERED;
        }
        else
            return AppState.View.NAV_DRAWER_VIEW_PAGER_FORUM;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.FORUM);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }

    /**
     * Resets the paging state and clears loading, so a loadPage call made right after it, as in
     * onActivityResult, is not blocked by the guard.
     */
    private void clearFeed() {
        feedItems.clear();
        page = 1;
        reachedEnd = false;
        recyclerView.getAdapter().notifyDataSetChanged();
        loading = false;
    }

    // Feed loading
    private void loadPage(String url){

        // While a request is already running, the call is dropped silently and no spinner change
        // or retry happens.
        if(loading) return;
        loading = true;
        JSONObject payload = new JSONObject();
        Logg.logDebug("ForumFragment", "Loading next page "+ page+ " url "+url);
        // The spinner is started through runOnUiThread and a post on the layout, so the call works
        // even when loadPage runs off the UI thread or before layout.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }
        });
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, payload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("Query success", response.toString());
                refreshing = false;

                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 300);

                loading = false;

                try {
                    ArrayList<ForumFeedDataObject> newThreads = ForumFeedDataObject.listFromJson(response.getJSONArray("result"));
                    // The old items are cleared only when the first page brings results. A refresh
                    // that returns nothing keeps the current items on screen and sets reachedEnd.
                    if (!newThreads.isEmpty() && page == 1) clearFeed();
                    if (!newThreads.isEmpty()) {
                        // Logs the number of questions viewed so far as page times
                        // Settings.defaultTimeout, the same value buildFeedUrl sends as the page
                        // size. On page 2 that is 2 * defaultTimeout.
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.questionViewed, "QuestionCount", String.valueOf(page*Settings.defaultTimeout));
                        page++;
                    }
                    else reachedEnd = true;

                    // After a first page the counter has just risen to 2, so the cache in AppData
                    // holds only that page's items, taken before duplicate filtering.
                    if (page == 2)
                        AppData.getInstance().setForumFeed(newThreads);

                    // Threads whose feedId is already in the feed are skipped, so overlapping
                    // pages do not show twice. isAlreadyInFeed is true when a match was found. A
                    // thread with a null or empty feedId never matches and is always added.
                    for(ForumFeedDataObject thread: newThreads){
                        Boolean isAlreadyInFeed= false;
                        for(ForumFeedDataObject t:feedItems){
                            if(StringUtils.isNullOrEmpty(thread.feedId)) continue;
                            if(thread.feedId.equals(t.feedId)){
                                isAlreadyInFeed= true;
                            }
                        }
                        if(!isAlreadyInFeed)
                            feedItems.add(thread);
                    }
                    // Fallback for a response that arrives before onCreateView has attached an
                    // adapter. It uses the four-argument adapter constructor.
                    if(recyclerView.getAdapter() == null)
                        recyclerView.setAdapter(new ForumFragmentAdapter(feedItems, ForumFragment.this,unansweredOnly,  "ForumFragment"));
                    recyclerView.getAdapter().notifyDataSetChanged();

                    // Chooses the empty-state text. Under the default filter, an empty feed is put
                    // down to the search query; otherwise the user is asked to change or reset the
                    // filter.
                    if(feedItems.isEmpty()){
                        String feedPlaceholder = "No results, please change or reset filter";
                        if(isDefaultFilter(filter))
                            feedPlaceholder = "No matching results. Kindly change the search query";
                        showNoResults(true, feedPlaceholder);
                    } else showNoResults(false,null);

                } catch (JSONException e) {
                    // When "result" is missing or cannot be parsed, the flags are cleared again
                    // and both page and feedItems stay unchanged, so the next load asks for the
                    // same page.
                    e.printStackTrace();
                    refreshing = false;
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 300);
                    loading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flags are cleared only inside the 300 ms delayed task, so loading stays true
                // for that window and loadPage calls made during it are dropped.
                Logg.logDebug("getStats failure", "" + error.getLocalizedMessage());
                // Stop showing loading
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshing = false;
                        swipeRefresh.setRefreshing(false);
                        loading = false;
                    }
                }, 300);

            }
        }, null);
    }

    /**
     * Shows or hides the text and image together. The drawable is set only when shown and cleared
     * when hidden, while the text is left untouched on hide.
     */
    private void showNoResults(boolean isShow, String placeholder){
        int visibility  = isShow ? View.VISIBLE : View.GONE;

        noResultsText.setVisibility(visibility);
        noResultsImage.setVisibility(visibility);
        Drawable imageRes = isShow ?
                getResources().getDrawable(R.drawable.es_no_filter_search_matches)
                : null;
        noResultsImage.setImageDrawable(imageRes);

        if(isShow)
            noResultsText.setText(placeholder);
    }
    /**
     * Compares with a freshly built default through ForumFilter.equals, so the result depends
     * entirely on that equals method.
     */
    public static boolean isDefaultFilter(ForumFilter filter){
        return filter.equals(ForumFilter.createDefault());
    }

    /**
     * Requests whatever page the counter points at. Callers that want to start over set page to 1
     * first.
     */
    public void loadFeed() {
        loadPage(buildFeedUrl());
    }

    /**
     * Refetches a single thread only when a feed item has a feedId equal to the given id. The
     * fetched item then replaces the entry with the same feedId.
     */
    public void refreshThread(String threadId) {
        boolean threadInFeed = false;
        for (ForumFeedDataObject thread : feedItems) {
            // These lookups match on feedId. findThread below matches on thread.threadId instead.
            if (thread.feedId != null && thread.feedId.equals(threadId)) {
                threadInFeed = true;
                break;
            }
        }
        if (threadInFeed) {

            // Logs are the only effect of a failure here, and the old copy stays in the feed.
            String API = Router.Thread.threadById(threadId);
            MainApplication.getInstance().sendRequest(
                    Request.Method.GET,
                    API,
                    new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("Query success", response.toString());
                            try {
                                ForumFeedDataObject thread = ForumFeedDataObject.fromThreadJson(response.getJSONObject("result"));
                                if (thread != null) {
                                    // The replacement is keyed on the returned thread's own
                                    // feedId. If no entry matches, nothing is replaced, but the
                                    // list is still redrawn.
                                    replaceThread(thread.feedId, thread);
                                    Logg.logDebug("FORUMFRAGMENT", "Refreshed QuestionView for thread : " + thread.feedId);
                                }
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logError("getParticuThread ERROR", "" + error.getLocalizedMessage());
                        }
                    }, null);
        }
    }

    /**
     * Replaces only the first entry whose feedId matches and does not redraw. Callers such as
     * refreshThread call notifyDataSetChanged themselves.
     */
    public void replaceThread(String threadId, ForumFeedDataObject newThread) {
        for (int i = 0; i < feedItems.size(); i++)
            if (feedItems.get(i).feedId != null && feedItems.get(i).feedId.equals(threadId)) {
                feedItems.set(i, newThread);
                break;
            }
    }

    /**
     * When this fragment is nested, the activity is started from the parent fragment, so the
     * result comes back through the parent rather than straight to this fragment.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(getParentFragment() != null)
            getParentFragment().startActivityForResult(intent, requestCode);
        else
            super.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The answer editor's result code, or 2003, reloads only when the "done" extra is true.
        // loadFeed keeps the current page, so it fetches the next page rather than starting over.
        if(requestCode== AnswerEditor.RESULT_CANCEL_CODE || requestCode == 2003)
        {
            if(data==null)
                return;
            if(data.getBooleanExtra("done", false)){
                loadFeed();
            }
        }
        // 4001 results carry an action. A new answer, comment or question refreshes that single
        // thread by its RESULT_THREADID extra, and a deleted question triggers a feed load.
        if(requestCode == 4001){

            if(data != null && data.getAction() != null) {
                if (data.getAction().equals("ACTION_NEWANSWER") || data.getAction().equals("ACTION_NEWCOMMENT")
                        || data.getAction().equals("ACTION_QUESTION")) {
                    String threadId = data.getStringExtra("RESULT_THREADID");
                    refreshThread(threadId);
                }

                if(data.getAction().equals("deleteQuestion"))
                    loadFeed();
            }
        }
        // 2019 is the filter screen's result. Any result code except 2021 reads the saved filter
        // from SharedPrefs and restarts the feed with it, while 2021 keeps the current filter and
        // feed.
        if(requestCode == 2019){
            filterPending= false;
            if(resultCode != 2021) {
                // The feed is cleared and page reset here, so the filtered request starts from the
                // first page.
                filter = ForumFilter.fromJson(SharedPrefs.getInstance().legacyData);
                loading = false;
                clearFeed();
                loadPage(buildFeedUrl());
                // Starts the spinner straight away, since loadPage only posts its own spinner
                // call.
                swipeRefresh.setRefreshing(true);
            }
        }

    }

    /**
     * Builds the feed URL from the current page, filter and search state. dobDelta is the age in
     * milliseconds of the first kid from getSortedKids: a kid born 30 days ago gives 30 * 86400000
     * = 2592000000. With no kids, the delta is 0 and pregnancyWeight is true.
     * ForumFilter.FilterStrategy turns these into the from and to age bounds.
     */
    private String buildFeedUrl(){
        UserMain user = MainApplication.getInstance().data.userMain;
        ArrayList<Kid> kids = MainApplication.getInstance().data.kidHandler.getSortedKids();
        MainApplication.getInstance().data.kidHandler.getParentType();
        Long dobDelta = 0L;
        boolean pregnancyWeight= false;
        if(kids.size()>0){
            Date today = new Date();
            long diffInMilis = today.getTime() - kids.get(0).dob;
            dobDelta =  diffInMilis;  // In milis
        }
        else
            pregnancyWeight = true;
        Long toAgeMilis = ForumFilter.FilterStrategy.toEndBound(pregnancyWeight, dobDelta);
        Long fromAgeMilis = ForumFilter.FilterStrategy.toStartBound(pregnancyWeight, dobDelta);
        // The sort key is taken from the filter's order, and is null when no order is set.
        String recentFirst = filter.getOrder() != null ? filter.getOrder().getSortKey() : null;
        // The topics are copied into a JSON array so the search query can be appended without
        // changing the filter's list at this point.
        JSONArray rolesFilter = new JSONArray(filter.getTopics());
        // A search outside a topic page both adds the query to the topics sent and replaces the
        // filter's topics with a one-item list holding the query. That change stays on the filter
        // for later calls, and because the topics are no longer empty, the check below picks
        // filterV2.
        if(searchQuery !=null && !searchQuery.isEmpty() && (topicId == null || topicId.isEmpty())) // if its not a topic page
        {
            rolesFilter.put(searchQuery);
            // Set this in filter!
            List<String> newTopic = new ArrayList<String>();
            newTopic.add(searchQuery);
            filter.setTopics(newTopic);
        }
        String url = Router.Thread.recommendedV2(user.getUserId(), page,
            Settings.defaultTimeout, null);
        // The recommended endpoint is used only for the plain default feed. Topics, a topic page,
        // or any other filter state (such as a sort order) switch to filterV2. filterV2 takes an
        // item offset rather than a page number: page 3 skips two page sizes, defaultTimeout * 2.
        if(isDefaultFilter(filter) && (topicId == null || topicId.isEmpty()) && filter.getTopics().isEmpty()){
            url = Router.Thread.recommendedV2(user.getUserId(), page,
                    Settings.defaultTimeout, null);
        }
        else {
            // Sends the topic id, the item offset, the page size, the age window, the sort key and
            // the topic array. On page 1 the offset is defaultTimeout * 0 = 0.
            url = Router.Thread.filterV2(user.getUserId(), topicId,
                    Settings.defaultTimeout *(page -1) , Settings.defaultTimeout, fromAgeMilis, toAgeMilis, null,
                    false, recentFirst, rolesFilter);

        }
        return url;
    }

    /**
     * Does nothing when becoming visible before the view exists. Otherwise it records the Q&A
     * visit after 700 ms, unless the activity is gone by then, logs the tab view, and refetches if
     * the last refresh is over 2 * 1000 * 60 = 120000 ms old. Becoming hidden does nothing beyond
     * the superclass call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && getView()== null) return;
        if(isVisibleToUser){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(activity == null)
                        return;
                    UserSessionHandler.getInstance().recordUserAction(UserAction.VISIT_QA, true);
                }
            }, 700);
            Map<String, Object> map = new HashMap<>();
            map.put("tab", "forum");
            FlurryObject.logEventMap(FlurryObject.EventTags.tabViewed, map);
            refreshIfStale(2 * 1000 * 60);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    /**
     * staleMax is in milliseconds. The check is skipped when offline or before the views exist.
     * The stamp is updated when the request is sent, not when it succeeds, so a failed refresh
     * still counts as fresh.
     */
    private void refreshIfStale(int staleMax){
        if(!NetworkUtils.isNetworkAvailable()) return;
        if(swipeRefresh == null) return;
        String lastRefreshedString = SharedPrefs.getInstance().getLastForumRefreshed();
        long lastRefreshed = Long.parseLong(lastRefreshedString);
        if(System.currentTimeMillis()-lastRefreshed < staleMax) return;

        // Lets refresh this!
        swipeRefresh.setRefreshing(true);
        page = 1;
        loadFeed();
        SharedPrefs.getInstance().setLastForumRefreshed(""+System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!getUserVisibleHint()) return;
        // Resuming while hidden does nothing. Resuming while visible refetches if the feed is
        // older than 2 * 1000 * 60 * 5 = 600000 ms, which is ten minutes.
        refreshIfStale(2 * 1000* 60 *5);
    }

    /**
     * Unregisters the same three receivers that onCreate registered.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastHandler.unregister(forumUpdateReceiver);
        LocalBroadcastHandler.unregister(myDetailsReceiver);
        LocalBroadcastHandler.unregister(sessionFollowReceiver);
        super.onDestroy();
    }

    /**
     * Matches thread.threadId and skips items without thread data, such as cards.
     */
    private ForumFeedDataObject findThread(String threadId){
        // Returns the first match, or null when no thread item carries that id.
        for (ForumFeedDataObject f : feedItems) {
            if (f.thread != null && f.thread.threadId.equals(threadId))
                return f;
        }
        return null;
    }

    /**
     * Applies thread and answer changes broadcast from other screens to the loaded items and to
     * the thread lists inside feed cards. Each handler mutates feedItems in place and then
     * redraws.
     */
    private BroadcastReceiver forumUpdateReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ForumUpdateBroadcastObj.dispatch(intent, new ForumUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onThreadCreated(ForumFeedDataObject thread, boolean isSaved) {
                    // A new thread is inserted just before the first "forum" item, so any cards
                    // above it stay on top. For example, with [checklist, expert_session, forum,
                    // forum] it goes in at index 2. With no forum items, it is appended at the
                    // end.
                    thread.type= "forum";
                    int indexPos = 0;
                    while (indexPos < feedItems.size()){
                        if("forum".equals(feedItems.get(indexPos).type))
                            break;
                        indexPos ++;

                    }
                    feedItems.add(indexPos, thread);
                    // For a thread posted in a session, only the first expert_session card is
                    // searched, and each of its sessions with a matching sessionId gets its
                    // threadCount raised by one.
                    if(thread.thread.sessionId!= null) {
                        SessionsCard sessionsCard = null;
                        for(int i=0;i<feedItems.size();i++){
                            if("expert_session".equals(feedItems.get(i).type)) {
                                sessionsCard = feedItems.get(i).sessionsCard;
                                break;
                            }

                        }
                        if(sessionsCard!= null && sessionsCard.sessions != null){

                            for(SessionObject session:sessionsCard.sessions){
                                if(session.sessionId.equals(thread.thread.sessionId)){
                                    session.threadCount++;
                                }
                            }
                        }
                    }
                    // No adapter update or checklist marking happens when getActivity() is null.
                    if(getActivity()== null) return;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    markTaskDone(ChecklistCard.Tasks.WRITE);
                }

                @Override
                public void onThreadEdited(String threadId, String body, String title) {
                    // The thread is refetched, and the card lists are updated too. The edited body
                    // goes into the updatedTitle slot with editTitle set to true, and that slot is
                    // written to each matching card thread's body field. The title argument is not
                    // used.
                    refreshThread(threadId);
                    updateThreadInSections(threadId, false, null, false, body, true, null, false);
                }

                @Override
                public void onThreadDeleted(String threadId) {
                    // Matches on thread.threadId through findThread. Removal, the redraw and the
                    // card clean-up are separate steps, and the last two are skipped when the
                    // fragment has no activity.
                    ForumFeedDataObject toDel = findThread(threadId);
                    if (toDel != null)
                        feedItems.remove(toDel);
                    if(getActivity()== null) return;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    removeThreadFromSections(threadId);
                    updateThreadInSections(threadId, true, null, false, null, false, null, false);
                }

                @Override
                public void onThreadAnswered(ForumFeedDataObject thread, Answer a, boolean showConfetti) {
                    // Prepends the new answer, raises numAns, and sets the first-answer author
                    // fields to the current user. The thread is then taken out of the unanswered
                    // and requested cards, and the WRITE checklist task is marked.
                    ForumFeedDataObject re = findThread(thread.feedId);
                    if (re != null && re.thread != null) {
                        re.thread.answers.add(0, a);
                        re.thread.numAns += 1;
                        UserMain user = MainApplication.getInstance().data.userMain;
                        re.thread.firstAnswerProfilePic = user.profilePic;
                        re.thread.firstAnswerLevel = user.userLevel;
                        re.thread.firstAnswerName = user.name;
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    removeThreadFromSections(thread.thread.threadId);
                    markTaskDone(ChecklistCard.Tasks.WRITE);
                }


                @Override
                public void onThreadAnswerEdited(String threadId, String answerId, String value, List<String> imgUrls) {
                    // Only the top answer, at index 0, is edited in place, and its images are
                    // replaced with the new list. The card lists are updated even when the thread
                    // is not in the feed.
                    ForumFeedDataObject t = findThread(threadId);
                    if(t != null && t.thread != null) {
                        if(!t.thread.answers.isEmpty()){ // If its the top answer
                            if(answerId.equals(t.thread.answers.get(0).answerId)) {
                                t.thread.answers.get(0).body = value;
                                t.thread.answers.get(0).images.clear();
                                t.thread.answers.get(0).images.addAll(imgUrls);
                            }
                        }
                        if(getActivity() == null) return;
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    updateThreadInSections(threadId, false, value, true, null, false, answerId, false);
                }

                @Override
                public void onThreadAnswerDeleted(String discussionID, String answerId, Answer firstAnswer) {
                    // numAns drops by one even if the deleted answer is not among the answers held
                    // locally. When it is held and a replacement first answer is supplied, that
                    // answer goes to the front and the cached first-answer author fields take its
                    // details.
                    ForumFeedDataObject re = findThread(discussionID);
                    if (re == null || re.thread == null) return;
                    re.thread.numAns--;

                    Answer toDel = null;
                    for (Answer a : re.thread.answers) {
                        if (answerId.equals(a.answerId)) {
                            toDel = a;
                            break;
                        }
                    }
                    if (toDel != null) {
                        re.thread.answers.remove(toDel);
                        if(firstAnswer!= null) {
                            re.thread.answers.add(0, firstAnswer);
                            re.thread.firstAnswerLevel = firstAnswer.userLevel;
                            re.thread.firstAnswerName = firstAnswer.answererName;
                            re.thread.firstAnswerProfilePic = firstAnswer.answererProfilePic;
                        }
                    }
                    updateThreadInSections(discussionID, false, null, false, null, false, answerId, true);
                    if(getActivity() == null) return;
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onThreadAnswerLiked(String threadId, String answerId, boolean isLiked) {
                    ForumFeedDataObject t = findThread(threadId);
                    if (t != null && t.thread != null) {
                        if(!t.thread.answers.isEmpty()){
                            if(answerId.equals(t.thread.answers.get(0).answerId)){
                               if(t.thread.answers.get(0).isLiked && !isLiked){
                                   t.thread.answers.get(0).isLiked= isLiked;
                                   t.thread.answers.get(0).likesNum--;
                               }
                                if(!t.thread.answers.get(0).isLiked && isLiked){
                                    t.thread.answers.get(0).isLiked= isLiked;
                                    t.thread.answers.get(0).likesNum++;
                                }
                            }
                        }

                        if(getActivity() == null) return;
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    markTaskDone(ChecklistCard.Tasks.THANKED);
                }

                // Only redraws, since this fragment keeps no saved state of its own.
                @Override
                public void onInfoSaved(String threadId, Boolean isSaved) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

            });
        }
    };

    /**
     * Sets the follow flag on every session in the first expert_session card whose doctorId equals
     * the profileId extra. No redraw is triggered, so the change shows on the next bind.
     */
    BroadcastReceiver sessionFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String docId = intent.getStringExtra("profileId");
            boolean isFollowing = intent.getBooleanExtra("isFollowing", false);
            if(docId == null) return;
            ForumFeedDataObject foundFeedItem = null;
            for(ForumFeedDataObject feedData:feedItems){
                if(feedData.type.equals("expert_session")){
                    foundFeedItem = feedData;
                    break;
                }
            }
            if(foundFeedItem == null) return;
            for(SessionObject session: foundFeedItem.sessionsCard.sessions){
                if(session.doctorId.equals(docId))
                    session.isFollowing= isFollowing;
            }
        }
    };
    
    /**
     * Removes the thread from the thread lists of the new-mom unanswered and requested cards,
     * matching on threadId, then redraws if an activity is attached.
     */
    private void removeThreadFromSections(String threadId){
        int i=0;
        while (i < feedItems.size()){
            if(feedItems.get(i).type.equals("new_mom_unanswered_questions")){
                NewUserThreadsCard card= feedItems.get(i).newMomUnansweredCard;
                int j =0;
                while(j < card.threads.size()) {
                    if (!card.threads.isEmpty() && threadId.equals(card.threads.get(j).threadId))
                        feedItems.get(i).newMomUnansweredCard.threads.remove(j);
                    j++;
                }
            }
            if(feedItems.get(i).type.equals("requested_threads")){
                NewUserThreadsCard card= feedItems.get(i).requestedThreadsCard;
                int j =0;
                while(j < card.threads.size()) {
                    if (!card.threads.isEmpty() && threadId.equals(card.threads.get(j).threadId))
                        feedItems.get(i).requestedThreadsCard.threads.remove(j);
                    j++;
                }
            }
            i++;
        }
        if(getActivity()== null) return;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Applies one change to matching threads inside three kinds of cards, selected by the flags:
     * delete removes the thread, editAnswer rewrites the first answer's body, deleteAnswer acts on
     * a first answer with a matching id, and editTitle writes updatedTitle into the thread's body.
     * Only answers.get(0) is ever compared with answerId.
     */
    private void updateThreadInSections(String threadId, boolean delete, String updatedBody, boolean editAnswer, String updatedTitle, boolean editTitle, String answerId, boolean deleteAnswer){
        int i=0;
        while (i < feedItems.size()) {
            if (feedItems.get(i).type.equals("featured_answer_threads")) {
                NewUserThreadsCard card = feedItems.get(i).featuredAnswerThreadsCard;
                int j = 0;
                while (j < card.threads.size()) {
                    if (threadId.equals(card.threads.get(j).threadId)) {
                        if (delete)
                            feedItems.get(i).featuredAnswerThreadsCard.threads.remove(j);
                        if (editAnswer && feedItems.get(i).featuredAnswerThreadsCard.threads.get(j).answers.get(0).answerId.equals(answerId))
                            feedItems.get(i).featuredAnswerThreadsCard.threads.get(j).answers.get(0).body = updatedBody;
                        // In the featured and new-mom cards, a matching answer deletion removes
                        // the whole thread. In the requested card, only that first answer is
                        // removed.
                        if (deleteAnswer && feedItems.get(i).featuredAnswerThreadsCard.threads.get(j).answers.get(0).answerId.equals(answerId))
                            feedItems.get(i).featuredAnswerThreadsCard.threads.remove(j);
                        if (editTitle)
                            feedItems.get(i).featuredAnswerThreadsCard.threads.get(j).body = updatedTitle;
                    }
                    j++;
                }
            }
            if (feedItems.get(i).type.equals("new_mom_answer_threads")) {
                NewUserThreadsCard card = feedItems.get(i).newMomAnswerThreadsCard;
                int j = 0;
                while (j < card.threads.size()) {
                    if (threadId.equals(card.threads.get(j).threadId)) {
                        if (delete)
                            feedItems.get(i).newMomAnswerThreadsCard.threads.remove(j);
                        if (editAnswer && feedItems.get(i).newMomAnswerThreadsCard.threads.get(j).answers.get(0).answerId.equals(answerId))
                            feedItems.get(i).newMomAnswerThreadsCard.threads.get(j).answers.get(0).body = updatedBody;
                        if (deleteAnswer && feedItems.get(i).newMomAnswerThreadsCard.threads.get(j).answers.get(0).answerId.equals(answerId))
                            feedItems.get(i).newMomAnswerThreadsCard.threads.remove(j);
                        if (editTitle)
                            feedItems.get(i).newMomAnswerThreadsCard.threads.get(j).body = updatedTitle;
                    }
                    j++;
                }
            }
            if (feedItems.get(i).type.equals("requested_threads")) {
                NewUserThreadsCard card = feedItems.get(i).requestedThreadsCard;
                int j = 0;
                while (j < card.threads.size()) {
                    if (threadId.equals(card.threads.get(j).threadId)) {
                        if (delete)
                            feedItems.get(i).requestedThreadsCard.threads.remove(j);
                        if (editAnswer && feedItems.get(i).requestedThreadsCard.threads.get(j).answers.get(0).answerId.equals(answerId))
                            feedItems.get(i).requestedThreadsCard.threads.get(j).answers.get(0).body = updatedBody;
                        // This is the one card type where a deleted answer leaves the thread in
                        // place and only drops the answer.
                        if (deleteAnswer && feedItems.get(i).requestedThreadsCard.threads.get(j).answers.get(0).answerId.equals(answerId))
                            feedItems.get(i).requestedThreadsCard.threads.get(j).answers.remove(0);
                        if (editTitle)
                            feedItems.get(i).requestedThreadsCard.threads.get(j).body = updatedTitle;
                    }
                    j++;
                }
            }
            if(getActivity()== null) return;
            recyclerView.getAdapter().notifyDataSetChanged();
            i++;
        }
    }
    /**
     * Scroll-to-top for the nav tab. It first jumps to the first visible position modulo 18 and
     * then smooth-scrolls to 0, so the animated distance stays under 18 items. For example, if
     * item 40 is on top, 40 % 18 = 4, so the list jumps to 4 and animates from there.
     */
    @Override
    public void refresh() {
        int topPosition =  ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int prevPage = topPosition % 18;
        recyclerView.scrollToPosition(prevPage);
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Looks for a checklist card among the first 10 items only and marks every task of the given
     * type as done. The list is redrawn only when at least one of those tasks was not done before.
     */
    void markTaskDone(ChecklistCard.Tasks taskType){
        int i=0;
        if(feedItems == null || feedItems.isEmpty()) return;
        ChecklistCard checklistCard =null;

        while (i < 10 && i< feedItems.size()){
            ForumFeedDataObject feeditem = feedItems.get(i);
            if(feeditem.checklistCard != null){
                checklistCard = feeditem.checklistCard;
                break;
            }
            i++;
        }
        if(checklistCard == null || checklistCard.checklist == null) return;
        boolean recentlyCompletedAny = false;
        for(ChecklistCard.ChecklistObject task: checklistCard.checklist){
            if(task.task == taskType){
                if(!task.done) {
                    recentlyCompletedAny = true;
                    task.done = true;
                }
            }
        }
        if(recentlyCompletedAny)
            recyclerView.getAdapter().notifyDataSetChanged();
    }
}
