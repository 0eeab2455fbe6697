/*
 * Binds the first video of a feed post into a reusable list card. The video comes from either the
 * post's remote list (`videos`) or its local list (`getVideos()`), chosen by the `useLocalMedia`
 * flag. `bind` fills the thumbnail either through the shared image loader or from a local
 * mini-thumbnail bitmap. The play icon appears only once a thumbnail is actually shown. Tapping
 * the card opens `ViewVideoActivity` after a connectivity check. When there is nothing to show,
 * `unbind` clears the thumbnail and click handler, because the holder is recycled between posts.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valrenia.core.R;
import com.valrenia.core.activities.utility_activities.ViewVideoActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.util.Date;

public class PostVideoViewBuilder{

    /**
     * Shared by every holder. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which
     * halves thumbnail memory at the cost of alpha. The same `empty` drawable stands in while
     * loading, for a null URI and on failure.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Activity activity;

        public ImageView thumbnail;
        public ImageView playIcon;
        public ProgressBar progressBar;
        public View cardView;

        /**
         * Set this before `bind`: it decides whether the local `getVideos()` list is allowed to
         * supply the video.
         */
        public boolean useLocalMedia = false;
        public void setUseLocalMedia(boolean useLocalMedia) {
            this.useLocalMedia = useLocalMedia;
        }

        public ViewHolder(View v, Activity act) {
            super(v);
            this.activity = act;
            cardView = v;
            thumbnail = (ImageView) v.findViewById(R.id.video_thumbnail);
            playIcon = (ImageView) v.findViewById(R.id.video_play);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_video_thumbnail);
        }

        /**
         * For example, with `useLocalMedia` false and an empty or null `videos` list, `bind`
         * unbinds. With `useLocalMedia` true and an empty `getVideos()`, it unbinds even if remote
         * videos exist.
         */
        public void bind(final PostObject data) {

            // Start time of the bind, used only by the debug timing log at the end.
            Long startTime = new Date().getTime();

            boolean doBind = true;
            if ((data.videos == null || data.videos.size() == 0) && !useLocalMedia)
                doBind = false;
            if (useLocalMedia && data.getVideos().size() == 0)
                doBind = false;

            if (!doBind) {
                unbind();
                return;
            }

            final String videoUrlFinal;
            final String thumbnailUrlFinal;
            String videoUrl = null, thumbnail = null;
            Bitmap thumbnailBitmap = null;

            // The remote first entry wins whenever it exists, even with `useLocalMedia` set; the
            // local entry is used only otherwise. The local entry provides a compressed file path
            // and a bitmap rather than a thumbnail URL.
            if (data.videos != null && data.videos.size() > 0) {
                videoUrl = data.videos.get(0).videoUrl;
                thumbnail = data.videos.get(0).thumbnailUrl;
            }
            else if (data.getVideos().size() > 0) {
                videoUrl = data.getVideos().get(0).getCompressedPath();
                thumbnailBitmap = data.getVideos().get(0).getMiniThumbnail(activity);
            }

            // Hidden first so a recycled holder does not keep the previous post's play icon; it is
            // shown again only after a thumbnail is displayed.
            playIcon.setVisibility(View.GONE);
            // Final copies are needed so the anonymous click listener can capture them.
            videoUrlFinal = videoUrl;
            thumbnailUrlFinal = thumbnail;

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // When the check returns false, the player is not opened.
                    boolean isInternet = DialogUtils.checkInternetDialog(activity);
                    if (!isInternet) return;

                    Intent i = new Intent(activity, ViewVideoActivity.class);
                    i.putExtra("VIDEO", videoUrlFinal);
                    // Only remote videos carry a thumbnail URL, so a local video launches with
                    // just the `VIDEO` extra.
                    if (thumbnailUrlFinal != null)
                        i.putExtra("THUMBNAILURI", thumbnailUrlFinal);
                    activity.startActivity(i);
                }
            });

            this.thumbnail.setVisibility(View.VISIBLE);
            // Here `thumbnail` is the local URL string, which shadows the field; `this.thumbnail`
            // is the `ImageView`.
            if (thumbnail != null) {

                // Requests the `s500` size variant of the thumbnail URL through `ImageController`.
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(thumbnail, ImageController.Size.s500), this.thumbnail, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Tints the spinner grey by multiplying its colours. This is reapplied on
                        // each load start.
                        progressBar.getIndeterminateDrawable().setColorFilter(0xcccccccc, PorterDuff.Mode.MULTIPLY);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                        // The play icon appears only on a successful load; failure and cancel just
                        // hide the spinner.
                        playIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            else if (thumbnailBitmap != null) {
                // A local bitmap is set directly and needs no loader callbacks, so the play icon
                // is shown immediately.
                this.thumbnail.setImageBitmap(thumbnailBitmap);
                playIcon.setVisibility(View.VISIBLE);
            }

            Logg.logDebug("POSTVIDEOVIEW", "Inflating data in Post Video view in " + (new Date().getTime() - startTime) + " msecs");
        }

        private void unbind() {
            // Sends a null URI to the loader for this view, which replaces its previous request so
            // a recycled card does not show the last post's thumbnail.
            MImageLoader.getInstance().displayImage(null, thumbnail);
            // Removes the click handler so an empty card opens nothing.
            cardView.setOnClickListener(null);
        }
    }
}
