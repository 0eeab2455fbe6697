/*
 * Shows one group's page. It reads the group id and calling feature from its launch intent, then
 * loads the group and its posts from GroupsNetworkController in pages of pageSize. It passes the
 * shared posts list and the group to GroupPageUIHandler to render. Five local broadcast receivers
 * are registered in onCreate and unregistered in onDestroy; they patch that same list and the
 * group's member count in place, then ask the UI handler to refresh. Foreground time is summed
 * across pause and resume and is logged as an analytics event when the activity is destroyed.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsNetworkController;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.PostUploadController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Only the first successful page load sets group, and the receivers, the analytics calls and the
 * member-add callback all read it after that.
 */
public class GroupPageActivity extends ValreniaActivity {

    public static String LOG_TAG = "GroupsPageActivity";

    int layoutId = R.layout.activity_group_page;
    GroupPageUIHandler uiHandler;

    /**
     * Set while a fetch is in flight, so fetchPage and loadMore drop overlapping requests; both
     * network callbacks clear it.
     */
    Boolean loading = false;
    /**
     * Sent as the page size with every request; a page shorter than this marks the end of the
     * group's posts.
     */
    int pageSize = 30;

    String groupId = "";
    GroupObject group;
    /**
     * posts holds the posts in display order and postIds the ids already loaded, so later pages
     * skip duplicates; a reload from offset zero clears both together.
     */
    List<PostObject> posts = new ArrayList<>();
    Set<String> postIds = new HashSet<>();
    /**
     * Set once a page comes back shorter than pageSize; loadMore stops fetching while it is true,
     * and a reload from offset zero resets it.
     */
    boolean endReached = false;

    /**
     * resumeTimeMillis marks the start of the current foreground stretch and activeTimeMillis sums
     * the finished stretches; onDestroy reports the total.
     */
    long resumeTimeMillis = 0, activeTimeMillis = 0;
    /**
     * Makes the page view event fire once, on the first successful load.
     */
    boolean viewLogged = false;

    /**
     * Reported with every analytics event; stays UNKNOWN when the launch intent carries none.
     */
    FeatureId callingFeature = FeatureId.UNKNOWN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to the IntentData defaults, an empty group id and
        // FeatureId.UNKNOWN.
        IntentBuilder.IntentData data = IntentBuilder.fromIntent(getIntent());
        setContentView(layoutId);

        // The UI handler is created before any fetch, because the network callbacks and the
        // receivers call it.
        uiHandler = new GroupPageUIHandler(this);
        uiHandler.init();

        groupId = data.groupId;
        this.callingFeature  = data.callingFeature;

        if(TextUtils.isEmpty(groupId))
        {
            ToastMain.showToast("Invalid groupId");
            finish();
        }

        // Starts the first foreground stretch; onResume also sets this, and the first successful
        // load sets it again.
        resumeTimeMillis = Calendar.getInstance().getTimeInMillis();

        // Offset zero loads the group itself together with the first page of posts.
        fetchPage(0);

