/*
 * Binds a link attachment into the card inside a post. bind fills the title, body and host, and
 * adjusts the body and link top margins for blog or recipe posts. It loads the s500 image with a
 * spinner and shows the play overlay only after a video's image has loaded. A click first checks
 * connectivity, then either opens the content inside NavDrawerActivity or falls back to
 * GenericWebView with the URL, poster type and share id. Passing a null attachment clears the
 * image and the click instead of binding.
 */
package com.valrenia.core.views.AttachmentViews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valrenia.core.R;
import com.valrenia.core.activities.WebView.GenericWebView;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.Date;

public class PostAttachmentViewBuilder {
    /**
     * RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves bitmap
     * memory. The fade runs only for network loads.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .displayer(new FadeInBitmapDisplayer(500,true,false,false))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
            .build();

    public static class ViewHolder extends RecyclerView.ViewHolder{
        static int layoutId = R.layout.attachment_post;
        public View rootView;
        Activity activity;
        public ImageView imageView,playVideoView;
        public TextView linkView,bodyView,titleView;
        public ProgressBar progressBar;


        public ViewHolder(View rootView, Activity activity) {
            super(rootView);
            this.activity = activity;
            this.rootView = rootView;
            imageView = (ImageView)rootView.findViewById(R.id.attachment_img);
            playVideoView = (ImageView)rootView.findViewById(R.id.attachment_play_video);
            linkView = (TextView)rootView.findViewById(R.id.attachment_link);
            bodyView = (TextView)rootView.findViewById(R.id.attachment_body);
            titleView = (TextView) rootView.findViewById(R.id.attachment_title);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_attachment_img);
        }

        /**
         * post may be null; every post-type check below then treats it as neither blog nor recipe.
         * posterType is read only when a click falls through to the web view.
         */
        public void bind(final Attachment attachment, final String shareId, final Constants.UserType posterType, final PostObject post)
        {
            if(attachment == null)
            {
                reset();
                return;
            }
            // Start time in milliseconds, used only by the debug log at the end of bind.
            final Long startTime = new Date().getTime();
            PostObject.PostType postType = null;
            if(post != null)
                postType = post.postType;
            // Blog or recipe posts get 80 body characters and everything else gets 50. For
            // example, a recipe post gives 80 and a null post gives 50.
            int bodyMaxChars = postType != null && postType.isBlogOrRecipe() ?  80 : 50;
            titleView.setText(StringUtils.truncate(attachment.getTitle(),40));
            bodyView.setText(StringUtils.truncate(attachment.getSubtext(),bodyMaxChars));
            LinearLayout.LayoutParams bodyParams = (LinearLayout.LayoutParams) bodyView.getLayoutParams();
            // The top margin is set in both branches, to 10 or 0 pixels, so a holder reused from a
            // blog post does not keep the extra gap.
            if(postType != null && postType.isBlogOrRecipe())
                bodyParams.setMargins(bodyParams.leftMargin,10,bodyParams.rightMargin,bodyParams.bottomMargin);
            else
                bodyParams.setMargins(bodyParams.leftMargin,0,bodyParams.rightMargin,bodyParams.bottomMargin);
            bodyView.setLayoutParams(bodyParams);
            linkView.setText(attachment.getHost());
            LinearLayout.LayoutParams linkParams = (LinearLayout.LayoutParams) linkView.getLayoutParams();
            if(postType != null && postType.isBlogOrRecipe())
                linkParams.setMargins(linkParams.leftMargin,10,linkParams.rightMargin,linkParams.bottomMargin);
            else
                linkParams.setMargins(linkParams.leftMargin,0,linkParams.rightMargin,linkParams.bottomMargin);
            linkView.setLayoutParams(linkParams);
            // Cleared on every bind and shown again only from onLoadingComplete for a video, so a
            // reused holder does not show a play icon over a non-video image.
            playVideoView.setVisibility(View.GONE);
            final String url = attachment.getDeeplink();
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the check returns false, the click stops here.
                    if(!DialogUtils.checkInternetDialog(activity))
                        return;

                    // For a blog or recipe post the resolved node is replaced outright by a
                    // curated-content node carrying the post id, whatever the URL resolved to.
                    ContentNode node = LinkAnalyzer.resolve(url);
                    // Blog-type posts open as curated content rather than in the browser
                    if(post!= null && post.postType != null && post.postType.isBlogOrRecipe()) {
                        node = new ContentNode(FeatureId.CURATED_CONTENT, Constants.SubFeatureId.BLOG, url);
                        node.addExtra("postId",post.postId);
                    }
                    // A null node and a node whose feature is BROWSER both go to GenericWebView;
                    // any other node opens through NavDrawerActivity's intent builder. For
                    // example, a non-blog post whose URL resolves to a BROWSER node opens the web
                    // view with the URL, the poster type key and the share id.
                    if(node != null &&  node.feature != FeatureId.BROWSER)
                    {
                        Intent intent = new NavDrawerActivity.IntentBuilder().withNode(node).build(activity);
                        activity.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(activity, GenericWebView.class);
                        intent.putExtra(GenericWebView.EXTRA_URL, url);
                        intent.putExtra(GenericWebView.EXTRA_POSTER_TYPE, posterType.getKey());
                        intent.putExtra(GenericWebView.EXTRA_SHARE_ID, shareId);
                        activity.startActivity(intent);
                    }
                }
            });

            // Only a null icon skips the image here. The other branch hides the spinner too, so a
            // reused holder does not keep it.
            if (attachment.getIcon() != null)
            {
                imageView.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(attachment.getIcon(), ImageController.Size.s500), imageView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        // The colour filter is applied to the spinner's drawable each time a load
                        // starts.
                        progressBar.getIndeterminateDrawable().setColorFilter(0xcccccccc, PorterDuff.Mode.MULTIPLY);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                        // The play overlay appears only once the image is on screen, so it is not
                        // drawn over the empty placeholder.
                        if(attachment.getType() == Attachment.Type.VIDEO)
                            playVideoView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            else
            {
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            Logg.logDebug("POSTATTACHEMENTVIEW","Inflating data in PostAttachment view in "+(new Date().getTime() - startTime)+" msecs");
        }

        /**
         * Used for a null attachment. It hands the loader a null URI, which cancels any pending
         * load for this image view, and removes the click so the card no longer opens the previous
         * link.
         */
        private void reset()
        {
            MImageLoader.getInstance().displayImage(null, imageView);
            rootView.setOnClickListener(null);
        }

    }

}
