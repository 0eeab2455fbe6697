package com.valrenia.core.activities.postscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.FeedViews.PostFeedViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One post with its comments: the post card at the top (likes, likers, share, edit and delete
 * through the post view), the comments below it, older comments on demand, and a box to add a
 * comment. Opened with the extras "postId", "posterIsMe", "commentId" (a comment to show),
 * "comments" (open the keyboard) and "scroll" (scroll to the comments).
 */
public class PostDetailActivity extends ValreniaActivity {

    private static final int COMMENTS_PAGE_SIZE = 20;

    private String postId;
    private String commentId;
    private boolean posterIsMe;
    private boolean focusInputOnOpen;
    private boolean shouldScroll;

    private PostObject post;
    private final ArrayList<PostComment> comments = new ArrayList<>();
    private PostDetailActivityAdapter adapter;
    private PostViewBuilder postViewBuilder;
    private boolean isLoading = false;

    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private View errorLayout;
    private View postLoader;
    private ProgressBar deleteLoader;
    private LinearLayout addCommentLayout;
    private EditText commentInput;
    private View sendButton;
    private View headerView;
    private View postView;
    private View viewMoreText;
    private LinearLayout noCommentsLayout;
    private ImageView noCommentsImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        postId = getIntent().getStringExtra("postId");
        commentId = getIntent().getStringExtra("commentId");
        posterIsMe = getIntent().getBooleanExtra("posterIsMe", false);
        focusInputOnOpen = getIntent().getBooleanExtra("comments", false);
        shouldScroll = getIntent().getBooleanExtra("scroll", false) || commentId != null;

        if (postId == null) {
            ToastMain.showToast(null, "This post is not available");
            finish();
            return;
        }

