/*
 * Shows the user's saved posts in a paged list with pull-to-refresh, and drops posts from it when
 * a save change is broadcast. onCreate registers the broadcast receiver and builds the views. If
 * the network is up it calls loadPosts; otherwise it shows the error state. loadPosts requests one
 * page, using the current list size as the offset, and onPostsLoaded merges the distinct results
 * into the posts list, which the adapter reads directly, then shows the posts, empty or error
 * view. The loading and endReached flags guard loadPosts, so no second request starts while one is
 * pending or after the last page.
 */
package com.valrenia.core.modules.posts.posts_saved.Activities;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SavedPostsActivity extends ValreniaActivity {

    int layoutRes = R.layout.activity_savedposts;

    @BindView(R.id.rv_allposts)
    RecyclerView rv_allposts;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.back)
    View back;
    @BindView(R.id.no_posts_image)
    View no_posts_image;
    @BindView(R.id.no_posts_text)
    View no_posts_text;
    @BindView(R.id.white_screen)
    View white_screen;
    @BindView(R.id.error_image)
    View error_image;
    @BindView(R.id.error_text)
    View error_text;
    /**
     * One list shared by reference with the adapter: pages are appended here, broadcasts remove
     * from it and refresh clears it, and the adapter sees each change once notifyDataSetChanged
     * runs.
     */
    List<PostFeedDataObject> posts = new ArrayList<>();

    public int scrollEvents = 0;
    /**
     * loading stays true from the start of a request until onPostsLoaded; endReached is set when a
     * page comes back short and is cleared only by swipe refresh.
     */
    boolean loading = false;
    boolean endReached = false;
    boolean touchLocked = false;
    private int currentPage = 1;
    /**
     * A response with fewer than this many items marks the last page.
     */
    int pageSize = 30;
    /**
     * Cached by the scroll listener during drags; the end-of-list check reads these last cached
     * values in later non-idle scroll states.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Paired with the unregister in onDestroy, so removals arrive for the activity's whole
        // life.
        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.POST_BROADCAST);
        initViews();
        //Show error view
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorState();
        } else {
            loadPosts();
        }
    }

    private void initViews() {
        setContentView(layoutRes);
        // Binding must follow setContentView, since the annotated fields are looked up in the
        // inflated layout and every later use of them depends on it.
        ButterKnife.bind(this);

        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        //Setup recycler view
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        rv_allposts.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_allposts.setLayoutManager(layoutManager);
        rv_allposts.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets this same posts list rather than a copy, so later edits to posts show
        // after notifyDataSetChanged.
        rv_allposts.setAdapter(new SavedPostsAdapter(SavedPostsActivity.this, posts,
                getLayoutInflater().inflate(R.layout.empty_view, null)));
        rv_allposts.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollEvents++;

                // When a drag starts and no load is pending, the sum total - visible + first is
                // tested against 10; e.g. 8 items, 6 visible, first at 1 gives 3, so a page is
                // requested, while 35 items, 5 visible, first at 0 gives 30, so none is.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (loading || endReached) {
                        return;
                    } else {
                        LinearLayoutManager mLayoutManager =
                                (LinearLayoutManager) recyclerView.getLayoutManager();
                        firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                        totalItemCount = mLayoutManager.getItemCount();
                        visibleItemCount = mLayoutManager.getChildCount();
                        if ((totalItemCount - visibleItemCount + firstVisibleItem) < 10) {
                            loadPosts();
                        }
                    }
                }
                // In any non-idle state, if the cached values show the last row is visible (e.g.
                // 30 items, 6 visible, first at 24), another page is requested; loadPosts drops
                // the call if a load is pending or the end was reached.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (totalItemCount == visibleItemCount + firstVisibleItem) {
                        loadPosts();
                    }
                }
            }
        });
        // Lock on touch
        rv_allposts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so while touchLocked is set the list ignores
                // input.
                return touchLocked;
            }
        });
        //Set swipe-refresh to clear and reload posts
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes posts.size() zero, so the next request starts at offset 0;
                // resetting endReached lets loadPosts run again after the last page was reached.
                posts.clear();
                swiperefresh.setRefreshing(true);
                endReached = false;
                loadPosts();
            }
        });
    }

    private void loadPosts() {
        if (loading || endReached) {
            return;
        }
        // Set before the request so scroll events during it return early.
        loading = true;
        swiperefresh.setRefreshing(true);
        // The offset is the number of posts already held; e.g. after one full page of 30, the next
        // request asks for 30 starting at offset 30.
        PostNetworker.fetchSavedPosts(pageSize, posts.size(), new PostCallbacks.GetSavedPosts() {
            @Override
            public void onSuccess(ArrayList<PostFeedDataObject> postFeedDataObjects) {
                onPostsLoaded(true, postFeedDataObjects);
            }

            @Override
            public void onFailure() {
                onPostsLoaded(false, null);
            }
        });
    }

    // Handles the result of a saved-posts request
    private void onPostsLoaded(boolean success, ArrayList<PostFeedDataObject> stagfeedobjs) {
        if (success) {
            //Loading successful
            for (PostFeedDataObject post : stagfeedobjs) {
                // check for distinct
                Boolean found = false;
                for (PostFeedDataObject p : posts) {
                    // A post with a null itemId counts as found and is never added; any other post
                    // is skipped if a held post has the same itemId, at the cost of one pass over
                    // posts per new item.
                    if (post.itemId == null || post.itemId.equals(p.itemId)) {
                        found = true;
                    }
                }
                if (!found)
                    posts.add(post);
            }
            // A short page marks the end: with pageSize 30, a response of 12 sets endReached,
            // while exactly 30 leaves room for one more request, which may return 0.
            if (pageSize > stagfeedobjs.size()) {
                // No more pages left
                endReached = true;
            }
            if (posts.size() > 0) {
                showPosts();
            } else {
                showEmptyState();
            }
            if (rv_allposts.getAdapter() == null) {
                //Initialise
                rv_allposts.setAdapter(new SavedPostsAdapter(SavedPostsActivity.this, posts,
                        getLayoutInflater().inflate(R.layout.empty_view, null)));
            }
            rv_allposts.getAdapter().notifyDataSetChanged();
        } else {
            //Loading failed
            if (posts.size() == 0) {
                //Show error
                showErrorState();
            }
        }
        //Reset loading
        swiperefresh.setRefreshing(false);
        // Cleared in both branches; if it stayed true, every later loadPosts call would return at
        // once.
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(updateReceiver);
    }

    /**
     * On a saved-state broadcast, the listener's onSavedChanged gets the post ID, and the matching
     * post is removed from the list and the view state refreshed.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onSavedChanged(String postId, boolean isSaved) {
                    // The lookup is by post.postId, not itemId; IDs not in the list are ignored.
                    PostFeedDataObject post = findPostById(postId);
                    if (post != null) {
                        posts.remove(post);
                        if (posts.size() > 0) {
                            showPosts();
                        } else {
                            showEmptyState();
                        }
                        // The adapter refresh is skipped while the activity is finishing; the list
                        // and overlays are still updated.
                        if (!isFinishing()) {
                            rv_allposts.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    };

    /**
     * Returns the first entry whose post has the given ID, or null; entries without a post are
     * skipped.
     */
    private PostFeedDataObject findPostById(String postId) {
        for (PostFeedDataObject fd : posts) {
            if (fd.post != null && fd.post.postId.equals(postId)) {
                return fd;
            }
        }
        return null;
    }

    /**
     * Empty and error states cover the list but keep the swipe refresh layout visible, so the user
     * can still reload.
     */
    private void showEmptyState() {
        white_screen.setVisibility(View.VISIBLE);
        no_posts_image.setVisibility(View.VISIBLE);
        no_posts_text.setVisibility(View.VISIBLE);
        error_image.setVisibility(View.GONE);
        error_text.setVisibility(View.GONE);
        swiperefresh.setVisibility(View.VISIBLE);
    }

    private void showErrorState() {
        white_screen.setVisibility(View.VISIBLE);
        error_image.setVisibility(View.VISIBLE);
        error_text.setVisibility(View.VISIBLE);
        swiperefresh.setVisibility(View.VISIBLE);
        no_posts_image.setVisibility(View.GONE);
        no_posts_text.setVisibility(View.GONE);
    }

    /**
     * Only the cover is hidden; the empty and error views keep whatever visibility they last had.
     */
    private void showPosts() {
        swiperefresh.setVisibility(View.VISIBLE);
        white_screen.setVisibility(View.GONE);
    }

    /**
     * Returns null, like the three overrides after it.
     */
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
}
