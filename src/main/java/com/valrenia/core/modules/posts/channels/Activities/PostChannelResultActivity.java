/*
 * Shows the post feed for one channel, paging posts from the server as the list scrolls and
 * keeping them in step with local post broadcasts. onCreate binds the views, wires the refresh,
 * scroll and touch listeners and reads the tag from the intent. It then starts two independent
 * requests: the channel details and the first page of posts. Whichever returns first attaches the
 * adapter, which shares the postFeed list with this activity, and the header is bound once channel
 * data is in. The flags isLoading, reachedEnd and isRefreshing, together with pageNumber, gate
 * loadPosts so that only one page request is in flight at a time. The nested IntentBuilder writes
 * and reads the extras that launch the screen.
 */
package com.valrenia.core.modules.posts.channels.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.NewPostActivity;
import com.valrenia.core.activities.postscreen.PostsFragmentAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.modules.posts.channels.Views.ChannelDetailViewBuilder;
import com.valrenia.core.modules.posts.post_creation.Activities.CreateLinkPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.CreateMediaPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.CreatePollPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.PostCreationBaseActivity;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostChannelResultActivity extends ValreniaActivity {


    View headerView;
    @BindView(R.id.rv_allposts)
    RecyclerView rv_allposts;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout srl_posts;
    /**
     * The tag as passed in, possibly with '#'; it becomes the adapter's feed filter. channelTag
     * holds the same text with every '#' removed and is what the server and the analytics events
     * receive.
     */
    String searchedTag;
    String searchedTagName;
    String channelTag;
    PostChannelObject channelObject;
    /**
     * Sent to the server as isAutoGroupTag with every page request.
     */
    Boolean autoGroupTag;
    /**
     * The adapter holds this same list by reference, so it is never reassigned; every feed change
     * mutates it in place and then tells the adapter.
     */
    List<PostFeedDataObject> postFeed = new ArrayList<>();
    public int scrollEventCount = 0;
    boolean isLoading = false;
    boolean reachedEnd = false;
    boolean isRefreshing = false;
    /**
     * 1-based number of the next page to request; page n asks for offset (n-1) times the page
     * size. It advances only when a page comes back non-empty.
     */
    private int pageNumber = 1;
    /**
     * First visible position recorded at the last logged scroll-timing event.
     */
    int lastScrollPosition = 0;

    /**
     * Wall-clock milliseconds of the last scroll-timing event, 0 until the first one.
     */
    long lastFlurryTime = 0;
    ChannelDetailViewBuilder headerViewBuilder;
    String callingFeature;
    private IntentBuilder.IntentData intentData;

    /**
     * Written only on a drag that passes the loading guard: firstVisiblePosition receives the
     * attached child count and lastVisiblePosition the first visible adapter position. The
     * non-idle check in the scroll listener reuses these stored values.
     */
    private int firstVisiblePosition, lastVisiblePosition, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load so that broadcasts arriving during the first fetch still
        // update the feed; onDestroy unregisters it.
        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.POST_BROADCAST);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // The views must be bound before setListeners touches srl_posts and rv_allposts.
        setUpLayout();
        setListeners();
        // Must run before fetchChannelData and loadPosts, which both read channelTag and
        // autoGroupTag.
        readIntentExtras();
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.Hashtag.resultsViewed,
                "CallingFeature", callingFeature == null ? "" : callingFeature);

        // Both requests run independently; setUpRecycler and the response handler in loadPosts
        // each handle either arrival order, and only one adapter is created.
        fetchChannelData();

        loadPosts();
    }


    private void setListeners() {
        srl_posts.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showRefreshing(false);
                } else {
                    // A refresh restarts at page 1. The page-1 response replaces the feed only if
                    // it is non-empty. Offline, the branch above just stops the spinner.
                    isRefreshing = true;
                    pageNumber = 1;
                    reachedEnd = false;
                    loadPosts();
                }
            }
        });

        // Drags drive pagination, and idle events log how long each scrolled post stayed in view.
        rv_allposts.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logg.logDebug("TSACTIVITY", "Scroll state changed");

                // Counts every state change, including changes that the guard below cuts short.
                scrollEventCount++;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    // This return leaves the whole callback, so the non-idle bottom check below is
                    // skipped as well.
                    if (isLoading || reachedEnd) {
                        return;
                    }

                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    firstVisiblePosition = layoutManager.getChildCount();

                    totalItemCount = layoutManager.getItemCount();

                    lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();


                    // Loads when the item count minus the first visible position plus the child
                    // count falls under 10. For example, 50 items with first visible 46 and 4
                    // children gives 50-46+4=8, so the next page loads; first visible 38 with 5
                    // children gives 17, so it does not.
                    if (totalItemCount - lastVisiblePosition + firstVisiblePosition < 10) {
                        loadPosts();

                    }
                }
                // Any non-idle state (dragging or settling) checks the values stored by the last
                // passing drag, and an exact match triggers a load. loadPosts drops the call if a
                // request is already running.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {

                    if (totalItemCount == lastVisiblePosition + firstVisiblePosition) {
                        // Reached bottom of RecyclerView, load more posts
                        loadPosts();
                    }
                } else {
                    // Idle: log the scroll pace, at most once per 5 seconds.
                    LinearLayoutManager mLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    long flurryTimeDiff = System.currentTimeMillis() - lastFlurryTime;

                    int postScrollCount = Math.abs(lastScrollPosition - mLayoutManager.findFirstVisibleItemPosition());
                    postScrollCount = postScrollCount <= 0 ? 1 : postScrollCount;
                    // lastFlurryTime starts at 0, so the first idle event always passes. The time
                    // and position are only updated when an event is logged, so both measures span
                    // back to the previous logged event.
                    if (flurryTimeDiff < 5000L)
                        return;
                    lastFlurryTime = System.currentTimeMillis();
                    lastScrollPosition = mLayoutManager.findFirstVisibleItemPosition();

                    Map<String, Object> params = new HashMap<>();
                    // Milliseconds per post scrolled. For example, 12000 ms while the first
                    // visible position moved from 4 to 10 gives 12000/6 = 2000. A move of zero
                    // counts as 1, which avoids dividing by zero.
                    params.put("timePerPost", (float) flurryTimeDiff / (postScrollCount));
                    params.put("channel", channelTag);
                    FlurryObject.logEventMap(FlurryObject.EventTags.Post.channelScroll, params);
                }


            }
        });


        // Touches are consumed while a refresh runs, which stops the list from scrolling while its
        // contents are being reloaded.
        rv_allposts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isRefreshing) {
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts stop once the screen is
        // destroyed.
        LocalBroadcastHandler.unregister(updateReceiver);
    }

    /**
     * Called by whichever of setUpRecycler or the loadPosts response attaches the adapter first;
     * the returned view becomes the adapter's header.
     */
    private View createHeaderView() {
        // Inflated with no parent. Each call creates a new header and builder, bound to the
        // current channelObject; while it is still null, setUpRecycler binds it once it loads.
        headerView = getLayoutInflater().inflate(R.layout.header_channel_details, null);
        headerViewBuilder = new ChannelDetailViewBuilder(headerView, this);
        if (channelObject != null)
            headerViewBuilder.bind(channelObject);

        return headerView;
    }

    /**
     * Offers four post types for this channel. Each choice logs catCreatePost with the channel and
     * type, then opens the matching editor with channelTag preset as the category.
     */
    public void showAddPostDialog() {
        if (this == null || isFinishing())
            return;

        ListDialog dialog = new ListDialog(this, R.style.DialogSlideAnim);

        // All four items share one map, and each click overwrites "type" before logging.
        final Map<String, Object> extras = new HashMap<>();
        extras.put("channel", channelTag);

        dialog.addItemWithIcon("Add text", ContextCompat.getDrawable(this, R.drawable.edit_pen_orange), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                extras.put("type", "text");
                FlurryObject.logEventMap(FlurryObject.App.NavDrawer.Post.Channels.catCreatePost, extras);
                // Text posts use NewPostActivity's own builder. Media, poll and link posts go
                // through PostCreationBaseActivity.IntentBuilder as new, channel-specific posts.
                Intent intent = new NewPostActivity.IntentBuilder().setCategories(Arrays.asList(channelTag)).build(PostChannelResultActivity.this);
                startActivity(intent);
            }
        });
        dialog.addItemWithIcon("Add media", ContextCompat.getDrawable(this, R.drawable.camera_color), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                extras.put("type", "media");
                FlurryObject.logEventMap(FlurryObject.App.NavDrawer.Post.Channels.catCreatePost, extras);
                Intent i = new PostCreationBaseActivity.IntentBuilder()
                        .setChannelSpecific(true)
                        .addCategories(Arrays.asList(channelTag))
                        .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.NEW)
                        .buildIntent(PostChannelResultActivity.this, CreateMediaPostActivity.class);
                startActivity(i);
            }
        });
        dialog.addItemWithIcon("Add poll", ContextCompat.getDrawable(this, R.drawable.poll_color), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                extras.put("type", "poll");
                FlurryObject.logEventMap(FlurryObject.App.NavDrawer.Post.Channels.catCreatePost, extras);
                Intent i = new PostCreationBaseActivity.IntentBuilder()
                        .setChannelSpecific(true)
                        .addCategories(Arrays.asList(channelTag))
                        .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.NEW)
                        .buildIntent(PostChannelResultActivity.this, CreatePollPostActivity.class);
                startActivity(i);
            }
        });
        dialog.addItemWithIcon("Add link", ContextCompat.getDrawable(this, R.drawable.link_color), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                extras.put("type", "link");
                FlurryObject.logEventMap(FlurryObject.App.NavDrawer.Post.Channels.catCreatePost, extras);
                Intent i = new PostCreationBaseActivity.IntentBuilder()
                        .setChannelSpecific(true)
                        .addCategories(Arrays.asList(channelTag))
                        .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.NEW)
                        .buildIntent(PostChannelResultActivity.this, CreateLinkPostActivity.class);
                startActivity(i);
            }
        });

        dialog.show();
    }

    /**
     * On success the channel is stored and the recycler is set up or its header rebound.
     * onNotFound closes the screen, even if a page of posts has already arrived.
     */
    private void fetchChannelData() {
        PostChannelDataController.getInstance().getChannel(channelTag, new PostChannelDataController.FetchChannelDataCallback() {
            @Override
            public void onLoaded(PostChannelObject channel) {
                channelObject = channel;
                setUpRecycler();
            }

            @Override
            public void onNotFound() {
                finish();
            }
        });
    }

    private void readIntentExtras() {
        intentData = IntentBuilder.fromIntent(getIntent());
        // The getters return "" for missing values, so the replace below also works when the
        // intent carries no tag.
        searchedTag = intentData.getSearchedTag();
        callingFeature = intentData.getCallingFeature();
        searchedTagName = intentData.getSearchedTagName();
        channelTag = searchedTag;
        // Strips every '#', so "#travel" becomes "travel".
        channelTag = channelTag.replace("#", "");
        autoGroupTag = intentData.autoGroupTag;
    }

    private void setUpLayout() {
        setContentView(R.layout.activity_post_channel_result);
        ButterKnife.bind(this);
    }


    /**
     * Runs when channel data arrives. It installs a fresh LinearLayoutManager and animator each
     * time and either creates the adapter or rebinds the existing header.
     */
    private void setUpRecycler() {
        rv_allposts.setHasFixedSize(true);
        rv_allposts.setLayoutManager(new LinearLayoutManager(this));
        rv_allposts.setItemAnimator(new DefaultItemAnimator());

        // If the posts response attached the adapter first, its header was built while
        // channelObject was still null, so only the bind below is needed.
        if (rv_allposts.getAdapter() == null) {
            PostsFragmentAdapter postAdapter = new PostsFragmentAdapter(this, postFeed, null, createHeaderView(), getLayoutInflater().inflate(R.layout.empty_view, null), true);
            postAdapter.setFeedFilter(searchedTag);
            rv_allposts.setAdapter(postAdapter);
        } else if (headerViewBuilder != null) {
            headerViewBuilder.bind(channelObject);
        }
    }

    /**
     * Clears the shared list and the paging state, then has the adapter redraw. It runs before the
     * first non-empty page of a refresh and when a new post is created.
     */
    private void resetFeed() {
        postFeed.clear();
        pageNumber = 1;
        reachedEnd = false;
        if (rv_allposts.getAdapter() != null)
            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
    }

    /**
     * Requests the page given by pageNumber, appends the posts not already in the feed and
     * advances the page. isLoading holds until the response or the error callback clears it.
     */
    private void loadPosts() {
        if (isLoading)
            return;

        // Once a page has come back empty, later calls only stop the spinner. A swipe refresh or
        // resetFeed clears reachedEnd.
        if (reachedEnd) {
            isRefreshing = false;
            showRefreshing(false);
            return;
        }
        isLoading = true;
        showRefreshing(true);

        try {
            JSONObject payload = new JSONObject();
            payload.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            // For example, with a page size of 20, page 3 sends offset 40 and count 20.
            payload.put("offset", Settings.defaultTimeout * (pageNumber - 1));
            payload.put("count", Settings.defaultTimeout);
            payload.put("channel", channelTag);
            payload.put("isAutoGroupTag", autoGroupTag);


            MainApplication.getInstance().sendRequest(Request.Method.POST, Router.Post.byChannel(), payload, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Logg.logDebug("Query success", response.toString());
                    // The flags are cleared before the finishing check, so a response that arrives
                    // after the screen closes still releases the loading guard.
                    showRefreshing(false);
                    isRefreshing = false;
                    isLoading = false;
                    if (PostChannelResultActivity.this == null || PostChannelResultActivity.this.isFinishing()) {
                        return;
                    }
                    try {
                        JSONArray myPostArray = response.getJSONArray("result");
                        ArrayList<PostFeedDataObject> myArray = PostFeedDataObject.listFromJson(myPostArray);

                        // A non-empty page 1 means a fresh start (the first load, a swipe refresh
                        // or a reload after a new post), so the old list is cleared. An empty page
                        // 1 keeps the current list and ends paging.
                        if (!myArray.isEmpty() && pageNumber == 1) { //Resetting the existing post on refresh
                            resetFeed();
                        }

                        if (!myArray.isEmpty()) {

                            Map<String, Object> params = new HashMap<>();
                            // The logged count is pages so far times the page size, taken before
                            // pageNumber advances; page 2 with a size of 20 logs "40".
                            params.put("postCount", String.valueOf(pageNumber * Settings.defaultTimeout));
                            params.put("channel", channelTag);
                            params.put("isPaginatedScroll", true);
                            FlurryObject.logEventMap(FlurryObject.EventTags.Post.channelScroll, params);

                            pageNumber++;
                            rv_allposts.setVisibility(View.VISIBLE);

                        } else
                            reachedEnd = true;

                        // An item whose itemId matches any existing post is dropped. An item with
                        // a null itemId is also dropped, but only when postFeed already holds at
                        // least one post, because the test runs inside the inner loop.
                        for (PostFeedDataObject newFdObj : myArray) { // Check for duplicate posts
                            Boolean isDuplicate = false;
                            for (PostFeedDataObject fdObj : postFeed) {
                                if (newFdObj.itemId == null || newFdObj.itemId.equals(fdObj.itemId)) {
                                    isDuplicate = true;

                                }
                            }
                            if (!isDuplicate)
                                postFeed.add(newFdObj);
                        }
                        // The page may arrive before the channel data does. In that case the
                        // adapter is attached here, and the header is bound once the channel loads.
                        if (rv_allposts.getAdapter() == null) {
                            PostsFragmentAdapter postAdapter = new PostsFragmentAdapter(PostChannelResultActivity.this, postFeed, null, createHeaderView(), getLayoutInflater().inflate(R.layout.empty_view, null), true);
                            postAdapter.setFeedFilter(searchedTag);
                            rv_allposts.setAdapter(postAdapter);

                        }

                        // The adapter reads postFeed directly, so one full notify covers appends,
                        // resets and duplicates skipped.
                        rv_allposts.getAdapter().notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isRefreshing = false;
                        isLoading = false;
                        showRefreshing(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // pageNumber and reachedEnd are left unchanged, so the next trigger retries
                    // the same page.
                    Logg.logDebug("getStats failure", "" + volleyError.getLocalizedMessage());
                    isRefreshing = false;
                    isLoading = false;
                    showRefreshing(false);
                }
            }, null);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posting to the view's queue runs the change on the UI thread, so this can be called from
     * network callbacks.
     */
    void showRefreshing(final boolean showRefreshing) {
        srl_posts.post(new Runnable() {
            @Override
            public void run() {
                srl_posts.setRefreshing(showRefreshing);
            }
        });
    }


    /**
     * Linear search by post.postId that skips entries without a post; it returns the first match
     * or null.
     */
    private PostFeedDataObject findPostById(String searchPostId) {
        PostFeedDataObject result = null;
        for (PostFeedDataObject obj : postFeed) {
            if (obj.post == null)
                continue;
            if (obj.post.postId.equals(searchPostId))
                return obj;
        }
        return result;
    }

    /**
     * Applies post broadcasts to postFeed in place. A create reloads from page 1, a delete removes
     * the post, and edit, like and comment events patch the matching post and refresh the adapter.
     * Events naming a post that is not in this feed change nothing.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onCreated(String postId, String channelId, List<MediaObj> mediaObjs, List<VideoObject> videoObjs, String type, ArrayList<String> tags, Attachment attachment, PollObject poll, PostObject.PostType postType, PopupData popupData, String actionPostTitle) {
                    resetFeed();
                    loadPosts();
                }

                @Override
                public void onCreateStart(String catId, List<MediaObj> mediaObjs) {
                    // Set directly, not through showRefreshing; the next completed loadPosts turns
                    // it off again.
                    srl_posts.setRefreshing(true);
                }

                @Override
                public void onDeleted(String postId, String selectedCatId) {
                    PostFeedDataObject pfc = findPostById(postId);
                    if (pfc != null)
                        postFeed.remove(pfc);

                    // If a delete arrives before the first load, the adapter is still null and
                    // there is nothing to refresh.
                    if (!isFinishing() && rv_allposts.getAdapter() != null)//TODO: any job which requires context should always be in guard like this
                        ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);

                    srl_posts.setVisibility(View.VISIBLE);
                    // Hides the list when the last post is removed, while the refresh container
                    // stays visible.
                    rv_allposts.setVisibility(postFeed.size() > 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onEdited(String postId, String title, String body, List<MediaObj> mediaObjs, List<VideoObject> videoObjs, ArrayList<String> tags, Attachment attachment, PollObject poll) {

                    PostFeedDataObject pfdObj = findPostById(postId);
                    if (pfdObj != null) {
                        // Body, attachment and media are replaced, tags are appended to the
                        // existing categories, and the poll is replaced only when non-null. The
                        // adapter needs no null check here, because a post found in postFeed was
                        // added by a loadPosts response that also attached the adapter.
                        pfdObj.post.body = body;
                        if (tags != null)
                            pfdObj.post.categories.addAll(tags);

                        pfdObj.post.isEditing = false;
                        // Both lists are cleared first, so null mediaObjs or videoObjs leave the
                        // post with no media or videos.
                        pfdObj.post.mediaList.clear();
                        pfdObj.post.videos.clear();
                        pfdObj.post.attachment = attachment;

                        if (poll != null)
                            pfdObj.post.poll = poll;

                        if (mediaObjs != null)
                            pfdObj.post.mediaList.addAll(mediaObjs);
                        if (videoObjs != null)
                            pfdObj.post.videos.addAll(videoObjs);

                        if (!isFinishing())//TODO: any job which requires context should always be in guard like this
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }
                }

                @Override
                public void onLiked(String postId, String optionId, boolean isLiked, int likeCount) {

                    PostFeedDataObject pfdObj = findPostById(postId);
                    if (pfdObj != null) {
                        pfdObj.post.favouritesNum = likeCount;
                        pfdObj.post.isLiked = isLiked;

                        if (!isFinishing())//TODO: any job which requires context should always be in guard like this
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }
                }

                @Override
                public void onCommented(String postId, PostComment comment, int totalComments) {
                    PostFeedDataObject pfdObj = findPostById(postId);
                    if (pfdObj != null) {
                        pfdObj.post.commentNum = totalComments;
                        pfdObj.post.firstComment = comment;

                        if (!isFinishing())//TODO: any job which requires context should always be in guard like this
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }
                }

                @Override
                public void onCommentEdited(String postId, PostComment comment) {
                    PostFeedDataObject pfdObj = findPostById(postId);
                    if (pfdObj != null) {
                        // Only the comment shown as firstComment is replaced. Edits to other
                        // comments of the post change nothing on this screen.
                        if (pfdObj.post.firstComment != null && pfdObj.post.firstComment.commentId != null && pfdObj.post.firstComment.commentId.equals(comment.commentId)) {

                            pfdObj.post.firstComment = comment;

                            if (!isFinishing())//TODO: any job which requires context should always be in guard like this
                                ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                        }
                    }
                }

                @Override
                public void onCommentDeleted(String postId, String commentId, PostComment immediateTop, int totalComments) {
                    PostFeedDataObject pfdObj = findPostById(postId);
                    if (pfdObj != null) {
                        pfdObj.post.commentNum = totalComments;
                        pfdObj.post.firstComment = immediateTop;

                        if (!isFinishing())//TODO: any job which requires context should always be in guard like this
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }
                }


            });
        }
    };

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
     * Fluent builder for the launching intent. build() always writes all four extras, and
     * fromIntent reads them back into an IntentData.
     */
    public static class IntentBuilder {
        //TODO: automate the below procedure
        private static String searchedTagExtra = "searchedTag";
        private static String callingFeatureExtra = "callingFeature";
        private static String searchedTagNameExtra = "searchedTagName";
        private static String autoGroupTagExtra = "isAutoGroupTag";

        IntentData intentData = new IntentData();

        public IntentBuilder() {
        }

        public IntentBuilder setSearchedTag(String searchedTag) {
            intentData.searchedTag = searchedTag;
            return this;
        }

        public IntentBuilder setCallingFeature(String callingFeature) {
            intentData.callingFeature = callingFeature;
            return this;
        }

        public IntentBuilder setSearchedTagName(String searchedTagName) {
            intentData.searchedTagName = searchedTagName;
            return this;
        }

        /**
         * A null argument throws NullPointerException, because it is unboxed into the primitive
         * autoGroupTag field.
         */
        public IntentBuilder setAutoGroupTag(Boolean autoGroupTag) {
            intentData.autoGroupTag = autoGroupTag;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, PostChannelResultActivity.class);
            // Null strings are still put, so hasExtra is true on reading and the getters then turn
            // them into "".
            intent.putExtra(searchedTagExtra, intentData.searchedTag);
            intent.putExtra(searchedTagNameExtra, intentData.searchedTagName);
            intent.putExtra(callingFeatureExtra, intentData.callingFeature);
            intent.putExtra(autoGroupTagExtra, intentData.autoGroupTag);

            return intent;
        }

        /**
         * searchedTagName is read only when the searchedTag extra is present. A missing boolean
         * extra leaves autoGroupTag false.
         */
        public static IntentData fromIntent(Intent intent) {
            IntentData intentData = new IntentData();
            if (intent.hasExtra(searchedTagExtra)) {
                intentData.searchedTag = intent.getStringExtra(searchedTagExtra);
                intentData.searchedTagName = intent.getStringExtra(searchedTagNameExtra);
            }
            if (intent.hasExtra(callingFeatureExtra))
                intentData.callingFeature = intent.getStringExtra(callingFeatureExtra);
            if (intent.hasExtra(autoGroupTagExtra)) {
                intentData.autoGroupTag = intent.getBooleanExtra(autoGroupTagExtra, false);
            }

            return intentData;
        }

        /**
         * The getters return "" instead of null, so callers can use string methods on the results
         * directly.
         */
        public static class IntentData {
            public String searchedTag;
            public String searchedTagName;
            public String callingFeature;
            public boolean autoGroupTag = false;

            public IntentData() {
            }

            public String getSearchedTag() {
                if (searchedTag == null)
                    return "";
                return searchedTag;
            }

            public String getSearchedTagName() {
                if (searchedTagName == null)
                    return "";
                return searchedTagName;
            }

            public String getCallingFeature() {
                if (callingFeature == null)
                    return "";
                return callingFeature;
            }

        }


    }

}
