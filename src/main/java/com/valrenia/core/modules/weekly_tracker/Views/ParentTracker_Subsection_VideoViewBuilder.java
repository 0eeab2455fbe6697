/*
 * Shows one video entry of a tracker subsection as a recycler row. bind() takes the subsection's
 * first video, loads its thumbnail through the shared image loader and makes the whole row open a
 * video screen when tapped. A row with no usable first video is reset by clearView(), so a
 * recycled holder keeps neither the old thumbnail nor the old tap action. A spinner covers the
 * thumbnail load, and the play icon appears only once that load completes.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valrenia.core.R;
import com.valrenia.core.activities.utility_activities.ViewVideoActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.utils.Dialogs.DialogUtils;

import java.util.Date;

public class ParentTracker_Subsection_VideoViewBuilder extends RecyclerView.ViewHolder {
    private final int layoutResId = R.layout.video_tracker;
    @BindView(R.id.video_thumbnail)
    ImageView video_thumbnail;
    @BindView(R.id.progress_video_thumbnail)
    ProgressBar progress_video_thumbnail;
    @BindView(R.id.video_play)
    ImageView video_play;
    ParentTrackerFragment fragment;
    private Activity activity;
    private ParentTracker_DateObject dateObject;
    private View rootView;
    /**
     * Options shared by all rows: the empty drawable stands in while loading, for a null URI and
     * on failure, results are cached in memory and on disk, and EXIF orientation is honoured.
     */
    static DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ALPHA_8).considerExifParams(true)
            .build();


    /**
     * The activity is read from the fragment once here and reused for the connectivity dialog and
     * for starting the video screen, so the fragment must already have its activity when rows are
     * created.
     */
    public ParentTracker_Subsection_VideoViewBuilder(View rootView, ParentTrackerFragment fragment, ParentTracker_DateObject dateObject) {
        super(rootView);
        this.fragment = fragment;
        this.activity = this.fragment.getActivity();
        this.dateObject = dateObject;
        this.rootView=rootView;
        ButterKnife.bind(this, rootView);

    }

    public void bind(final ParentTracker_SubsectionData data) {
        long timeInMilllis = new Date().getTime();


        // An empty video list or a null first video clears the row instead.
        if (data.getVideos().size() > 0 && data.getVideos().get(0) != null) {
            final String videoUrl = data.getVideos().get(0).getVideoUrl();
            final String thumbnailUrl = data.getVideos().get(0).getThumbnailUrl();
            // The icon is hidden first and made visible again only in onLoadingComplete, so a row
            // whose thumbnail fails, is cancelled or has no thumbnail URL shows no play icon.
            video_play.setVisibility(View.GONE);
            rootView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.videoClick);
                    // When the connectivity check returns false, the tap is dropped without
                    // opening the video.
                    if (!DialogUtils.checkInternetDialog(activity)) {
                        return;
                    }
                    Intent notificationIntent = new Intent(activity, ViewVideoActivity.class);
                    notificationIntent.putExtra("VIDEO", videoUrl);
                    // The thumbnail extra is added only when a URL exists, while the video URL is
                    // always passed under "VIDEO".
                    if(thumbnailUrl!=null){
                        notificationIntent.putExtra("THUMBNAILURI", thumbnailUrl);
                    }

                    activity.startActivity(notificationIntent);
                }
            });
            video_thumbnail.setVisibility(View.VISIBLE);
            if (thumbnailUrl != null) {
                // The thumbnail is requested at the s300 size through ImageController rather than
                // by its raw URL.
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(thumbnailUrl,ImageController.Size.s300), video_thumbnail, thumbnailOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progress_video_thumbnail.setVisibility(View.VISIBLE);
                        // Tints the spinner's drawable by multiplying it with a grey, and this is
                        // reapplied on every load start.
                        progress_video_thumbnail.getIndeterminateDrawable().setColorFilter(0xcccccccc, PorterDuff.Mode.MULTIPLY);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progress_video_thumbnail.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progress_video_thumbnail.setVisibility(View.GONE);
                        video_play.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progress_video_thumbnail.setVisibility(View.GONE);
                    }
                });
            }
        }
        else {
            clearView();

        }

    }
    private void clearView() {
        MImageLoader.getInstance().displayImage(null, video_thumbnail);
        // Removing the listener keeps a recycled row from opening the previous entry's video.
        rootView.setOnClickListener(null);
    }



}
