/*
 * Renders one saved post as a card and wires up its actions. inflateView creates the card and
 * keeps its holder in the view's tag. bind then fills in the text, loads one preview image and
 * sets the click handlers for the given post, in that order. Tapping the card or its body opens
 * the post's detail screen, and the more button shows a one-item menu that asks the server to
 * unsave the post.
 */
package com.valrenia.core.modules.posts.posts_saved.Views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.PostDetailActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class SavedPostViewHolder extends RecyclerView.ViewHolder {

    /**
     * The card is inflated without a parent, and the holder is created right away so its fields
     * are bound before the adapter reads it from the tag.
     */
    public static View inflateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.item_saved_post, null);
        view.setTag(new SavedPostViewHolder(view, activity));
        return view;
    }

    private final int layoutId = R.layout.item_saved_post;

    Activity activity;
    View rootView;

    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_body)
    TextView tv_body;
    @BindView(R.id.tv_poster)
    TextView tv_poster;
    @BindView(R.id.iv_post)
    ImageView iv_post;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.more)
    View more;

    /**
     * Views are bound from rootView, so the constructor must get an inflated item_saved_post card.
     */
    public SavedPostViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.rootView = itemView;

        ButterKnife.bind(this, rootView);
    }

    /**
     * Every listener is set again on each call, so a recycled holder acts on the post it was last
     * bound to.
     */
    public void bind(final PostObject post) {
        bindBody(post);
        bindImage(post, ImageController.Size.s150, iv_post);
        setupActions(post);
    }

    private void setupActions(final PostObject post) {
        more.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The menu is placed at the center of the tapped button, using top-left gravity.
                Rect position = DialogUtils.getScreenRect(v);
                new ListDialog(activity)
                        .setGravity(Gravity.TOP | Gravity.LEFT)
                        .setPosition(position.centerX(), position.centerY())
                        .addItemWithIcon("Unsave this " + (post.isPoll() ? "poll" : "post"), null, new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                PostNetworker.unsavePost(post.postId, new ValreniaCallbacks.BasicResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Success only clears this post's isSaved flag; a failure
                                        // changes nothing.
                                        post.isSaved = false;
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                }, post.isPoll() ? "poll" : "post");
                            }
                        })
                        .showIfNotEmpty(true);
            }
        });
        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openPostDetail(post);
            }
        });
    }

    private void bindBody(final PostObject post) {
        tv_body.setVisibility(View.VISIBLE);
        // The body text falls back in order: the non-blank body, then a video count, then an image
        // count, else the view is hidden; e.g. with no body, 2 videos show "2 videos" and one
        // image shows "1 image". A body of only spaces counts as blank.
        if (post.body != null && !"".equals(post.body.trim())) {
            tv_body.setText(post.body);
            StringUtils.applyLinks(tv_body, post, activity);
        } else if (post.videos != null && post.videos.size() > 0) {
            tv_body.setText(post.videos.size() + (post.videos.size() > 1 ? " videos" : " video"));
        } else if (post.mediaList != null && post.mediaList.size() > 0) {
            tv_body.setText(post.mediaList.size() + (post.mediaList.size() > 1 ? " images" : " image"));
        } else {
            tv_body.setVisibility(View.GONE);
        }
        tv_body.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openPostDetail(post);
            }
        });
        tv_poster.setText("Created by " + post.userName);
        String time = StringUtils.formatTimestamp(post.savedTimestamp, false);
        // Capitalises the first character of the formatted saved time, e.g. "yesterday" becomes
        // "Yesterday"; this needs a non-empty string.
        tv_time.setText(time.substring(0, 1).toUpperCase() + time.substring(1));
    }

    private void bindImage(PostObject item, ImageController.Size size, ImageView imageView) {
        // Preview sources in priority order: the first video thumbnail (play icon shown), then the
        // first media item, then the attachment icon; with none of these the URL stays empty and
        // the play icon is hidden.
        String url = "";
        if (item.videos != null && item.videos.size() > 0) {
            url = item.videos.get(0).thumbnailUrl;
            iv_play.setVisibility(View.VISIBLE);
        } else if (item.mediaList != null && item.mediaList.size() > 0) {
            url = item.mediaList.get(0).getMediaUrl();
            iv_play.setVisibility(View.GONE);
        } else if (item.attachment != null) {
            url = item.attachment.getIcon();
            iv_play.setVisibility(View.GONE);
        } else {
            iv_play.setVisibility(View.GONE);
        }
        // Loading runs in every case, so each bind issues a new image request, even for an empty
        // URL.
        loadImage(url, size, imageView);
    }

    private void loadImage(String url, ImageController.Size size, ImageView imageView) {
        // ImageController builds the URL for the requested size, and the two drawables are passed
        // as the sized display options.
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(url, size), imageView,
                MDisplayOptionsController.createSizedOptions(R.drawable.default_grey_bg, R.drawable.default_saved_post));
    }

    /**
     * Logs the open with the post ID, then starts PostDetailActivity with that ID under the
     * "postId" extra.
     */
    private void openPostDetail(PostObject post) {
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.SavePost.postOpened, "PostId", post.postId);
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("postId", post.postId);
        activity.startActivity(intent);
    }
}
