/*
 * Binds one post row of a RecyclerView list. The constructor wires views through ButterKnife and
 * creates sub-holders for the profile pictures, attachment, images, video and poll. bind() then
 * hides every content section and refills only the ones chosen by PostViewUI.fromPost and the
 * curated flag. Flags set through the setters are read during the next bind or when a click
 * happens. Click handlers open profiles, group pages, channel or hashtag results, post detail, the
 * likers list, sharing and the owner, admin or report menus, and local broadcasts announce likes,
 * votes and deletions.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.postscreen.HashtagSearchResultsActivity;
import com.valrenia.core.activities.postscreen.NewPostActivity;
import com.valrenia.core.activities.postscreen.PostDetailActivity;
import com.valrenia.core.activities.postscreen.PostLikes;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.posts.channels.Activities.PostChannelResultActivity;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.modules.posts.channels.Model.PostViewUI;
import com.valrenia.core.modules.posts.post_creation.Activities.CreateLinkPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.CreateMediaPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.CreatePollPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.PostCreationBaseActivity;
import com.valrenia.core.modules.posts.posts_polls.Views.PollViewHolder;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Linkifier.Link;
import com.valrenia.core.utils.Linkifier.LinkableTextView;
import com.valrenia.core.utils.MovementMethod;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.LinkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.AttachmentViews.PostAttachmentViewBuilder;
import com.valrenia.core.views.CustomBackPressEditText;
import com.valrenia.core.views.FeedViews.IWebViewListener;
import com.valrenia.core.views.FeedViews.PostImagesViewBuilder;
import com.valrenia.core.views.FeedViews.PostVideoViewBuilder;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One reusable row holder. The same instance is bound to different PostObjects as the list
 * scrolls, so every bind must reset whatever a previous post may have shown.
 */
public class PostViewBuilder extends RecyclerView.ViewHolder {

    /**
     * Sends post changes as partial intents through LocalBroadcastHandler, keyed by postId, so
     * other screens holding the same post can update their copy.
     */
    private static class Broadcaster {

        /**
         * The caller passes the count and flag after the toggle has been applied, not the values
         * from before it.
         */
        static void broadcastLikeUpdate(PostObject post, int numlikes, boolean isLiked) {
            PostsUpdateBroadcastObj obj = PostsUpdateBroadcastObj.Builder.liked(post.postId, numlikes, isLiked);
            LocalBroadcastHandler.send(obj.toPartialIntent());
        }

        /**
         * Carries body, media, videos, categories, attachment and poll in one "edited" message;
         * the delete flows send this same message after a successful deletion.
         */
        static void broadcastPostUpdate(PostObject post) {
            PostsUpdateBroadcastObj obj = PostsUpdateBroadcastObj.Builder.edited(post.postId, post.shareId, post.body, post.mediaList, post.videos, post.categories, post.attachment, post.poll);
            LocalBroadcastHandler.send(obj.toPartialIntent());
        }
    }
    /**
     * Both generators are reassigned on every buildShareDialog call, choosing self-post or
     * admin-post texts depending on whether the current user is the poster.
     */
    private TextHandler.Generator shareTextGenerator;
    private TextHandler.Generator shareLinkGenerator;
    private final int layoutId = R.layout.item_post;
    /**
     * Host activity, used for resources, dialogs, intents and startActivity calls; click handlers
     * capture it and use it later, not only during bind.
     */
    Activity activity;
    View rootView;
    /**
     * Compared with FB_GROUP_PAGE in bindPosterName and passed to the report menu; it may be null,
     * and bindPosterName checks for that.
     */
    FeatureId featureId;
    /**
     * Curated mode changes the PostViewUI case picked in bind, switches the image and video
     * emptiness checks from the raw lists to getPhotos()/getVideos(), expands the image holder and
     * makes the video holder use local media.
     */
    private boolean curatedMode = false;
    /**
     * Read at click time: in composer mode, a tap on the comment area focuses the screen's message
     * input, and a tap on share first closes the keyboard.
     */
    private boolean inComposerMode = false;
    /**
     * Gates only openPostDetail; likes, profiles, channels, sharing and menus still respond when
     * this is false.
     */
    private boolean clickEnabled = true;
    /**
     * When true the full body is shown and the "more" label stays hidden; when false the body is
     * folded to 200 characters or 4 lines.
     */
    private boolean expandedBody = false;
    /**
     * When true, bind shows the overlay and progress spinner whatever post.isEditing says.
     */
    private boolean uploadInProgress = false;
    private boolean showSingleComment = true;
    private boolean hideActions = false;
    private boolean showHeader = true;
    /**
     * An empty or null value means no extra word link is added to the body text.
     */
    private String linkHighlight = "";


    @BindView(R.id.tv_channel)
    TextView tv_channel;

    @BindView(R.id.tv_post_body)
    LinkableTextView tv_post_body;

    @BindView(R.id.numviews)
    TextView tv_num_views;

    @BindView(R.id.numlikes)
    TextView tv_num_likes;

    @BindView(R.id.ll_like_post)
    View ll_like_post;

    @BindView(R.id.iv_like_post)
    ImageView iv_like_post;

    @BindView(R.id.numcomments)
    TextView tv_num_comments;

    @BindView(R.id.iv_share_post)
    View iv_share_post;

    @BindView(R.id.ll_comment)
    View ll_comment;

    @BindView(R.id.tv_poster)
    TextView tv_poster;

    @BindView(R.id.tv_poster_location)
    TextView tv_location;

    @BindView(R.id.tv_dot)
    View tv_dot;

    @BindView(R.id.time)
    TextView tv_post_time;

    @BindView(R.id.v_poll)
    View v_poll;

    @BindView(R.id.option_more)
    View option_more;

