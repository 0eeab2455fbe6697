/*
 * Plays a chat video full screen, from the "VIDEO" intent extra, which is parsed as a URI and
 * played in a VideoView with a MediaController. Playback starts once the player is prepared.
 * onPause stores the current position and onResume seeks back to it. A nonzero savedPosition makes
 * the prepared callback pause at once, so a restored video waits at that point. The remaining
 * overrides give the base activity its view, content node and analytics flag.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

public class ViewVideoChat extends ValreniaActivity {

    VideoView videoView;
    MediaController mediaController;
    int savedPosition = 0;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video_chat);

        context = getApplicationContext();
        Intent intent = getIntent();

        getSupportActionBar().hide();

        final String videoPath = intent.getStringExtra("VIDEO");

        ImageView playBack = (ImageView) findViewById(R.id.video_play_back);
        videoView = (VideoView) findViewById(R.id.video_play);
        // false leaves out the fast-forward and rewind buttons.
        mediaController = new MediaController(ViewVideoChat.this, false);
        videoView.setMediaController(mediaController);
        Uri video = Uri.parse(videoPath);
        videoView.setVideoURI(video);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                // Controls stay visible for 5000 ms. A nonzero savedPosition means the screen was
                // paused before, so playback stops right after starting.
                mediaController.show(5000);
                if(savedPosition != 0)
                {
                    videoView.pause();
                }
            }
        });


        playBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();

        if(videoView.isPlaying()) {
            videoView.pause();
        }
        // Read after pausing, so the saved value matches the frame left on screen.
        savedPosition = videoView.getCurrentPosition();
    }


    @Override
    protected void onResume() {
        super.onResume();

        if(!videoView.isPlaying()) {
            videoView.seekTo(savedPosition);
        }
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ADD_CHAT_IMAGE;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ADDCHATIMAGE);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
