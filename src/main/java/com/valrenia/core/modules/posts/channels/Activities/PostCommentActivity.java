/*
 * Shows one post and its comments in a list with a header, lets the user add a comment, and keeps
 * the list in step with comment edits and deletions announced over local broadcasts. onCreate
 * reads the target post and options from the launching intent, wires views and listeners, then
 * calls loadPostDetail. Its callback stores the post, and updateUi fills the list. The field post
 * stays null until that fetch succeeds. The adapter's list comments is refilled from post.comments
 * by refreshComments. Every local change to the post is rebroadcast through Broadcaster so other
 * screens can follow it.
 */
package com.valrenia.core.modules.posts.channels.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.PostDetailActivityAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.CustomBackPressEditText;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PostCommentActivity extends ValreniaActivity {


  /**
   * Each method builds a partial intent from a PostsUpdateBroadcastObj for the given post and
   * sends it through LocalBroadcastHandler, covering an added, a deleted or an edited comment.
   */
  static class Broadcaster {

    static void broadcastAdded(PostObject postObject, PostComment postComment) {
      Intent intent = PostsUpdateBroadcastObj.Builder.commented(postObject, postComment).toPartialIntent();
      LocalBroadcastHandler.send(intent);
    }

    static void broadcastDeleted(PostObject postObject, String commentId) {
      Intent intent = PostsUpdateBroadcastObj.Builder.commentDeleted(postObject, commentId).toPartialIntent();
      LocalBroadcastHandler.send(intent);
    }

    static void broadcastEdited(PostObject postObject, PostComment postComment) {
      Intent intent = PostsUpdateBroadcastObj.Builder.commentEdited(postObject, postComment).toPartialIntent();
      LocalBroadcastHandler.send(intent);
    }
  }

  public static int COMMENT_REQUEST_CODE = 2001;
  int layoutId = R.layout.activity_post_comments;
  Context context;
  LinearLayout addCommentLayout, noCommentsLayout;
  View viewMoreText, headerView, postLoader;
  View sendButton;
  private CustomBackPressEditText commentInput;
  ListView listView;
  RelativeLayout errorLayout;
  SwipeRefreshLayout swipeRefresh;
  ProgressBar deleteLoader;
  ImageView noCommentsImage;
  public CoordinatorLayout coordinatorLayout;
  /**
   * postId starts as the intent's value and is replaced by the loaded post's id. commentId is an
   * optional comment to scroll to and also feeds getContentNode.
   */
  private String postId,commentId;
  private PostDetailActivityAdapter adapter;
  /**
   * Stays null until loadPostDetail succeeds. loadComments and the update handlers test for null,
   * but updateUi and refreshComments assume it is set.
   */
  private PostObject post;
  private boolean isLoading;
  /**
   * Set when a deletion empties the loaded comments. The delete broadcast is then sent from the
   * loadComments callback rather than at once.
   */
  private boolean needsReload = false;
  /**
   * The same list instance is given to the adapter, so refreshComments refills it in place instead
   * of replacing it.
   */
  private ArrayList<PostComment> comments = new ArrayList<>();
  /**
   * shouldScroll comes from the "scroll" extra, and updateUi clears it once it has scrolled.
   * focusInputOnOpen comes from the "comments" extra.
   */
  boolean shouldScroll = false;
  boolean focusInputOnOpen = false;
  boolean posterIsMe = false;
  private boolean enabled = true;


  /**
   * The "show" extra is a string, and Boolean.parseBoolean gives true only for "true" in any
   * letter case. A missing or different value hides the loader.
   */
  private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean show = Boolean.parseBoolean(intent.getStringExtra("show"));
      deleteLoader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

  };
  BroadcastReceiver focusInputReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      commentInput.requestFocus();
      KeyboardUtils.showKeyboard(PostCommentActivity.this, commentInput);
    }
  };
  BroadcastReceiver hideKeyboardReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      hideKeyboard();
    }
  };
  /**
   * Routes POST_BROADCAST intents to the delete and edit handlers below. Both handlers work on the
   * loaded post's own comment list.
   */
  BroadcastReceiver postUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
        @Override
        public void onIntermediateDeleteComment(String postId, String commentId) {
          if (postId == null || post == null || commentId == null) {
            return;
          }
          if (!postId.equals(post.postId)) {
            return;
          }
          PostComment pc = null;
          for (PostComment cpc : post.comments) {
            if (cpc.commentId.equals(commentId)) {
              pc = cpc;
              break;
            }
          }
          // Checked before removal. If the only loaded comment goes, the list would become empty
          // while more may exist, so a refetch is requested. For example, with one loaded comment
          // deleted, loadComments(commentId) runs and its callback sends the delete broadcast.
          if (post.comments.size() == 1) {
            needsReload = true;
          }
          if (pc != null) {
            post.comments.remove(pc);
          }
          // Decremented even when the comment was not among the loaded ones, because commentNum
          // counts all comments, fetched or not. updateUi compares it with the loaded count.
          post.commentNum--;
          refreshComments(true);
          if (needsReload) {
            loadComments(commentId);
          } else {
            Broadcaster.broadcastDeleted(post, commentId);
          }

        }

        @Override
        public void onIntermediateEditComment(String postId, String commentId, String body, long editTime) {
          // Like the delete handler, edits are ignored until the post has loaded and when they
          // belong to another post.
          if (postId == null || post == null || !postId.equals(post.postId)) {
            return;
          }
          PostComment pc = null;
          for (PostComment cpc : post.comments) {
            // Only the first matching comment is updated in place, and only a match is
            // rebroadcast.
            if (commentId.equals(cpc.commentId)) {
              cpc.body = body;
              cpc.timestamp = editTime;
              pc = cpc;
              refreshComments(true);
              break;
            }
          }
          if (pc != null) {
            Broadcaster.broadcastEdited(post, pc);
          }
        }
      });
    }
  };

  @Override
  protected void onDestroy() {
    // Receivers are removed before super.onDestroy so none fire on a destroyed activity.
    unregisterReceivers();
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(layoutId);
    // Makes the window fill the screen in both directions.
    getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    registerReceivers();
    createNetworkFilter();
    postId = getIntent().getStringExtra("postId");
    posterIsMe = getIntent().getBooleanExtra("posterIsMe", false);
    commentId = getIntent().hasExtra("commentId") ? getIntent().getStringExtra("commentId") : null;
    focusInputOnOpen = getIntent().getBooleanExtra("comments", false);
    shouldScroll = getIntent().getBooleanExtra("scroll", false);
    // initViews must run before setupListeners and focusCommentInput, which use the views it
    // finds. loadPostDetail is asynchronous, so it goes last.
    initViews();
    setupListeners();
    focusCommentInput();
    loadPostDetail(postId);
  }

  private void registerReceivers() {
    LocalBroadcastHandler.register(progressReceiver, LocalBroadcastHandler.TOGGLE_LOADER);
    LocalBroadcastHandler.register(focusInputReceiver, LocalBroadcastHandler.OPEN_KEYBOARD);
    LocalBroadcastHandler.register(hideKeyboardReceiver, LocalBroadcastHandler.CLOSE_KEYBOARD);
    LocalBroadcastHandler.register(postUpdateReceiver, LocalBroadcastHandler.POST_BROADCAST);
  }

  private void unregisterReceivers() {
    LocalBroadcastHandler.unregister(progressReceiver);
    LocalBroadcastHandler.unregister(focusInputReceiver);
    LocalBroadcastHandler.unregister(hideKeyboardReceiver);
    LocalBroadcastHandler.unregister(postUpdateReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    hideKeyboard();
  }

  // The filter is built but never registered.
  private void createNetworkFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
  }

  private void focusCommentInput() {
    if (focusInputOnOpen) {
      commentInput.requestFocus();
      // Showing the keyboard is posted to the header's message queue, so it runs after the current
      // UI work rather than right away.
      headerView.post(new Runnable() {
        @Override
        public void run() {
          KeyboardUtils.showKeyboard(PostCommentActivity.this, commentInput);
        }
      });

    }
  }

  @Override
  public void onBackPressed() {
    // Finishes without setting a result, unlike the on-screen back button, which sets RESULT_OK.
    finish();
  }

  public void initViews() {
    listView = (ListView) findViewById(R.id.forum_rv_allposts);
    errorLayout = (RelativeLayout) findViewById(R.id.error_detail);
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.forum_answerDetails_refresh_cont);
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.forum_answerDetails_refresh_cont);
    commentInput = (CustomBackPressEditText) findViewById(R.id.et_send_message);

    deleteLoader = (ProgressBar) findViewById(R.id.delete_loader);



    postLoader = findViewById(R.id.post_loader);
    postLoader.setVisibility(View.VISIBLE);
    addCommentLayout = (LinearLayout) findViewById(R.id.btn_answerDetail_addcomment);
    addCommentLayout.setVisibility(View.INVISIBLE);
    // Inflated with no parent because setupAdapter adds it as a list header. The "view more" text
    // and the no-comments views live inside it, not in the activity layout.
    headerView = getLayoutInflater().inflate(R.layout.post_detail_header, null, false);
    viewMoreText = headerView.findViewById(R.id.view_more_tv);
    sendButton = findViewById(R.id.send_comment);
    noCommentsLayout = (LinearLayout) headerView.findViewById(R.id.no_comments_layout);
    noCommentsImage = (ImageView) headerView.findViewById(R.id.no_comments_image);
    setupAdapter();
  }

  private void setupAdapter() {
    // The adapter receives postId and posterIsMe from the intent, before any post has loaded.
    adapter = new PostDetailActivityAdapter(comments, R.layout.post_comment_subview, this, headerView, postId, posterIsMe);
    // The header is added before setAdapter, which older Android versions require for ListView
    // headers.
    listView.addHeaderView(headerView);
    listView.setAdapter(adapter);
    listView.setDivider(null);
  }


  private void hideKeyboard() {
    KeyboardUtils.hideKeyboard(PostCommentActivity.this);
  }

  private void setupListeners() {
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        // Clearing isLoading lets a pull-to-refresh reload the post even if a load was flagged as
        // running.
        isLoading = false;
        loadPostDetail(postId);
      }
    });
    commentInput.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter on key-down is consumed to hide the keyboard, so it never inserts a newline.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
          hideKeyboard();
          return true;
        }
        return false;
      }
    });
    findViewById(R.id.comments_backRipple).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);

        View view = getCurrentFocus();
        if (view != null) {
          KeyboardUtils.hideKeyboard(PostCommentActivity.this, view);
        }
        finish();
      }
    });
    viewMoreText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stops when DialogUtils.checkInternetDialog returns false. Otherwise the loader is shown
        // until the loadComments callback hides it.
        if (!DialogUtils.checkInternetDialog(PostCommentActivity.this)) {
          return;
        }
        deleteLoader.setVisibility(View.VISIBLE);
        loadComments(null);
      }
    });

    sendButton.setOnClickListener(new SingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Whitespace-only input is ignored silently. postComment's own check only catches text
        // that sanitizing turns into an empty string.
        if (commentInput.getText().toString().trim().equals("")) {
          return;
        }
        if (!DialogUtils.checkInternetDialog(PostCommentActivity.this)) {
          return;
        }
        deleteLoader.setVisibility(View.VISIBLE);
        String body = StringUtils.sanitize(commentInput.getText().toString().trim());
        postComment(body);
        // The button stays disabled until the request's callback re-enables it, so repeated taps
        // send nothing while the request is pending.
        sendButton.setEnabled(false);
      }
    });

  }

  private void updateUi() {
    // Example: with commentNum 25 and 20 comments loaded, "view more" shows unless isLoading is
    // set. With 20 of 20 loaded, it is hidden.
    if (post.commentNum > post.comments.size()) {
      viewMoreText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    } else {
      viewMoreText.setVisibility(View.GONE);
    }
    addCommentLayout.setVisibility(View.VISIBLE);
    postLoader.setVisibility(View.GONE);

    refreshComments(true);
    if (shouldScroll) {
      if (commentId != null) {
        // The +1 skips the header at list position 0. A comment at index 3 is selected at position
        // 4.
        listView.setSelection(findCommentIndex(post,commentId) + 1);
      } else {
        listView.setSelection(post.comments.size() - 1);
      }
      shouldScroll = false;
    }
    if (post.comments.isEmpty()) {
      noCommentsLayout.setVisibility(View.VISIBLE);
      // With no comments, the no-comments image is hidden when the post has any favourites, and
      // the layout itself stays visible.
      if (post.favouritesNum > 0) {
        noCommentsImage.setVisibility(View.GONE);
      }
    } else {
      noCommentsLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Linear scan that returns the first matching index. If nothing matches it returns the last
   * index, which is -1 for an empty list, so the caller's +1 then selects the header.
   */
  private int findCommentIndex(PostObject postObject,String id){
    for(PostComment pc:postObject.comments){
      if(pc.commentId.equals(id)){
        return postObject.comments.indexOf(pc);
      }
    }
    return postObject.comments.size() - 1;
  }

  private void postComment(final String text) {
    if ("".equals(text.trim())) {
      ToastMain.showToast("", "Can't send empty post!");
      return;
    }
    KeyboardUtils.hideKeyboard(this);

    PostNetworker.addComment(text, postId, new PostCallbacks.AddPostComment() {
      @Override
      public void onCommentAdded(boolean success, boolean deleted, boolean failed, PostComment comment) {
        // A request that did not succeed hides the loader and re-enables send. A deleted or failed
        // post only re-enables send, with a different message.
        if (!success) {
          ToastMain.showToast("", "Unable to post comment");
          deleteLoader.setVisibility(View.GONE);
          sendButton.setEnabled(true);
          return;
        }
        if (deleted || failed) {
          ToastMain.showToast("", "Unable to comment on this post!");
          sendButton.setEnabled(true);
          return;
        }

        Intent intent = new Intent();
        intent.putExtra("done", true);
        String s = "{\"User\":\"" + MainApplication.getInstance().data.userMain.name + "\", " +
                "\"body\":\"" + text + "\"}";



        shouldScroll = true;
        // The returned comment is stamped with the current user's id and picture before it joins
        // the post.
        comment.commenter = MainApplication.getInstance().data.userMain.getUserId();
        comment.commenterProfilePic = MainApplication.getInstance().data.userMain.profilePic;
        // The new comment is appended, becomes firstComment and raises the count, and only then is
        // it broadcast, so listeners receive the updated post.
        post.comments.add(comment);
        post.firstComment = comment;
        post.commentNum++;
        Broadcaster.broadcastAdded(post, comment);
        refreshComments(true);
        noCommentsLayout.setVisibility(View.GONE);
        deleteLoader.setVisibility(View.GONE);
        commentInput.setText("");
        commentInput.clearFocus();
        listView.clearFocus();
        listView.requestFocusFromTouch();
        // Posted so the selection runs after the adapter change is applied. Selecting
        // adapter.getCount() moves the list to its end.
        listView.post(new Runnable() {
          @Override
          public void run() {
            listView.setSelection(adapter.getCount());
          }
        });
        sendButton.setEnabled(true);

      }
    });

  }

  private void loadPostDetail(String postId) {
    PostNetworker.getPostDetail(postId, new PostCallbacks.GetPostDetail() {
      @Override
      public void onPostDetailFetched(boolean success, boolean deleted, boolean fail, boolean accessChanged, PostObject postObject) {
        // A failed request shows the error and stops once the fail and deleted cases are handled.
        if (!success) {
          errorLayout.setVisibility(View.VISIBLE);
        }
        // A failed fetch closes the screen. A deleted post keeps it open with the error layout.
        if (fail) {
          finish();
          return;
        }
        if (deleted) {
          errorLayout.setVisibility(View.VISIBLE);
          return;
        }
        if (!success) {
          return;
        }

        post = postObject;
        // On a group mismatch the post is still stored in post, but the UI is not filled and the
        // error layout stays visible.
        if (MainApplication.getInstance().data.userMain.groupType != postObject.groupType) {
          errorLayout.setVisibility(View.VISIBLE);
          return;
        }
        // Later fetches, the adapter's header logic and getContentNode use this id from the loaded
        // post.
        PostCommentActivity.this.postId = post.postId;
        updateUi();
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
      }

    });
  }

  /**
   * deletedCommentId is only used to send the deferred delete broadcast after a refetch caused by
   * needsReload.
   */
  public void loadComments(final String deletedCommentId) {
    if (post == null) {
      deleteLoader.setVisibility(View.GONE);
      return;
    }
    if (isLoading) {
      deleteLoader.setVisibility(View.GONE);
      return;
    }
    // Requests up to 20 comments, passing the currently loaded ones. The callback's list then
    // replaces post.comments entirely, and position is the row to select.
    PostNetworker.fetchComments(post.postId, post.comments, 20, new PostCallbacks.FetchComments() {
      @Override
      public void onCommentsFetched(boolean success, boolean deleted, ArrayList<PostComment> comments, final int position, boolean failed) {
        // A request that did not succeed shows the error layout. A failed one only hides the
        // loader. Either way the loaded comments stay as they were.
        if (!success) {
          errorLayout.setVisibility(View.VISIBLE);
          deleteLoader.setVisibility(View.GONE);

          return;
        }
        if (failed) {
          deleteLoader.setVisibility(View.GONE);

          return;
        }
        // A deleted result hides "view more" but still applies the returned comments.
        if (deleted) {
          viewMoreText.setVisibility(View.GONE);
        }

        post.comments.clear();
        post.comments.addAll(comments);
        deleteLoader.setVisibility(View.GONE);
        refreshComments(false);
        if (needsReload && deletedCommentId != null) {
          Broadcaster.broadcastDeleted(post, deletedCommentId);
        }
        listView.post(new Runnable() {

          @Override
          public void run() {
            listView.setSelection(position);
          }
        });

      }
    });
  }

  /**
   * Refills the adapter's list from post.comments and notifies the adapter, so the list shows
   * post.comments in that list's order.
   */
  private void refreshComments(boolean force) {
    Collections.sort(comments, new Comparator<PostComment>() {

      @Override
      public int compare(PostComment lhsA, PostComment rhsA) {
        return lhsA.timestamp.compareTo(rhsA.timestamp);
      }
    });
    comments.clear();
    comments.addAll(post.comments);
    adapter.notifyDataSetChanged();
  }

  @Override
  public ContentNode getContentNode() {
    // Identifies this screen as the post-detail feature for the current post, plus the target
    // comment when one was passed.
    return new ContentNode(FeatureId.POSTDETAIL, postId,commentId);
  }

  @Override
  public Context provideContext() {
    return this;
  }

  @Override
  public AppState.View getDefaultView() {
    return null;
  }

  @Override
  public Boolean isAnalyticsEnabled() {
    return null;
  }
}