    /**
     * "More" label under a collapsed body; bindBody shows it only when the folded text actually
     * cuts something off.
     */
    @BindView(R.id.tv_more)
    TextView tv_more;

    @BindView(R.id.attachment_layout)
    View v_attachment;

    @BindView(R.id.post_picture_layout)
    View post_picture_layout;

    @BindView(R.id.v_post_video)
    View v_post_video;

    @BindView(R.id.inc_post_content)
    View rl_post_content;

    @BindView(R.id.inc_post_top_bar)
    View rl_top_bar;

    /**
     * Overlay and spinner below are shown together, either while the post is being edited or while
     * an upload is flagged.
     */
    @BindView(R.id.transparent_overlay)
    View transparent_overlay;

    @BindView(R.id.uploading_progress)
    View uploading_progress;

    /**
     * Hidden only when the row has no likes, comments or visible views label; see bindViewCount.
     */
    @BindView(R.id.separator_above_likes_layout)
    View separator_above_like_layout;

    // Single Comment, shown to user when last comments
    @BindView(R.id.single_comment_layout)
    LinearLayout single_comment_layout;

    @BindView(R.id.single_comment_name)
    TextView single_comment_name;

    @BindView(R.id.single_comment_body)
    TextView single_comment_body;

    @BindView(R.id.single_comment_count_text)
    TextView single_comment_count_text;

    /**
     * Hidden at every bind; showWebView or loadWebView makes it visible again.
     */
    @BindView(R.id.webViewLayout)
    WebView webViewLayout;
    /**
     * These sub-holders wrap child views of the row and are created once per row; each bind call
     * passes them new post data.
     */
    ProfilePictureViewBuilder.ViewHolder posterPicture;
    ProfilePictureViewBuilder.ViewHolder lastCommentPicture;
    PostAttachmentViewBuilder.ViewHolder attachmentHolder;
    PostImagesViewBuilder.ViewHolder imagesHolder;
    PostVideoViewBuilder.ViewHolder videoHolder;
    PollViewHolder pollHolder;

    /**
     * ButterKnife.bind has to run before the sub-holders are built, because the video and poll
     * holders receive the bound fields v_post_video and v_poll, which are still null before
     * binding.
     */
    public PostViewBuilder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.rootView = itemView;

        ButterKnife.bind(this, this.rootView);

