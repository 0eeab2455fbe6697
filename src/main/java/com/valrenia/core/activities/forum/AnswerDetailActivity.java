package com.valrenia.core.activities.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.Comment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of a thread with its replies. The answer is the list's header row, the replies are
 * listed below it (AnswerDetailActivityAdapter) and are paged in on scroll, and a bar at the bottom
 * posts a new reply. Extras: "answerId" (required) and, when opened from the thread, "answer" so
 * the header shows at once.
 */
public class AnswerDetailActivity extends ValreniaActivity {

    static String TAG = "AnswerDetailActivity";
    static int layoutId = R.layout.activity_answer_detail;
    /**
     * Request code of the reply editor (CommentEditor) started from a reply's options.
     */
    public static final int commentRequestCode = 3002;
    /**
     * Result code the comment editors finish with; their "done" extra tells success from cancel.
     */
    public static final int COMMENT_EDITOR_RESULT = 3003;
    static int pageSize = 20;

    View btnBack;
    SwipeRefreshLayout refreshCont;
    RecyclerView rlvComments;
    EditText commentText;
    View btnSend;
    View errorDetail;
    View headerView;

    String answerId;
    Answer answer;
    ArrayList<Comment> comments = new ArrayList<>();
    boolean loading = false;
    boolean allCommentsLoaded = false;
    boolean posting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(layoutId);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        answerId = getIntent().getStringExtra("answerId");
        if (TextUtils.isEmpty(answerId)) {
            Logg.logDebug(TAG, "Passing invalid answerId");
            finish();
            return;
        }
        if (getIntent().hasExtra("answer"))
            answer = (Answer) getIntent().getSerializableExtra("answer");

