/*
 * Shows a paged list of the users who liked a post or a comment, chosen by the launching intent's
 * extras. loadLikes requests one page at a time, using the current size of users as the offset,
 * appends the result and drops repeated user ids. The scroll listener calls it again when the list
 * nears its end, and a swipe refresh empties the list and starts again from offset 0. The shared
 * flags loading, reachedEnd and touchBlocked coordinate these paths so that one request runs at a
 * time. A local broadcast receiver, registered in onCreate and unregistered in onDestroy, updates
 * the friend status of users already on screen.
 */
package com.valrenia.core.activities.postscreen;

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

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PostLikes extends ValreniaActivity {
    private LikeAdapter likeAdapter;
    private RecyclerView likesRecycler;
    private ValreniaActivity activity;
    int layoutResId = R.layout.activity_post_likes;
    /**
     * Its size doubles as the offset sent with each page request, so clearing it restarts paging
     * from the first like.
     */
    public ArrayList<DictionaryUser> users = new ArrayList<>();
    static String screenName = "FriendsListActivity";
    int pageSize = 10;
    /**
     * True while a page request is in flight; loadLikes, the scroll listener and the refresh
     * listener all return early while it is set.
     */
    boolean loading = false;
    /**
     * Set from the server's reply; once true, scrolling stops requesting pages until a refresh
     * resets it.
     */
    boolean reachedEnd = false;
    /**
     * When true, the recycler's touch listener consumes touches. A refresh sets it, and it is
     * cleared when a page arrives successfully or when loadLikes finds the end already reached.
     */
    boolean touchBlocked = false;
    SwipeRefreshLayout refreshLayout;
    String nextPageToken;

    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_post_likes);

        findViews();
        registerReceivers();

        likesRecycler.setHasFixedSize(true);
        likesRecycler.setLayoutManager(new LinearLayoutManager(activity));
        likesRecycler.setItemAnimator(new DefaultItemAnimator());
        // Returning true from onTouch marks the event as consumed, so the list ignores scrolls and
        // taps while a reload is running.
        likesRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // swallow touches while the list is being reloaded
                return touchBlocked;
            }
        });
        getSupportActionBar().hide();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the connectivity check fails, the spinner started by the swipe gesture is
                // stopped and the current list is kept.
                if (!DialogUtils.checkInternetDialog(PostLikes.this)) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // A request already in flight stops the spinner itself when it completes, so a
                // second one is not started.
                if (loading) {
                    return;
                }
                // Order matters: users is emptied so the request offset becomes 0, and reachedEnd
                // is reset so loadLikes does not stop early. The adapter is then told at once that
                // the list is empty.
                touchBlocked = true;
                users.clear();
                reachedEnd = false;
                loadLikes();
                likeAdapter.notifyDataSetChanged();
            }
        });
        // Requests the first page as soon as the views are set up; the adapter is attached
        // afterwards.
        loadLikes();

        likeAdapter = new LikeAdapter(activity, this);
        likesRecycler.setAdapter(likeAdapter);
        likeAdapter.notifyDataSetChanged();

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Runs on each change of scroll state, not on each pixel scrolled; it logs an event and
        // may ask for the next page.
        likesRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.likersScroll, "", "");
                if (loading) {
                    return;
                }
                if (reachedEnd) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int total = layoutManager.getItemCount();
                // Example: 20 items in total, first visible position 12 and 5 children on screen
                // give lastIndex 17. Since 20 - 17 = 3 is within 4, the next page loads. With
                // first visible position 8, lastIndex is 13 and 7 rows remain, so nothing loads.
                int lastIndex = (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount());

                // load the next page once the end of the list is close
                if (total - lastIndex > 4) {
                    return;
                }
                loadLikes();

            }
        });


    }

    /**
     * Keeps shown rows in step with friend status changes made elsewhere: each user whose userId
     * matches the broadcast profileId gets the new status, then the whole list is redrawn.
     */
    BroadcastReceiver profileStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String profileId = intent.getStringExtra("profileId");
            if (profileId == null) {
                return;
            }
            // Broadcasts without a profileId are ignored. The status extra is applied as read, so
            // a broadcast without it sets friendStatus to null on matching users.
            FriendObject.FriendStatus status = (FriendObject.FriendStatus) intent.getSerializableExtra("status");
            for (DictionaryUser user : users) {
                if (user != null && user.userId.equals(profileId)) {
                    user.friendStatus = status;
                }
            }
            likesRecycler.getAdapter().notifyDataSetChanged();

        }
    };

    /**
     * One receiver listens for two actions, so the single unregister call in onDestroy removes it
     * for both.
     */
    private void registerReceivers() {
        LocalBroadcastHandler.register(profileStatusReceiver, LocalBroadcastHandler.FRIEND_STATUS_UPDATED);
        LocalBroadcastHandler.register(profileStatusReceiver, LocalBroadcastHandler.FRIEND_REQUEST_ACCEPTED);
    }

    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(profileStatusReceiver);
    }


    /**
     * Fetches the next page of likers and appends it to users. The loading guard collapses
     * overlapping triggers from scrolling and refreshing into one request.
     */
    private void loadLikes() {
        if (loading) {
            return;
        }
        // Nothing more to fetch: clears the flags a refresh may have set and stops the spinner
        // without a network call.
        if (reachedEnd) {
            loading = false;
            touchBlocked = false;

            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;

        String postId = null;
        String commentId = null;
        // The getPostLikes extra defaults to true, so an intent without it lists the likes of the
        // post. One of postId and commentId is filled and the other stays null.
        if (getIntent().getBooleanExtra("getPostLikes", true)) {
            postId = getIntent().getStringExtra("postId");
        } else {
            commentId = getIntent().getStringExtra("commentId");
        }
        String profileId = getIntent().getStringExtra("profileId");

        boolean fetchPostLikes = getIntent().getBooleanExtra("getPostLikes", true);
        // Posted to the layout's message queue rather than called directly, so the spinner is
        // turned on after the current work, including when loadLikes runs from onCreate.
        refreshLayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   refreshLayout.setRefreshing(true);
                               }
                           }
        );

        // users.size() is the offset: after two full pages of 10, the next request starts at 20.
        PostNetworker.fetchLikes(pageSize, fetchPostLikes, postId, commentId, profileId, users.size(), new PostCallbacks.FetchLikes() {
            @Override
            public void onLikesFetched(boolean success, boolean reachedEnd, String nextPageToken, ArrayList<DictionaryUser> items) {
                // On failure, only loading and the spinner are reset; users and reachedEnd are
                // unchanged, so the next scroll or refresh retries from the same offset.
                if (!success) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // The reply's reachedEnd is copied into the field, so once the server reports the
                // end, further scroll loads stop.
                PostLikes.this.nextPageToken = nextPageToken;
                PostLikes.this.reachedEnd = reachedEnd;
                touchBlocked = false;
                refreshLayout.setRefreshing(false);

                // Appending and then deduplicating keeps the first copy of a user who appears in
                // two pages, so rows already on screen keep their place.
                users.addAll(items);
                removeDuplicates(users);
                likeAdapter.notifyDataSetChanged();
                loading = false;
                refreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Duplicates are gathered first and removed after the loop, because removing from an ArrayList
     * during a for-each over it would throw ConcurrentModificationException. Example: ids a, b, a,
     * c mark the second a as the duplicate.
     */
    private void removeDuplicates(ArrayList<DictionaryUser> list) {
        Set<String> encountered = new HashSet<>();
        ArrayList<DictionaryUser> duplicates = new ArrayList<>();

        for (DictionaryUser user : list) {
            // keep only the first occurrence of each user id
            if (encountered.contains(user.userId))
                duplicates.add(user);
            encountered.add(user.userId);
        }
        list.removeAll(duplicates);
    }

    private void findViews() {
        likesRecycler = (RecyclerView) findViewById(R.id.rv_likes);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_cont);
        backButton = findViewById(R.id.back);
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
     * Unregisters the receiver before the activity goes away, so broadcasts no longer reach this
     * instance's list and views.
     */
    @Override
    protected void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }
}
