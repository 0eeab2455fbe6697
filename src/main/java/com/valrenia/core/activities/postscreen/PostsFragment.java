/*
 * Shows the recommended posts feed in a RecyclerView, loading it page by page from PostNetworker
 * and keeping it in step with local broadcasts about posts, uploads, groups and profile changes.
 * Pull-to-refresh, the error view, the new-posts button and scroll-driven paging all end in
 * loadPage, whose callback merges new items into feedItems, copies them into displayedItems (the
 * list the adapter holds) and advances page. Timestamps kept in SharedPrefs decide when a tab
 * switch, a drag or onResume triggers a new-posts check or a full reload. The flags isLoading,
 * isRefreshing and reachedEnd are shared by all these paths and are cleared by load callbacks, the
 * refresh broadcast and the reset paths. Receivers are registered in onCreate and live until
 * onDestroy, so several of them tolerate a missing activity or unset views.
 */
package com.valrenia.core.activities.postscreen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.github.clans.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.FabButtonFragment;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.NavDrawerViewPagerListener;
import com.valrenia.core.controllers.PostUploadController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.AppData;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ButtonObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.modules.posts.post_creation.Activities.CreateMediaPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.PostCreationBaseActivity;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueCardController;
import com.valrenia.core.modules.useractions.ftue.Views.FtuePostCardViewHolder;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.FeedViews.PostCreationHeaderViewHolder;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostsFragment extends ValreniaFragment implements FabButtonFragment, NavTabFragment {
    public static String VIRALITY_POPUP_KEY = "SHOW_VIRALITY_POPUP";
    public static String FIRST_POST_DIALOG_KEY = "SHOW_FIRST_POST_DIALOG";
    public static String SHARE_POST_PUSHUP_KEY = "SHOW_SHARE_POST_PUSHUP";

    /**
     * Shared between the drag branch and the non-idle branch of the scroll listener. The drag
     * branch stores the attached child count in firstVisiblePosition, the adapter item count in
     * totalItemCount and the first visible adapter position in lastVisiblePosition. The non-idle
     * branch rereads these values, which may come from an earlier drag.
     */
    private int totalItemCount, firstVisiblePosition, lastVisiblePosition;
    /**
     * Set in onCreate and by reloadIfStaleOnResume. The next successful load then re-evaluates
     * whether the adapter's greeting is enabled, using isNewDay, and clears the flag.
     */
    private boolean needsFullReload;
    private LinearLayout uploadLayout;
    private ProgressBar uploadProgressBar;
    /**
     * Set to VISIBLE by checkForNewPosts and to GONE when a page load starts or the button is
     * clicked. The scroll listener only toggles between VISIBLE and INVISIBLE, so a GONE button
     * stays hidden until the next successful new-posts check.
     */
    private LinearLayout newPostsButton;
    private View postsView;
    private View selectorView;
    private View preparingFeedView;
    private View preparingFeedTextView;
    private View errorView;
    RecyclerView postsRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View headerView;
    NavDrawerViewPagerListener navDrawerListener;
    PostCreationHeaderViewHolder headerViewHolder;
    public ValreniaActivity activity;
    Dialog firstPostDialog;

    int layoutId = R.layout.fragment_posts;

    /**
     * Time of the last load, passed to PostNetworker.fetchNewPost so the answer says whether posts
     * newer than this exist.
     */
    long lastLoadTime = 0;
    /**
     * isLoading blocks overlapping page requests and is cleared by the load callback or the
     * refresh broadcast. reachedEnd is set when a page comes back empty. isRefreshing makes the
     * touch listener swallow touches on the list.
     */
    boolean isLoading = false;
    boolean reachedEnd = false;
    boolean isRefreshing = false;
    /**
     * One-based number of the next page to fetch. It advances only when a fetched page has items,
     * and refresh paths and resetFeed set it back to 1.
     */
    private int page = 1;
    /**
     * feedItems accumulates loaded items without repeating an itemId. displayedItems is the list
     * passed to the adapter and is rebuilt from feedItems after each successful load, so inserts
     * and deletions made between loads must go into both lists.
     */
    List<PostFeedDataObject> feedItems = new ArrayList<>();
    List<PostFeedDataObject> displayedItems = new ArrayList<>();
    int scrollEventCount = 0;
    private boolean showFirstPostDialog = false;

    /**
     * Position and time of the last logged idle scroll. They limit the scroll analytics event to
     * one per five seconds and give the interval used for time per post.
     */
    int lastScrollPosition = 0;
    long lastScrollTime = 0;

    /**
     * Sets the activity field before the fragment is attached, so onContentNodeChanged can run
     * while getActivity() is still null. In that case onAttach shows a pending first-post dialog.
     */
    public static PostsFragment newInstance(Context context) {
        PostsFragment fragment = new PostsFragment();
        fragment.activity = (ValreniaActivity) context;
        return fragment;
    }

    /**
     * Wires pull-to-refresh, scroll paging, scroll analytics, the new-posts button and the error
     * view. It must run after bindViews, because every listener is set on a bound view.
     */
    private void setupListeners() {

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Without a network no request is made, and the spinner the gesture
                        // started is stopped after 300 ms.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            swipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 300);
                            return;
                        }

                        // A refresh starts again from page 1 and clears reachedEnd. Without this,
                        // loadPage would return early once the end had been seen.
                        isRefreshing = true;
                        page = 1;
                        reachedEnd = false;
                        loadFeed(null, false, true);
                    }
                });


        postsRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logg.logDebug("POSTSFRAGMENT", "Scroll state changed");
                scrollEventCount++;
                // Paging is decided when a drag starts. With 25 items, 4 attached children and
                // first visible position 20, the sum 25 - 20 + 4 = 9 is below 10, so the next page
                // is fetched. With 30 items, 5 children and position 22 the sum is 13, so only the
                // two-minute new-posts check runs.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (isLoading || reachedEnd)
                        return;

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisiblePosition = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (totalItemCount - lastVisiblePosition + firstVisiblePosition < 10) {
                        swipeRefreshLayout.setRefreshing(true);
                        loadFeed(null, false, false);
                    } else {
                        refreshIfStale(120000);
                    }
                }

                // Runs for the dragging and settling states using the values stored by the last
                // drag, and loads when the item count equals first visible position plus child
                // count. It has no isLoading or reachedEnd check of its own, so it relies on
                // loadPage to ignore calls during a load or after the end.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (totalItemCount == lastVisiblePosition + firstVisiblePosition) {
                        swipeRefreshLayout.setRefreshing(true);
                        loadFeed(null, false, false);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // Example: 12000 ms since the last log, while the first visible position moved
                    // from 4 to 10, gives 6 posts and a timePerPost of 2000. An unchanged position
                    // counts as one post, so the division never uses zero. Because lastScrollTime
                    // starts at 0, the first idle state always logs.
                    long timeDiff = System.currentTimeMillis() - lastScrollTime;
                    int postsScrolled = Math.abs(lastScrollPosition - layoutManager.findFirstVisibleItemPosition());
                    postsScrolled = postsScrolled > 0 ? postsScrolled : 1;

                    // Under five seconds since the last log, nothing is logged and the reference
                    // position and time are kept, so the next log covers the whole interval.
                    if (timeDiff < 5000)
                        return;

                    lastScrollTime = System.currentTimeMillis();
                    lastScrollPosition = layoutManager.findFirstVisibleItemPosition();

                    Map<String, Object> flurryParams = new HashMap<>();
                    flurryParams.put("timePerPost", ((float) timeDiff) / ((float) postsScrolled));
                    FlurryObject.logEventWithParams(FlurryObject.EventTags.Post.scroll, flurryParams);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down reveals an INVISIBLE new-posts button, and scrolling up hides it
                // again.
                if (dy > 0) {
                    if (newPostsButton.getVisibility() == View.INVISIBLE)
                        newPostsButton.setVisibility(View.VISIBLE);
                }

                if (dy < 0) {
                    if (newPostsButton.getVisibility() == View.VISIBLE)
                        newPostsButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Returning true consumes the touch, so the list cannot be scrolled while a refresh is in
        // progress.
        postsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isRefreshing) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        newPostsButton.setOnClickListener(newPostsClickListener);

        // Retry on the error view behaves like pull-to-refresh, including the 300 ms spinner stop
        // when offline.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 300);
                    return;
                }
                refreshFeed();
            }
        });
    }

    public void setNavDrawerListener(NavDrawerViewPagerListener navDrawerListener) {
        this.navDrawerListener = navDrawerListener;
    }

    /**
     * Empties both lists and rewinds paging, and callers must follow it with a load. It calls
     * refreshGreeting on the adapter, so the adapter must already be set.
     */
    private void resetFeed() {
        feedItems.clear();
        displayedItems.clear();
        page = 1;
        reachedEnd = false;
        ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
    }

    /**
     * With checkForNew set and the tab visible, it only records the bubble-refresh time and asks
     * whether new posts exist. In every other case, including checkForNew while hidden, it loads
     * the next page, and scrollToId is handed on to scrollToPost after that load.
     */
    private void loadFeed(String scrollToId, boolean checkForNew, boolean fromRefresh) {
        if (checkForNew && getUserVisibleHint()) {
            SharedPrefs.getInstance().setLastPostBubbleRefreshed(System.currentTimeMillis() + "");
            checkForNewPosts();
        } else {
            loadPage(scrollToId, fromRefresh);
        }
    }

    /**
     * Builds the request for the current value of page, with the empty string and
     * Settings.defaultTimeout passed as they stand.
     */
    private String buildFeedUrl() {
        return PostNetworker.getRecommendedUrl(MainApplication.getInstance().data.userMain.getUserId(),
                "",
                page,
                Settings.defaultTimeout
        );
    }

    /**
     * Fetches one page and merges it. Each callback stops the spinner after 300 ms and clears
     * isLoading. A failure shows the error view only when nothing has been loaded so far, and a
     * success hides it.
     */
    private void loadPage(final String scrollToId, final boolean fromRefresh) {
        if (isLoading)
            return;

        // Once the end is reached, no page is fetched again until a pull-to-refresh, the new-posts
        // button or resetFeed clears reachedEnd. The spinner is still stopped so a refresh does
        // not hang.
        if (reachedEnd) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Set before the request, so scroll events during the call cannot start a second one.
        isLoading = true;

        String url = buildFeedUrl();
        Logg.logDebug("PostsFragment", "Loading next page " + page + " url " + url);
        // A manual or scroll-driven load replaces the new-posts prompt.
        if (newPostsButton.isShown()) {
            newPostsButton.setVisibility(View.GONE);
        }

        PostNetworker.reloadWithQuery(activity, url, new PostCallbacks.ReloadWithQuery() {
            @Override
            public void onFeedResult(boolean success, ArrayList<PostFeedDataObject> newItems) {
                // Runs on success and failure alike, so the posts view replaces the preparing view
                // either way and lastLoadTime is updated.
                onFeedLoaded();
                if (success) {
                    isRefreshing = false;
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 300);

                    isLoading = false;
                    errorView.setVisibility(View.GONE);
                    //reset the feed when the first page comes back with items
                    if (!newItems.isEmpty() && page == 1) {
                        // The old lists are cleared only when a fresh first page has items, so an
                        // empty first page leaves the current feed on screen.
                        lastLoadTime = System.currentTimeMillis();
                        resetFeed();
                    }

                    // Example: a non-empty first page is logged with PostCount 1 *
                    // Settings.defaultTimeout and moves page to 2. An empty page sets reachedEnd
                    // and leaves page unchanged.
                    if (!newItems.isEmpty()) {
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostView.scroll, "PostCount", String.valueOf(page * Settings.defaultTimeout));
                        page++;
                    } else {
                        reachedEnd = true;
                    }

                    // page equals 2 only right after a non-empty first page. That page is cached
                    // in AppData, which onViewCreated reads to fill the list before the network
                    // answers.
                    if (page == 2 && !newItems.isEmpty()) {
                        AppData.getInstance().setPostFeed(newItems);
                    }

                    SharedPrefs.getInstance().setLastPostRefreshed(System.currentTimeMillis() + "");
                    SharedPrefs.getInstance().setLastPostBubbleRefreshed(System.currentTimeMillis() + "");

                    // Merges by itemId: an item is skipped when an entry with an equal itemId is
                    // already present. An item with a null itemId counts as a match whenever
                    // feedItems is non-empty, so it is added only to an empty list. Each check
                    // scans the whole list, so the work grows with new items times existing items.
                    for (PostFeedDataObject item : newItems) {
                        Boolean matchPresent = false;
                        for (PostFeedDataObject item2 : feedItems) {
                            if (item.itemId != null) {
                                if (item.itemId.equals(item2.itemId)) {
                                    matchPresent = true;
                                }
                            } else {
                                //noinspection ConstantConditions
                                matchPresent = true;
                            }
                        }
                        if (!matchPresent)
                            feedItems.add(item);
                    }

                    // The adapter holds displayedItems itself, so the list is refilled in place
                    // rather than replaced.
                    displayedItems.clear();
                    displayedItems.addAll(feedItems);

                    // A header is inflated only once. Later loads only refresh its create-post
                    // text.
                    if (headerViewHolder == null) {
                        createHeader();
                    } else {
                        headerViewHolder.setCreatePostText(activity);
                    }

                    // The adapter normally exists from onViewCreated. This branch builds one with
                    // the current header when it does not.
                    if (postsRecyclerView.getAdapter() == null) {
                        postsRecyclerView.setAdapter(new PostsFragmentAdapter(activity, displayedItems, PostsFragment.this, headerView, getActivity().getLayoutInflater().inflate(R.layout.empty_view, null), true));
                    }

                    if (needsFullReload) {
                        boolean isNewDay = isNewDay();
                        ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).setGreetingsEnabled(isNewDay);
                    }
                    ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(!(page <= 2 && fromRefresh));
                    scrollToPost(scrollToId);
                    needsFullReload = false;

                } else {
                    isRefreshing = false;
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 300);

                    isLoading = false;
                    if (feedItems == null || feedItems.size() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        errorView.setVisibility(View.GONE);
                    }
                }

            }
        });


    }

    /**
     * Shows the new-posts button only when the request succeeds, reports new posts, and the tab is
     * still visible when the answer arrives.
     */
    private void checkForNewPosts() {
        PostNetworker.fetchNewPost(lastLoadTime, new PostCallbacks.GetNewPost() {
            @Override
            public void onNewPostResult(boolean success, boolean hasNewPosts) {
                if (!success)
                    return;
                if (!hasNewPosts)
                    return;
                if (!getUserVisibleHint())
                    return;

                newPostsButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Scrolls so that the post with the given id is at the top. Its index in displayedItems is
     * incremented by one before scrolling, so a match at index 2 scrolls to position 3. Without a
     * match the index ends at displayedItems.size() and the target is one past it. Every item that
     * has a post needs a non-null postId for the comparison.
     */
    private void scrollToPost(String scrollToId) {

        if (scrollToId == null)
            return;

        int position = 0;
        for (PostFeedDataObject item : displayedItems) {
            if (item.post != null && item.post.postId.equals(scrollToId)) {
                break;
            }
            position++;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) postsRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(++position, 0);
    }

    /**
     * Compares against the bubble-refresh time, so a stale feed here triggers only the new-posts
     * check, not a reload. Callers pass 120000 ms, two minutes. It returns while views are
     * unbound, because swipeRefreshLayout is still null then.
     */
    private void refreshIfStale(int refreshTime) {
        if (!NetworkUtils.isNetworkAvailable())
            return;
        if (swipeRefreshLayout == null)
            return;
        if (System.currentTimeMillis() - Long.parseLong(SharedPrefs.getInstance().getLastPostBubbleRefreshed()) > refreshTime)
            loadFeed(null, true, false);
    }

    /**
     * Uses the last full-refresh time with a larger window, and callers pass ten minutes. When
     * that time is exceeded and the posts view is shown, it clears the feed and reloads from page
     * 1 with needsFullReload set, so the greeting state is recomputed.
     */
    private void reloadIfStaleOnResume(int refreshTime) {
        if (!NetworkUtils.isNetworkAvailable())
            return;
        if (swipeRefreshLayout == null)
            return;
        // A hidden posts view, as in the preparing state, never triggers a reload here.
        if (postsView.getVisibility() == View.VISIBLE && System.currentTimeMillis() - Long.parseLong(SharedPrefs.getInstance().getLastPostRefreshed()) > refreshTime) {
            needsFullReload = true;
            resetFeed();
            swipeRefreshLayout.setRefreshing(true);
            loadFeed(null, false, false);
        }
    }

    /**
     * Mirrors PostUploadController in the header: an active post shows its preview and progress,
     * otherwise the upload area is hidden. Nothing changes while the posts view is not visible,
     * for example in the preparing state.
     */
    private void restoreUploadState(boolean reloadFeed) {
        if (postsView.getVisibility() == View.VISIBLE) {
            PostObject post = PostUploadController.getInstance().getActivePost();
            if (post != null) {
                int progress = PostUploadController.getInstance().getProgress(post.postId);
                showUploadProgress(post, progress);
            } else {
                hideUploadProgress(reloadFeed);
            }
        }
    }

    /**
     * Rebinds the header preview to the uploading post with actions, header and clicks disabled.
     * It also stores uploadLayout and uploadProgressBar, which later progress broadcasts update.
     */
    private void showUploadProgress(PostObject newPost, int progress) {
        View headerPostViewContainer = headerView.findViewById(R.id.posthead_cont);
        PostViewBuilder postViewBuilder = new PostViewBuilder(headerPostViewContainer, activity);
        postViewBuilder.setFeatureId(FeatureId.POSTS);
        postViewBuilder.setShowSingleComment(false);
        postViewBuilder.setHideActions(true);
        postViewBuilder.setShowHeader(false);
        postViewBuilder.setUploadInProgress(true);
        postViewBuilder.rebind(newPost, false);
        postViewBuilder.setClickEnabled(false);

        uploadLayout = (LinearLayout) headerView.findViewById(R.id.upload_layout);
        uploadLayout.setVisibility(View.VISIBLE);
        uploadProgressBar = (ProgressBar) headerPostViewContainer.findViewById(R.id.uploading_progress);
        uploadProgressBar.setProgress(progress);
    }

    /**
     * With reloadFeed the feed is cleared, the spinner is shown and page is set to 1, but no load
     * is started here. The local variable shadows the uploadLayout field, which keeps its value.
     */
    private void hideUploadProgress(boolean reloadFeed) {
        View uploadLayout = headerView.findViewById(R.id.upload_layout);
        uploadLayout.setVisibility(View.GONE);
        if (reloadFeed) {
            resetFeed();
            swipeRefreshLayout.setRefreshing(true);
            page = 1;
        }
    }

    /**
     * Inflates a new header and holder on each call, replacing headerView. The adapter keeps
     * whichever header it was built with.
     */
    private View createHeader() {
        headerView = activity.getLayoutInflater().inflate(R.layout.item_post_creation_header, null);

        headerViewHolder = new PostCreationHeaderViewHolder(headerView, activity);
        headerViewHolder.setCreatePostText(activity);

        return headerView;
    }

    /**
     * Switches to the preparing screen, and show only decides whether its text appears.
     * onFeedLoaded switches back.
     */
    private void setPreparingState(boolean show) {
        preparingFeedTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        preparingFeedView.setVisibility(View.VISIBLE);
        postsView.setVisibility(View.GONE);
        selectorView.setVisibility(View.GONE);
    }

    /**
     * Also sends UPDATE_FAB, so the floating button can be updated once the posts view is visible.
     */
    private void onFeedLoaded() {
        lastLoadTime = System.currentTimeMillis();
        postsView.setVisibility(View.VISIBLE);
        preparingFeedView.setVisibility(View.GONE);
        selectorView.setVisibility(View.GONE);

        LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.UPDATE_FAB));

    }

    /*
    Returns true if the stored day check time is not from today
     */
    public boolean isNewDay() {
        //if ftue card is displayed dont show this
        if (FtueCardController.getDisplayState() == FtueCardController.DisplayState.TOP) {
            return false;
        }
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTimeInMillis(Long.parseLong(SharedPrefs.getInstance().getLastRecommendedPosts()));
        Calendar currentDate = Calendar.getInstance();
        int comp = new TimeIgnoringComparator().compare(lastDate, currentDate);
        return comp != 0;
    }

    /**
     * The value of any Boolean extra becomes showFirstPostDialog, so with several such entries the
     * last one iterated wins. The first-post dialog takes priority over the virality popup, and
     * both are shown only while an activity is attached and not finishing.
     */
    @Override
    public void onContentNodeChanged(ContentNode contentNode) {
        // newInstance can set the activity field before attachment, so passing this check does not
        // mean the fragment is attached.
        if (activity == null)
            return;

        JSONObject extras = contentNode.getExtras();
        showFirstPostDialog = false;
        if (extras != null) {
            Iterator<String> iter = extras.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    if (extras.get(key) instanceof Boolean) {
                        showFirstPostDialog = (Boolean) extras.get(key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // When the fragment is not attached yet, showFirstPostDialog keeps its value and onAttach
        // shows the dialog instead.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (showFirstPostDialog) {
                firstPostDialog = new GenericBigDialog(activity, FeatureId.POSTS).setImageUrl(
                        "http://cdn.example/popup-icons/create_post_icon.png",
                        new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.dummy_level_icon)
                                .showImageForEmptyUri(R.drawable.dummy_level_icon)
                                .showImageOnFail(R.drawable.dummy_level_icon)
                                .cacheInMemory(false)
                                .cacheOnDisk(false)
                                .considerExifParams(true)
                                .build())
                        .setTitle("Create your first post!", false)
                        .setMessage("Your " + StringUtils.byParentType("dad", "mom") + " friends would love to see what you share :) ", true)
                        .setPrimaryButton(new ButtonObject("Create Post",
                                new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        ContentNode contentNode = new ContentNode(FeatureId.CREATE_POST);
                                        // The create-post screen is resolved from a CREATE_POST
                                        // content node through the deeplink controller and started
                                        // from the parent fragment.
                                        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
                                        getParentFragment().startActivity(intent);
                                    }
                                }), true)
                        .showDialog(true);

                // Cleared so that onAttach does not show the dialog a second time.
                showFirstPostDialog = false;

            } else if (contentNode.getExtras() != null && contentNode.getExtras().has(VIRALITY_POPUP_KEY)) {
                try {
                    // The popup entry must be a JSONObject. A JSONException while reading it is
                    // only printed, and no popup appears.
                    PopupData popupData = PopupData.fromJson((JSONObject) contentNode.getExtras().get(VIRALITY_POPUP_KEY));
                    DialogUtils.showPopup(activity, popupData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            reloadIfStaleOnResume(10 * 60 * 1000);
        }
    }

    /**
     * Scrolls back to the top. The list first jumps to the first visible position modulo 18 and
     * then smooth-scrolls to 0, so the animated distance is at most 17 rows. Example: a first
     * visible position of 40 gives 40 % 18 = 4, so the list jumps to 4 and animates four rows.
     */
    @Override
    public void refresh() {
        if (getView() == null)
            return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) postsRecyclerView.getLayoutManager();
        int last = layoutManager.findFirstVisibleItemPosition();
        int minus = last % 18;
        postsRecyclerView.scrollToPosition(minus);
        postsRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * When the tab becomes visible it logs the view, shows the action bar without elevation and
     * runs the two-minute new-posts check. That check returns on its own if views are not bound
     * yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Map<String, Object> params = new HashMap<>();
            params.put("tab", "post");
            FlurryObject.logEventWithParams(FlurryObject.EventTags.tabViewed, params);

            if (activity != null && activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().show();
                activity.getSupportActionBar().setElevation(0.0f);
            }
            refreshIfStale(120000);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Results are routed through the parent fragment when present, so they go to it
        // rather than to this fragment.
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needsFullReload = true;
        // Receivers are registered here and unregistered only in onDestroy(). Broadcasts can therefore
        // arrive while no views are bound, which is why several receivers check getActivity() or
        // uploadLayout first.
        registerReceivers();

        // Replaces the activity field with the attached activity. The cast requires the host to be
        // a ValreniaActivity.
        activity = (ValreniaActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
            activity.getSupportActionBar().setElevation(0.0f);
        }
    }

    /**
     * Inflated without a parent, so the root's layout parameters are not resolved against a
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_posts, null);
    }

    /**
     * Looks up every view that the listeners and load callbacks use. It gives the list a
     * LinearLayoutManager, which the scroll code, refresh and scrollToPost cast to.
     */
    private void bindViews(View view) {
        postsView = view.findViewById(R.id.posts_view);
        selectorView = view.findViewById(R.id.selector);
        preparingFeedView = view.findViewById(R.id.preparing_feed);
        preparingFeedTextView = view.findViewById(R.id.tv_preparing_feed);
        postsRecyclerView = (RecyclerView) view.findViewById(R.id.posts_rv_allthreads);
        newPostsButton = (LinearLayout) view.findViewById(R.id.new_posts_button);
        postsRecyclerView.setHasFixedSize(true);
        postsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        postsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.posts_swiperefresh);

        errorView = view.findViewById(R.id.error_view);
    }

    /**
     * Shows the cached first page from AppData at once, stamps the load and refresh times and
     * starts a fresh load from page 1. The adapter receives a header from createHeader, so
     * headerViewHolder is set before the first load callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupListeners();

        feedItems = AppData.getInstance().getPostFeed();
        displayedItems.addAll(feedItems);
        postsRecyclerView.setAdapter(new PostsFragmentAdapter(activity, displayedItems, this, createHeader(), getActivity().getLayoutInflater().inflate(R.layout.empty_view, null), true));
        ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);

        lastLoadTime = System.currentTimeMillis();
        SharedPrefs.getInstance().setLastPostRefreshed(System.currentTimeMillis() + "");

        setPreparingState(false);
        refreshFeed();
    }

    /**
     * Records the full-refresh time first, so reloadIfStaleOnResume measures from this call. It
     * then starts a first-page load marked fromRefresh.
     */
    void refreshFeed() {
        SharedPrefs.getInstance().setLastPostRefreshed(System.currentTimeMillis() + "");
        isRefreshing = true;
        page = 1;
        loadFeed(null, false, true);
    }

    /**
     * Shows the preparing screen with its text and loads the current page directly, bypassing the
     * new-posts branch of loadFeed.
     */
    public void showPreparingAndLoad() {
        setPreparingState(true);
        loadPage(null, false);
    }

    /**
     * Shows the first-post dialog that onContentNodeChanged left pending when it ran before
     * attachment. This version resolves a NEW_POST node and starts it for a result from the
     * activity with Constants.requestCodeDefault.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ValreniaActivity) context;

        if (showFirstPostDialog) {
            firstPostDialog = new GenericBigDialog(activity, FeatureId.POSTS).setImageUrl(
                            "http://cdn.example/popup-icons/create_post_icon.png",
                            new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.dummy_level_icon)
                                    .showImageForEmptyUri(R.drawable.dummy_level_icon)
                                    .showImageOnFail(R.drawable.dummy_level_icon)
                                    .cacheInMemory(false)
                                    .cacheOnDisk(false)
                                    .considerExifParams(true)
                                    .build())
                    .setTitle("Create your first post!", false)
                    .setMessage("Your " + StringUtils.byParentType("dad", "mom") + " friends would love to see what you share :) ", true)
                    .setPrimaryButton(new ButtonObject("Create Post",
                            new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    ContentNode contentNode = new ContentNode(FeatureId.NEW_POST);
                                    Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
                                    activity.startActivityForResult(intent, Constants.requestCodeDefault);
                                }
                            }), true)
                    .showDialog(true);

            showFirstPostDialog = false;
        }
    }

    /**
     * Unregisters every receiver registered in onCreate before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Returns the activity field, which newInstance, onCreate or onAttach set.
     */
    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_POST;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.POSTS);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }


    /*
    CreatePostClickListeners
     */
    SingleClickListener createPostClickListener = new SingleClickListener() {
        // Opens media post creation with the NEW action. shouldHandleFab installs this listener on
        // the floating button.
        @Override
        public void onSingleClick(View v) {
            activity.startActivity(new PostCreationBaseActivity.IntentBuilder().setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.NEW).buildIntent(activity, CreateMediaPostActivity.class));
        }
    };

    /**
     * Removes the first item of type verify_account from displayedItems. The break is needed,
     * because continuing the for-each loop after a removal would throw
     * ConcurrentModificationException. Every item's type must be non-null. The list changes even
     * when the activity field is null, and only the notify is skipped.
     */
    private BroadcastReceiver verifyAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (PostFeedDataObject feedObject : displayedItems) {
                if (feedObject.type.equals("verify_account")) {
                    displayedItems.remove(feedObject);
                    break;
                }
            }

            if (activity == null)
                return;

            postsRecyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Re-renders FTUE card holders among the first five attached child views, found through each
     * view's tag. The loop stops at the first missing child.
     */
    private BroadcastReceiver ftueCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //update the visible viewholders
            for (int i = 0; i < 5; i++) {
                final View childView = postsRecyclerView.getLayoutManager().getChildAt(i);
                if (childView == null)
                    break;
                if (childView.getTag() instanceof FtuePostCardViewHolder) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((FtuePostCardViewHolder) childView.getTag()).render();
                        }
                    });
                }

            }

        }
    };

    /**
     * Compares calendars by year, then month, then day of month, ignoring the time of day.
     * Example: in the same year, months 3 and 5 give -2. In the same month, two calendars on day
     * 10 give 0, which isNewDay reads as the same day.
     */
    public class TimeIgnoringComparator implements Comparator<Calendar> {
        public int compare(Calendar c1, Calendar c2) {
            if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
                return c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
            }
            if (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
                return c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
            }
            return c1.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Progress 100 or -1 hides the upload area without reloading. Any other value, including the
     * default 0 when the extra is missing, shows the post from the intent with that progress.
     */
    private BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostObject post = (PostObject) intent.getSerializableExtra(Constants.POST_OBJECT_KEY);
            int progress = intent.getIntExtra(Constants.POST_PROGRESS_KEY, 0);
            if (progress != 100 && progress != -1) {
                showUploadProgress(post, progress);
            } else {
                hideUploadProgress(false);
            }
        }
    };

    private BroadcastReceiver uploadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // uploadLayout and uploadProgressBar are set only by showUploadProgress. Progress
            // events before the first upload display are ignored.
            if (uploadLayout == null) {
                return;
            }
            // Uses the same thresholds as uploadCompleteReceiver, but only the layout and bar are
            // updated, not the preview.
            int progress = intent.getIntExtra(Constants.POST_PROGRESS_KEY, 0);
            if (progress != 100 && progress != -1) {
                uploadLayout.setVisibility(View.VISIBLE);
                uploadProgressBar.setProgress(progress);
            } else {
                hideUploadProgress(false);
            }
        }
    };


    /**
     * Finds the group with the broadcast id inside explore_group feed items. ACTION_JOIN sets its
     * joined flag and ACTION_LEAVE clears it, while other actions change nothing.
     */
    private BroadcastReceiver groupActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("ACTION_TYPE");
            String groupId = intent.getStringExtra("GROUP_ID");
            OpenGroupObject o = null;
            int indexToChange = 0;

            if (groupId == null)
                return;

            // Find the group object and its index
            for (PostFeedDataObject obj : displayedItems) {
                if ("explore_group".equals(obj.type)) {
                    // indexToChange is the item's index in displayedItems plus one, and it is set
                    // for every explore_group item visited.
                    indexToChange = displayedItems.indexOf(obj) + 1;
                    for (OpenGroupObject g : obj.exploreGroup.groups) {
                        if (g.groupId.equals(groupId)) {
                            o = g;
                            break;
                        }
                    }
                }
            }

            if (o == null)
                return;

            // A broadcast whose calling feature is GROUP_CARD returns before the model is changed.
            if (intent.hasExtra(Constants.CALLING_ACTIVITY_KEY) && intent.getSerializableExtra(Constants.CALLING_ACTIVITY_KEY) == FeatureId.GROUP_CARD)
                return;

            switch (action) {
                case "ACTION_JOIN":
                    o.isPart = true;
                    break;
                case "ACTION_LEAVE":
                    o.isPart = false;
                    break;
                default:
                    break;
            }

            // The model is updated even without getActivity(), so a later rebind still shows the new joined
            // state.
            if (getActivity() == null) {
                return;
            }

            postsRecyclerView.getAdapter().notifyItemChanged(indexToChange);
        }
    };

    /**
     * Copies the user's new profile picture or name into every own post in the displayed list and
     * redraws all rows.
     */
    private BroadcastReceiver myDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onProfilePictureChanged() {
                    //noinspection ConstantConditions
                    for (PostFeedDataObject obj : displayedItems) {
                        if (obj.post != null && obj.post.isOwnPost()) {
                            obj.post.userProfilePic = MainApplication.getInstance().data.userMain.profilePic;
                        }
                    }

                    postsRecyclerView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onNameChanged() {
                    //noinspection ConstantConditions
                    for (PostFeedDataObject obj : displayedItems) {
                        if (obj.post != null && obj.post.isOwnPost()) {
                            obj.post.userName = MainApplication.getInstance().data.userMain.name;
                        }
                    }

                    postsRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Applies post events from other screens to the in-memory items found by findFeedItem. When
     * attached, it then refreshes the adapter through refreshGreeting, so the list matches without
     * a network reload.
     */
    private BroadcastReceiver postsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onDeleted(String postId, String threadId) {
                    PostFeedDataObject deletedItem = findFeedItem(postId);
                    if (deletedItem != null) {
                        // The item is removed from both lists, so a later load that rebuilds
                        // from feedItems does not bring it back.
                        displayedItems.remove(deletedItem);
                        feedItems.remove(deletedItem);
                    }
                    if (getActivity() != null) {
                        ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                    }
                }

                @Override
                public void onChannelsUpdated() {
                }

                @Override
                public void onEdited(String postId, String threadId, String body, List<MediaObj> mediaObjs, List<VideoObject> videoObjs,
                              ArrayList<String> tagsToSend, Attachment a, PollObject poll) {
                    // The edit replaces body, tags, media, videos and attachment wholesale, and a
                    // null attachment clears the old one. The poll is replaced only when a new one
                    // is given. restoreUploadState then updates the header, and the list scrolls
                    // to the edited post.
                    PostFeedDataObject post = findFeedItem(postId);
                    if (post != null) {
                        post.post.body = body;
                        post.post.isEditing = false;
                        post.post.mediaList.clear();
                        post.post.categories = new ArrayList<>();
                        post.post.videos.clear();
                        if (tagsToSend != null) {
                            post.post.categories.addAll(tagsToSend);
                        }
                        if (poll != null) {
                            post.post.poll = poll;
                        }
                        if (mediaObjs != null) {
                            post.post.mediaList.addAll(mediaObjs);
                        }
                        if (videoObjs != null) {
                            post.post.videos.addAll(videoObjs);
                        }
                        post.post.attachment = a;
                        if (getActivity() != null) {
                            ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                        }
                        restoreUploadState(false);
                        scrollToPost(postId);
                    }
                }

                @Override
                public void onEditStart(String postId, String threadId) {
                    // Marks the post as saving until onEdited or onEditFailed clears isEditing.
                    Logg.logDebug("TSHSDDDD", "onPostEditStarted");
                    PostFeedDataObject post = findFeedItem(postId);
                    if (post != null) {
                        post.post.isEditing = true;
                    }
                    ToastMain.showToast("", "Saving changes ..");
                    if (getActivity() != null) {
                        ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                    }
                    restoreUploadState(false);
                }

                @Override
                public void onEditFailed(String tempPostId) {
                    Logg.logDebug("TSHSDDDD", "onPostEditFailed");
                    // The failure event carries tempPostId, which is looked up like a post id in
                    // displayedItems.
                    PostFeedDataObject post = findFeedItem(tempPostId);
                    if (post != null) {
                        post.post.isEditing = false;
                    }
                    ToastMain.showToast("", "Error in updating post");
                    if (getActivity() != null) {
                        ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                    }
                    restoreUploadState(false);
                }

                @Override
                public void onCreateStart(String tempPost, List<MediaObj> mediaObjs) {
                    // The creation-start and progress events only refresh the header from
                    // PostUploadController. The list changes only in onCreated.
                    restoreUploadState(false);
                }

                @Override
                public void onUploadProgress(String tempPost, int status) {
                    restoreUploadState(false);
                }

                @Override
                public void onCreated(String permId, String tempId, List<MediaObj> mediaObjs, List<VideoObject> videoObjs,
                              String body, ArrayList<String> tagsToSend, Attachment a, PollObject poll,
                              PostObject.PostType postType, final PopupData popupData, String shareThread) {
                    // Builds the local copy of the new post from the current user's data with
                    // zeroed counters, and uses the permanent id as both postId and itemId. A
                    // later load that returns the same itemId is therefore skipped by the merge in
                    // loadPage.
                    PostFeedDataObject newFeedItem = new PostFeedDataObject();

                    newFeedItem.post = new PostObject();
                    if (newFeedItem != null) {
                        newFeedItem.post.body = body;
                        newFeedItem.post.postType = postType;
                        newFeedItem.post.poster = MainApplication.getInstance().data.userMain.getUserId();
                        newFeedItem.post.userName = MainApplication.getInstance().data.userMain.name;
                        newFeedItem.post.userType = MainApplication.getInstance().data.userMain.userType;
                        newFeedItem.post.userProfilePic = MainApplication.getInstance().data.userMain.profilePic;
                        newFeedItem.post.favouritesNum = 0;
                        newFeedItem.post.shareNum = 0;
                        newFeedItem.post.friendStatus = FriendObject.FriendStatus.SELF;
                        newFeedItem.post.commentNum = 0;
                        newFeedItem.post.comments = new ArrayList<>();
                        newFeedItem.post.postId = permId;
                        newFeedItem.post.timestamp = System.currentTimeMillis();
                        newFeedItem.post.attachment = a;
                        newFeedItem.itemId = permId;
                        newFeedItem.type = "post";

                        newFeedItem.post.isEditing = false;

                        newFeedItem.post.mediaList = new ArrayList<>();
                        newFeedItem.post.categories = new ArrayList<>();
                        newFeedItem.post.videos = new ArrayList<>();

                        // The first tag becomes the post's main category. With no tags, category
                        // is left unset.
                        if (tagsToSend != null && tagsToSend.size() > 0) {
                            newFeedItem.post.categories.addAll(tagsToSend);
                            newFeedItem.post.category = tagsToSend.get(0);
                        }
                        if (mediaObjs != null) {
                            newFeedItem.post.mediaList.addAll(mediaObjs);
                        }
                        if (videoObjs != null) {
                            newFeedItem.post.videos.addAll(videoObjs);
                        }
                        if (poll != null) {
                            newFeedItem.post.poll = poll;
                        }

                        // Inserted at the top of both lists, so the next load that copies
                        // feedItems keeps it.
                        displayedItems.add(0, newFeedItem);
                        feedItems.add(0, newFeedItem);
                        if (getActivity() != null) {
                            ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                        }
                        scrollToPost(permId);
                        restoreUploadState(false);
                    }

                    // The badge popup appears only when the event has popup data and shareThread
                    // is empty. Its button opens the external share dialog with the popup's text
                    // and subject generators. If the activity is gone or finishing, the method
                    // returns here and skips the final refreshGreeting(false).
                    if (popupData != null && TextUtils.isEmpty(shareThread)) {
                        PopupData.setupBadgePopup(popupData);
                        popupData.button.setClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                new ShareExternalDialogBuilder().setTitle("Share via").setIncludeValrenia(false).setSeeMoreLimit(3).setTextGenerator(popupData.shareContent.messageGenerator).setSubjectGenerator(popupData.shareContent.titleGenerator).createDialog(activity).show();
                            }
                        });
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        new GenericBigDialog(activity, FeatureId.POSTS).bindPopupData(popupData).showDialog(true);
                    }

                    // Ends with refreshGreeting(false), after the refreshGreeting(true) call made
                    // when the item was inserted.
                    if (getActivity() != null) {
                        ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(false);
                    }
                }

                @Override
                public void onLiked(String postId, String threadId, boolean isLiked, int likeCount) {
                    // The like state and count come from the event and overwrite the local values.
                    PostFeedDataObject post = findFeedItem(postId);
                    if (post != null) {
                        post.post.favouritesNum = likeCount;
                        post.post.isLiked = isLiked;
                        if (getActivity() != null) {
                            ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                        }
                    }
                }

                @Override
                public void onCommented(String postId, PostComment comment, int commentCount) {
                    // The event's comment becomes firstComment, together with the new total.
                    PostFeedDataObject post = findFeedItem(postId);
                    if (post != null) {
                        post.post.commentNum = commentCount;
                        post.post.firstComment = comment;
                        if (getActivity() != null) {
                            ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                        }
                    }
                }

                @Override
                public void onCommentDeleted(String postId, String threadId, PostComment comment, int commentCount) {
                    PostFeedDataObject post = findFeedItem(postId);
                    if (post != null) {
                        post.post.commentNum = commentCount;
                        post.post.firstComment = comment;
                        if (getActivity() != null) {
                            ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                        }
                    }
                }

                @Override
                public void onSavedChanged(String postId, boolean isSaved) {
                    PostFeedDataObject post = findFeedItem(postId);
                    if (post != null) {
                        post.post.isSaved = isSaved;
                        if (getActivity() != null) {
                            ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                        }
                    }
                }

                @Override
                public void onCommentEdited(String postId, PostComment comment) {
                    // Only the first comment held here is replaced, and only when its id equals
                    // the edited comment's id.
                    PostFeedDataObject post = findFeedItem(postId);
                    if (post != null) {
                        if (post.post.firstComment != null) {
                            if (post.post.firstComment.commentId != null && post.post.firstComment.commentId.equals(comment.commentId)) {
                                post.post.firstComment = comment;
                                if (getActivity() != null) {
                                    ((PostsFragmentAdapter) postsRecyclerView.getAdapter()).refreshGreeting(true);
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Handles the TOGGLE_LOADER broadcast: it clears isRefreshing and isLoading and stops the
     * spinner after 300 ms, which lets loadPage start a new request.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRefreshing = false;

            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 300);

            isLoading = false;
        }

    };

    SingleClickListener newPostsClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Hides the button, restarts paging from page 1 with reachedEnd cleared, jumps to the
            // top and loads directly. The spinner is switched on through post, so the call runs
            // from the layout's message queue.
            FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostView.newPostBubbleClicked);
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

            newPostsButton.setVisibility(View.GONE);
            page = 1;
            reachedEnd = false;
            postsRecyclerView.scrollToPosition(0);
            loadPage(null, false);
        }
    };

    @Override
    public boolean shouldHandleFab(FloatingActionButton floatingActionButton) {
        // Configures the shared floating button for this tab and returns false.
        floatingActionButton.setImageResource(R.drawable.white_plus);
        floatingActionButton.setTag("PostsFab");
        floatingActionButton.setOnClickListener(createPostClickListener);
        return false;
    }

    @Override
    public FabType getFabType() {
        // The floating button is shown only while post channel sync is enabled.
        return PostChannelDataController.getInstance().isSyncEnabled() ? FabType.FAB_BUTTON : FabType.NONE;
    }

    /**
     * Each of the eight receivers here has a matching unregister in unregisterReceivers, so adding
     * a receiver means updating both methods.
     */
    public void registerReceivers() {
        LocalBroadcastHandler.register(postsUpdateReceiver, LocalBroadcastHandler.POST_BROADCAST);
        LocalBroadcastHandler.register(uploadCompleteReceiver, LocalBroadcastHandler.POST_UPLOAD);
        LocalBroadcastHandler.register(groupActionReceiver, LocalBroadcastHandler.GROUP_ACTION);
        LocalBroadcastHandler.register(refreshReceiver, LocalBroadcastHandler.TOGGLE_LOADER);
        LocalBroadcastHandler.register(verifyAccountReceiver, LocalBroadcastHandler.PHONE_VERIFIED);
        LocalBroadcastHandler.register(uploadProgressReceiver, LocalBroadcastHandler.POST_UPLOAD_PROGRESS_CHANGED);
        LocalBroadcastHandler.register(myDetailsReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);
        LocalBroadcastHandler.register(ftueCardReceiver, LocalBroadcastHandler.USER_ACTION_STATUS_CHANGED);
    }

    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(postsUpdateReceiver);
        LocalBroadcastHandler.unregister(uploadCompleteReceiver);
        LocalBroadcastHandler.unregister(groupActionReceiver);
        LocalBroadcastHandler.unregister(refreshReceiver);
        LocalBroadcastHandler.unregister(verifyAccountReceiver);
        LocalBroadcastHandler.unregister(uploadProgressReceiver);
        LocalBroadcastHandler.unregister(myDetailsReceiver);
        LocalBroadcastHandler.unregister(ftueCardReceiver);
    }

    /**
     * Searches only displayedItems and returns the first item whose post id matches, or null.
     * Items without a post are skipped, and items that have one need a non-null postId.
     */
    private PostFeedDataObject findFeedItem(String postId) {
        for (PostFeedDataObject fdo : displayedItems) {
            if (fdo.post != null && fdo.post.postId.equals(postId)) {
                return fdo;
            }
        }
        return null;
    }

}
