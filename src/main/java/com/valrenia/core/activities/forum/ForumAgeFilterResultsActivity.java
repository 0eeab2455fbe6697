/*
 * Shows a paged list of forum threads filtered by an age range, or by the user's own parent group,
 * and keeps that list in step with forum changes broadcast inside the app. onCreate reads the
 * range from the launch intent, sets the title, sets up the RecyclerView and swipe-to-refresh,
 * requests the first page and registers a local broadcast receiver, which onDestroy unregisters.
 * Every fetch goes through loadThreads: the loading and endReached flags gate it, pageNumber sets
 * the offset, and responses are merged into the shared threads list that the adapter renders. The
 * broadcast callbacks edit that same list in place and then notify the adapter.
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
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.TimeUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumAgeFilterResultsActivity extends ValreniaActivity {

    /**
     * Assigned in onCreate; the broadcast and network callbacks check it for null before they
     * touch views.
     */
    ForumAgeFilterResultsActivity activity;
    int layoutId = R.layout.activity_forum_age_results;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.rv_allthreads)
    RecyclerView rv_allThreads;
    @BindView(R.id.no_threads)
    View no_threads;
    @BindView(R.id.back)
    View back;

    /**
     * Parsed launch extras; loadIntentData copies their values into aboutSelf, negativeAge and
     * endAge.
     */
    IntentBuilder.IntentData intentData;
    /**
     * The list given to the adapter; the code changes it in place and then calls
     * notifyDataSetChanged instead of giving the adapter a new list.
     */
    List<ForumFeedDataObject> threads = new ArrayList<>();


    public int scrollCount = 0;
    /**
     * loading blocks overlapping requests, endReached stops paging after an empty page, and
     * refreshing is true during a pull-to-refresh, when it makes the touch listener swallow list
     * touches. pageNumber is 1-based and becomes the request offset.
     */
    boolean loading = false;
    boolean endReached = false;
    boolean refreshing = false;
    boolean aboutSelf;
    private int pageNumber = 1;
    /**
     * Last readings from the layout manager, kept between scroll events so the second check in
     * onScrollStateChanged can reuse values taken during an earlier drag.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Bounds of the age filter from the intent, passed to the request as they are; updateTitle
     * treats a negative average of the two as a pregnancy age.
     */
    long negativeAge;
    long endAge;


    /**
     * Keeps the shown list in line with local forum broadcasts without refetching; each callback
     * edits threads and then refreshes the adapter.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ForumUpdateBroadcastObj.dispatch(intent, new ForumUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onThreadCreated(ForumFeedDataObject threadObj, boolean addToLastThreadCache) {
                    // Inserted at position 0 so the new thread shows first; the adapter is
                    // notified only once activity is set.
                    threads.add(0, threadObj);
                    if (activity == null) {
                        return;
                    }
                    rv_allThreads.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onThreadDeleted(String threadId) {
                    // The list is left unchanged if the thread isn't shown here, but the adapter
                    // is still refreshed.
                    ForumFeedDataObject threadObj = findThreadById(threadId);
                    if (threadObj != null) {
                        threads.remove(threadObj);
                    }
                    if (activity == null) {
                        return;
                    }
                    rv_allThreads.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onThreadAnswered(ForumFeedDataObject threadObj, Answer answer, boolean addToLastAnsweredCache) {
                    ForumFeedDataObject threadDataObject = findThreadById(threadObj.feedId);
                    // First check if the answered thread exists in feed;
                    if (threadDataObject != null) {
                        // Feed items without a thread part have nothing to update.
                        if (threadDataObject.thread == null) {
                            return;
                        }
                        // The new answer becomes the latest one, and the first-answer fields are
                        // filled from the signed-in user's profile, so this path takes the answer
                        // as posted by the current user.
                        threadDataObject.thread.answers.add(0, answer);
                        threadDataObject.thread.numAns++;
                        UserMain user = MainApplication.getInstance().data.userMain;
                        threadDataObject.thread.firstAnswerProfilePic = user.profilePic;
                        threadDataObject.thread.firstAnswerLevel = user.userLevel;
                        threadDataObject.thread.firstAnswerName = user.name;
                        rv_allThreads.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onThreadEdited(String source, String threadId, String title) {

                }

                @Override
                public void onThreadAnswerEdited(String threadId, String answerId, String title, List<String> images) {
                    ForumFeedDataObject threadObj = findThreadById(threadId);
                    if (threadObj != null) {
                        // Only the answer at index 0, the latest one, is edited, and its images
                        // are replaced wholesale by the new list; other answers stay as they were.
                        if (!threadObj.thread.answers.isEmpty()) {
                            if (answerId.equals(threadObj.thread.answers.get(0).answerId)) {
                                threadObj.thread.answers.get(0).body = title;
                                threadObj.thread.answers.get(0).images.clear();
                                threadObj.thread.answers.get(0).images.addAll(images);
                            }
                        }
                        if (activity == null) {
                            return;
                        }
                        rv_allThreads.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onThreadAnswerDeleted(String threadId, String answerId, Answer newLatestAnswer) {

                    ForumFeedDataObject threadObj = findThreadById(threadId);
                    if (threadObj != null) {

                        // Decrease the answer count
                        threadObj.thread.numAns--;

                        // Remove the answer from answers if it exists
                        Answer answer = null;
                        // The count has already been lowered, so it drops by one even when the
                        // deleted answer is not in the local list. This is a linear search by
                        // answerId that stops at the first match.
                        for (Answer ans : threadObj.thread.answers) {
                            if (answerId.equals(ans.answerId)) {
                                answer = ans;
                                break;
                            }
                        }
                        if (answer != null) {
                            threadObj.thread.answers.remove(answer);
                            // When a next-latest answer is supplied, it goes to the top and its
                            // author fills the first-answer fields; without one, those summary
                            // fields keep their old values.
                            if (newLatestAnswer != null) {
                                threadObj.thread.answers.add(0, newLatestAnswer);
                                threadObj.thread.firstAnswerLevel = newLatestAnswer.userLevel;
                                threadObj.thread.firstAnswerName = newLatestAnswer.answererName;
                                threadObj.thread.firstAnswerProfilePic = newLatestAnswer.answererProfilePic;
                            }
                        }

                        if (activity == null) {
                            return;
                        }
                        rv_allThreads.getAdapter().notifyDataSetChanged();
                    }

                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar().hide() must run before setContentView and ButterKnife.bind.
        getSupportActionBar().hide();
        // Must be set before ButterKnife.bind and before the callbacks that test it for null can
        // run.
        activity = this;
        setContentView(layoutId);
        ButterKnife.bind(activity);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // Order matters: the intent data feeds both the title and the request, updateTitle also
        // builds the RecyclerView and adapter, and loadThreads then uses swiperefresh and the
        // adapter.
        loadIntentData();
        updateTitle();
        loadThreads();
        // Registered only after the views are bound, because the callbacks touch the adapter.
        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.FORUM_BROADCAST);
    }



    private void loadIntentData() {

        // parse fills in defaults for any missing extras.
        intentData = IntentBuilder.parse(getIntent());
        aboutSelf = intentData.isAboutSelf();
        negativeAge = intentData.getNegativeAge();
        endAge = intentData.getEndAge();

    }

    private void updateTitle() {

        // For aboutSelf, the title names the user's own group from the isMale flag instead of
        // showing an age.
        if (aboutSelf) {
            title.setText("About " + (MainApplication.getInstance().data.userMain.isMale ? "Dads " : "Moms "));

        } else {

            // Integer midpoint, truncated toward zero: negativeAge -10 and endAge 4 give -3, which
            // is shown as a pregnancy age of 3 after the sign flip below.
            long avgAge = (negativeAge + endAge) / 2;
            if (avgAge < 0) {

                String age = StringUtils.formatPregnancyAge(0 - avgAge);
                title.setText(age);

            } else {

                String title = StringUtils.formatAge(avgAge);
                // formatAge output must contain the @@@ marker; the text after the first marker
                // becomes the title, and without a marker index 1 is out of range.
                title = title.split("@@@")[1];
                this.title.setText(title);
            }
        }

        // The RecyclerView is set up from here, so updateTitle has to run before loadThreads.
        setupRecyclerView();

    }

    private void setupRecyclerView() {
        rv_allThreads.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rv_allThreads.setLayoutManager(linearLayoutManager);
        rv_allThreads.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created only once; loadThreads applies the same guard.
        if (rv_allThreads.getAdapter() == null) {

            ForumFragmentAdapter threadsAdapter = new ForumFragmentAdapter(threads, activity, false, "AgeFilter");
            rv_allThreads.setAdapter(threadsAdapter);

        }

        rv_allThreads.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                boolean loadTopics = false;

                scrollCount++;

                // Paging is checked when a drag starts, using fresh counts from the layout
                // manager.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (loading || endReached) {
                        return;
                    }
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // Worked example: 15 items, first visible 9 and 3 visible give 15 - 9 + 3 = 9,
                    // which is under 10, so the next page is requested.
                    if ((totalItemCount - firstVisibleItem + visibleItemCount) < 10) {
                        loadThreads();
                        loadTopics = true;

                    }
                }

                // Runs for any non-idle state (0 is idle) and uses the latest stored counts. With
                // 20 items, first visible 17 and 3 visible, the last item is in view and another
                // page is requested. loadThreads drops the call if one is already in flight or the
                // end was reached.
                if (newState != 0 && (totalItemCount == (firstVisibleItem + visibleItemCount))) {
                    loadThreads();
                    loadTopics = true;
                }

                // If no load was started, a spinner that is still showing is cleared after 300 ms.
                if (!loadTopics && swiperefresh.isRefreshing()) {

                    swiperefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swiperefresh.setRefreshing(false);
                        }
                    }, 300);
                }
            }
        });

        rv_allThreads.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list ignores input while a refresh is
                // in progress.
                return refreshing;
            }
        });
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Goes back to the first page. The page-1 response clears the old list before
                // adding, so a refresh replaces the content only when the server returns
                // something.
                pageNumber = 1;
                refreshing = true;
                endReached = false;
                loadThreads();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastHandler.unregister(updateReceiver);
        super.onDestroy();
    }

    /**
     * Empties the list and resets paging; the response handler calls it for a non-empty first
     * page, before the new items are merged.
     */
    private void clearThreads() {
        threads.clear();
        pageNumber = 1;
        endReached = false;
        ((ForumFragmentAdapter) rv_allThreads.getAdapter()).notifyDataSetChanged();
    }

    private void loadThreads() {
        if (loading) {
            return;
        }
        // After an empty page, further calls only clear the refreshing flag; a pull-to-refresh
        // resets endReached first.
        if (endReached) {
            refreshing = false;
            return;
        }
        // Set before the request so that scroll events during the wait don't send a duplicate.
        loading = true;
        swiperefresh.setRefreshing(true);
        try {
            JSONObject data = new JSONObject();

            // The offset is Settings.defaultTimeout times the zero-based page, and the same value
            // is the page size: with a value of N, page 3 asks for N items starting at 2N.
            String url = Router.Thread.filterV2(
                    MainApplication.getInstance().data.userMain.getUserId(),
                    null,
                    Settings.defaultTimeout * (pageNumber - 1),
                    Settings.defaultTimeout,
                    negativeAge,
                    endAge,
                    null, aboutSelf,
                    null, null);

            MainApplication.getInstance().sendRequest(Request.Method.GET, url, data, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("Debug Query success", response.toString());
                            // Drops the response if the activity is finishing, before any flag or
                            // view is touched.
                            if (activity == null || activity.isFinishing()) {
                                Logg.logDebug("FORUM_AGE_FILTER_RESULT_ACTIVITY", "Debug Activity finished, returning");
                                return;
                            }
                            refreshing = false;
                            loading = false;
                            // The spinner is hidden after 300 ms rather than at once.
                            swiperefresh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swiperefresh.setRefreshing(false);
                                }
                            }, 300);
                            try {
                                ArrayList<ForumFeedDataObject> receivedThreads = ForumFeedDataObject.listFromJson(response.getJSONArray("result"));
                                // For a non-empty first page, clearThreads resets pageNumber to 1,
                                // and the increment below then moves it to 2 for the next request.
                                if (!receivedThreads.isEmpty() && pageNumber == 1) {
                                    clearThreads();
                                }
                                if (!receivedThreads.isEmpty()) {
                                    pageNumber++;
                                } else {
                                    // An empty page stops paging until a refresh and leaves the
                                    // existing list as it is.
                                    endReached = true;
                                }


                                for (ForumFeedDataObject item : receivedThreads) {

                                    Boolean itemExistsInList = false;
                                    for (ForumFeedDataObject itemFromAdapter : threads) {
                                        // Items already present by feedId are skipped. An incoming
                                        // item with a null feedId also counts as present whenever
                                        // the list holds any entry. Each incoming item scans the
                                        // whole list.
                                        if (item.feedId == null || item.feedId.equals(itemFromAdapter.feedId)) {
                                            itemExistsInList = true;
                                        }
                                    }
                                    if (!itemExistsInList) {
                                        threads.add(item);
                                    }
                                }

                                // The empty-state view and the list swap visibility depending on
                                // whether any threads are held.
                                no_threads.setVisibility(threads.size() > 0 ? View.GONE : View.VISIBLE);
                                rv_allThreads.setVisibility(threads.size() > 0 ? View.VISIBLE : View.GONE);

                                if (rv_allThreads.getAdapter() == null) {

                                    ForumFragmentAdapter threadsAdapter = new ForumFragmentAdapter(threads, activity, false, "AgeFilter");
                                    rv_allThreads.setAdapter(threadsAdapter);

                                }

                                rv_allThreads.getAdapter().notifyDataSetChanged();

                            } catch (JSONException e) {
                                // A parse failure leaves the list and pageNumber untouched and
                                // only resets the flags and the spinner.
                                e.printStackTrace();
                                refreshing = false;
                                swiperefresh.setRefreshing(false);
                                loading = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("getStats failure", error.getLocalizedMessage() + "");
                            // On a network error only the flags and spinner change, so the same
                            // page is requested on the next trigger.
                            swiperefresh.setRefreshing(false);
                            refreshing = false;
                            loading = false;
                        }
                    }, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by thread id, not by feedId; entries without a thread part are skipped, and
     * null is returned when nothing matches.
     */
    private ForumFeedDataObject findThreadById(String threadId) {
        ForumFeedDataObject threadObj = null;
        for (ForumFeedDataObject thread : threads) {
            if (thread.thread != null && thread.thread.threadId.equals(threadId)) {
                threadObj = thread;
                break;
            }
        }
        return threadObj;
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

    /**
     * Builds the launch intent, and parse reads it back with the same static keys. build needs
     * callingActivity to be set, since it calls getKey on it.
     */
    public static class IntentBuilder {

        private static String callingActivityKey = "callingActivity";
        private static String negativeAgeKey = "negativeAge";
        private static String endAgeKey = "endAge";
        private static String aboutSelfKey = "aboutSelf";

        IntentData data = new IntentData();

        public IntentBuilder(){

        }

        public IntentBuilder callingActivity(String source) {
            data.setCallingActivity(FeatureId.fromName(source));
            return this;
        }

        public IntentBuilder negativeAge(long negativeAge) {
            data.setNegativeAge(negativeAge);
            return this;
        }

        public IntentBuilder endAge(long endAge) {
            data.setEndAge(endAge);
            return this;
        }

        public IntentBuilder aboutSelf(boolean aboutSelf){
            data.setAboutSelf(aboutSelf);
            return this;
        }


        public Intent build(Context context) {
            Intent intent = new Intent(context, ForumAgeFilterResultsActivity.class);
            intent.putExtra(callingActivityKey, data.getCallingActivity().getKey());
            intent.putExtra(negativeAgeKey, data.getNegativeAge());
            intent.putExtra(endAgeKey, data.getEndAge());
            intent.putExtra(aboutSelfKey, data.isAboutSelf());
            return intent;
        }

        public static IntentData parse(Intent intent) {

            IntentData data = new IntentData();
            // callingActivity stays null when this extra is absent.
            if(intent.hasExtra(callingActivityKey))
                data.setCallingActivity(FeatureId.fromName(intent.getStringExtra(callingActivityKey)));
            // Defaults for missing extras are negativeAge Integer.MIN_VALUE, endAge
            // TimeUtils.getPeriodMillis(8) and aboutSelf false.
            data.setNegativeAge(intent.getLongExtra(negativeAgeKey, Integer.MIN_VALUE));
            data.setEndAge(intent.getLongExtra(endAgeKey, TimeUtils.getPeriodMillis(8)));
            data.setAboutSelf(intent.getBooleanExtra(aboutSelfKey, false));
            return data;
        }


        /**
         * Holds the launch values, filled either by the builder or by parse.
         */
        public static class IntentData {

            FeatureId callingActivity;
            long negativeAge;
            long endAge;
            boolean aboutSelf = false;

            public IntentData() {
            }

            public void setNegativeAge(long negativeAge) {
                this.negativeAge = negativeAge;
            }

            public void setEndAge(long endAge) {
                this.endAge = endAge;
            }

            public void setCallingActivity(FeatureId callingActivity) {
                this.callingActivity = callingActivity;
            }

            public void setAboutSelf(boolean val){
                this.aboutSelf = val;
            }

            public boolean isAboutSelf(){return  aboutSelf;}

            public long getNegativeAge() {
                return negativeAge;
            }

            public long getEndAge() {
                return endAge;
            }

            public FeatureId getCallingActivity() {
                return callingActivity;
            }
        }
    }

}
