package com.valrenia.core.activities.utility_activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;

/**
 * Full-screen player for one video. The "VIDEO" extra holds a URL, a content URI or a file path;
 * the optional "THUMBNAILURI" extra is shown until the video is ready to play.
 */
public class ViewVideoActivity extends ValreniaActivity {

    public static final String EXTRA_VIDEO = "VIDEO";
    public static final String EXTRA_THUMBNAIL = "THUMBNAILURI";

    private VideoView videoView;
    private ImageView thumbnail;
    private ProgressBar progress;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);

        videoView = (VideoView) findViewById(R.id.video_view);
        thumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        progress = (ProgressBar) findViewById(R.id.video_progress);

        String video = getIntent().getStringExtra(EXTRA_VIDEO);
        if (video == null || video.isEmpty()) {
            ToastMain.showToast(null, "Unable to play this video");
            finish();
            return;
        }

        String thumbnailUri = getIntent().getStringExtra(EXTRA_THUMBNAIL);
        if (thumbnailUri != null) {
            thumbnail.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(thumbnailUri, thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
        progress.setVisibility(View.VISIBLE);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
                videoView.seekTo(position);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progress.setVisibility(View.GONE);
                ToastMain.showToast("video error " + what + "/" + extra, "Unable to play this video");
                return true;
            }
        });
        videoView.setVideoURI(toUri(video));
    }

    /**
     * A plain path (no scheme) is played as a file.
     */
    private static Uri toUri(String video) {
        Uri uri = Uri.parse(video);
        if (uri.getScheme() == null) {
            return Uri.fromFile(new java.io.File(video));
        }
        return uri;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }
}
