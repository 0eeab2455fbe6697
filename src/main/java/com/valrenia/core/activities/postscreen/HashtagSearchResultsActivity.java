/*
 * Shows the posts that carry one hashtag, fetching them page by page from the server and keeping
 * them in sync with post changes broadcast elsewhere in the app. onCreate registers the update
 * receiver, binds the views, reads the tag from the extras that IntentBuilder writes, sets the
 * title and list, and then requests page one. loadPosts and the scroll listener share the loading,
 * endReached and page fields, so one request runs at a time and paging stops after an empty page.
 * The broadcast callbacks edit the shared posts list in place and ask the adapter to redraw.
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
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashtagSearchResultsActivity extends ValreniaActivity {


    /**
     * hashtag keeps the tag as it was passed in and is used for the title and the adapter's feed
     * filter; hashtagName, when not null, is preferred as the tag value in scroll analytics.
     */
    String hashtag,hashtagName;
    /**
     * Copy of hashtag with every '#' removed, as sent in the request's tags array; "#travel"
     * becomes "travel".
     */
    String searchTag;
    String callingFeature;

    /**
     * Self reference used as the context for the list and adapter, and checked in the response
     * callback so that a finished screen is not touched.
     */
    HashtagSearchResultsActivity activity;
    int layoutId = R.layout.activity_hashtag_results;
    /**
     * The list of loaded posts handed to the adapter; paging appends to it and the broadcast
     * callbacks remove or edit entries in it.
     */
    List<PostFeedDataObject> posts = new ArrayList<>();
    /**
     * Incremented on every scroll state change.
     */
    public int scrollEvents = 0;

    @BindView(R.id.rv_allposts)
    RecyclerView rv_allposts;
    @BindView(R.id.back)
    View back;
    @BindView(R.id.no_posts)
    View no_posts;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.title)
    TextView title;

    /**
     * loading stays true while a request is in flight, so new calls to loadPosts return at once;
     * endReached turns true after a page comes back empty and is cleared only by resetPosts.
     */
    boolean loading = false, endReached = false;
    /**
     * While true, the touch listener consumes every touch on the list.
     */
    boolean touchBlocked = false;
    /**
     * One-based page number of the next request, raised only after a non-empty page.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        activity=this;

        // Register for broadcasts
        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.POST_BROADCAST);

        // view
        setupViews();

        // fetch extras from intent
        readIntentExtras();

        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.Hashtag.resultsViewed,
                "CallingFeature",callingFeature==null?"":callingFeature);
        // Runs after readIntentExtras because the title and the adapter's feed filter both use
        // hashtag; updateTitle also builds the list, which must exist before loadPosts fills it.
        updateTitle();
        // fetch posts
        loadPosts();


    }


    // Updates title with search tag name
    private void updateTitle() {
        // The title shows hashtag as received, with any '#' kept.
        title.setText("Results for "+hashtag);
        setupRecyclerView();
    }


    // Reads parameters from Intent
    private void readIntentExtras() {
        // Kept in intentData; its getters return "" for any missing extra, so the replace below
        // never sees null.
        intentData = IntentBuilder.fromIntent(getIntent());
        hashtag = intentData.getSearchedTag();
        callingFeature = intentData.getCallingFeature();
        hashtagName = intentData.getSearchedTagName();
        searchTag = hashtag;
        // String.replace swaps every occurrence, so "##a#b" becomes "ab".
        searchTag = searchTag.replace("#", "");
    }

    // Updates views
    private void setupViews(){
        // Must come before ButterKnife.bind, which looks the annotated views up in this layout
        // through HashtagSearchResultsActivity_ViewBinding.
        setContentView(layoutId);
        ButterKnife.bind(this);

        // Set listeners
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.Hashtag.resultsBack);
                finish();
            }
        });
    }

    // Sets up recycler view
    private void setupRecyclerView() {
        rv_allposts.setHasFixedSize(true);
        rv_allposts.setLayoutManager(new LinearLayoutManager(activity));
        rv_allposts.setItemAnimator(new DefaultItemAnimator());
        // The adapter is made only once, so calling this again keeps the current adapter.
        if (rv_allposts.getAdapter() == null) {
            PostsFragmentAdapter adapter = new PostsFragmentAdapter(activity, posts, null, getLayoutInflater().inflate(R.layout.empty_view, null), getLayoutInflater().inflate(R.layout.empty_view, null), true);
            adapter.setFeedFilter(hashtag);
            rv_allposts.setAdapter(adapter);
        }

        rv_allposts.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every state change, including the return to idle, is counted and logged with
                // hashtagName or, if that is null, hashtag.
                scrollEvents++;
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.Hashtag.resultsScrolled,
                        "Tag",(hashtagName!=null)?hashtagName:hashtag);

                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the measurements below refresh
                // only when a drag starts, and not while a request runs or after the last page.
                if (newState == 1) {
                    if (loading || endReached)
                        return;

                    // Load more posts
                    LinearLayoutManager lm = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    // Here firstVisibleItem holds the number of attached child views and
                    // lastVisibleItem holds the adapter position of the first visible row.
                    firstVisibleItem = lm.getChildCount();
                    totalItemCount = lm.getItemCount();
                    lastVisibleItem = lm.findFirstVisibleItemPosition();
                    // With 30 items and 4 children, a first visible row at 22 gives 30 - 22 + 4 =
                    // 12 and no load; at 25 it gives 9, so the next page is requested.
                    if (totalItemCount - lastVisibleItem + firstVisibleItem < 10)
                        loadPosts();
                }

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // Reuses the values from the last drag: with 30 items, first visible row 26
                    // and 4 children, 26 + 4 = 30, so the final row is attached and another page
                    // is requested, with loadPosts' own guards stopping repeats.
                    if (totalItemCount == (lastVisibleItem + firstVisibleItem)) { // scroll end reached
                        loadPosts();
                    }
                }

            }
        });


        rv_allposts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list ignores touches while
                // touchBlocked is set.
                return touchBlocked;
            }
        });

    }


    // Listener for Posts update events, handles updates of any feeds.
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each callback looks the post up by id in the loaded list, so posts not shown here
            // are ignored; a changed post is redrawn through refreshGreeting(true) unless the
            // screen is finishing.
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                // Post deletion update
                public void onDeleted(String postId, String calledFrom) {
                    // Removal happens before the visibility update, so deleting the last loaded
                    // post shows no_posts and hides the list.
                    PostFeedDataObject object = findPostById(postId);
                    if (object != null)
                        posts.remove(object);
                    if (!isFinishing())
                        ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);

                    no_posts.setVisibility(posts.size() > 0 ? View.GONE : View.VISIBLE);
                    swiperefresh.setVisibility(View.VISIBLE);
                    rv_allposts.setVisibility(posts.size() > 0 ? View.VISIBLE : View.GONE);

                }

                @Override
                // Post edit update
                public void onEdited(String postId, String calledFrom, String updatedPostDesc, List<MediaObj> updatedThumbsImages,
                                     List<VideoObject> updatedThumbsVideos, ArrayList<String> updatedCategories, Attachment updatedAttachment,PollObject updatedPoll) {
                    PostFeedDataObject object = findPostById(postId);
                    if (object != null) {
                        object.post.body = updatedPostDesc;
                        // Categories are appended to the existing ones, while media and videos are
                        // cleared and then refilled from the update, each refill skipped when its
                        // list is null.
                        if (updatedCategories != null)
                            object.post.categories.addAll(updatedCategories);
                        object.post.isEditing = false;
                        object.post.mediaList.clear();
                        object.post.videos.clear();
                        // The attachment is replaced even when the update carries null, whereas
                        // the poll changes only when a new one is given.
                        object.post.attachment = updatedAttachment;

                        if(updatedPoll!=null)
                            object.post.poll = updatedPoll;

                        if (updatedThumbsImages != null)
                            object.post.mediaList.addAll(updatedThumbsImages);
                        if (updatedThumbsVideos != null)
                            object.post.videos.addAll(updatedThumbsVideos);
                        if (!isFinishing())
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }

                }

                @Override
                // Post like update
                public void onLiked(String postId, String calledFrom, boolean liked,int updatedLikesCount) {
                    PostFeedDataObject object = findPostById(postId);
                    if (object != null) {
                        // The count comes from the broadcast as is and is not derived from the old
                        // value.
                        object.post.favouritesNum = updatedLikesCount;
                        object.post.isLiked = liked;
                        if (!isFinishing())
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }

                }

                @Override
                // New comment on Post update (Local Update)
                public void onCommented(String postId, PostComment comment, int updatedNumberOfComments) {
                    PostFeedDataObject object = findPostById(postId);
                    if (object != null) {
                        object.post.commentNum = updatedNumberOfComments;
                        object.post.firstComment = comment;
                        if (!isFinishing())
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }
                }

                @Override
                // Post comment edit update
                public void onCommentEdited(String postId, PostComment comment) {
                    PostFeedDataObject object = findPostById(postId);
                    if (object != null) {
                        // Only one preview comment is stored per post, so an edit is applied only
                        // when it targets that comment; edits to any other comment are ignored.
                        if (object.post.firstComment != null && object.post.firstComment.commentId != null && object.post.firstComment.commentId.equals(comment.commentId)) {
                            object.post.firstComment = comment;
                            if (!isFinishing())
                                ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                        }
                    }
                }

                @Override

                // Post comment deletion update
                public void onCommentDeleted(String postId, String commentId, PostComment updatedTopComment,
                                             int updatedNumberOfComments) {
                    PostFeedDataObject object = findPostById(postId);
                    if (object != null) {
                        object.post.commentNum = updatedNumberOfComments;
                        // The broadcast supplies the new top comment, which may be null or a
                        // different comment than the deleted one.
                        object.post.firstComment = updatedTopComment;
                        if (!isFinishing())
                            ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting post broadcasts
        // once the screen is gone.
        LocalBroadcastHandler.unregister(updateReceiver);
    }




    // Empties posts
    private void resetPosts() {
        // Called only when a non-empty first page arrives, so the old posts are dropped just
        // before the fresh page is merged in.
        posts.clear();
        page = 1;
        endReached = false;
        ((PostsFragmentAdapter) rv_allposts.getAdapter()).refreshGreeting(true);
    }

    /**
     * Last measurements taken on a drag in the scroll listener, reused by its end-of-list check.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    private int firstVisibleItem;



    // Fetch Posts
    private void loadPosts() {
        // A second call while a request is pending does nothing.
        if (loading)
            return;
        // After the final page no request is sent, but touches are unblocked.
        if (endReached) {
            touchBlocked = false;
            return;
        }

        // Set before sending so that scroll events during the request return early; the success
        // and error callbacks clear it.
        loading = true;
        swiperefresh.setRefreshing(true);
        try {

            JSONObject p = new JSONObject();
            p.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            // Settings.defaultTimeout serves as the page size: with a size of N, page 3 asks for N
            // posts from offset 2N.
            p.put("offset", Settings.defaultTimeout * (page - 1));
            p.put("count", Settings.defaultTimeout);

            JSONArray tags = new JSONArray();
            // Only one tag is searched, the one with '#' stripped.
            tags.put(searchTag);
            p.put("tags", tags);

            MainApplication.getInstance().sendRequest(Request.Method.POST, Router.Post.byTags(), p, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logg.logDebug("Query success", response.toString());
                    // A response that arrives after the screen closes is dropped without touching
                    // the views.
                    if(null==activity||activity.isFinishing())
                        return;

                    touchBlocked = false;
                    loading = false;
                    // The spinner is hidden 300 ms after the reply rather than at once.
                    swiperefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swiperefresh.setRefreshing(false);
                        }
                    },300);

                    try {
                        ArrayList<PostFeedDataObject> newPagePosts = PostFeedDataObject.listFromJson(response.getJSONArray("result"));
                        // The page-one reset waits for data, so an empty first reply leaves the
                        // posts already shown in place.
                        if (!newPagePosts.isEmpty())
                            if (page == 1)
                                resetPosts();

                        if (!newPagePosts.isEmpty()) {

                            // The logged count is pages fetched times page size, taken before page
                            // is raised.
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostView.scroll,
                                    "PostCount",""+(page*Settings.defaultTimeout));
                            page++;
                        } else {
                            // An empty page ends paging, and later calls to loadPosts return
                            // early.
                            endReached = true;
                        }

                        // The merge keeps server order and skips posts already in the list.
                        for(PostFeedDataObject post:newPagePosts){

                            Boolean postAlreadyExists = false;
                            for(PostFeedDataObject prevPost:posts){
                                // A new post counts as present when a loaded post has an equal
                                // itemId; a new post with a null itemId counts as present whenever
                                // the list is not empty.
                                if(post.itemId != null && !post.itemId.equals(prevPost.itemId))
                                    continue;
                                postAlreadyExists=true;
                            }
                            if(!postAlreadyExists)
                                posts.add(post);
                        }

                        no_posts.setVisibility(posts.size() > 0 ? View.GONE : View.VISIBLE);
                        rv_allposts.setVisibility(posts.size() > 0 ? View.VISIBLE : View.GONE);


                        // The adapter is normally already set by setupRecyclerView; this builds
                        // the same one if it is missing.
                        if (rv_allposts.getAdapter() == null) {
                            PostsFragmentAdapter adapter = new PostsFragmentAdapter(activity, posts, null, getLayoutInflater().inflate(R.layout.empty_view, null), getLayoutInflater().inflate(R.layout.empty_view, null), true);
                            adapter.setFeedFilter(hashtag);
                            rv_allposts.setAdapter(adapter);
                        }
                        // Full refresh, because the list may have been cleared and refilled in one
                        // step.
                        rv_allposts.getAdapter().notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply clears the busy flags so a later scroll can retry;
                        // page and endReached stay as they were.
                        touchBlocked = false;
                        swiperefresh.setRefreshing(false);
                        loading = false;

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logg.logDebug("getStats failure", "" + error.getLocalizedMessage());
                    // On a network failure page is left unchanged, so the next request asks for
                    // the same page again.
                    swiperefresh.setRefreshing(false);
                    touchBlocked = false;
                    loading = false;
                }
            }, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear search by post id that skips entries without a post object and returns null when
     * nothing matches.
     */
    private PostFeedDataObject findPostById(String postId) {
        for (PostFeedDataObject post : posts) {
            if (null != post.post && post.post.postId.equals(postId))
                return post;
        }
        return null;
    }


    // Long lived parameters Object
    private IntentBuilder.IntentData intentData;



    /**
     * Used as new IntentBuilder().setSearchedTag(tag).setCallingFeature(f).build(context) before
     * starting the screen, which reads the same keys back with fromIntent.
     */
    public static class IntentBuilder {

        // Extra keys
        private static String searchedTagKey = "searchedTag";
        private static String callingFeatureKey = "callingFeature";
        private static String searchedTagNameKey = "searchedTagName";


        // Actual data object
        IntentData data = new IntentData();


        // Built locally and sent to starting activity
        public IntentBuilder setSearchedTag(String searchedTag) {
            data.searchedTag = searchedTag;
            return this;
        }

        public IntentBuilder setCallingFeature(String callingFeature) {
            data.callingFeature = callingFeature;
            return this;
        }

        public IntentBuilder setSearchedTagName(String searchedTagName) {
            data.searchedTagName = searchedTagName;
            return this;
        }


        // Returns intent object to start HashtagSearchResultsActivity
        public Intent build(Context callingActivity) {
            Intent i = new Intent(callingActivity, HashtagSearchResultsActivity.class);
            // All three extras are always written, including null values.
            i.putExtra(searchedTagKey, data.searchedTag);
            i.putExtra(searchedTagNameKey, data.searchedTagName);
            i.putExtra(callingFeatureKey, data.callingFeature);
            return i;
        }


        // Returns parameters object to read from
        public static IntentData fromIntent(Intent i) {
            IntentData intentData = new IntentData();
            // The tag name is read only when the tag key is present; the calling feature is
            // checked on its own.
            if (i.hasExtra(searchedTagKey)) {
                intentData.searchedTag = i.getStringExtra(searchedTagKey);
                intentData.searchedTagName = i.getStringExtra(searchedTagNameKey);
            }
            if (i.hasExtra(callingFeatureKey))
                intentData.callingFeature = i.getStringExtra(callingFeatureKey);

            return intentData;
        }


        // Data Object
        public static class IntentData {

            public String searchedTag;
            public String searchedTagName;
            public String callingFeature;

            public String getSearchedTag() {
                // Returns "" for null so that callers can use string methods without a check.
                return searchedTag == null ? "" : searchedTag;
            }

            public String getSearchedTagName() {
                return searchedTagName == null ? "" : searchedTagName;
            }

            public String getCallingFeature() {
                return callingFeature == null ? "" : callingFeature;
            }

        }
    }



    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }

    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }
}