        initViews();
        setListeners();
        if (answer != null)
            bindAnswer();
        reload();
    }

    void initViews() {
        btnBack = findViewById(R.id.btn_back);
        refreshCont = (SwipeRefreshLayout) findViewById(R.id.refresh_cont);
        rlvComments = (RecyclerView) findViewById(R.id.rlv_comments);
        commentText = (EditText) findViewById(R.id.comment_now_bar_text);
        btnSend = findViewById(R.id.btn_send);
        errorDetail = findViewById(R.id.error_detail);

        headerView = LayoutInflater.from(this).inflate(R.layout.forum_answer_subview, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        rlvComments.setLayoutManager(new LinearLayoutManager(this));
        rlvComments.setItemAnimator(new DefaultItemAnimator());
        rlvComments.setAdapter(new AnswerDetailActivityAdapter(comments, R.layout.forum_comment_subview, this, headerView));
    }

    void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshCont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        errorDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        rlvComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // More replies are asked for once the last row is in view.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1)
                    loadMoreComments();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(AnswerDetailActivity.this)) return;
                String text = commentText.getText().toString().trim();
                if (text.length() == 0) {
                    ToastMain.showToast(null, "You can't send an empty reply");
                    return;
                }
                postComment(text);
            }
        });
    }

    /**
     * Loads the answer again with its first page of replies and rebuilds the list.
     */
    public void reload() {
        if (loading) return;
        loading = true;
        setRefreshing(true);
        MainApplication.getInstance().sendRequest(Request.Method.GET, Router.Answer.completeV2(answerId, 0, pageSize), new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        setRefreshing(false);
                        if (isFinishing()) return;
                        try {
                            answer = Answer.fromJson(response.getJSONObject("result"));
                            errorDetail.setVisibility(View.GONE);
                            comments.clear();
                            comments.addAll(answer.comments);
                            allCommentsLoaded = answer.comments.size() < pageSize;
                            bindAnswer();
                            rlvComments.getAdapter().notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorIfEmpty();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug(TAG, "reload failed " + error.getLocalizedMessage());
                        loading = false;
                        setRefreshing(false);
                        showErrorIfEmpty();
                    }
                }, null);
    }

    /**
     * Asks for the replies after the ones shown; a page shorter than pageSize is the last one.
     */
    void loadMoreComments() {
        if (loading || allCommentsLoaded || answer == null) return;
        loading = true;
        setRefreshing(true);
        MainApplication.getInstance().sendRequest(Request.Method.GET, Router.Answer.comments(answerId, comments.size(), pageSize), new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        setRefreshing(false);
                        if (isFinishing()) return;
                        try {
                            JSONArray array = response.getJSONArray("result");
                            ArrayList<Comment> more = Comment.fromJsonArray(array);
                            if (more.size() < pageSize)
                                allCommentsLoaded = true;
                            // Replies already listed (e.g. one posted meanwhile) are not added twice.
                            for (Comment comment : more) {
                                if (!containsComment(comment.commentId))
                                    comments.add(comment);
                            }
                            rlvComments.getAdapter().notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        setRefreshing(false);
                    }
                }, "Could not load more replies");
    }

    /**
     * Sends a new reply to the answer; on success the answer is reloaded so the reply shows with
     * the server's data, and the thread screen is told that a reply was added.
     */
    void postComment(final String text) {
        if (posting) return;
        posting = true;
        JSONObject body = new JSONObject();
        try {
            CommentEditor.putNewReply(body, answerId);
            body.put("body", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().sendRequest(Request.Method.PUT, Router.Comment.commentUrl(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        posting = false;
                        if (isFinishing()) return;
                        if ("success".equalsIgnoreCase(response.optString("status"))) {
                            commentText.setText("");
                            KeyboardUtils.hideKeyboard(AnswerDetailActivity.this);
                            setResult(RESULT_OK, new Intent().putExtra("done", true));
                            reload();
                        } else {
                            ToastMain.showToast(null, "Unable to post reply");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        posting = false;
                    }
                }, "Unable to post reply");
    }

    /**
     * Fills the header row from the answer: text, answerer, level, first image and likes.
     */
    void bindAnswer() {
        ((TextView) headerView.findViewById(R.id.tv_answer)).setText(answer.body);
        ((TextView) headerView.findViewById(R.id.tv_answerer_name)).setText(answer.answererName);
        ((TextView) headerView.findViewById(R.id.tv_level)).setText("" + answer.userLevel);
        ((TextView) headerView.findViewById(R.id.numLikes)).setText("" + answer.likesNum);
        ((ImageView) headerView.findViewById(R.id.tv_likes)).setImageResource(answer.isLiked ? R.drawable.like_answer_fulfilled : R.drawable.like_answer_unfulfilled);

        ProfilePictureViewBuilder.ViewHolder profilePicture = new ProfilePictureViewBuilder.ViewHolder(headerView.findViewById(R.id.profile), this);
        profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        profilePicture.bind(answer.answererProfilePic, answer.answererName, answer.answererIsMale, null);

        ImageView answerPic = (ImageView) headerView.findViewById(R.id.iv_answerPic);
        if (answer.images == null || answer.images.isEmpty()) {
            answerPic.setVisibility(View.GONE);
        } else {
            answerPic.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(answer.images.get(0), ImageController.Size.s300),
                    answerPic, MDisplayOptionsController.createOptions(R.drawable.default_cover_pic));
        }

        headerView.findViewById(R.id.btn_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
    }

    /**
     * Flips the like at once and sends the toggle; a failed request flips it back.
     */
    void toggleLike() {
        final String userId = MainApplication.getInstance().data.userMain.getUserId();
        if (answer == null) return;
        if (userId.equals(answer.answerer)) {
            ToastMain.showToast(null, "You cannot thank your own answer");
            return;
        }
        flipLike();
        JSONObject body = new JSONObject();
        try {
            body.put("answerId", answer.answerId);
            body.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().sendRequest(Request.Method.PUT, Router.Answer.like(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setResult(RESULT_OK, new Intent().putExtra("done", true));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        flipLike();
                    }
                }, "Could not like the answer");
    }

    private void flipLike() {
        answer.likesNum += answer.isLiked ? -1 : 1;
        answer.isLiked = !answer.isLiked;
        bindAnswer();
    }

    private boolean containsComment(String commentId) {
        if (commentId == null) return false;
        for (Comment comment : comments) {
            if (commentId.equals(comment.commentId))
                return true;
        }
        return false;
    }

    void showErrorIfEmpty() {
        if (answer == null)
            errorDetail.setVisibility(View.VISIBLE);
    }

    void setRefreshing(final boolean refreshing) {
        refreshCont.post(new Runnable() {
            @Override
            public void run() {
                refreshCont.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited reply is shown after reloading the answer.
        if (requestCode == commentRequestCode && data != null && data.getBooleanExtra("done", false)) {
            setResult(RESULT_OK, new Intent().putExtra("done", true));
            reload();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ANSWER_DETAIL_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ANSWER_DETAIL, answerId);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
