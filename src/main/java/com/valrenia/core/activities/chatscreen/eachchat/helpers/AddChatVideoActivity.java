/*
 * Lets the user pick one gallery video, preview it, add a caption and send it back to the calling
 * activity. onCreate reads the source extra and, for "fromGallery", starts the media picker with
 * request code 3024. onActivityResult takes the single picked item, keeps the picker's result
 * intent and opens the preview through openVideoEditor. Send builds a LocalMediaObj with the
 * trimmed caption and video metadata and returns its JSON under "result_obj" with RESULT_OK. On
 * recreation the saved picker intent reopens the preview, and savedPosition, set in onPause,
 * decides in onPrepared whether the preview starts still or with the controller showing.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class AddChatVideoActivity extends ValreniaActivity {


    VideoView videoView;
    ImageView playButton;
    MediaController mediaController;

    String source;
    Uri videoUri;
    EditText captionField;
    CountDownTimer hideTimer;
    Context appContext;

    private Uri savedUri;
    /**
     * The picker's result intent, saved in the instance state so a recreated activity can rebuild
     * the preview without opening the picker again.
     */
    private Intent pickedIntent;
    /**
     * Playback position in milliseconds, captured in onPause. A value of 0 means no playback has
     * been saved, and onPrepared then shows the still preview with the play button.
     */
    int savedPosition =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chat_video);
        this.appContext = this.getApplicationContext();

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        videoView  =  (VideoView) findViewById(R.id.vv_video);
        playButton = (ImageView) findViewById(R.id.play);
        captionField =(EditText) findViewById(R.id.et_text);
        // Together with the unlimited max lines, this lets a long caption wrap onto more lines
        // instead of scrolling sideways.
        captionField.setHorizontallyScrolling(false);
        captionField.setMaxLines(Integer.MAX_VALUE);

        // A null bundle means a first launch, so the source comes from the intent. Otherwise the
        // source, saved URI and picked video come from the bundle.
        if(savedInstanceState == null ) {

            /* If opening the Activity first time */

            if(getIntent().hasExtra(Constants.IntentExtrasConstants.fromDashboardExtra)){
                source = getIntent().getStringExtra(Constants.IntentExtrasConstants.fromDashboardExtra);


                switch(source){

                    case "fromCamera" :
                        /* Video Capture from Camera is not supported */
                        Logg.logError("ADDCHATVIDEO", "Video Capture from Camera is not supported");
                        break;

                    case "fromGallery" :
                        // Asks for one video from the gallery only. The result comes back to
                        // onActivityResult under request code 3024, which that method checks.
                        Intent getVideoIntent = new MediaPicker.IntentBuilder()
                                .pick(MediaPicker.Pick.VIDEO)
                                .from(MediaPicker.From.GALLERY)
                                .allowMultiple(false)
                                .limit(10000)
                                .build(this);

                        startActivityForResult(getVideoIntent, 3024);

                        Logg.logDebug("ADDCHATVIDEO", "Called Gallery ");
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.galleryVideoClicked,"Source","Gallery");
                        break;

                    default:
                        break;
                }
            }else{
                // Without a source extra there is nothing to pick from, so the activity ends at
                // once with RESULT_CANCELED.
                Logg.logError("ADDCHATVIDEO", "Source from for video is not present");
                setResult(RESULT_CANCELED);
                this.finish();
            }
        }
        else{

            /* Restoring state after recreation */

            source = savedInstanceState.getString(Constants.IntentExtrasConstants.fromDashboardExtra);
            // On recreation the picker is not started again. Only source, any saved uri and the
            // picked video are restored.
            if(savedInstanceState.containsKey("uriD"))
                savedUri = Uri.parse( savedInstanceState.getString("uriD") );
            if(savedInstanceState.containsKey("pickedD")) {
                pickedIntent = savedInstanceState.getParcelable("pickedD");
                // Only the first selected item is used. This matches the single-selection check
                // made when the result first arrived.
                List<SelectedMedia> l = MediaPicker.getData(pickedIntent).getSelectedMedia();
                try {
                    openVideoEditor(l.get(0));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logg.logDebug("ADDCHATVIDEO", "Add Chat Video from : " + source);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(Constants.IntentExtrasConstants.fromDashboardExtra, source);
        if (savedUri != null)
            savedInstanceState.putString("uriD", savedUri.toString());
        if (pickedIntent != null)
            savedInstanceState.putParcelable("pickedD", pickedIntent);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * If reading the metadata throws, the stack trace is printed and the result is still returned,
     * just without metadata. The caller gets the object as a JSON string, not as a parcelable.
     */
    private void returnResult(SelectedMedia media) {
        LocalMediaObj obj = LocalMediaObj.Builder.fromSelectedMedia(media);
        obj.setCaption(captionField.getText().toString().trim());
        try {


            obj.setVideoMetadata(VideoUtils.getVideoMetadata(obj.getLocalPath(),appContext));


        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("result_obj", obj.getDataJson().toString());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Any result other than RESULT_OK, including a cancelled picker, ends this activity with
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            ToastMain.showToast("Reached 1 : "+requestCode,"");
            Logg.logDebug("ADDCHATVIDEO", "Camera/Gallery returned : " + requestCode);

            if (requestCode == 3024) {
                SelectedMedia media = null;
                if (imageReturnedIntent != null) {
                    List<SelectedMedia> l = MediaPicker.getData(imageReturnedIntent).getSelectedMedia();
                    // Exactly one item is accepted. Zero or several leave media null, so the user
                    // is shown the "couldn't read" toast and the activity stays open.
                    if (l.size() == 1)
                        media = l.get(0);
                    else
                        Logg.logError("ADDCHATVIDEO", "Invalid Number of Video");
                }

                if (media == null) {
                    ToastMain.showToast("Couldn't read this video file..", "This video is not available for sharing. Please pick another video");

                    return;
                }

                    // Stored before the preview opens, so onSaveInstanceState can persist it and a
                    // recreation can restore the same video.
                    pickedIntent = imageReturnedIntent;
                    try {
                        openVideoEditor(media);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastMain.showToast("Couldn't read this video file..", "This video is not available for sharing. Please pick another video");
                        finish();
                    }


            }
        }
        else {
            ToastMain.showToast("Result not OK in get Video call","");
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    private void openVideoEditor(final SelectedMedia media) throws IOException {

        // A missing media item or URI only shows a toast and returns, leaving the screen without a
        // preview and the buttons without listeners.
        if(media == null || media.getUri() == null){
            ToastMain.showToast("Couldn't read this video file..", "This video is not available for sharing. Please pick another video");
            return;
        }

        videoUri = media.getUri();
        Logg.logDebug("ADDCHATVIDEO", "Opening Video editor : " + videoUri.getPath());


        final View backButton = findViewById(R.id.back_button_chat);
        final View sendButton = findViewById(R.id.btn_send);
        final View cancelButton = findViewById(R.id.btn_cancel);

        videoView.setVideoURI(videoUri);
        videoView.setFocusable(true);

        mediaController = new MediaController(this,false);

        videoView.setMediaController(mediaController);

        // Playback starts briefly so a frame is rendered, and 150 ms later it is paused. With
        // savedPosition 0 the video jumps to 100 ms and shows the play button with the controller
        // hidden. After a resume it shows the controller for 5000 ms instead.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                if(savedPosition ==0){
                videoView.seekTo(100);
                playButton.setVisibility(View.VISIBLE);
                mediaController.setVisibility(View.INVISIBLE);
                }else{
                    playButton.setVisibility(View.GONE);
                    mediaController.setVisibility(View.VISIBLE);
                    mediaController.show(5000);
                }
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        videoView.pause();
                    }
                }, 150);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.start();
                playButton.setVisibility(View.GONE);
                mediaController.setVisibility(View.VISIBLE);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAndHideControls();
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the other button first stops a tap on Cancel from ending the activity
                // while the send result is being built. The cancel handler does the same to Send.
                cancelButton.setClickable(false);
                stopAndHideControls();
                returnResult(media);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendButton.setClickable(false);
                stopAndHideControls();
                finish();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Relies on mediaController having been created by openVideoEditor, which is the only place
     * the buttons that call this get their listeners.
     */
    private void stopAndHideControls(){
        if(videoView.isPlaying())
            videoView.stopPlayback();
        mediaController.hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(hideTimer!=null)
            hideTimer.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logg.logDebug("ADDCHATVIDEO", "Activity : onStop");
        if(hideTimer!=null)
            hideTimer.cancel();
    }

    @Override
    protected void onPause() {


        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Read after pausing so onResume and onPrepared can go back to this point. It is a
        // non-zero value that switches onPrepared to controller mode.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only seeks when the video is not already playing, restoring the position captured in
        // onPause.
        if (!videoView.isPlaying() ) {
            videoView.seekTo(savedPosition);
        }

    }

    /* ======================== OVERRIDE METHODS ========================== */

    @Override
    public Context provideContext() {
        return this;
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
}
