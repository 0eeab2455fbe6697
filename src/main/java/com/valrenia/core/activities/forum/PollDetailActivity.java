/*
 * Shows one poll thread with its comments in a pull-to-refresh list, and lets the user add, page
 * through and delete comments. onCreate reads the thread id from the intent. reloadThread then
 * fetches the whole thread and inflateViews builds a fresh adapter around it. The scroll listener
 * calls loadMoreAnswers to fetch further pages by offset, and appendAnswers merges them in without
 * duplicates. The thread field is the shared model: the adapter reads its answers list directly,
 * so the add, remove and append steps here only need notifyDataSetChanged to show on screen.
 * isLoading, written through setRefreshing, lets only one reload, page fetch or send start while a
 * request is pending.
 */
package com.valrenia.core.activities.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.models.Expert_Types;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.AnswerUploadController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.posts.posts_polls.Model.PollOptionObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollDetailActivity extends ValreniaActivity {

    static String TAG = "PollDetailActivity";
    static int layoutId = R.layout.activity_poll_detail;

    @BindView(R.id.btn_back)
    View btnBack;
    @BindView(R.id.refresh_cont)
    SwipeRefreshLayout refresh_cont;
    @BindView(R.id.rlv_poll)
    RecyclerView rlv_poll;
    @BindView(R.id.comment_now_bar)
    View comment_now_bar;
    @BindView(R.id.comment_now_bar_text)
    EditText comment_now_bar_text;
    @BindView(R.id.btn_send)
    View btn_send;
    @BindView(R.id.error_detail)
    View error_detail;

    /**
     * Id read from the "thread" intent extra; every thread and answers URL below is built from it.
     */
    String threadId = "";
    ThreadObject thread = null;
    /**
     * Stays empty when the intent has no "callingFeature" extra; it is only passed on in the
     * thread-view analytics event.
     */
    String callingFeature = "";
    /**
     * True while a request is pending. reloadThread, loadMoreAnswers and the send button return
     * early while it is set, and it is only written through setRefreshing.
     */
    boolean isLoading = false;
    /**
     * Makes the unsubmitted-vote warning in onBackPressed appear once, so a second back press
     * leaves the screen.
     */
    boolean submitWarningShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        ButterKnife.bind(this);
        threadId = getIntent().getStringExtra("thread");
        if(getIntent().hasExtra("callingFeature")){
            callingFeature = getIntent().getStringExtra("callingFeature");
        }

        if (TextUtils.isEmpty(threadId)) {
            Logg.logDebug(TAG, "Passing invalid threadId");
            finish();
        }
        // With the "openEditor" extra the screen opens with the keyboard up on the comment box.
        if(getIntent().getBooleanExtra("openEditor",false)){
            KeyboardUtils.showKeyboard(this, comment_now_bar_text);
            comment_now_bar_text.requestFocus();
        }
        reloadThread();
        setListeners();
    }

    /**
     * Runs after each successful reload. The thread object is replaced on every reload, so a new
     * adapter is built around the one just parsed rather than reusing the old one.
     */
    void inflateViews(){
        Logg.logInfo(TAG,"inflateViews");
        rlv_poll.setHasFixedSize(true);
        rlv_poll.setLayoutManager(new LinearLayoutManager(this));
        rlv_poll.setItemAnimator(new DefaultItemAnimator());
        rlv_poll.setAdapter(new PollDetailActivityAdapter(thread,PollDetailActivity.this));
    }

    void setListeners(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        comment_now_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                comment_now_bar_text.requestFocus();
                KeyboardUtils.showKeyboard(PollDetailActivity.this, comment_now_bar_text);
            }
        });
        // Pull-to-refresh refetches the whole thread from offset 0, replacing any pages loaded so
        // far.
        refresh_cont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadThread();
            }
        });


        rlv_poll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager linearLayoutManager =
                        ((LinearLayoutManager) recyclerView.getLayoutManager());
                // As written, firstVisibleItem holds the attached child count, visibleItemCount
                // the total item count and totalItemCount the first visible position.
                int firstVisibleItem = linearLayoutManager.getChildCount();
                int visibleItemCount = linearLayoutManager.getItemCount();
                int totalItemCount = linearLayoutManager.findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //detect if the scrolling time is stagnant
                    if (thread != null && thread.hasAnswers) return;
                    // True when the first visible position plus the attached children reaches the
                    // total, meaning the last row is on screen. For example, 25 items, 6 children
                    // and first visible 19 give 6 + 19 = 25, so another page is requested. Paging
                    // stops once hasAnswers is set, which happens after a page comes back shorter
                    // than the limit.
                    if (visibleItemCount == (firstVisibleItem + totalItemCount)) {
                        loadMoreAnswers();
                    }
                }
            }
        });


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A send needs a connection, no pending request, and at least 10 characters after
                // trimming. For example, "  abc  " trims to 3 and only shows a toast. The
                // untrimmed text is what gets posted.
                if (!DialogUtils.checkInternetDialog(PollDetailActivity.this)) return;
                if (isLoading) return;
                String comment = comment_now_bar_text.getText().toString();
                if (comment.trim().length() < 10) {
                    ToastMain.showToast("Write more than 10", "Please elaborate your comment to atleast 10 characters");
                    return;
                }
                postAnswer(comment);
            }
        });
    }


    /**
     * The DialogUtils call handles the confirmation and the server delete. The callback only
     * mirrors a successful delete in the local list.
     */
    public void deleteAnswer(final String answerId) {
        DialogUtils.deleteEntity(answerId, DialogUtils.EntityToModify.ANSWER, new DialogUtils.DialogUtilsCallback() {
            @Override
            public void onDeleted(String entityId) {
                if (thread == null) return;

                // The break right after remove matters, because continuing a for-each over a
                // standard Java list after removing from it trips the iterator's
                // concurrent-modification check.
                for (Answer answer : thread.answers) {
                    if (answer.answerId.equals(answerId)) {
                        thread.answers.remove(answer);
                        break;
                    }
                }
                if (rlv_poll.getAdapter() != null)
                    rlv_poll.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {


        // If the poll is not submitted but some option is marked as voted by this user, the first
        // back press is consumed with a warning. For example, with options voted [false, true,
        // false] and hasUserVoted false, the warning shows; the next press exits because
        // submitWarningShown is now true.
        if(thread != null && !thread.poll.hasUserVoted && !submitWarningShown){
            boolean hasVotedOnce = false;
            for(PollOptionObject pollOptionObject:thread.poll.options){
                hasVotedOnce |= pollOptionObject.isVotedByMe;
            }
            if(hasVotedOnce){
                submitWarningShown = true;
                ToastMain.showToast("Please Submit","Please submit your vote");
                return;
            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    /**
     * The flag is stored at once so the guards see it synchronously, while the spinner change is
     * posted to the view's queue. The runnable reads isLoading when it runs, so true followed by
     * false before it runs leaves the spinner off for both posts.
     */
    void setRefreshing(boolean isRefreshing) {
        isLoading = isRefreshing;
        refresh_cont.post(new Runnable() {
            @Override
            public void run() {
                refresh_cont.setRefreshing(isLoading);
            }
        });
    }

    /**
     * Requests the thread from offset 0 with a page size of Settings.defaultRetryLimit. The
     * no-connection branch clears the spinner, which a swipe gesture may already have started on
     * its own.
     */
    public void reloadThread() {
        if (!DialogUtils.checkInternetDialog(this)) {
            setRefreshing(false);
            return;
        }
        if (isLoading) return;
        setRefreshing(true);
        String url = Router.Thread.completeV2(threadId, 0, Settings.defaultRetryLimit, "");
        JSONObject params = new JSONObject();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Logg.logInfo("getThreadDetail success", result.toString());
                        try {
                            JSONObject threadJSON = result.getJSONObject("result");
                            thread = ThreadObject.fromJSON(threadJSON);
                            // A short first page means there is nothing more to fetch. For
                            // example, a limit of 10 and 4 answers sets hasAnswers, so scrolling
                            // never pages. A null answers list leaves the flag unset.
                            if (thread.answers != null && thread.answers.size() < Settings.defaultRetryLimit) {
                                thread.hasAnswers = true;
                            }
                            Logg.logInfo("Complete loading", "done");
                            inflateViews();
                            error_detail.setVisibility(View.GONE);


                            // Builds the thread-view analytics event. isExpertQuestion is true
                            // when Expert_Types.containsExpertType accepts the thread's applicable
                            // expert types.
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("threadId", thread.threadId);
                            params.put("type", thread.threadType.getLabel());
                            params.put("sessionId", thread.sessionId);
                            params.put("isAnonymous", thread.isAskerAnonymous);
                            if (Expert_Types.containsExpertType(thread.applicableExpertTypes)) {
                                params.put("isExpertQuestion", true);
                            } else
                                params.put("isExpertQuestion", false);
                            params.put("callingFeature", callingFeature);
                            FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.viewQuestionSuccess, params);
                            // On a JSONException this line is skipped, so the catch below resets
                            // isLoading instead.
                            setRefreshing(false);
                        } catch (JSONException e) {
                            setRefreshing(false);
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logInfo("SERVER ERROR", "reloadWithThreadId : " + error.getLocalizedMessage());
                        setRefreshing(false);
                        // The error view appears only when nothing has loaded yet; a failed
                        // refresh after a success keeps the content already shown.
                        if (thread == null) {
                            error_detail.setVisibility(View.VISIBLE);
                        }

                    }
                }, null);
    }

    /**
     * Uses the number of answers already held as the offset. For example, holding 10 with a limit
     * of 10 requests offset 10; if 3 come back, hasAnswers is set and paging stops.
     */
    public void loadMoreAnswers() {
        if (!DialogUtils.checkInternetDialog(this)) {
            setRefreshing(false);
            return;
        }
        if (isLoading) return;
        if (thread == null) {
            Logg.logInfo(TAG, "Thread object should not have been null");
            return;
        }
        setRefreshing(true);

        int answerCount = thread.answers.size();
        int limit = Settings.defaultRetryLimit;
        String url = Router.Thread.answers(threadId, answerCount, limit);
        JSONObject params = new JSONObject();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logInfo(TAG, response.toString());
                        try {
                            JSONArray list = response.getJSONArray("result");
                            ArrayList<Answer> answers = ThreadObject.parseAnswers(list);
                            if (answers.size() < Settings.defaultRetryLimit) {
                                thread.hasAnswers = true;
                            }
                            appendAnswers(answers);
                            setRefreshing(false);
                        } catch (JSONException e) {
                            setRefreshing(false);
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logInfo("SERVER ERROR", "reloadWithThreadId : " + error.getLocalizedMessage());
                        setRefreshing(false);
                        if (thread == null) {
                            error_detail.setVisibility(View.VISIBLE);
                        }
                    }
                }, "Error in fetch answer");

    }


    /**
     * Uploads the text with no files under the current user's id. On a "success" status the
     * returned answer is filled with the local user's name, picture, parent type, gender and
     * points before it is shown.
     */
    private void postAnswer(String answerText) {
        if (thread == null) {
            ToastMain.showToast("Unable to post comment", "Unable to post comment");
            return;
        }
        setRefreshing(true);
        String currentUserId = MainApplication.getInstance().data.userMain.getUserId();
        AnswerUploadController.getInstance().uploadAnswer(this, answerText,
                new ArrayList<File>(), thread.threadId, currentUserId, false, "",
                new ThreadDetailActivity.AnswerUploadCallBack() {

                    @Override
                    public void onUploadResult(final boolean isSuccess, JSONObject response) {
                        setRefreshing(false);
                        try {
                            if (isSuccess) {
                                Logg.logInfo("sendNewAnswer success", response.toString());
                                JSONObject result = response.getJSONObject("result");
                                if (response.getString("status").equalsIgnoreCase("success")) {
                                    Answer newAnswer = Answer.fromJson(result);
                                    UserMain user = MainApplication.getInstance().data.userMain;
                                    newAnswer.answererName = user.name;
                                    newAnswer.answererProfilePic = user.profilePic;
                                    newAnswer.answererParentType = user.parentType.getKey();
                                    newAnswer.answererIsMale = user.isMale;
                                    newAnswer.answererPoints = user.userPoints;
                                    // Index 0 in answers is adapter position 1 because position 0
                                    // holds the poll, hence scrollToPosition(1).
                                    thread.answers.add(0, newAnswer);
                                    if (rlv_poll.getAdapter() != null) {
                                        rlv_poll.getAdapter().notifyDataSetChanged();
                                        rlv_poll.scrollToPosition(1);
                                    }
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("threadId", thread.threadId);
                                    params.put("parentType", newAnswer.answererParentType);
                                    params.put("type", "Comment");
                                    FlurryObject.logEventWithParams(FlurryObject.App.NavDrawer.Forum.AnswerEditor.postSuccess, params);
                                } else {
                                    ToastMain.showToast("Unable to post comment", "Unable to post comment");
                                }
                                // Runs for any successful upload, so the keyboard is hidden and
                                // the input cleared even when the status is not "success".
                                KeyboardUtils.hideKeyboard(PollDetailActivity.this);
                                comment_now_bar_text.setText("");
                            } else {
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.AnswerEditor.postFailure, "ThreadId", thread.threadId);
                                ToastMain.showToast("Unable to post comment", "Unable to post comment");
                            }
                        } catch (JSONException e) {
                            setRefreshing(false);
                            e.printStackTrace();
                        }

                    }
                },
                new ArrayList<String>());
    }

    /**
     * Compares answer ids against the current list before adding. For example, holding [a, b] and
     * receiving [b, c] appends only c. Each incoming answer scans the whole list.
     */
    private void appendAnswers(ArrayList<Answer> answers) {
        for (Answer answer : answers) {
            Boolean exists = false;
            for (Answer threadAnswers : thread.answers) {
                if (threadAnswers.answerId.equals(answer.answerId)) {
                    exists = true;
                    break;
                }
            }
            if (!exists)
                thread.answers.add(answer);
        }
        rlv_poll.getAdapter().notifyDataSetChanged();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    /**
     * THREAD_DETAIL_MAIN is reported as this screen's view. Feature-time tracking and analytics
     * are turned off, and no content node is given.
     */
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.THREAD_DETAIL_MAIN;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return false;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

}
