/*
 * Shows the forum threads of one category as a paged list with pull-to-refresh. onCreate reads the
 * category id, name and calling feature from the launching Intent, built by the nested
 * IntentBuilder, then logs the selection and requests the first page. The scroll listener requests
 * further pages, and a swipe refresh starts again from page one. Responses are merged into the
 * threads list that the adapter reads directly, while the loading, endReached, page and
 * touchBlocked flags stop overlapping or pointless requests. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, patches that same list when threads or
 * answers change elsewhere.
 */
package com.valrenia.core.activities.forum;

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
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ForumFilter;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.TimeUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumCategorySearchResultsActivity extends ValreniaActivity {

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

    /**
     * Holds this activity for the anonymous listeners and as the adapter's context; the response
     * and broadcast handlers check it before touching views.
     */
    ForumCategorySearchResultsActivity self;
    String categoryId;
    String categoryName;
    String callingFeature;
    @BindView(R.id.rv_allthreads) RecyclerView rv_allThreads;
    @BindView(R.id.back) View back;
    @BindView(R.id.no_threads) View no_threads;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swiperefresh;
    @BindView(R.id.title) TextView title;

    private IntentBuilder.IntentData intentData;
    private ForumFilter filter;
    int layoutId = R.layout.activity_forum_category_results;
    /**
     * The adapter is given this list by reference, so the list is changed in place and the adapter
     * notified rather than the list being replaced.
     */
    List<ForumFeedDataObject> threads = new ArrayList<>();

    public int scrollEventCount = 0;
    /**
     * True while a request is in flight; loadThreads returns early while it is set, and the
     * success, parse-failure and error paths all clear it.
     */
    boolean loading = false;
    /**
     * Set when a page comes back empty, which stops further paging until a refresh or clearThreads
     * resets it.
     */
    boolean endReached  = false;
    /**
     * Returned from the list's touch listener, so touches are consumed while it is true; a swipe
     * refresh sets it and the end of a load clears it.
     */
    boolean touchBlocked = false;
    private int totalItemCount;
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * The next page to request, counting from 1; it grows only after a non-empty response.
     */
    private int page =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        self = this;

        LocalBroadcastHandler.register(updateReceiver,LocalBroadcastHandler.FORUM_BROADCAST);
        // The views must be bound before anything touches them, and the Intent must be read before
        // the analytics call and the first load, which use categoryName and categoryId.
        setupViews();
        readIntent();

        HashMap<String,Object> params = new HashMap<>();
        params.put("CallingFeature",callingFeature==null ? "" : callingFeature);
        params.put("categoryName",categoryName);
        FlurryObject.logEventMap(FlurryObject.App.NavDrawer.Forum.ForumCategories.categorySelect,params);


        // The filter supplies only the end age that bounds the request's time range.
        filter = ForumFilter.createDefault();

        // updateTitle also sets up the recycler view and its adapter, so it has to run before
        // loadThreads, whose response notifies that adapter.
        updateTitle();
        loadThreads();
    }

    private void updateTitle() {

        title.setText(categoryName);

        setupRecyclerView();

    }

    private void readIntent()
    {
        // parseIntent leaves a field null when its extra is missing, and the getters turn null
        // into "", so these three fields never hold null.
        intentData = IntentBuilder.parseIntent(getIntent());
        categoryId = intentData.getCategoryId();
        callingFeature = intentData.getCallingFeature();
        categoryName = intentData.getCategoryName();

    }

    private void setupViews()
    {
        setContentView(layoutId);
        ButterKnife.bind(this);

        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

    }


    private void setupRecyclerView()
    {
        rv_allThreads.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(self);
        rv_allThreads.setLayoutManager(layoutManager);
        rv_allThreads.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created only once, over the shared threads list.
        if(rv_allThreads.getAdapter()==null) {
            ForumFragmentAdapter mAdapter = new ForumFragmentAdapter(threads, self, false, "CategorySearch");
            rv_allThreads.setAdapter(mAdapter);
        }

        rv_allThreads.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                boolean success = false;
                scrollEventCount++;
                // 1: dragging
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    // While the user drags, no request is made if a load is already running or the
                    // last page was empty.
                    if (loading || endReached) return;

                    LinearLayoutManager lManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    firstVisiblePosition = lManager.getChildCount();
                    totalItemCount = lManager.getItemCount();
                    lastVisiblePosition = lManager.findFirstVisibleItemPosition();

                    // firstVisiblePosition holds the child count and lastVisiblePosition the first
                    // visible index, so the test is total minus first visible index plus child
                    // count. With 40 items, first visible 35 and 6 children, 40 - 35 + 6 = 11,
                    // which does not load; with first visible 37 it gives 9, which loads.
                    if (((totalItemCount - lastVisiblePosition) + firstVisiblePosition) < 10) {
                        success = true;
                        loadThreads();
                    }
                }

                // 0: idle
                if (newState != 0) {
                    // For any state other than idle, a load also starts when the total equals the
                    // stored index plus child count, using the values the last drag stored;
                    // loadThreads itself turns the call away while loading or after the end.
                    if (totalItemCount == (lastVisiblePosition + firstVisiblePosition)) {
                        success = true;
                        loadThreads();
                    }
                }

                // When neither branch started a load, a spinner that is still showing is hidden
                // after 300 ms.
                if (!success) {
                    if (swiperefresh.isRefreshing()) {
                        swiperefresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        },300);
                    }
                }
            }
        });

        // Returning true consumes the event, so the list ignores touches while touchBlocked is
        // set.
        rv_allThreads.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disable touch while a swipe refresh is loading
                return touchBlocked;
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and clears endReached so that loadThreads is not
                // turned away; the shown threads stay until a non-empty first page arrives.
                page = 1;
                touchBlocked = true;
                endReached = false;
                loadThreads();
            }
        });
    }


    @Override
    protected void onDestroy() {
        LocalBroadcastHandler.unregister(updateReceiver);
        super.onDestroy();
    }



    /**
     * Empties the list, resets paging and tells the adapter, so no stale rows remain on screen.
     */
    private void clearThreads() {
        threads.clear();
        page = 1;
        endReached = false;
        ((ForumFragmentAdapter)rv_allThreads.getAdapter()).notifyDataSetChanged();
    }

    private void loadThreads()
    {
        // A second call while a request is in flight is dropped.
        if(loading) return;

        // After the last page, a call only releases the touch block that a refresh may have set.
        if(endReached){
            touchBlocked= false;
            return;
        }

        loading = true;
        swiperefresh.setRefreshing(true);
        try {


            JSONObject request = new JSONObject();
            // The offset is Settings.defaultTimeout * (page - 1) and the count is
            // Settings.defaultTimeout, so page 3 asks for items starting at 2 × that value. The
            // lower time bound is Long.MIN_VALUE, and the upper bound comes from the filter's end
            // age.
            String endPoint = Router.Thread.filterV2(MainApplication.getInstance().data.userMain.getUserId()
                    ,null
                    , Settings.defaultTimeout * (page - 1)
                    , Settings.defaultTimeout
                    , Long.MIN_VALUE
                    , TimeUtils.getPeriodMillis(filter.getEndAge())
                    , categoryId
                    ,false
                    ,null
                    ,null
            );

            MainApplication.getInstance().sendRequest(Request.Method.GET,
                    endPoint,
                    request, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Logg.logDebug("Debug Query success", response.toString());

                            // The reply may arrive after the activity has finished; it then
                            // returns before touching any view.
                            if(self==null || self.isFinishing()) {
                                Logg.logDebug("FORUM_CATEGORY_SEARCH_RESULT_ACTIVITY","Debug Activity finished, returning");
                                return;
                            }
                            touchBlocked = false;
                            loading = false;
                            swiperefresh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swiperefresh.setRefreshing(false);
                                }
                            },300);


                            try {
                                ArrayList<ForumFeedDataObject> items = ForumFeedDataObject.listFromJson(response.getJSONArray("result")) ;

                                // The first page replaces the old list only when it holds items,
                                // so a refresh that returns nothing keeps the threads already
                                // shown.
                                if(!items.isEmpty() && page==1) clearThreads();

                                // more pages may follow while results keep coming
                                if(!items.isEmpty()){
                                    page++;
                                }
                                else{
                                    endReached = true;
                                }

                                for (ForumFeedDataObject item: items)
                                {
                                    Boolean found = false;

                                    for (ForumFeedDataObject thread: threads)
                                    {
                                        // An item counts as present, and is not added, when its
                                        // feedId is null or equals the feedId of a thread already
                                        // held. This drops repeats across overlapping pages, and
                                        // it also drops items that have no feedId.
                                        if(!(item.feedId == null || item.feedId.equals(thread.feedId))) continue;

                                        found = true;
                                    }

                                    if(!found)
                                        threads.add(item);
                                }

                                // Update UI

                                no_threads.setVisibility((threads.size() > 0) ? View.GONE : View.VISIBLE);
                                // The empty-state view and the list swap visibility depending on
                                // whether any thread is held.
                                rv_allThreads.setVisibility((threads.size() > 0) ? View.VISIBLE : View.GONE);
                                if(rv_allThreads.getAdapter() == null){
                                    ForumFragmentAdapter mAdapter = new ForumFragmentAdapter(threads,self,false,"CategorySearch");
                                    rv_allThreads.setAdapter(mAdapter);
                                }
                                rv_allThreads.getAdapter().notifyDataSetChanged();
                            }
                            catch (JSONException e) {
                                // On a response that cannot be parsed, the flags and spinner are
                                // reset at once, and page and list stay as they were.
                                e.printStackTrace();
                                touchBlocked = false;
                                swiperefresh.setRefreshing(false);
                                loading = false;
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure, page is left unchanged, so the next load asks for the
                            // same page again.
                            Logg.logDebug("getStats failure", "" + error.getLocalizedMessage());
                            swiperefresh.setRefreshing(false);

                            touchBlocked = false;
                            loading = false;
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear search on the nested thread's threadId that skips entries without a thread; it
     * returns null when nothing matches.
     */
    private ForumFeedDataObject findThreadById(String id)
    {
        for(ForumFeedDataObject item : threads)
            if(item.thread!=null && item.thread.threadId.equals(id)) return item;
        return null;
    }

    /********************************************************* LISTENERS *********************************************************************************/


    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            ForumUpdateBroadcastObj.dispatch(intent, new ForumUpdateBroadcastObj.UpdateListener() {

                @Override
                public void onThreadCreated(ForumFeedDataObject newThread, boolean byCurrentUser) {
                    // New threads are put at the top of the list.
                    threads.add(0,newThread);
                    if(self==null) return;

                    rv_allThreads.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onThreadDeleted(String threadId) {
                    ForumFeedDataObject deleteThread = findThreadById(threadId);
                    if(deleteThread != null)
                        threads.remove(deleteThread);

                    if(self==null) return;

                    rv_allThreads.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onThreadEdited(String threadId, String subject, String description) {
                }


                @Override
                public void onThreadAnswered(ForumFeedDataObject thread, Answer answer, boolean byCurrentUser) {

                    // The lookup uses the incoming thread's feedId, which findThreadById compares
                    // with threadId. The answer goes first, the count rises by one, and the
                    // first-answer fields take the current user's name, picture and level.
                    ForumFeedDataObject threadFull = findThreadById(thread.feedId);
                    if(threadFull != null) {
                        threadFull.thread.answers.add(0,answer);
                        threadFull.thread.numAns++;
                        UserMain u = MainApplication.getInstance().data.userMain;
                        threadFull.thread.firstAnswerName = u.name;
                        threadFull.thread.firstAnswerProfilePic = u.profilePic;
                        threadFull.thread.firstAnswerLevel = u.userLevel;
                        rv_allThreads.getAdapter().notifyDataSetChanged();
                    }

                }

                @Override
                public void onThreadAnswerEdited(String threadId, String answerId, String body, List<String> images) {

                    ForumFeedDataObject threadFull = findThreadById(threadId);
                    if(threadFull != null) {

                        // Only the answer at index 0 is changed, and only when its id matches; its
                        // image list is cleared and refilled in place.
                        if(!threadFull.thread.answers.isEmpty() && answerId.equals(threadFull.thread.answers.get(0).answerId)){
                            threadFull.thread.answers.get(0).body = body;
                            threadFull.thread.answers.get(0).images.clear();
                            threadFull.thread.answers.get(0).images.addAll(images);
                        }


                        if(self==null) return;

                        rv_allThreads.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onThreadAnswerDeleted(String threadId, String answerId, Answer answer) {

                    ForumFeedDataObject threadFull = findThreadById(threadId);
                    if(threadFull != null) {
                        // The count drops even when the answer is not in the local list.
                        threadFull.thread.numAns--;


                        Answer found = null;
                        for(Answer item :threadFull.thread.answers)
                        {
                            if(answerId.equals(item.answerId))
                            {
                                found = item;
                                break;
                            }
                        }
                        if(found!=null) {
                            threadFull.thread.answers.remove(found);

                            // When an answer was removed and a replacement is supplied, the
                            // replacement goes to the front and the first-answer fields take its
                            // author's details.
                            if (answer != null) {
                                threadFull.thread.answers.add(0, answer);
                                threadFull.thread.firstAnswerProfilePic = answer.answererProfilePic;
                                threadFull.thread.firstAnswerLevel = answer.userLevel;
                                threadFull.thread.firstAnswerName = answer.answererName;
                            }

                        }

                        if(self==null) return;

                        rv_allThreads.getAdapter().notifyDataSetChanged();

                    }


                }
            });

        }
    };



    public static class IntentBuilder {
        /**
         * The keys are shared by build and parseIntent, so the two must agree on them.
         */
        private static String categoryIdKey = "searchedCategory";
        private static String callingFeatureKey = "callingFeature";
        private static String categoryNameKey = "searchedCategoryName";

        IntentData intentData = new  IntentData();
        public IntentBuilder setCategoryId(String categoryId)
        {
            intentData.categoryId=categoryId;
            return this;
        }

        public IntentBuilder setCallingFeature(String callingFeature)
        {
            intentData.callingFeature = callingFeature;
            return this;
        }

        public IntentBuilder setCategoryName(String categoryName){
            intentData.categoryName = categoryName;
            return this;
        }

        /**
         * Every field is put as an extra, including null ones.
         */
        public Intent build(Context context)
        {
            Intent i = new Intent(context, ForumCategorySearchResultsActivity.class);
            i.putExtra(categoryIdKey,intentData.categoryId);
            i.putExtra(categoryNameKey,intentData.categoryName);
            i.putExtra(callingFeatureKey,intentData.callingFeature);
            return i;
        }

        public static IntentData parseIntent(Intent intent)
        {
            IntentData intentData = new  IntentData();
            // The name is read only when the id extra exists, so an Intent without the id yields
            // neither the id nor the name.
            if(intent.hasExtra(categoryIdKey))
            {
                intentData.categoryId = intent.getStringExtra(categoryIdKey);
                intentData.categoryName = intent.getStringExtra(categoryNameKey);
            }

            if(intent.hasExtra(callingFeatureKey))
            {
                intentData.callingFeature = intent.getStringExtra(callingFeatureKey);
            }

            return intentData;
        }

        /**
         * The getters map a null field to "" and never return null.
         */
        public static class IntentData
        {
            public String categoryId;
            public String categoryName;
            public String callingFeature;

            public String getCategoryId() {

                if(categoryId==null) return "";

                return categoryId;
            }

            public String getCategoryName() {

                if(categoryName==null) return "";

                return categoryName;
            }



            public String getCallingFeature() {

                if(callingFeature==null) return "";

                return callingFeature;
            }
        }

    }

}
