/*
 * Lets the user pick a single video from the gallery, previews it with a play overlay and media
 * controller, and on confirm returns it to the caller as JSON in "result_obj". The source comes
 * from the dashboard intent extra: the gallery value launches the picker, the camera value only
 * logs an error, and a missing extra cancels at once. openEditor binds the preview and every
 * button listener for the chosen media and records it in savedMedia, which onSaveInstanceState
 * parcels so a recreated activity can open it again. Playback position is tracked in savedPosition
 * across onPause and onResume, and the prepare callback uses it to choose between the first-open
 * and resumed layouts.
 */
package com.valrenia.core.activities.postscreen;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.VideoUtils;

import java.io.IOException;
import java.util.List;

@Deprecated
public class AddPostVideoActivity extends ValreniaActivity {
    Context appContext;
    String source;
    Uri selectedUri;
    CountDownTimer timer;
    ImageView playButton;
    VideoView videoView;
    MediaController mediaController;
    /**
     * The media last opened in the editor; set only after openEditor passes its null checks, and
     * the only picked state kept across recreation.
     */
    private SelectedMedia savedMedia;
    /**
     * Last position in milliseconds, taken in onPause; 0 is treated as a fresh open rather than a
     * resume.
     */
    int savedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_video);
        appContext = getApplicationContext();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        videoView = (VideoView) findViewById(R.id.vv_video);
        playButton = (ImageView) findViewById(R.id.play);

        if (savedInstanceState == null) {
            if (getIntent().hasExtra(Constants.IntentExtrasConstants.fromDashboardExtra)) {
                source = getIntent().getStringExtra(Constants.IntentExtrasConstants.fromDashboardExtra);
                switch (source) {
                    case "fromCamera":
                        //Not supported
                        Logg.logError("ADDPOSTVIDEO", "Video Capture from Camera is not supported");

                        break;
                    case "fromGallery":
                        MediaPicker.IntentBuilder builder = new MediaPicker.IntentBuilder();
                        // Single-select video from the gallery only, so onActivityResult expects
                        // exactly one item.
                        Intent intent = builder.pick(MediaPicker.Pick.VIDEO)
                                .from(MediaPicker.From.GALLERY)
                                .allowMultiple(false)
                                .limit(10000)
                                .build(this);

                        startActivityForResult(intent, 3024);
                        Logg.logDebug("ADDPOSTVIDEO", "Called Gallery ");
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.CreatePost.videoSelected, "Source", "Gallery");
                        break;
                }

            } else {
                Logg.logError("ADDPOSTVIDEO", "Source from for video is not present");
                // Without a source there is nothing to pick, so the caller gets RESULT_CANCELED
                // straight away.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            //need to re-init the uris ..eg. when screen rotation occurs
            source = savedInstanceState.getString(Constants.IntentExtrasConstants.fromDashboardExtra);
            if (savedInstanceState.containsKey("mediaD")) {
                // The picked video is opened again, so the preview and buttons built by openEditor
                // are rebuilt on recreation.
                try {
                    openEditor((SelectedMedia) savedInstanceState.getParcelable("mediaD"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        Logg.logDebug("ADDPOSTVIDEO", "Add Post Video from : " + source);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(Constants.IntentExtrasConstants.fromDashboardExtra, source);
        if (savedMedia != null) {
            outState.putParcelable("mediaD", savedMedia);
        }
        super.onSaveInstanceState(outState);
    }

    private void finishWithMedia(SelectedMedia selectedMedia) {
        // Turns the picker's media into the app's local media object, whose JSON form is what the
        // caller receives.
        LocalMediaObj media = LocalMediaObj.Builder.fromSelectedMedia(selectedMedia);

        try {
            // The compressed path is set to the file path resolved from the URI; if that throws,
            // the object is returned without it.
            media.setCompressedPath(VideoUtils.getVideoPathFromUri(media.getUri(),appContext));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent returnIntent = new Intent();

        // The result is a JSON string, not a parcelable, so the caller must parse "result_obj".
        returnIntent.putExtra("result_obj", media.getDataJson().toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ToastMain.showToast("Reached 1 : " + Integer.toString(requestCode), "");
            Logg.logDebug("ADDPOSTVIDEO", "Camera/Gallery returned : " + Integer.toString(requestCode));
            if (requestCode == 3024) {
                SelectedMedia selectedMedia = null;
                if (data != null) {
                    List<SelectedMedia> mediaList = MediaPicker.getData(data).getSelectedMedia();
                    // Exactly one item is accepted; zero or several are logged and fall through to
                    // the unreadable-video toast.
                    if (mediaList.size() == 1) {
                        selectedMedia = mediaList.get(0);
                    } else {
                        Logg.logError("ADDPOSTVIDEO", "Invalid Number of Video");
                    }
                }

                if (selectedMedia != null) {
                    try {
                        openEditor(selectedMedia);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastMain.showToast("Couldn't read this video file..", "This video is not available for sharing. Please pick another video");
                        // Finishing here without setResult reports a cancel to the caller.
                        finish();
                    }

                } else {
                    // This branch shows the toast but does not finish, so the user stays on the
                    // empty editor.
                    ToastMain.showToast("Couldn't read this video file..", "This video is not available for sharing. Please pick another video");
                }
            }
        } else {
            // Backing out of the picker, or any other non-OK result, cancels this screen too.
            ToastMain.showToast("Result not OK in get Video call", "");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void openEditor(final SelectedMedia selectedMedia) throws IOException {
        if (selectedMedia == null || selectedMedia.getUri() == null) {
            ToastMain.showToast("Couldn't read this video file..", "This video is not available for sharing. Please pick another video");
            return;
        }

        // Stored so onSaveInstanceState can parcel the media and a recreated activity can reopen
        // the same video.
        this.selectedUri = selectedMedia.getUri();
        this.savedMedia = selectedMedia;
        Logg.logDebug("ADDPOSTVIDEO", "Opening Video editor : " + selectedUri.getPath());

        final View backButton = findViewById(R.id.back_button_post);
        final View confirmButton = findViewById(R.id.btn_confirm);
        final View cancelButton = findViewById(R.id.btn_cancel);

        videoView.setVideoURI(selectedUri);
        videoView.setFocusable(true);
        mediaController = new MediaController(this, false);
        videoView.setMediaController(mediaController);
        // Once prepared, playback starts and is paused again 150 ms later, leaving a still frame
        // on screen. On a fresh open it seeks to 100 ms and shows the play overlay with the
        // controller hidden; when resuming it hides the overlay and shows the controller for 5000
        // ms instead.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                // For example, if the user left at 42000 ms, onPause stores 42000, onResume seeks
                // there, and a later prepare takes the else branch.
                if (savedPosition == 0) {
                    videoView.seekTo(100);
                    playButton.setVisibility(View.VISIBLE);
                    mediaController.setVisibility(View.INVISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                    mediaController.setVisibility(View.VISIBLE);
                    mediaController.show(5000);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.pause();
                    }
                }, 150);
            }
        });

        // Tapping play starts playback and swaps the overlay for the controller.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                playButton.setVisibility(View.GONE);
                mediaController.setVisibility(View.VISIBLE);
            }
        });

        // Back leaves without setResult, so the caller sees a cancel.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAndHide();
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the other button lets only one of confirm and cancel run while the
                // activity is finishing.
                cancelButton.setClickable(false);
                stopAndHide();
                // Uses the media captured by this openEditor call, which is the same one held in
                // savedMedia.
                finishWithMedia(selectedMedia);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel mirrors confirm but finishes with no result.
                confirmButton.setClickable(false);
                stopAndHide();
                finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void stopAndHide() {
        // Playback is stopped and its player released only when a video is playing; the controller
        // is hidden either way so it does not linger during finish.
        if (videoView.isPlaying())
            videoView.stopPlayback();

        mediaController.hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the countdown timer when one is set, both on back and on stop.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logg.logDebug("ADDPOSTVIDEO", "Activity : onStop");

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing before reading the position keeps savedPosition at the frame the user left on.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to the stored position only when idle; on the first resume savedPosition is
        // 0, so it seeks to the start.
        if (!videoView.isPlaying()) {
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