        LocalBroadcastHandler.register(postsUpdateReceiver, LocalBroadcastHandler.POST_BROADCAST);
        LocalBroadcastHandler.register(uploadProgressReceiver, LocalBroadcastHandler.POST_UPLOAD);
        LocalBroadcastHandler.register(uploadStatusReceiver, LocalBroadcastHandler.POST_UPLOAD_PROGRESS_CHANGED);
        LocalBroadcastHandler.register(membershipReceiver, LocalBroadcastHandler.GP_MEMBERSHIP_CHANGED);
        LocalBroadcastHandler.register(groupLeftReceiver, LocalBroadcastHandler.GP_MEMBER_REMOVED);
    }

    @Override
    public void onPause() {
        super.onPause();
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        // Adds the stretch since the last resume; for example, resumed at 10,000 ms and paused at
        // 14,500 ms adds 4,500 ms.
        activeTimeMillis += currentTimeMillis - resumeTimeMillis;

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimeMillis = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful return for Constants.requestCodeFourth, whose result carries
        // the picked contacts as a JSON array string under
        // InviteGeneralActivity.CONTACT_LIST_ARRAY_KEY.
        if (resultCode == RESULT_OK && requestCode == Constants.requestCodeFourth) {

            String contactArray = data.getStringExtra(InviteGeneralActivity.CONTACT_LIST_ARRAY_KEY);
            data.getIntExtra(Constants.INVITED_COUNT_EXTRA, 0);

            if (contactArray == null || contactArray.isEmpty())
                return;

            try {
                JSONArray array = new JSONArray(contactArray);
                if (array == null || array.length() == 0)
                    return;

                // Only the user ids of the picked contacts are sent to the server.
                ArrayList<DictionaryUser> contacts = DictionaryUser.fromJsonArray(array);
                ArrayList<String> ids = new ArrayList<>();

                for (DictionaryUser c : contacts) {
                    ids.add(c.userId);
                }

                // The loading dialog stays up until one of the two callbacks dismisses it.
                final Dialog dialog = DialogUtils.showLoadingDialog(this, "Adding people...", true);
                dialog.show();
                GroupsNetworkController.addMembers(groupId, ids, new GroupsNetworkController.GroupMembersAddedCallback() {
                    @Override
                    public void onAdded(int addedCount) {
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The server's added count is added to the local member count, so the
                        // header updates without a refetch; an added count of zero shows the
                        // failure toast.
                        group.memberCount += addedCount;
                        uiHandler.refreshGroupAdapter(group, posts);
                        if(addedCount == 0) {
                            ToastMain.showToast("Member add failure", "Failed to add members");
                        } else {
                            ToastMain.showToast("Member add success", "Added members to group");
                        }
                    }

                    @Override
                    public void onError() {
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastMain.showToast("Member add failure", "Failed to add members");
                    }
                });


            } catch (JSONException e) {
                // A contact string that is not valid JSON fails before the dialog appears and is
                // only logged.
                e.printStackTrace();
            }

        }

    }

    /**
     * Tracks membership changes announced for this group. The intent must carry non-empty groupId
     * and membership extras. A change to JOINED raises memberCount by one and any other new value
     * lowers it by one. An unchanged membership is ignored, so a repeated broadcast does not count
     * twice.
     */
    BroadcastReceiver membershipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupId = "";
            if(intent.hasExtra("groupId")) {
                groupId = intent.getStringExtra("groupId");
            }
            String membership = "";
            if(intent.hasExtra("membership")) {
                membership = intent.getStringExtra("membership");
            }

            if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(membership)) {
                return;
            }

            // group stays null until the first page loads, so a broadcast that arrives earlier
            // is ignored here.
            if(GroupPageActivity.this.group == null || !GroupPageActivity.this.group.groupId.equals(groupId)) {
                return;
            }

            GroupObject.Membership newMembership = GroupObject.Membership.parse(membership);
            if(newMembership == GroupPageActivity.this.group.membership) {
                return;
            }

            GroupPageActivity.this.group.membership = newMembership;
            if(GroupPageActivity.this.group.membership == GroupObject.Membership.JOINED) {
                GroupPageActivity.this.group.memberCount+= 1;
            } else {
                GroupPageActivity.this.group.memberCount-= 1;
            }
            if(uiHandler != null) {
                uiHandler.refreshGroupAdapter(GroupPageActivity.this.group, posts);
            }

        }
    };

    /**
     * Lowers the member count by one when a member is removed from the group shown here;
     * broadcasts for other groups, or ones that arrive before the group loads, are ignored.
     */
    BroadcastReceiver groupLeftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupId = "";
            if(intent.hasExtra("groupId")) {
                groupId = intent.getStringExtra("groupId");
            }

            if(TextUtils.isEmpty(groupId)) {
                return;
            }

            if(GroupPageActivity.this.group == null || !GroupPageActivity.this.group.groupId.equals(groupId)) {
                return;
            }

            GroupPageActivity.this.group.memberCount -= 1;
            if(uiHandler != null) {
                uiHandler.refreshGroupAdapter(GroupPageActivity.this.group, posts);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(postsUpdateReceiver);
        LocalBroadcastHandler.unregister(uploadProgressReceiver);
        LocalBroadcastHandler.unregister(uploadStatusReceiver);
        LocalBroadcastHandler.unregister(membershipReceiver);
        LocalBroadcastHandler.unregister(groupLeftReceiver);

        // Without a loaded group there is no name to report, so no time event is logged.
        if(group == null) {
            return;
        }

        // Only stays longer than two seconds are reported, in whole seconds by integer division;
        // for example, 2,999 ms logs 2.
        if (activeTimeMillis > 2000) {
            Map<String, Object> values = new HashMap<>();
            values.put("groupName", group.name);
            values.put("time", activeTimeMillis / 1000);

            values.put("callingFeature", callingFeature.getKey());

            FlurryObject.logEventMap(FlurryObject.EventTags.Group.pageTime, values);
        }

    }

    /**
     * The next offset is the number of posts held, so 30 loaded posts request offset 30; nothing
     * is fetched while a load runs or after the end is reached.
     */
    public void loadMore() {
        if (loading || endReached) {
            return;
        }

        uiHandler.setRefreshing(true);
        fetchPage(posts.size());
    }

    /**
     * Fetches one page at the given offset. Offset zero replaces the group and all held posts,
     * while any other offset appends. A call made while another fetch runs is dropped.
     */
    public void fetchPage(final int offset) {
        if (loading) {
            return;
        }

        loading = true;
        uiHandler.setRefreshing(true);

        GroupsNetworkController.fetchGroupPage(groupId, offset, pageSize,
                new GroupsNetworkController.GroupPageFetchCallback() {

                    @Override
                    public void onLoaded(GroupObject group, List<PostObject> items) {

                        loading = false;
                        uiHandler.setRefreshing(false);
                        uiHandler.setErrorVisible(false);
                        // A reload from the top takes the fresh group and discards every held post
                        // and id before the new page is added.
                        if (offset == 0) {
                            GroupPageActivity.this.group = group;
                            GroupPageActivity.this.posts.clear();
                            postIds.clear();
                            endReached = false;
                        }

                        // With pageSize 30, a page of 12 posts sets endReached so loadMore stops;
                        // a full page of 30 leaves it open, so one more, possibly empty, page may
                        // be fetched.
                        if (items.size() < pageSize) {
                            endReached = true;
                        }

                        // Posts whose id is already held are skipped, so overlapping server pages
                        // cannot show a post twice.
                        for (PostObject post : items) {
                            if (postIds.contains(post.postId))
                                continue;

                            postIds.add(post.postId);
                            GroupPageActivity.this.posts.add(post);
                        }

                        // setGroupAdapter builds the adapter only for the first page; later pages
                        // just refresh it with the grown list.
                        if (uiHandler != null && GroupPageActivity.this.group != null) {
                            if (offset == 0) {
                                uiHandler.setGroupAdapter(GroupPageActivity.this.group, posts);
                            }

                            uiHandler.refreshGroupAdapter(GroupPageActivity.this.group, posts);
                        }

                        // The page view is logged once, and the foreground clock restarts here, so
                        // time spent before the first load finished is not counted.
                        if (!viewLogged) {
                            Map<String, Object> values = new HashMap<>();
                            values.put("groupName", GroupPageActivity.this.group.name);
                            values.put("status", GroupPageActivity.this.group.membership.toString());
                            values.put("callingFeature", callingFeature.getKey());
                            FlurryObject.logEventMap(FlurryObject.EventTags.Group.pageView,
                                    values);

                            resumeTimeMillis = Calendar.getInstance().getTimeInMillis();
                            viewLogged = true;
                        }

                        // Each later page logs a scroll event; count is the requested page size,
                        // not the number of posts returned.
                        if (offset > 0) {
                            Map<String, Object> values = new HashMap<>();
                            values.put("groupName", GroupPageActivity.this.group.name);
                            values.put("offset", offset);
                            values.put("count", pageSize);
                            values.put("callingFeature", callingFeature.getKey());
                            FlurryObject.logEventMap(FlurryObject.EventTags.Group.scroll, values);
                        }

                    }

                    @Override
                    public void onError() {
                        loading = false;
                        uiHandler.setRefreshing(false);
                        // The error view appears only when no group has loaded yet; after a failed
                        // later page, the posts already loaded stay on screen.
                        if (group == null) {
                            uiHandler.setErrorVisible(true);
                        } else {
                            uiHandler.setErrorVisible(false);
                        }

                        Logg.logDebug(LOG_TAG, "Error fetching group data");
                    }

                });

    }


    /**
     * Receives post lifecycle broadcasts and lets PostsUpdateBroadcastObj dispatch each one to the
     * matching listener method below. Each method updates the held posts by post id and refreshes
     * the adapter.
     */
    private BroadcastReceiver postsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostsUpdateBroadcastObj.notifyListener(intent, new PostsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onUploadProgress(String postId, int progress) {
                    // Progress ticks and create starts only refresh the upload header, not the
                    // post list.
                    refreshUploadingPost();
                }

                @Override
                public void onCreateStart(String postId, List<MediaObj> localImages) {
                    refreshUploadingPost();
                }

                @Override
                public void onCreated(String postId, String prevId, List<MediaObj> localImages, List<VideoObject> videoObjects, final String message, ArrayList<String> buckets, Attachment attachment, PollObject pollObject, PostObject.PostType postType, final PopupData popupData, String source) {
                    // Builds a local post for the current user so it shows at once, with zero
                    // likes, shares and comments and the current time as its timestamp.
                    PostObject newPost = new PostObject();

                    newPost.body = message;
                    newPost.postType = postType;

                    newPost.poster = MainApplication.getInstance().data.userMain.getUserId();
                    newPost.userName = MainApplication.getInstance().data.userMain.name;
                    newPost.isMale = MainApplication.getInstance().data.userMain.isMale;
                    newPost.userProfilePic = MainApplication.getInstance().data.userMain.profilePic;
                    newPost.favouritesNum = 0;
                    newPost.shareNum = 0;
                    newPost.friendStatus = FriendObject.FriendStatus.SELF;
                    newPost.commentNum = 0;
                    newPost.comments = new ArrayList<>();
                    newPost.postId = postId;
                    newPost.timestamp = System.currentTimeMillis();
                    newPost.attachment = attachment;
                    newPost.isEditing = false;
                    newPost.mediaList = new ArrayList<>();
                    newPost.categories = new ArrayList<>();
                    newPost.videos = new ArrayList<>();

                    // The first bucket becomes the post's main category, and all buckets are kept
                    // in categories.
                    if (buckets != null && buckets.size() > 0) {
                        newPost.categories.addAll(buckets);
                        newPost.category = buckets.get(0);
                    }

                    if (localImages != null) newPost.mediaList.addAll(localImages);
                    if (videoObjects != null) newPost.videos.addAll(videoObjects);

                    if (pollObject != null) {
                        newPost.poll = pollObject;
                    }

                    // New posts go to the top of the list, at index zero, and the list then
                    // scrolls to them.
                    GroupPageActivity.this.posts.add(0, newPost);
                    uiHandler.refreshGroupAdapter(group, posts);
                    scrollToPost(postId);
                    refreshUploadingPost();
                    // A popup, when one is supplied, opens a big dialog; its button shows an
                    // external share sheet built from the popup's share content.
                    if (popupData != null) {
                        PopupData.setupBadgePopup(popupData);
                        popupData.button.setClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                new ShareExternalDialogBuilder()
                                        .setTitle("Share via")
                                        .setIncludeValrenia(false)
                                        .setSeeMoreLimit(3)
                                        .setTextGenerator(popupData.shareContent.messageGenerator)
                                        .setSubjectGenerator(popupData.shareContent.titleGenerator)
                                        .createDialog(GroupPageActivity.this)
                                        .show();
                            }
                        });
                        new GenericBigDialog(GroupPageActivity.this, FeatureId.POSTS)
                                .bindPopupData(popupData)
                                .showDialog(true);
                    }
                    uiHandler.refreshGroupAdapter(group, posts);
                }

                @Override
                public void onEditStart(String postId, String prevId) {

                    Logg.logDebug("TSHSDDDD", "onPostEditStarted");

                    // Marks the post as being edited until onEdited or onEditFailed clears the
                    // flag.
                    PostObject post = findPost(postId);
                    if (post != null) {
                        post.isEditing = true;
                    }

                    ToastMain.showToast("", "Saving changes ..");

                    uiHandler.refreshGroupAdapter(group, posts);
                    refreshUploadingPost();
                }

                @Override
                public void onEditFailed(String postId) {
                    Logg.logDebug("TSHSDDDD", "onPostEditFailed");
                    PostObject post = findPost(postId);
                    if (post != null) {
                        // A failed edit clears isEditing.
                        post.isEditing = false;
                    }

                    ToastMain.showToast("", "Error in updating post");

                    uiHandler.refreshGroupAdapter(group, posts);
                    refreshUploadingPost();
                }

                @Override
                public void onDeleted(String postId, String prevId) {
                    // A delete for a post not held here changes nothing but causes a refresh.
                    PostObject post = findPost(postId);
                    if (post != null) {
                        GroupPageActivity.this.posts.remove(post);
                    }

                    uiHandler.refreshGroupAdapter(group, posts);
                }

                @Override
                public void onEdited(String postId, String prevId, String body, List<MediaObj> localImages, List<VideoObject> videoObjects, ArrayList<String> buckets, Attachment attachment, PollObject pollObject) {
                    // Replaces the body, media, videos, categories and attachment with the edited
                    // values. The poll is replaced only when a new one is given, while a null
                    // attachment clears the old one. Edits for posts not held here are ignored.
                    PostObject post = findPost(postId);
                    if (post != null) {
                        post.body = body;
                        post.isEditing = false;

                        post.mediaList.clear();
                        post.categories = new ArrayList<>();
                        post.videos.clear();

                        if (buckets != null) post.categories.addAll(buckets);
                        if (pollObject != null) post.poll = pollObject;

                        if (localImages != null) post.mediaList.addAll(localImages);
                        if (videoObjects != null) post.videos.addAll(videoObjects);
                        post.attachment = attachment;

                        uiHandler.refreshGroupAdapter(group, posts);
                        refreshUploadingPost();
                        scrollToPost(postId);
                    }
                }

                @Override
                public void onLiked(String postId, String prevId, boolean isLiked, int likesCount) {
                    // Like, save and comment events only patch a held post; events for posts not
                    // on this page are ignored.
                    PostObject post = findPost(postId);
                    if (post != null) {
                        post.favouritesNum = likesCount;
                        post.isLiked = isLiked;
                        uiHandler.refreshGroupAdapter(group, posts);
                    }
                }

                @Override
                public void onSavedChanged(String postId, boolean isSaved) {
                    PostObject post = findPost(postId);
                    if (post != null) {
                        post.isSaved = isSaved;
                        uiHandler.refreshGroupAdapter(group, posts);
                    }
                }

                @Override
                public void onCommented(String postId, PostComment bottomComment, int newCount) {
                    PostObject post = findPost(postId);
                    if (post != null) {
                        post.commentNum = newCount;
                        post.firstComment = bottomComment;
                        uiHandler.refreshGroupAdapter(group, posts);
                    }
                }

                @Override
                public void onCommentEdited(String postId, PostComment bottomComment) {
                    PostObject post = findPost(postId);
                    // Swaps the shown comment only when the edited comment is the one currently
                    // held as the post's first comment.
                    if (post != null && post.firstComment != null && post.firstComment.commentId != null && post.firstComment.commentId.equals(bottomComment.commentId)) {
                        post.firstComment = bottomComment;
                        uiHandler.refreshGroupAdapter(group, posts);
                    }
                }

                @Override
                public void onCommentDeleted(String postId, String deletedCommentaId, PostComment bottomComment, int newCount) {
                    PostObject post = findPost(postId);
                    if (post != null) {
                        post.commentNum = newCount;
                        post.firstComment = bottomComment;
                        uiHandler.refreshGroupAdapter(group, posts);
                    }
                }
            });
        }
    };

    /**
     * Receives upload progress together with the post. Progress 100 or -1 hides the upload header,
     * and any other value binds the post and progress into it. A missing progress extra reads as
     * 0.
     */
    private BroadcastReceiver uploadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (uiHandler == null) {
                return;
            }

            PostObject post = (PostObject) intent.getSerializableExtra(Constants.POST_OBJECT_KEY);
            int progress = intent.getIntExtra(Constants.POST_PROGRESS_KEY, 0);

            if (progress == 100 || progress == -1) {
                uiHandler.hideUploadLayout();
                return;
            }
            uiHandler.bindPostHeader(post, progress);
        }
    };

    /**
     * Shows or hides the upload header from the progress value alone, using the same 100 and -1
     * cutoff.
     */
    private BroadcastReceiver uploadStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (uiHandler == null) {
                return;
            }

            int progress = intent.getIntExtra(Constants.POST_PROGRESS_KEY, 0);

            if (progress == 100 || progress == -1) {
                uiHandler.hideUploadLayout();
            } else {
                uiHandler.showUploadLayout();
            }
        }
    };

    /**
     * Asks PostUploadController for the post being uploaded and shows it with its progress in the
     * header, or hides the header when none is active.
     */
    private void refreshUploadingPost() {
        PostObject activePost = PostUploadController.getInstance().getActivePost();
        if (activePost != null) {
            uiHandler.bindPostHeader(activePost,
                    PostUploadController.getInstance()
                            .getProgress(activePost.postId));

        } else {
            uiHandler.hideUploadLayout();
        }
    }

    /**
     * Finds the list index of the post by id and scrolls there; if no post matches, the index ends
     * at posts.size().
     */
    private void scrollToPost (String postId) {
        if(postId != null) {
            int index = 0;
            for (PostObject pi : posts) {
                if (pi.postId.equals(postId)) {
                    break;
                }
                index++;
            }
            // +1 skips the group header row
            this.uiHandler.scrollToPosition(index + 1);
        }
    }

    /**
     * Linear search by post id; returns null when the id is not held.
     */
    private PostObject findPost(String postId) {
        for (PostObject post : this.posts) {
            if (post.postId.equals(postId)) {
                return post;
            }
        }

        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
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
    public ContentNode getContentNode() {
        return null;
    }

    /**
     * Builds this activity's launch intent and reads it back. The group id and the calling
     * feature's key travel as string extras, and fromIntent turns the key back into a FeatureId.
     */
    public static class IntentBuilder {
        IntentData data = new IntentData();
        public IntentBuilder() {

        }

        public Intent createIntent(Context context) {
            Intent intent = new Intent(context, GroupPageActivity.class);
            intent.putExtra("intent_groupId", data.groupId);
            // getKey is called on callingFeature here, so it must not be set to null; it defaults
            // to UNKNOWN.
            intent.putExtra("intent_callingFeature", data.callingFeature.getKey());
            return intent;
        }

        public IntentBuilder setGroupId(String groupId) {
            data.groupId = groupId;
            return this;
        }

        public IntentBuilder setCallingFeature(FeatureId callingFeature) {
            this.data.callingFeature = callingFeature;
            return this;
        }

        public static IntentData fromIntent(Intent intent) {
            IntentData data = new IntentData();
            if (intent.hasExtra("intent_groupId")) {
                data.groupId = intent.getStringExtra("intent_groupId");
            }
            if(intent.hasExtra("intent_callingFeature")) {
                // The stored key is matched against FeatureId names, ignoring case.
                data.callingFeature = FeatureId.fromNameIgnoreCase(intent.getStringExtra("intent_callingFeature"));
            }
            return data;
        }

        public static class IntentData {
            public String groupId = "";
            public FeatureId callingFeature = FeatureId.UNKNOWN;
        }
    }

}