        posterPicture = new ProfilePictureViewBuilder.ViewHolder(itemView.findViewById(R.id.v_profile), activity);
        lastCommentPicture = new ProfilePictureViewBuilder.ViewHolder(itemView.findViewById(R.id.profile_lastcomment), activity);
        attachmentHolder = new PostAttachmentViewBuilder.ViewHolder(itemView.findViewById(R.id.attachment_layout), activity);
        imagesHolder = new PostImagesViewBuilder.ViewHolder(itemView.findViewById(R.id.post_picture_layout), activity);
        videoHolder = new PostVideoViewBuilder.ViewHolder(v_post_video, activity);
        pollHolder = new PollViewHolder(activity, v_poll);

    }


    /**
     * The setters below only store flags; nothing is redrawn until the next bind or the next click
     * that reads the flag.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * Composer mode is for a screen that has its own comment input, looked up by id as
     * et_send_message.
     */
    public void setInComposerMode(boolean inComposerMode) {
        this.inComposerMode = inComposerMode;
    }

    /**
     * Set this before bind so the poster line can decide whether to add the group link.
     */
    public void setFeatureId(FeatureId fId) {
        this.featureId = fId;
    }

    /**
     * Takes effect on the next bind, through bindBody.
     */
    public void setExpandedBody(boolean expandedBody) {
        this.expandedBody = expandedBody;
    }

    /**
     * The word is passed to LinkUtils.createWordLink during bindBody; an empty string turns
     * highlighting off.
     */
    public void setLinkHighlight(String linkHighlight) {
        this.linkHighlight = linkHighlight;
    }

    /**
     * Also changes which PostViewUI case bind picks, so set it before bind.
     */
    public void setCuratedMode(boolean curatedMode) {
        this.curatedMode = curatedMode;
    }

    /**
     * Read only by bind; call bind again after changing it to update the overlay.
     */
    public void setUploadInProgress(boolean uploadInProgress) {
        this.uploadInProgress = uploadInProgress;
    }

    // Set this to false to hide the single comment shown when post has comments
    public void setShowSingleComment(boolean showSingleComment) {
        this.showSingleComment = showSingleComment;
    }

    // Set this to true to hide the like, comment and share actions under the post
    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    // Set this to false to hide the top bar with the poster's name, picture and time
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Only changes visibility; the next bind hides the web view again.
     */
    public void showWebView() {
        webViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every content section is hidden first because the holder is reused; without this, a text
     * post could still show the images or poll of the previous post bound to this row.
     */
    public void bind (final PostObject post) {
        tv_channel.setVisibility(View.GONE);
        tv_post_body.setVisibility(View.GONE);
        v_attachment.setVisibility(View.GONE);
        v_poll.setVisibility(View.GONE);
        v_post_video.setVisibility(View.GONE);
        post_picture_layout.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.GONE);

        // Restores the content area that loadWebView's progress callback hides.
        rl_post_content.setVisibility(View.VISIBLE);
        rl_top_bar.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // Besides the name line, this sets the row and body tap handlers and the more-options
        // menu.
        bindPosterName(post);
        // The channel tag starts hidden; only the UGC cases below show it, through bindChannel.
        hideChannel();
        // Binds likes, comments, views and the action row, then applies hideActions on top.
        bindViewCount(post);
        bindSingleComment(post);
        // Without an upload, the overlay follows post.isEditing: an edited post shows overlay and
        // spinner, a normal one hides both. With uploadInProgress set, the else branch always
        // shows both.
        if (!this.uploadInProgress) {
            transparent_overlay.setVisibility(post.isEditing ? View.VISIBLE : View.GONE);
            uploading_progress.setVisibility(post.isEditing ? View.VISIBLE : View.GONE);
        } else {
            transparent_overlay.setVisibility(this.uploadInProgress ? View.VISIBLE : View.GONE);
            uploading_progress.setVisibility(this.uploadInProgress ? View.VISIBLE : View.GONE);
        }

        // UGC cases add the channel tag before the content, while curated cases leave it hidden.
        // In CURATED_ATTACHMENT, bindAttachment already binds the body, so the extra bindTextOnly
        // call binds the same body a second time.
        switch (PostViewUI.fromPost(post, curatedMode)) {
            case UGC_ATTACHMENT:
                bindChannel(post);
                bindAttachment(post);
                // no break: continues into the image binding below
            case UGC_IMAGES:
                // Reached for image posts and, by fall-through, for attachment posts; bindImages
                // hides the picture area when there is no media, so an attachment post without
                // images shows only text and attachment.
                bindChannel(post);
                bindImages(post);
                break;

            case UGC_POLL:
                bindChannel(post);
                bindPoll(post);
                break;

            case UGC_VIDEO:
                bindChannel(post);
                bindVideo(post);
                break;

            case UGC_TEXT_ONLY:
                bindChannel(post);
                bindTextOnly(post);
                break;


            case CURATED_IMAGES:
                bindImages(post);
                break;

            case CURATED_POLL:
                bindPoll(post);
                break;

            case CURATED_VIDEO:
                bindVideo(post);
                break;

            case CURATED_TEXT_ONLY:
                bindTextOnly(post);
                break;

            case CURATED_ATTACHMENT:
                bindAttachment(post);
                bindTextOnly(post);
                break;
        }
    }

    /**
     * Resets like icon and button to visible first, because a previous poll bound to this row may
     * have hidden them.
     */
    private void bindLikes(final PostObject post) {
        iv_like_post.setVisibility(View.VISIBLE);
        ll_like_post.setVisibility(View.VISIBLE);
        // Polls have no like button and no like count; the count label stays hidden, so its tap
        // handler set below cannot be reached.
        if (post.isPoll()) {
            ll_like_post.setVisibility(View.GONE);
            tv_num_likes.setVisibility(View.GONE);
        } else {
            // Singular or plural label by count: 1 gives "1" plus the post_like string, 3 gives
            // "3" plus post_likes; a count of 0 is hidden by the next line.
            tv_num_likes.setText((post.favouritesNum + " " + (post.favouritesNum > 1 ? activity.getResources().getString(R.string.post_likes) : activity.getResources().getString(R.string.post_like))));
            tv_num_likes.setVisibility((post.favouritesNum == 0) ? View.GONE : View.VISIBLE);
            ll_like_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no connection this shows a dialog and leaves the like state unchanged.
                    if (!DialogUtils.checkInternetDialog(activity)) {
                        return;
                    }
                    toggleLike(post);
                }
            });

            if (post.isLiked) {
                iv_like_post.setImageResource(R.drawable.like_heart);
            } else {
                iv_like_post.setImageResource(R.drawable.posts_grey_heart);
            }
        }
        // Tapping the count logs an analytics event with the current user id, then opens PostLikes
        // with the postId and the getPostLikes flag.
        tv_num_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostDetailActivity.likesClicked, "userId",
                        MainApplication.getInstance().data.userMain.getUserId());
                Intent intent = new Intent(activity, PostLikes.class);
                intent.putExtra("postId", post.postId);
                intent.putExtra("getPostLikes", true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Optimistic toggle. The post is changed and redrawn at once, then the server call confirms or
     * undoes it. Example: 5 likes, not liked, becomes 6 and liked right away; on failure it goes
     * back to 5 and not liked.
     */
    private void toggleLike(final PostObject post) {
        // Kept so the failure branch can restore exactly the previous state instead of reversing
        // the arithmetic.
        final boolean wasLiked = post.isLiked;
        final int previousLikes = post.favouritesNum;
        if (!post.isLiked) {
            post.favouritesNum++;
            post.isLiked = true;
        } else {
            post.favouritesNum--;
            post.isLiked = false;
        }
        // Redraws likes, comments and views and also rebuilds their click listeners for the
        // changed post.
        bindViewCount(post);
        PostNetworker.toggleLike(post.postId, new PostCallbacks.ToggleLike() {
            @Override
            public void onLikeToggled(String message, boolean success) {
                // Failure restores both fields and redraws. Success broadcasts the new state to
                // other screens, and shows the server's message first when one is returned.
                if (!success) {
                    ToastMain.showToast("likePost send failed");
                    post.favouritesNum = previousLikes;
                    post.isLiked = wasLiked;
                    bindViewCount(post);
                } else if (message != null) {
                    ToastMain.showToast(null, message);
                    Broadcaster.broadcastLikeUpdate(post, post.favouritesNum, post.isLiked);
                } else {
                    Broadcaster.broadcastLikeUpdate(post, post.favouritesNum, post.isLiked);
                }
            }
        });

    }

    /**
     * Same singular or plural scheme as likes: 1 comment uses post_comment, 2 or more use
     * post_comments, and 0 hides the label.
     */
    private void bindComments(final PostObject post) {
        this.tv_num_comments.setText(post.commentNum + " " + (post.commentNum > 1 ? activity.getResources().getString(R.string.post_comments) : activity.getResources().getString(R.string.post_comment)));
        this.tv_num_comments.setVisibility(post.commentNum == 0 ? View.GONE : View.VISIBLE);
        this.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a screen with its own comment input, the tap focuses that input and raises
                // the keyboard instead of opening post detail again.
                if (inComposerMode) {
                    if (activity != null && !activity.isFinishing()) {
                        // The input is searched in the whole activity, not in this row, and may be
                        // absent, hence the null check.
                        CustomBackPressEditText commentInput = (CustomBackPressEditText) activity.findViewById(R.id.et_send_message);
                        if (commentInput != null) {
                            commentInput.requestFocus();
                        }
                    }
                    KeyboardUtils.showCurrentFocusKeyboard(activity);
                } else {
                    // Opens detail with the keyboard requested and no scroll; posterIsMe compares
                    // the current user's id with post.poster.
                    openPostDetail(post.postId, true, false,
                            MainApplication.getInstance().data.userMain.getUserId()
                                    .equals(post.poster));
                }
            }
        });
        iv_share_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the composer keyboard through a broadcast before the share dialog
                // appears.
                if (inComposerMode)
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CLOSE_KEYBOARD);
                share(post);
            }
        });
    }

    /**
     * The preview is hidden when the post has no first comment, the preview is turned off or the
     * comment count is 0; otherwise it shows name and a body cut by StringUtils.truncate to 30.
     */
    private void bindSingleComment(final PostObject post) {
        if (post.firstComment == null || !showSingleComment || post.commentNum == 0) {
            single_comment_layout.setVisibility(View.GONE);
        } else {
            single_comment_layout.setVisibility(View.VISIBLE);

            // Name
            String body = "<font color = #5e5e5e><b> " + TextUtils.htmlEncode(String.valueOf(post.firstComment.commenterName)) +
                    "  </b></font>  <font color = #989898> &nbsp;&nbsp;" +
                    TextUtils.htmlEncode(String.valueOf(StringUtils.truncate(post.firstComment.body, 30))) + " </font>";

            // Name and body are HTML-escaped before Html.fromHtml, so characters such as < or & in
            // them show as text and are not read as tags; String.valueOf turns a null name into
            // the text "null".
            single_comment_name.setText(Html.fromHtml(body));

            // Count text
            single_comment_count_text.setVisibility(View.GONE);

            // pic
            bindLastCommenter(post);
            // Both the preview row and its text open post detail scrolled to the comments, without
            // the keyboard.
            single_comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPostDetail(post.postId, false, true, MainApplication.getInstance().data.userMain.getUserId().equals(post.poster));
                }
            });

            single_comment_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPostDetail(post.postId, false, true, MainApplication.getInstance().data.userMain.getUserId().equals(post.poster));
                }
            });
        }
    }


    // Bind Poster Image
    private void bindPoster(final PostObject post) {
        // The size category is set before bind so the picture is drawn at the mini size.
        posterPicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
        posterPicture.bind(
                post.userProfilePic,
                post.userName,
                post.isMale,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostView.profileFromPost);
                        openProfile(post.poster);
                    }
                });
    }

    // Bind Last Commenter Image
    private void bindLastCommenter(final PostObject post) {
        // Needs post.firstComment to be non-null; it is called only from bindSingleComment after
        // that check.
        lastCommentPicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
        lastCommentPicture.bind(
                post.firstComment.commenterProfilePic,
                post.firstComment.commenterName,
                post.firstComment.isMale,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.PostView.profileFromPost);
                        openProfile(post.firstComment.commenter);
                    }
                });
    }

    /**
     * bindLikes always makes the like button visible for non-polls, so hideActions has to be
     * applied after it or the button would come back.
     */
    private void bindViewCount(final PostObject post) {
        bindLikes(post);
        bindComments(post);
        if (hideActions) {
            ll_like_post.setVisibility(View.GONE);
        }
        ll_comment.setVisibility(hideActions ? View.GONE : View.VISIBLE);
        iv_share_post.setVisibility(hideActions ? View.GONE : View.VISIBLE);
        // For polls the views label shows the vote count, for example 4 votes as "4" plus
        // post_votes; 0 votes hides it.
        if (post.isPoll()) {
            this.tv_num_views.setText(post.votesNum + " " + activity.getResources().getString(R.string.post_votes));
            this.tv_num_views.setVisibility(post.votesNum == 0 ? View.GONE : View.VISIBLE);
        } else {
            // Non-poll posts show a plain "N views" label only when the count is non-zero.
            if (post.viewsNum != 0) {
                this.tv_num_views.setText(post.viewsNum + " views");
                this.tv_num_views.setVisibility(View.VISIBLE);
            } else {
                this.tv_num_views.setVisibility(View.GONE);
            }
            // Reads the views label's visibility just set above. Example: 0 likes, 0 comments, 3
            // views keeps the separator; 0, 0, 0 hides it.
            if ((post.favouritesNum == 0 && post.commentNum == 0) && (tv_num_views.getVisibility() != View.VISIBLE)) {
                separator_above_like_layout.setVisibility(View.GONE);
            } else {
                separator_above_like_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null category hides the tag. Otherwise it shows "#" plus the formatted channel name, and a
     * tap fetches the channel before choosing a screen.
     */
    private void bindChannel(final PostObject post) {
        if (post.category != null) {
            tv_channel.setText("#" + StringUtils.formatChannelName(post.category));
            tv_channel.setVisibility(View.VISIBLE);
            tv_channel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DialogUtils.checkInternetDialog(activity)) {
                        return;
                    }
                    // A known channel opens PostChannelResultActivity with the channel's tag, name
                    // and auto-group flag; an unknown one falls back to a hashtag search on the
                    // raw category.
                    PostChannelDataController.getInstance().getChannel(post.category, new PostChannelDataController.FetchChannelDataCallback() {
                        @Override
                        public void onLoaded(PostChannelObject result) {
                            Intent intent = new PostChannelResultActivity.IntentBuilder()
                                    .setSearchedTag(result.getTag())
                                    .setSearchedTagName("#" + result.getName())
                                    .setCallingFeature(FeatureId.POSTS.getKey())
                                    .setAutoGroupTag(result.isAutoGroupTag())
                                    .build(activity);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onNotFound() {
                            Intent intent = new HashtagSearchResultsActivity.IntentBuilder()
                                    .setSearchedTag(post.category)
                                    .setSearchedTagName(post.category)
                                    .setCallingFeature("posts")
                                    .build(activity);
                            activity.startActivity(intent);
                        }
                    });

                }
            });
        } else {
            tv_channel.setVisibility(View.GONE);
        }
    }

    private void hideChannel() {
        tv_channel.setVisibility(View.GONE);
    }

    /**
     * Builds the "<poster> posted in <group>" line with two clickable spans: the poster name opens
     * the profile, the group name opens the group page.
     */
    private void bindPosterName(final PostObject post) {

        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openProfile(post.poster);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        };

        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Builds a deep-link node for the group page, with POSTDETAIL as the source, and
                // lets the deeplink controller resolve the intent.
                if (!DialogUtils.checkInternetDialog(activity)) {
                    return;
                }
                ContentNode contentNode = new ContentNode(FeatureId.FB_GROUP_PAGE, post.groupId, FeatureId.POSTDETAIL);
                Intent groupIntent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
                activity.startActivity(groupIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        };

        // posterName must be non-null, since its length is used for the span ranges even when no
        // group is shown.
        String posterName = post.userName;
        String groupName = post.groupName;

        String front = " posted in ";

        String name = posterName + front + groupName;

        // Example: poster "abc", separator " posted in " of 11 characters, so span one covers 0 to
        // 3, and the group span starts at from2 = 3 + 11 = 14 and runs for the group name's
        // length.
        int from = 0;
        int to = from + posterName.length();

        int from2 = posterName.length() + front.length();

        boolean isGroupPage = featureId != null && featureId == FeatureId.FB_GROUP_PAGE;
        SpannableString ss = null;

        // The name is shown alone when the post has no group id or group name, or when featureId
        // is FB_GROUP_PAGE.
        if (TextUtils.isEmpty(post.groupId) || TextUtils.isEmpty(post.groupName) || isGroupPage) {
            ss = new SpannableString(posterName);
            ss.setSpan(cs1, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = new SpannableString(name);
            ss.setSpan(cs1, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(cs2, from2, from2 + groupName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        this.tv_poster.setLinksClickable(true);
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpans; without it
        // they would not react.
        this.tv_poster.setMovementMethod(LinkMovementMethod.getInstance());
        this.tv_poster.setText(ss, TextView.BufferType.SPANNABLE);
        tv_location.setVisibility(View.GONE);
        tv_dot.setVisibility(View.GONE);
        // A city stored as the literal text "null" is treated as missing, the same as null or
        // empty.
        if (post.city != null && !post.city.equals("null") && !post.city.equals("")) {
            tv_location.setVisibility(View.VISIBLE);
            tv_dot.setVisibility(View.VISIBLE);
            tv_location.setText(post.city);
        }

        // The relative time gets a capital first letter, for example "yesterday" becomes
        // "Yesterday"; null or empty hides the label, and the empty check keeps substring from
        // failing.
        String time = StringUtils.getRelativeTime(post.timestamp, false);
        if (time == null || time.isEmpty()) {
            this.tv_post_time.setVisibility(View.GONE);
        } else {
            this.tv_post_time.setVisibility(View.VISIBLE);
            this.tv_post_time.setText(time.substring(0, 1).toUpperCase() + time.substring(1));
        }
        bindPoster(post);
        bindOptionMore(post);
        // Tapping the row or the body opens post detail with neither keyboard nor scroll;
        // clickEnabled can turn both off.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail(post.postId,
                        false,
                        false,
                        MainApplication.getInstance().data.userMain.getUserId().equals(post.poster));
            }
        });
        tv_post_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail(post.postId,
                        false,
                        false,
                        MainApplication.getInstance().data.userMain.getUserId().equals(post.poster));
            }
        });
    }

    /**
     * Own posts get the edit and delete menu, posts the user administers as group admin get delete
     * only, and all others get the report and save menu; SingleClickListener handles the tap.
     */
    private void bindOptionMore(final PostObject post) {
        option_more.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (post.isOwnPost()) {
                    showOwnerOptions(v, post);
                } else if (post.isUserGroupAdmin) {
                    showDeleteDialog(v, post);
                } else
                    showReportDialog(v, post);
            }
        });
    }

    /**
     * The body is bound first; the attachment holder receives post.attachment even when it is
     * null, in which case its layout has already been hidden.
     */
    private void bindAttachment(PostObject post) {
        bindTextOnly(post);
        if (post.attachment == null) {
            v_attachment.setVisibility(View.GONE);
        } else {
            v_attachment.setVisibility(View.VISIBLE);
        }
        this.attachmentHolder.bind(post.attachment, post.shareId, post.userType, post);
    }

    /**
     * A null or empty body leaves the body view hidden, as bind set it.
     */
    private void bindBody(final PostObject post) {
        if (post.body != null && !post.body.isEmpty()) {
            this.tv_post_body.setVisibility(View.VISIBLE);
            String textToShow = "";
            if (expandedBody) {
                textToShow = post.body;
            } else {
                // Collapsed bodies are folded by StringUtils.foldText to at most 200 characters
                // and 4 lines.
                textToShow += StringUtils.foldText(post.body, 200, 4);
            }

            Link link = null;
            // The highlight link exists only when linkHighlight is non-empty; createWordLink
            // colors matches with ColorPrimaryLight.
            if (linkHighlight != null && !"".equals(linkHighlight)) {
                link = LinkUtils.createWordLink(
                        linkHighlight,
                        this.activity.getResources().getColor(R.color.ColorPrimaryLight));
            }

            // The hashtag link is always added. The highlight link is added only when
            // linkHighlight is non-empty and createWordLink returns non-null.
            if (link == null) {
                this.tv_post_body
                        .setTextWithLinks(textToShow)
                        .addLink(LinkUtils.createHashtagLink(createHashtagClickListener()))
                        .applyLinks();
            } else {
                this.tv_post_body
                        .setTextWithLinks(textToShow)
                        .addLink(LinkUtils.createHashtagLink(createHashtagClickListener()))
                        .addLink(link)
                        .applyLinks();

            }

            // Decoration runs after applyLinks, so it works on the already linked text.
            StringUtils.decoratePostBody(tv_post_body, post, activity);

            // Long press opens a copy dialog with the trimmed displayed text, which is the folded
            // text when the body is collapsed.
            this.tv_post_body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showCopyDialog(activity, "" + tv_post_body.getText().toString().trim(),
                            FeatureId.POSTS);
                    return true;
                }
            });

            // The custom movement method is set after the links are applied and replaces any
            // movement method set earlier on this view.
            this.tv_post_body.setMovementMethod(MovementMethod.getInstance());
            this.tv_more.setVisibility(View.GONE);
            // "More" shows only when collapsed and the body is 200 characters or longer, or
            // exceeds 4 lines. Example: 150 characters in 6 lines shows it, 150 characters in 3
            // lines hides it, and expanded always hides it.
            if (post.body != null) {
                this.tv_more.setVisibility(
                        post.body.length() < 200 && !StringUtils.exceedsLineLimit(post.body, 4)
                                || expandedBody ?
                                View.GONE : View.VISIBLE);
            }
        }
    }

    private void bindTextOnly(PostObject post) {
        bindBody(post);
    }

    /**
     * UGC posts count the raw mediaList (null or empty hides the pictures); curated posts count
     * getPhotos() instead.
     */
    private void bindImages(PostObject post) {
        bindBody(post);
        if ((!this.curatedMode && (post.mediaList == null || post.mediaList.size() == 0)) ||
                (this.curatedMode && post.getPhotos().size() == 0)) {
            this.post_picture_layout.setVisibility(View.GONE);
        } else {
            this.post_picture_layout.setVisibility(View.VISIBLE);
        }
        // Curated posts show images expanded; the second argument is 1 inside PostDetailActivity
        // and 0 elsewhere.
        this.imagesHolder.setExpanded(curatedMode);
        this.imagesHolder.bindImages(post, activity instanceof PostDetailActivity ? 1 : 0);

    }

    /**
     * The video area is made visible before binding the body, and then set again by the emptiness
     * check below.
     */
    private void bindVideo(PostObject post) {
        this.v_post_video.setVisibility(View.VISIBLE);
        bindBody(post);

        // UGC posts count the raw videos list; curated posts count getVideos(), and only they
        // switch the holder to local media.
        if ((!this.curatedMode && (post.videos == null || post.videos.size() == 0)) ||
                (this.curatedMode && post.getVideos().size() == 0)) {
            this.v_post_video.setVisibility(View.GONE);
        } else {
            this.v_post_video.setVisibility(View.VISIBLE);
            this.videoHolder.setUseLocalMedia(this.curatedMode);
        }
        // The video holder is bound even when the area ends up hidden.
        this.videoHolder.bind(post);
    }

    /**
     * The poll area is shown only when postType equals POLL; this row is passed along so the poll
     * holder can call addVote.
     */
    private void bindPoll(PostObject post) {
        bindBody(post);

        if (post.postType != null && post.postType.equals(PostObject.PostType.POLL)) {
            // The boolean tells the poll holder whether the current user is the poster.
            pollHolder.bind(post, post.poster.equals(MainApplication.getInstance().data.userMain.getUserId()), this);
            this.v_poll.setVisibility(View.VISIBLE);
        } else {
            this.v_poll.setVisibility(View.GONE);
        }
    }

    /**
     * Records a vote locally: 4 votes become 5, the row is fully rebound, and other screens are
     * told through an "edited" broadcast unless the host is NavDrawerActivity.
     */
    public void addVote(final PostObject post) {
        post.votesNum++;
        this.rebind(post, false);
        if (!(activity instanceof NavDrawerActivity)) {
            PostsUpdateBroadcastObj obj = PostsUpdateBroadcastObj.Builder.edited(post.postId, post.shareId, post.body, post.mediaList, post.videos, post.categories, post.attachment, post.poll);
            LocalBroadcastHandler.send(obj.toPartialIntent());
        }
    }

    /**
     * A full bind of the post; the like-change flag is not read.
     */
    public void rebind(PostObject post, boolean isLikeChanged) {
        bind(post);
    }

    /**
     * Does nothing when the host activity is already finished, so no dialog is shown on a closing
     * screen.
     */
    public void share(PostObject post) {
        if (ActivityUtils.isFinished(activity)) {
            return;
        }
        buildShareDialog(post, FeatureId.SHARED_POST).show();
    }

    /**
     * Text and subject generators, and the dialog title, depend on whether the current user is the
     * poster. The include flag turns on when the poster's userType equals SERVICEADMIN, the
     * Contacts option opens the invite screen, and three options show before "see more".
     */
    private Dialog buildShareDialog(final PostObject post, FeatureId fId) {
        shareTextGenerator = post.poster.equals(MainApplication.getInstance().data.userMain.getUserId()) ? TextHandler.SelfPost.createSelfPostMessage(post.getEffectiveId(), post.isPoll()) : TextHandler.AdminPost.createAdminPostMessage(post.getEffectiveId(), post.isPoll());
        shareLinkGenerator = post.poster.equals(MainApplication.getInstance().data.userMain.getUserId()) ? TextHandler.SelfPost.createSelfPostIntroMessage(post.getEffectiveId(), post.isPoll()) : TextHandler.AdminPost.createAdminPostIntroMessage(post.getEffectiveId(), post.isPoll());
        return new ShareExternalDialogBuilder()
                .setTitle(post.poster.equals(MainApplication.getInstance().data.userMain.getUserId()) ? "Share your post" : "Share this post")
                .setIncludeValrenia(post.userType.equals(Constants.UserType.SERVICEADMIN))
                .addCustomOption("Contacts", R.drawable.invite_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteContacts(post);
                    }
                })
                .setSeeMoreLimit(3)
                .setTextGenerator(shareTextGenerator)
                .setSubjectGenerator(shareLinkGenerator)
                .setFeature(fId)
                .createDialog(activity);
    }

    /**
     * Checks the network, then resolves a USER_PROFILE deep link for the member id and starts it.
     */
    private void openProfile(String memberId) {

        if (!DialogUtils.checkInternetDialog(activity)) {
            return;
        }

        ContentNode contentNode = new ContentNode(FeatureId.USER_PROFILE, memberId);
        Intent profileIntent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, contentNode);
        activity.startActivity(profileIntent);

    }

    /**
     * The referral message uses the profile share URL template with its XXXXXX placeholder
     * replaced by the current user's referral code.
     */
    private void inviteContacts(final PostObject post) {
        String msg = StringUtils.formatMessage(Constants.appReferralMessage, Constants.getProfileShareUrlTemplate().replace("XXXXXX", MainApplication.getInstance().data.userMain.referralCode), "", "", "");

        // Opens the invite screen on the phone tab only, as a post share tied to the post's
        // effective id; the result comes back under Constants.requestCodeFourth.
        Intent i = new InviteGeneralActivity.IntentBuilder()
                .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                .setShareText(msg)
                .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.POST_SHARE)
                .setGroupId(post.getEffectiveId())
                .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.FRIENDS_FRAGMENT)
                .createIntent(activity);

        activity.startActivityForResult(i, Constants.requestCodeFourth);
    }

    /**
     * Checks clickEnabled first and the network second, so a disabled row never shows the
     * no-connection dialog.
     */
    private void openPostDetail(String postId,
                                boolean openKeyBoard,
                                boolean scroll,
                                boolean posterIsMe) {

        if (!clickEnabled) {
            return;
        }

        if (!DialogUtils.checkInternetDialog(activity)) {
            return;
        }
        // openKeyBoard is sent under the "comments" key; the host activity receives the result
        // under request code 4031.
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("posterIsMe", posterIsMe);
        intent.putExtra("comments", openKeyBoard);
        intent.putExtra("scroll", scroll);
        activity.startActivityForResult(intent, 4031);
    }

    /**
     * The report menu reports result codes: 1 starts a spam report for this post, and 0 toggles
     * saving based on post.isFollowing. The type string is "poll" or "post".
     */
    private void showReportDialog(View V, final PostObject post) {
        ReportSpamController.showPostOptions(V, activity, post.isFollowing, featureId, new DialogUtils.GenericDialogCallback() {
            @Override
            public void onResult(Integer result_code) {
                switch (result_code) {
                    case 1:
                        //Report as spam
                        ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.FEED, ReportSpamController.SPAM_ITEM_TYPE.POST, post.postId, activity);
                        break;
                    case 0: {
                        // isFollowing changes only in the success callbacks, so a failed save or
                        // unsave leaves the local flag as it was.
                        if (!post.isFollowing) {
                            PostNetworker.savePost(post.postId, new ValreniaCallbacks.BasicResultCallback() {
                                @Override
                                public void onSuccess() {
                                    post.isFollowing = true;
                                }

                                @Override
                                public void onFailure() {
                                }
                            }, post.isPoll() ? "poll" : "post");
                        } else {
                            PostNetworker.unsavePost(post.postId, new ValreniaCallbacks.BasicResultCallback() {
                                @Override
                                public void onSuccess() {
                                    post.isFollowing = false;
                                }

                                @Override
                                public void onFailure() {
                                }
                            }, post.isPoll() ? "poll" : "post");
                        }
                    }
                    default:
                        break;

                }
            }
        }, post.isPoll() ? "poll" : "post");

    }

    /**
     * Delete-only bubble for group admins: the confirm item asks first, then deletes, logs an
     * analytics event and broadcasts the post; Cancel has no listener.
     */
    private void showDeleteDialog(View V, final PostObject post) {
        EditEntityDialog editPostBubble = new EditEntityDialog(activity);
        editPostBubble.addConfirmItem(activity, "Delete" + " " + (post.isPoll() ? "poll" : "post"), "Are you sure you would like to delete?",
                new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        DialogUtils.deleteEntity(post.postId,
                                DialogUtils.EntityToModify.POST,
                                new DialogUtils.DialogUtilsCallback() {
                                    @Override
                                    public void onDeleted(String response) {
                                        if (post.isPoll()) {
                                            FlurryObject.logEventWithValue(
                                                    FlurryObject.App.NavDrawer.Post.Polls.deleteClicked,
                                                    "activity",
                                                    FeatureId.POSTS);
                                        } else {
                                            String params =
                                                    "{\"PostId\":\"" + post.postId + "\", " +
                                                            "\"OptionSelected\":" +
                                                            "\"deleteLocation\":\"" +
                                                            ((activity instanceof PostDetailActivity) ? "PostDetailActivity" : "MainPostScreen") + "\"}";
                                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostView.deleteClicked, "Params",
                                                    params);
                                        }
                                        // Other screens learn of the deletion through the same
                                        // "edited" broadcast used for edits.
                                        Broadcaster.broadcastPostUpdate(post);

                                    }
                                });
                    }
                });
        editPostBubble.addItem(activity.getResources().getString(R.string.post_cancel), null);
        // The bubble is anchored to the tapped view and opened to the left and top of it.
        editPostBubble.anchorTo(V);
        editPostBubble.setGravity(Gravity.LEFT | Gravity.TOP);
        editPostBubble.showIfNotEmpty(true);
    }

    /**
     * Owners get Edit, Delete and Cancel. Edit is offered for every non-poll and for polls with no
     * votes: a poll with 3 votes shows only Delete and Cancel.
     */
    private void showOwnerOptions(View v, final PostObject post) {
        EditEntityDialog editPostBubble = new EditEntityDialog(activity);
        if ((!post.isPoll() || (post.isPoll() && post.votesNum == 0))) {
            editPostBubble.addItem(post.isPoll() ?
                            activity.getResources().getString(R.string.post_edit_poll) :
                            activity.getResources().getString(R.string.post_edit_post),
                    new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            String params =
                                    "{\"PostId\":\"" + post.postId + "\", " +
                                            "\"OptionSelected\":" +
                                            "\"editLocation\":\"" +
                                            ((activity instanceof PostDetailActivity) ? "PostDetailActivity" : "MainPostScreen") + "}";
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostView.editClicked, "Params", params);
                            // Logs an analytics event, then opens the editor that matches the
                            // post's content type.
                            openEditor(post, activity);
                        }
                    });
        }
        // Delete asks for confirmation, calls DialogUtils.deleteEntity, and on success logs and
        // broadcasts the same way as the admin delete flow.
        editPostBubble.addConfirmItem(activity, post.isPoll() ? activity.getResources().getString(R.string.post_delete_poll) : activity.getResources().getString(R.string.post_delete_post), activity.getResources().getString(R.string.post_are_you_sure_you_want_to_delete_the_post),
                new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        DialogUtils.deleteEntity(post.postId,
                                DialogUtils.EntityToModify.POST,
                                new DialogUtils.DialogUtilsCallback() {
                                    @Override
                                    public void onDeleted(String response) {
                                        if (post.isPoll()) {
                                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.Polls.deleteClicked, "activity", FeatureId.POSTS);
                                        } else {
                                            String params =
                                                    "{\"PostId\":\"" + post.postId + "\", " +
                                                            "\"OptionSelected\":" +
                                                            "\"deleteLocation\":\"" +
                                                            ((activity instanceof PostDetailActivity) ? "PostDetailActivity" : "MainPostScreen") + "\"}";
                                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.PostView.deleteClicked, "Params",
                                                    params);
                                        }
                                        Broadcaster.broadcastPostUpdate(post);

                                    }
                                });
                    }
                });
        editPostBubble.addItem(activity.getResources().getString(R.string.post_cancel), null);
        editPostBubble.anchorTo(v);
        editPostBubble.setGravity(Gravity.LEFT | Gravity.TOP);
        editPostBubble.showIfNotEmpty(true);
    }

    /**
     * Picks the editor in fixed priority: poll, then media, then attachment, then the plain
     * composer; each starts in EDIT mode with the body and categories, and the result returns
     * under request code 2023.
     */
    private void openEditor(PostObject post, Activity mActivity) {
        Intent intent = null;
        if (post.isPoll()) {
            intent = new PostCreationBaseActivity.IntentBuilder()
                    .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.EDIT)
                    .setForwardedMessages(post.body)
                    .setPostId(post.postId)
                    .setPollOptions(post.poll.options)
                    .addCategories(post.categories)
                    .buildIntent(mActivity, CreatePollPostActivity.class);
        } else if (post.hasMedia()) {
            intent = new PostCreationBaseActivity.IntentBuilder()
                    .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.EDIT)
                    .setForwardedMessages(post.body)
                    .setPostId(post.postId)
                    .addCategories(post.categories)
                    .addImages(post.mediaList)
                    .addVideos(post.videos)
                    .buildIntent(mActivity, CreateMediaPostActivity.class);
        } else if (post.hasAttachment()) {
            intent = new PostCreationBaseActivity.IntentBuilder()
                    .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.EDIT)
                    .setForwardedMessages(post.body)
                    .setPostId(post.postId)
                    .addCategories(post.categories)
                    .setAttachment(post.attachment)
                    .buildIntent(mActivity, CreateLinkPostActivity.class);
        } else {
            // Fallback for posts with none of the checked content: the plain composer gets the
            // post id as its chat thread id plus any images, attachment and videos.
            intent = new NewPostActivity.IntentBuilder()
                    .setAction(NewPostActivity.IntentBuilder.IntentData.Action.EDIT)
                    .setForwardedMessages(post.body)
                    .setChatThreadId(post.postId)
                    .setCategories(post.categories)
                    .addImages(post.mediaList)
                    .setAttachment(post.attachment)
                    .setVideos(post.videos)
                    .build(mActivity);
        }

        mActivity.startActivityForResult(intent,
                2023);
    }

    /**
     * Hashtag taps open a hashtag search with the clicked text as both tag and display name,
     * marked as coming from "posts".
     */
    public Link.OnClickListener createHashtagClickListener() {

        return new Link.OnClickListener() {
            @Override
            public void onLinkClicked(String clickedText) {
                Intent searchIntent = new HashtagSearchResultsActivity.IntentBuilder()
                        .setSearchedTag(clickedText)
                        .setSearchedTagName(clickedText)
                        .setCallingFeature("posts")
                        .build(activity);
                activity.startActivity(searchIntent);
            }
        };

    }

    /**
     * Enables JavaScript and loads the URL. Each progress update goes to the listener and hides
     * the post content area, which bind makes visible again.
     */
    public void loadWebView(String url, final IWebViewListener listener) {
        final Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("valreniaWebView", "true");
        webViewLayout.getSettings().setJavaScriptEnabled(true);
        // Load the initial URL
        webViewLayout.loadUrl(url);
        webViewLayout.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                listener.onPageProgress(progress);
                rl_post_content.setVisibility(View.GONE);

            }

        });

        webViewLayout.setVisibility(View.VISIBLE);

    }
}