        initViews();
        setupListeners();
        registerReceivers();
        if (focusInputOnOpen) {
            commentInput.requestFocus();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(PostDetailActivity.this, commentInput);
                }
            });
        }
        loadPostDetail();
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostDetailActivity.pageOpened, "PostId", postId);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.forum_rv_allposts);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.forum_answerDetails_refresh_cont);
        errorLayout = findViewById(R.id.error_detail);
        postLoader = findViewById(R.id.post_loader);
        deleteLoader = (ProgressBar) findViewById(R.id.delete_loader);
        addCommentLayout = (LinearLayout) findViewById(R.id.btn_answerDetail_addcomment);
        commentInput = (EditText) findViewById(R.id.et_send_message);
        sendButton = findViewById(R.id.send_comment);

        postLoader.setVisibility(View.VISIBLE);
        addCommentLayout.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.GONE);
        deleteLoader.setVisibility(View.GONE);

        // The post card sits above the comments header; both scroll with the comments.
        postView = PostFeedViewBuilder.createPostView(this, null);
        postViewBuilder = (PostViewBuilder) postView.getTag();
        postViewBuilder.setExpandedBody(true);
        postViewBuilder.setInComposerMode(true);
        postViewBuilder.setClickEnabled(false);
        postViewBuilder.setFeatureId(FeatureId.POSTDETAIL);
        postView.setVisibility(View.GONE);

        headerView = getLayoutInflater().inflate(R.layout.post_detail_header, null, false);
        viewMoreText = headerView.findViewById(R.id.view_more_tv);
        noCommentsLayout = (LinearLayout) headerView.findViewById(R.id.no_comments_layout);
        noCommentsImage = (ImageView) headerView.findViewById(R.id.no_comments_image);
        viewMoreText.setVisibility(View.GONE);
        noCommentsLayout.setVisibility(View.GONE);

        adapter = new PostDetailActivityAdapter(comments, R.layout.post_comment_subview, this, headerView, postId, posterIsMe);
        listView.addHeaderView(postView);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setDivider(null);
    }

    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = false;
                loadPostDetail();
            }
        });

        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideKeyboard(PostDetailActivity.this);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.comments_backRipple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(PostDetailActivity.this)) return;
                deleteLoader.setVisibility(View.VISIBLE);
                loadComments();
            }
        });

        sendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String text = commentInput.getText().toString().trim();
                if (text.isEmpty() || post == null) return;
                if (!DialogUtils.checkInternetDialog(PostDetailActivity.this)) return;
                deleteLoader.setVisibility(View.VISIBLE);
                sendButton.setEnabled(false);
                postComment(StringUtils.sanitize(text));
            }
        });
    }

    private void registerReceivers() {
        LocalBroadcastHandler.register(postUpdateReceiver, LocalBroadcastHandler.POST_BROADCAST);
        LocalBroadcastHandler.register(postUpdateReceiver, LocalBroadcastHandler.POST_BROADCAST_INTERMEDIATE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastHandler.unregister(postUpdateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Keeps this screen in step with changes made to the post elsewhere (its card, the comment
     * editor, deletes from the comment rows).
     */
    private BroadcastReceiver postUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onIntermediateDeleteComment(String id, String deletedCommentId) {
                    if (post == null || id == null || !id.equals(post.postId)) return;
                    PostComment removed = findComment(deletedCommentId);
                    if (removed != null) {
                        post.comments.remove(removed);
                    }
                    post.commentNum = Math.max(0, post.commentNum - 1);
                    LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.commentDeleted(post, deletedCommentId).toPartialIntent());
                    updateUi();
                }

                @Override
                public void onIntermediateEditComment(String id, String editedCommentId, String body, long timestamp) {
                    if (post == null) return;
                    PostComment edited = findComment(editedCommentId);
                    if (edited == null) return;
                    edited.body = body;
                    edited.timestamp = timestamp;
                    LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.commentEdited(post, edited).toPartialIntent());
                    updateUi();
                }

                @Override
                public void onLiked(String id, String shareId, boolean liked, int likeNum) {
                    if (post == null || id == null || !id.equals(post.postId)) return;
                    post.isLiked = liked;
                    post.favouritesNum = likeNum;
                    postViewBuilder.rebind(post, true);
                }

                @Override
                public void onEdited(String id, String shareId, String body, List<MediaObj> media, List<VideoObject> videos,
                                     ArrayList<String> categories, Attachment attachment, PollObject poll) {
                    if (post == null || id == null || !id.equals(post.postId)) return;
                    loadPostDetail();
                }

                @Override
                public void onDeleted(String id, String shareId) {
                    if (post == null || id == null || !id.equals(post.postId)) return;
                    finish();
                }
            });
        }
    };

    private PostComment findComment(String id) {
        if (post == null || id == null) return null;
        for (PostComment comment : post.comments) {
            if (id.equals(comment.commentId)) return comment;
        }
        return null;
    }

    private void loadPostDetail() {
        PostNetworker.getPostDetail(postId, new PostCallbacks.GetPostDetail() {
            @Override
            public void onPostDetailFetched(boolean success, boolean couldNotAccess, boolean parseFailed, boolean suggestionsSet, PostObject postObject) {
                if (isFinishing()) return;
                swipeRefresh.setRefreshing(false);
                postLoader.setVisibility(View.GONE);
                if (!success || couldNotAccess || parseFailed || postObject == null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
                errorLayout.setVisibility(View.GONE);
                post = postObject;
                if (post.comments == null) post.comments = new ArrayList<>();
                postId = post.postId;
                adapter.postId = postId;
                postView.setVisibility(View.VISIBLE);
                postViewBuilder.bind(post);
                updateUi();
            }
        });
    }

    /**
     * Pages in older comments; the networker answers with the held ones and the older page
     * together.
     */
    private void loadComments() {
        if (post == null || isLoading) {
            deleteLoader.setVisibility(View.GONE);
            return;
        }
        isLoading = true;
        PostNetworker.fetchComments(post.postId, post.comments, COMMENTS_PAGE_SIZE, new PostCallbacks.FetchComments() {
            @Override
            public void onCommentsFetched(boolean success, boolean endReached, ArrayList<PostComment> fetched, final int newCount, boolean failed) {
                isLoading = false;
                deleteLoader.setVisibility(View.GONE);
                if (!success || failed || fetched == null) {
                    ToastMain.showToast(null, "Unable to load comments");
                    return;
                }
                post.comments.clear();
                post.comments.addAll(fetched);
                if (endReached) {
                    post.commentNum = post.comments.size();
                }
                updateUi();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(listView.getHeaderViewsCount() + Math.max(0, newCount - 1));
                    }
                });
            }
        });
    }

    private void postComment(final String text) {
        KeyboardUtils.hideKeyboard(this);
        PostNetworker.addComment(text, post.postId, new PostCallbacks.AddPostComment() {
            @Override
            public void onCommentAdded(boolean success, boolean hasStatusError, boolean parseFailed, PostComment comment) {
                deleteLoader.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                if (!success || hasStatusError || parseFailed || comment == null) {
                    ToastMain.showToast(null, "Unable to comment on this post!");
                    return;
                }
                // The comment is shown as the user's own at once, without another fetch.
                comment.commenter = MainApplication.getInstance().data.userMain.getUserId();
                post.comments.add(comment);
                post.firstComment = comment;
                post.commentNum++;
                LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.commented(post, comment).toPartialIntent());
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostDetailActivity.Comment.success, "PostId", post.postId);

                commentInput.setText("");
                commentInput.clearFocus();
                shouldScroll = true;
                updateUi();
            }
        });
    }

    /**
     * Shows the held comments oldest first, the "view more" link while the post has more, and the
     * empty state when it has none.
     */
    private void updateUi() {
        if (post == null) return;
        Collections.sort(post.comments, new Comparator<PostComment>() {
            @Override
            public int compare(PostComment lhs, PostComment rhs) {
                long l = lhs.timestamp != null ? lhs.timestamp : 0;
                long r = rhs.timestamp != null ? rhs.timestamp : 0;
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        comments.clear();
        comments.addAll(post.comments);
        adapter.notifyDataSetChanged();

        viewMoreText.setVisibility(post.commentNum > post.comments.size() && !isLoading ? View.VISIBLE : View.GONE);
        noCommentsLayout.setVisibility(post.comments.isEmpty() ? View.VISIBLE : View.GONE);
        noCommentsImage.setVisibility(post.comments.isEmpty() ? View.VISIBLE : View.GONE);
        addCommentLayout.setVisibility(View.VISIBLE);

        if (shouldScroll) {
            shouldScroll = false;
            final int target = listView.getHeaderViewsCount() + indexOfTargetComment();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(target);
                }
            });
        }
    }

    /**
     * The comment named by the intent, else the newest one.
     */
    private int indexOfTargetComment() {
        if (commentId != null) {
            PostComment target = findComment(commentId);
            commentId = null;
            if (target != null) return comments.indexOf(target);
        }
        return Math.max(0, comments.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment editor (request 2023) saves by itself and broadcasts the edit; the post's
        // own edit screens come back here too, so the post is read again.
        if (requestCode != 2023 && resultCode == RESULT_OK) {
            loadPostDetail();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("postId", postId));
        super.onBackPressed();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.POSTDETAIL, postId, commentId);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
