/*
 * Screen that lists forum threads of one ThreadType, with pull-to-refresh and paging as the list
 * scrolls. onCreate reads the type from the intent, binds the views and attaches an adapter over
 * the shared threads list. It then requests the first page and registers a local broadcast
 * receiver, which patches or removes list entries when threads or answers change elsewhere;
 * onDestroy unregisters it. loadThreads pages by offset: the threads list is handed to
 * ForumNetworker, and the next offset is taken from the list's size afterwards. The loading,
 * endReached and nextOffset fields keep requests from overlapping or running past the end.
 * IntentBuilder and ThreadType define how the type travels in the intent as an API name string.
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
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.networkers.ForumNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class ThreadListActivity extends ValreniaActivity
{
    /**
     * Used only as the tag for the scroll debug logs.
     */
    public String logTag = "NewUserAnswers";
    /**
     * Set from the intent in onCreate: null when the extra is absent, NONE when the name is not
     * recognized.
     */
    ThreadType threadType;

    @BindView(R.id.tv_header)
    TextView tvHeader;

    @BindView(R.id.btn_back)
    View btnBack;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.refresh_cont)
    SwipeRefreshLayout refreshCont;

    @BindView(R.id.rlv_activities)
    RecyclerView rlvActivities;

    int layoutRes = R.layout.activity_new_user_answers;

    /**
     * Raw list shared by reference with the adapter and ForumNetworker; every read casts its
     * elements to ThreadObject.
     */
    ArrayList threads = new ArrayList();
    /**
     * Set from the success response; while true, non-refresh loads return immediately, and a
     * refresh clears it.
     */
    boolean endReached = false;
    /**
     * True while a request is in flight; blocks every loadThreads call, refreshes included, until
     * success or failure clears it.
     */
    boolean loading = false;
    /**
     * Offset for the next request: reset to 0 on refresh and set to threads.size() after each
     * success, so after two pages of 10 the next request starts at 20.
     */
    int nextOffset = 0;
    int pageSize = 10;
    boolean autoRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        // Must run before setupViews, which reads threadType for the header title and the
        // empty-state text.
        IntentBuilder.IntentData data = IntentBuilder.parseIntent(getIntent());
        threadType = data.threadType;

        setContentView(layoutRes);
        // Runs after setContentView, because the @BindView fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setupViews();
        // The first page is requested before the swipe and scroll listeners are attached.
        loadThreads(true);
        setupListeners();

        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.FORUM_BROADCAST);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    void setupListeners()
    {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshCont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline: stops the spinner the swipe gesture started and sends no request.
                if (!DialogUtils.checkInternetDialog(ThreadListActivity.this)) {
                    setRefreshing(false);
                    return;
                }
                loadThreads(true);
            }
        });

        rlvActivities.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logg.logDebug(logTag,"scroll state changed");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logg.logDebug(logTag, "onScrolled");

                LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Holds the last visible position, not a count. A page loads when fewer than 4
                // items remain after it: with 20 items and position 17 visible, 20-17=3 triggers.
                // totalItemCount>1 keeps an empty or one-row list from paging.
                int visibleItemCount = llm.findLastVisibleItemPosition();
                int totalItemCount = llm.getItemCount();

                if(totalItemCount-visibleItemCount<4&&totalItemCount>1) {
                    // Scroll events fire repeatedly, but loadThreads returns early while a request
                    // is in flight or the end is reached, so requests do not stack.
                    loadThreads(false);
                }
            }
        });
    }

    void setupViews()
    {
        tvHeader.setText(""+threadType.getDisplayTitle());

        // Only sets the empty-state message; all three question-list types share the same text.
        switch(threadType)
        {
            case FEATURED_THREADS : {
                tvEmpty.setText("No Featured Answers");
                break;}
            case NEW_USER_ANSWERED_THREADS : {
                tvEmpty.setText("No Answers Found");
                break;}
            case UNANSWERED_THREADS : {
                tvEmpty.setText("No Questions Found");
                break;}
            case REQUESTED_THREADS : {
                tvEmpty.setText("No Questions Found");
                break;}
            case NONE: {
                tvEmpty.setText("No Questions Found");
                break;
            }

        }
        emptyView.setVisibility(View.GONE);


        rlvActivities.setHasFixedSize(true);
        rlvActivities.setLayoutManager(new LinearLayoutManager(this));
        rlvActivities.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same list object, so mutating threads and calling
        // notifyDataSetChanged is enough to redraw.
        rlvActivities.setAdapter(new NewUserAnswersActivityAdapter(this,threads,threadType));

    }

    void setRefreshing(final boolean refreshing)
    {
        // Posted to the view's queue, so the change takes effect once the layout is attached,
        // including calls made from onCreate.
        refreshCont.post(new Runnable() {
            @Override
            public void run() {
                refreshCont.setRefreshing(refreshing);
            }
        });
    }

    void loadThreads(boolean refresh)
    {
        // Checked before the refresh reset, so an in-flight request blocks even a pull-to-refresh;
        // the refresh reset runs before the endReached check, so a refresh can load again after
        // the end was reached.
        if(loading)
            return;

        if(refresh)
        {
            endReached = false;
            nextOffset = 0;
        }

        if(endReached)
            return;

        setRefreshing(true);

        loading = true;
        // The shared list is passed in for the networker to fill; the adapter and paging state are
        // updated from it in the callbacks.
        ForumNetworker.fetchThreadListByType(nextOffset,pageSize,threadType,threads,new ForumNetworker.NetworkCallBack() {
            @Override
            public void onSuccess(Object responseObject) {
                // The success response is expected to be the Boolean end-of-list flag.
                endReached = (Boolean)responseObject;
                loading = false;

                // The next page starts after every item now held, whatever the page size returned.
                nextOffset = threads.size();
                rlvActivities.getAdapter().notifyDataSetChanged();

                setRefreshing(false);
                // The empty view appears only after a successful load that leaves the list empty.
                if(threads.size()==0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
            @Override
            public void onFailure() {
                setRefreshing(false);
                loading = false;
            }
        });
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    /**
     * Each handler searches threads linearly for the matching threadId and updates the match
     * before notifying the adapter.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent)
        {
            ForumUpdateBroadcastObj.dispatch(intent, new ForumUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onThreadEdited(String threadId, String threadBody, String threadBodyHash) {
                    for(int i =0;i<threads.size();i++)
                    {
                        if(threadId.equals(((ThreadObject)threads.get(i)).threadId))
                        {
                            ((ThreadObject) threads.get(i)).body = threadBody;
                            rlvActivities.getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

                @Override
                public void onThreadDeleted(String threadId)
                {
                    for(int i =0;i<threads.size();i++)
                    {
                        if(threadId.equals(((ThreadObject)threads.get(i)).threadId))
                        {
                            threads.remove(i);
                            rlvActivities.getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

                @Override
                public void onThreadAnswered(ForumFeedDataObject updateData, Answer newAnswer, boolean answerDeleted)
                {
                    String threadId = updateData.thread.threadId;

                    // On unanswered and requested lists, an answered thread no longer belongs, so
                    // it is removed; other list types ignore new answers.
                    if(threadType.equals(ThreadType.UNANSWERED_THREADS)||threadType.equals(ThreadType.REQUESTED_THREADS)){
                        for(int i =0;i<threads.size();i++)
                        {
                            if(threadId.equals(((ThreadObject)threads.get(i)).threadId)) {
                                threads.remove(i);
                                rlvActivities.getAdapter().notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onThreadAnswerEdited(String threadId, String answerId, String newAnswerBody, List<String> newAnswerImages)
                {
                    for(int i =0;i<threads.size();i++)
                    {
                        if(threadId.equals(((ThreadObject)threads.get(i)).threadId))
                        {
                            ThreadObject thread = ((ThreadObject)threads.get(i));
                            // Only the first answer is tracked in these lists; an edit applies
                            // only when its id matches, and the image list is replaced in place.
                            if(!thread.answers.isEmpty()&&thread.answers.get(0).answerId.equals(answerId))
                            {
                                ((ThreadObject) threads.get(i)).answers.get(0).body = newAnswerBody;
                                ((ThreadObject) threads.get(i)).answers.get(0).images.clear();
                                ((ThreadObject) threads.get(i)).answers.get(0).images.addAll(newAnswerImages);
                                rlvActivities.getAdapter().notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onThreadAnswerDeleted(String threadId, String answerId, Answer deletedAnswer) {

                    for(int i =0;i<threads.size();i++)
                    {
                        if(threadId.equals(((ThreadObject)threads.get(i)).threadId))
                        {
                            ThreadObject thread = ((ThreadObject)threads.get(i));
                            if(!thread.answers.isEmpty()&&thread.answers.get(0).answerId.equals(answerId))
                            {
                                // On answer-based lists (new-user answered, featured), deleting
                                // the shown answer removes the whole thread; other lists just drop
                                // that answer.
                                if(threadType.equals(ThreadType.NEW_USER_ANSWERED_THREADS) || threadType.equals(ThreadType.FEATURED_THREADS))
                                    threads.remove(i);
                                else
                                    ((ThreadObject) threads.get(i)).answers.remove(0);
                                rlvActivities.getAdapter().notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onThreadAnswerLiked(String threadId, String answerId, boolean newLiked)
                {
                    for(int i =0;i<threads.size();i++)
                    {
                        if(threadId.equals(((ThreadObject)threads.get(i)).threadId))
                        {
                            ThreadObject thread = ((ThreadObject)threads.get(i));
                            if(!thread.answers.isEmpty()&&thread.answers.get(0).answerId.equals(answerId))
                            {
                                boolean currentlyLiked = thread.answers.get(0).isLiked;

                                // The count changes only when the liked state actually flips, so a
                                // repeated broadcast does not count twice; e.g. a liked answer
                                // with 5 likes receiving newLiked false drops to 4.
                                if(currentlyLiked&&!newLiked)
                                {
                                    ((ThreadObject) threads.get(i)).answers.get(0).isLiked = newLiked;
                                    ((ThreadObject) threads.get(i)).answers.get(0).likesNum--;
                                    rlvActivities.getAdapter().notifyDataSetChanged();
                                }

                                if(!currentlyLiked&&newLiked)
                                {
                                    ((ThreadObject) threads.get(i)).answers.get(0).isLiked = newLiked;
                                    ((ThreadObject) threads.get(i)).answers.get(0).likesNum++;
                                    rlvActivities.getAdapter().notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so later broadcasts no longer touch this
        // activity's list and views.
        LocalBroadcastHandler.unregister(updateReceiver);
    }

    /**
     * Builder for this screen's launch intent: setThreadType records the type, createIntent writes
     * its API name, and parseIntent reads it back.
     */
    public static class IntentBuilder
    {
        public static String EXTRA_THREAD_TYPE = "threadType";

        IntentData pendingData = new IntentData();

        public static class IntentData
        {
            ThreadType threadType;
        }

        public IntentBuilder setThreadType(ThreadType _threadType)
        {
            pendingData.threadType = _threadType;
            return this;
        }

        public Intent createIntent(Context context)
        {
            Intent intent = new Intent(context, ThreadListActivity.class);
            // Calls getApiName on the pending type, so setThreadType must be called before
            // createIntent.
            intent.putExtra(EXTRA_THREAD_TYPE, pendingData.threadType.getApiName());
            return intent;
        }

        public static IntentData parseIntent(Intent data)
        {
            IntentData intentData = new IntentData();

            // Without the extra, threadType stays null; an unrecognized name maps to NONE through
            // fromApiName.
            if(data.hasExtra(EXTRA_THREAD_TYPE))
                intentData.threadType = ThreadType.fromApiName(data.getStringExtra(EXTRA_THREAD_TYPE));


            return intentData;
        }
    }

    public enum ThreadType
    {
        FEATURED_THREADS,
        NEW_USER_ANSWERED_THREADS,
        UNANSWERED_THREADS,
        REQUESTED_THREADS,
        NONE;

        /**
         * Strings carried in the intent extra; NONE maps to "none", which fromApiName maps back to
         * NONE.
         */
        public String getApiName()
        {
            switch (this)
            {
                case FEATURED_THREADS: return "featured_threads";
                case NEW_USER_ANSWERED_THREADS: return "new_user_answered_threads";
                case UNANSWERED_THREADS: return "unanswered_threads";
                case REQUESTED_THREADS: return "requested_threads";
                default: return "none";
            }
        }

        /**
         * Header titles shown by setupViews; NONE falls through to "none".
         */
        public String getDisplayTitle()
        {
            switch (this)
            {
                case FEATURED_THREADS: return "Featured Answers";
                case NEW_USER_ANSWERED_THREADS: return "Answers by New Users";
                case UNANSWERED_THREADS: return "Add your First Answer";
                case REQUESTED_THREADS: return "Questions for You";
                default: return "none";

            }
        }

        /**
         * Linear search over all values comparing API names; a null or unmatched name returns
         * NONE.
         */
        public static ThreadType fromApiName(String name)
        {
            for(ThreadType t: ThreadType.values())
            {
                if(t.getApiName().equals(name))
                    return t;
            }

            return NONE;
        }
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public ContentNode getContentNode() {
        // Returns no content node for this screen.
        return null;
    }
}
