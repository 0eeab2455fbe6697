/*
 * Shows one kind of profile activity (asked or answered questions, top answers, posts, or saved
 * posts, drafts, questions and answers) as a paged list with pull-to-refresh. In onCreate, the
 * nested IntentBuilder parses the intent and fixes the activity type, profile id and public flag.
 * The type then picks the header texts, the fetch call in loadActivities and, through
 * UserActivityListAdapter, the row layout. loadActivities hands a copy of the shared activities
 * list to a ProfileNetworkers fetch and, on success, copies it back into the list the adapter
 * reads. Scrolling near the end loads the next page, while local post and forum broadcasts either
 * reload the whole list or remove one row in place.
 */
package com.valrenia.app.modules.profile;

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

import com.valrenia.app.R;
import com.valrenia.app.networkers.ProfileNetworkers;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserActivityList extends ValreniaActivity {
    /**
     * Log tag passed to every Logg.logDebug call in this class.
     */
    public String tag = "UserActivityList";
    int layoutId = R.layout.activity_useractivity;
    @BindView(R.id.btn_back)
    View btnBack;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.refresh_cont)
    SwipeRefreshLayout refreshCont;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_header)
    TextView tvHeader;

    @BindView(R.id.rlv_activities)
    RecyclerView rlvActivities;

    /**
     * The adapter is built with this same instance in setupListView. The list is only cleared and
     * refilled or edited in place, never reassigned, so the adapter keeps seeing the current items
     * after notifyDataSetChanged.
     */
    ArrayList activities = new ArrayList();

    /**
     * Set from the fetch callback; while it is true, non-reset loads return early. A reset load
     * clears it, and so does a post being newly saved on the saved posts screen.
     */
    boolean isEndReached = false;

    /**
     * Starts as NONE; onCreate replaces it from the intent and finishes the screen if it is still
     * NONE.
     */
    ActivityType activityType = ActivityType.NONE;

    String profileId = "";
    /**
     * Chooses between the plain and "My ..." header texts, and is passed to the profile fetches.
     */
    Boolean isPublicProfile = true;
    /**
     * True while a fetch is in flight. loadActivities returns at once while it is set, so a burst
     * of scroll events starts at most one request.
     */
    boolean isLoading = false;

    /**
     * Each value except NONE selects one header text pair, one ProfileNetworkers fetch and one row
     * layout in the adapter. The enum name is also the string carried in the launch intent.
     */
    enum ActivityType {
        ASKEDTHREADSACTIVITY, ANSWEREDTHREADSACTIVITY, TOPANSWERSACTIVITY, POSTACTIVITY, SAVEDDRAFTSACTIVITY, SAVEDPOSTACTIVITY, SAVEDTHREADSACTIVITY, SAVEDANSWERSACTIVITY, NONE
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for opening; onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        // Missing or unparseable extras fall back to the IntentData defaults, so an unknown type
        // arrives here as NONE.
        IntentBuilder.IntentData data = IntentBuilder.parseIntent(getIntent());
        activityType = data.activityType;
        profileId = data.profileId;
        isPublicProfile = data.isPublicProfile;

        Logg.logDebug(tag, activityType.toString());

        setContentView(layoutId);
        // Binding must come after setContentView and before setupListView, which writes to the
        // bound header, empty view and list.
        ButterKnife.bind(this);
        if (activityType == ActivityType.NONE) {
            Logg.logDebug(tag, "Invalid activitytype");
            finish();
        }
        // The list and its adapter are set up before the first load, so the load callback always
        // finds an adapter to notify.
        setupListView();
        loadActivities(true);
        setupListeners();
        // Receivers registered here are unregistered in onDestroy.
        registerReceivers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so it overrides the default exit transition with the slide-out pair.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    void setupListView() {
        String headerText = "";

        String noItemsText = "";
        // There is no default branch, so for NONE both texts stay empty.
        switch (activityType) {
            case ASKEDTHREADSACTIVITY:
                headerText = isPublicProfile ? "Questions" : "My Questions";
                noItemsText = "No Questions Asked";
                break;
            case ANSWEREDTHREADSACTIVITY:
                headerText = isPublicProfile ? "Answers" : "My Answers";
                noItemsText = "No Questions Answered";
                break;
            case TOPANSWERSACTIVITY:
                headerText = "Top Answers";
                noItemsText = "No good quality answers written";
                break;
            case POSTACTIVITY:
                headerText = isPublicProfile ? "Posts" : "My Posts";
                noItemsText = "No posts created";
                break;
            case SAVEDPOSTACTIVITY:
                headerText = "Saved Posts";
                noItemsText = "No Posts Saved";
                break;
            case SAVEDDRAFTSACTIVITY:
                headerText = "Saved Answer Drafts";
                noItemsText = "No answer drafts saved";
                break;
            case SAVEDTHREADSACTIVITY:
                headerText = "Saved Questions";
                noItemsText = "No questions saved";
                break;
            case SAVEDANSWERSACTIVITY:
                headerText = "Saved Answers";
                noItemsText = "No answers saved";
                break;
        }

        tvHeader.setText(headerText);
        tvEmpty.setText(noItemsText);

        emptyView.setVisibility(View.GONE); // initial state of emptyview

        // Changes to the items do not change the list's own size, so RecyclerView can skip
        // re-measuring itself.
        rlvActivities.setHasFixedSize(true);
        rlvActivities.setLayoutManager(new LinearLayoutManager(this));
        rlvActivities.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the activities instance itself, not a copy, so later edits to that
        // list are what it displays.
        rlvActivities.setAdapter(new UserActivityListAdapter(this, activities, activityType));

    }

    void setupListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        refreshCont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection, the spinner started by the swipe is turned off and nothing
                // is fetched; otherwise the list is reloaded from the first page.
                if (!DialogUtils.checkInternetDialog(UserActivityList.this))
                    setRefreshing(false);
                else
                    loadActivities(true);
            }
        });

        // Drives paging: every scroll callback may request the next page, and loadActivities drops
        // calls made while a load is running or after the end is reached.
        rlvActivities.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logg.logDebug(tag, "scroll state changed");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logg.logDebug(tag, "onScrolled");
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Last visible position and total item count. Loading starts when fewer than 4
                // items remain past the last visible one. For example, with 20 items, reaching
                // position 17 triggers it. Lists of 0 or 1 items never page on scroll.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();


                // With reset false, the copy handed to the fetch keeps the items already shown.
                if ((totalItemCount - lastVisibleItem) < 4 && totalItemCount > 1) {
                    loadActivities(false);
                }
            }
        });
    }

    void registerReceivers() {
        // Post and forum broadcasts go to separate receivers, each keyed by its own channel
        // constant.
        LocalBroadcastHandler.register(postsUpdateReceiver, LocalBroadcastHandler.POST_BROADCAST);
        LocalBroadcastHandler.register(forumUpdateReceiver, LocalBroadcastHandler.FORUM_BROADCAST);
    }


    void loadActivities(boolean reset) {
        //Has to be called from UI thread

        if (isLoading) return;

        // Work happens on a shallow clone, so the list the adapter shows is untouched while the
        // request runs. On success the callback copies the clone back; on failure the clone is
        // dropped and the shown items stay as they were.
        ArrayList copy = (ArrayList) activities.clone();

        // A reset starts from an empty clone and clears isEndReached before the check below, so a
        // refresh always fetches, even after the last page.
        if (reset) {
            copy.clear();
            isEndReached = false;
        }

        // Example: after a page reports the end, a scroll calls loadActivities(false), which stops
        // here without showing the spinner. A pull-to-refresh calls it with true and proceeds.
        if (isEndReached) return;

        setRefreshing(true);
        // Set before the fetch starts, so a scroll event arriving meanwhile returns at the first
        // check.
        isLoading = true;

        ProfileNetworkers.ActivityFetchCallback myCallback = new ProfileNetworkers.ActivityFetchCallback() {
            @Override
            public void onSuccess(boolean isEndReached) {
                // The networker's flag decides whether later scroll loads may fetch again.
                UserActivityList.this.isEndReached = isEndReached;
                UserActivityList.this.isLoading = false;

                // The list is cleared and refilled rather than reassigned, since the adapter holds
                // this same instance.
                activities.clear();
                activities.addAll(copy);

                Logg.logDebug(tag, "Length of activities is " + activities.size());
                rlvActivities.getAdapter().notifyDataSetChanged();
                setRefreshing(false);

                // The empty view appears only after a successful load returns no items; a failed
                // load leaves it as it was.
                if (activities.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                // Clearing isLoading lets the next scroll or refresh retry; isEndReached is left
                // unchanged.
                setRefreshing(false);
                isLoading = false;
            }
        };

        // TOPANSWERSACTIVITY uses fetchProfileQuestions. The saved post and draft fetches take no
        // profile id, and the saved thread and answer fetches take no public flag.
        switch (activityType) {
            case ASKEDTHREADSACTIVITY:
                ProfileNetworkers.fetchProfileThreads(profileId, isPublicProfile, copy, myCallback);
                break;
            case ANSWEREDTHREADSACTIVITY:
                ProfileNetworkers.fetchProfileAnswers(profileId, isPublicProfile, copy, myCallback);
                break;
            case TOPANSWERSACTIVITY:
                ProfileNetworkers.fetchProfileQuestions(profileId, isPublicProfile, copy, myCallback);
                break;
            case POSTACTIVITY:
                ProfileNetworkers.fetchProfilePosts(profileId, isPublicProfile, copy, myCallback);
                break;
            case SAVEDPOSTACTIVITY:
                ProfileNetworkers.fetchSavedPosts(copy, myCallback);
                break;
            case SAVEDDRAFTSACTIVITY:
                ProfileNetworkers.fetchDraftThreads(copy, myCallback);
                break;
            case SAVEDTHREADSACTIVITY:
                ProfileNetworkers.fetchThreadActivities(profileId, copy, myCallback);
                break;
            case SAVEDANSWERSACTIVITY:
                ProfileNetworkers.fetchAnswerActivities(profileId, copy, myCallback);
                break;
            default:
                break;
        }


    }

    void setRefreshing(final boolean refresh) {
        // Posting through the layout's message queue makes the change run on the UI thread, even
        // when this is called from a fetch callback.
        refreshCont.post(new Runnable() {
            @Override
            public void run() {
                refreshCont.setRefreshing(refresh);
            }
        });
    }


    /**
     * Any post change other than a save toggle reloads the list from the first page, whatever the
     * activity type.
     */
    private BroadcastReceiver postsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onCommentDeleted(String postId, String commentId, PostComment lastComment, int commentNum) {
                    loadActivities(true);
                }

                @Override
                public void onEdited(String postId, String prePostKey, String body, List<MediaObj> media, List<VideoObject> videos, ArrayList<String> taggedFriendsList, Attachment attachment, PollObject pollObject) {
                    loadActivities(true);
                }

                @Override
                public void onLiked(String postId, String commentId, boolean likedByCurrentUser, int likeCount) {
                    loadActivities(true);
                }

                @Override
                public void onCommented(String postId, PostComment comment, int updatedCount) {
                    loadActivities(true);
                }

                @Override
                public void onCommentEdited(String postId, PostComment comment) {
                    loadActivities(true);
                }

                public void onCommentUpvoted(String postId, String commentId, PostComment comment, int updatedUpvoteCount) {
                    loadActivities(true);
                }

                @Override
                public void onSavedChanged(String postId, boolean isSaved) {

                    // Save toggles matter only on the saved posts screen, whose items are
                    // PostFeedDataObject, as the cast below relies on.
                    if (activityType != ActivityType.SAVEDPOSTACTIVITY)
                        return;

                    if (isSaved) {
                        // A newly saved post is not inserted here; clearing the end flag lets the
                        // next scroll load fetch again.
                        isEndReached = false;
                    } else {
                        // An unsaved post is removed locally without a refetch. The loop breaks
                        // right after the removal, before the iterator advances again.
                        Iterator iterator = activities.iterator();
                        while (iterator.hasNext()) {
                            PostFeedDataObject current = (PostFeedDataObject) iterator.next();
                            if (current.post.postId.equals(postId) && !isSaved) {
                                activities.remove(current);
                                if (rlvActivities.getAdapter() != null) {
                                    rlvActivities.getAdapter().notifyDataSetChanged();
                                }
                                break;
                            }
                        }

                    }
                }
            });
        }
    };


    /**
     * Every forum event except a save toggle reloads the list from the first page.
     */
    private BroadcastReceiver forumUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ForumUpdateBroadcastObj.dispatch(intent, new ForumUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onThreadDeleted(String threadId) {
                    loadActivities(true);
                }

                @Override
                public void onThreadEdited(String threadId, String answerId, String answerText) {
                    loadActivities(true);
                }

                @Override
                public void onThreadAnswered(ForumFeedDataObject currentThread, Answer ans, boolean updated) {
                    loadActivities(true);
                }

                @Override
                public void onThreadCreated(ForumFeedDataObject feedData, boolean updated) {
                    loadActivities(true);
                }

                public void onAnswerAdded(String threadId, String currentUserId, Answer answer) {
                    loadActivities(true);
                }

                @Override
                public void onThreadAnswerLiked(String answerId, String threadId, boolean liked) {
                    loadActivities(true);
                }

                @Override
                public void onThreadAnswerEdited(String threadId, String answerId, String answerText, List<String> oldImages) {
                    loadActivities(true);
                }

                @Override
                public void onInfoSaved(String threadId, Boolean isSaved) {
                    // Only the three saved thread screens hold ThreadObject items, which the cast
                    // below needs.
                    if (activityType != ActivityType.SAVEDDRAFTSACTIVITY && activityType != ActivityType.SAVEDANSWERSACTIVITY && activityType != ActivityType.SAVEDTHREADSACTIVITY) {
                        return;
                    }
                    Iterator iterator = activities.iterator();
                    while (iterator.hasNext()) {
                        ThreadObject current = (ThreadObject) iterator.next();
                        if (current.threadId.equals(threadId)) {
                            // A thread that is still saved stays in place, but a match still
                            // refreshes the adapter before the loop ends.
                            if (!isSaved)
                                activities.remove(current);
                            if (rlvActivities.getAdapter() != null) {
                                rlvActivities.getAdapter().notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with registerReceivers in onCreate, so the receivers stop calling into this
        // finished screen.
        super.onDestroy();
        LocalBroadcastHandler.unregister(postsUpdateReceiver);
        LocalBroadcastHandler.unregister(forumUpdateReceiver);
    }


    /**
     * Builds the launch intent and reads it back. createIntent and parseIntent share the three
     * extra keys, and the activity type travels as its enum name.
     */
    public static class IntentBuilder {

        IntentData intentData = new IntentData();

        public Intent createIntent(Context context) {
            Intent intent = new Intent(context, UserActivityList.class);
            // Stored as the enum name so parseIntent can restore it with valueOf.
            intent.putExtra("intent_activity_type", intentData.activityType.toString());
            intent.putExtra("intent_profileId", intentData.profileId);
            intent.putExtra("intent_isPublicProfile", intentData.isPublicProfile);
            // NEW_TASK lets a non-activity context start this screen. CLEAR_TOP reuses an instance
            // already in the task and closes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }

        /**
         * An unknown name stores NONE, and onCreate responds to NONE by finishing the screen.
         */
        public IntentBuilder setActivityType(String activityType) {
            try {
                intentData.activityType = ActivityType.valueOf(activityType);
            } catch (IllegalArgumentException e) {
                intentData.activityType = ActivityType.NONE;
            }
            return this;
        }

        /**
         * A null profile leaves the earlier id and flag as they were; otherwise the flag comes
         * from shouldShowActions.
         */
        public IntentBuilder setProfile(ParentProfileData profile) {
            if (null != profile) {
                intentData.profileId = profile.getUserId();
                intentData.isPublicProfile = profile.shouldShowActions();
            }
            return this;
        }

        public IntentBuilder setProfileId(String profileId) {
            intentData.profileId = profileId;
            return this;
        }

        /**
         * Only sets the flag to true; the IntentData default is false.
         */
        public IntentBuilder setPublicProfile() {
            intentData.isPublicProfile = true;
            return this;
        }

        /**
         * Each extra is read only when present, so absent ones keep the IntentData defaults; for
         * example, a missing public flag gives false.
         */
        public static IntentData parseIntent(Intent intent) {

            IntentData data = new IntentData();
            if (intent.hasExtra("intent_activity_type")) {
                String str = intent.getStringExtra("intent_activity_type");
                try {
                    data.activityType = ActivityType.valueOf(str);
                } catch (IllegalArgumentException e) {
                    data.activityType = ActivityType.NONE;
                }
            }

            if (intent.hasExtra("intent_profileId")) {
                data.profileId = intent.getStringExtra("intent_profileId");
            }

            if (intent.hasExtra("intent_isPublicProfile")) {
                // The true fallback applies only when the extra exists with a non-boolean value,
                // since presence is checked first.
                data.isPublicProfile = intent.getBooleanExtra("intent_isPublicProfile", true);
            }

            return data;
        }

        public static class IntentData {
            public ActivityType activityType = ActivityType.NONE;
            public String profileId = "";
            public Boolean isPublicProfile = false;
        }
    }

    /**
     * Base-class hooks: default view state, analytics turned off, this activity as context, and no
     * content node.
     */
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
