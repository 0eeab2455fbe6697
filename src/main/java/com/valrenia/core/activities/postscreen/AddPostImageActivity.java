/*
 * Opens either the camera or a multi-select image picker, chosen by the "fromD" intent extra, and
 * hands the chosen images back to the caller. The camera writes to a URI made up front, so that
 * URI and the source are saved in instance state and restored if the activity is recreated before
 * the result arrives. onActivityResult collects the URIs, and returnResult puts them in the result
 * Intent under "fileUri" with "TYPE" set to CAMERA or GALLERY. A result other than OK finishes
 * with no result set, which the caller receives as cancelled.
 */
package com.valrenia.core.activities.postscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.FileUtils;

import java.util.ArrayList;

@Deprecated
public class AddPostImageActivity extends ValreniaActivity {
    /**
     * Bundle key for selectedUri in saved state.
     */
    public static String imageUriKey = "imageUri";
    Context appContext;
    ImageView imageView;
    /**
     * Defaults to camera, but onCreate overwrites it from the intent extra or the saved bundle.
     */
    String source = "fromCamera";

    private Uri cameraUri;
    private Uri selectedUri;
    CountDownTimer timer;
    /**
     * Collects the URIs to return; it starts empty on every creation and is not saved, so it only
     * fills inside onActivityResult.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    private ArrayList<String> pickedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_image);
        appContext = getApplicationContext();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        imageView = (ImageView) findViewById(R.id.iv_image);

        // The picker is launched only on first creation; after recreation the earlier request is
        // still pending, and launching again would start a second picker.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("fromD")) {
                source = getIntent().getStringExtra("fromD");
                // A value matching neither case launches nothing, leaving this activity open with
                // no pending result.
                switch (source) {
                    case "fromCamera":
                        Intent caperture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no URI can be made, a toast is shown and onCreate returns before
                        // logging, without starting a capture.
                        cameraUri = FileUtils.createImageUri();
                        if (cameraUri != null) {
                            // With EXTRA_OUTPUT set, the camera saves the full image at cameraUri,
                            // so the result intent is not needed to find it.
                            caperture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            // Request code 3023 marks camera results and 3024 marks gallery
                            // results in onActivityResult.
                            startActivityForResult(caperture, 3023);
                            Logg.logDebug("ADDCHATIMAGE", "Called Camera : " + cameraUri.getPath());
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.CreatePost.picSelected, "Source", "Camera");
                        } else {
                            ToastMain.showToast(null, "Error storing image");
                            return;
                        }

                        break;
                    case "fromGallery":
                        MediaPicker.IntentBuilder builder = new MediaPicker.IntentBuilder();
                        // Multiple selection is allowed, so one result can carry several images.
                        Intent intent = builder.pick(MediaPicker.Pick.IMAGE).allowMultiple(true).build(this);
                        startActivityForResult(intent, 3024);
                        ToastMain.showToast("", "You can only upload 10 images");
                        Logg.logDebug("ADDCHATIMAGE", "Called Gallery ");
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.CreatePost.picSelected, "Source", "Gallery");
                        break;
                }

            }
        } else {
            //need to re-init the uris ..eg. when screen rotation occurs
            source = savedInstanceState.getString("fromD");
            // Without restoring cameraUri, a camera result arriving after recreation would find it
            // null and show the unreadable-image toast.
            if (savedInstanceState.containsKey("uriD")) {
                cameraUri = Uri.parse(savedInstanceState.getString("uriD"));
            }
            if (savedInstanceState.containsKey(imageUriKey)) {
                selectedUri = Uri.parse(savedInstanceState.getString(imageUriKey));
            }

        }

        Logg.logDebug("ADDCHATIMAGE", "Add Chat Image from : " + source);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key as the intent extra, which is the key the restore branch reads.
        outState.putString("fromD", source);
        if (cameraUri != null) {
            outState.putString("uriD", cameraUri.toString());
        }

        if (selectedUri != null) {
            outState.putString(imageUriKey, selectedUri.toString());
        }


        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Logg.logDebug("ADDCHATIMAGE", "Camera/Gallery returned : " + Integer.toString(requestCode));
            Logg.logDebug("Mallika", System.currentTimeMillis() + " return from gallery to addpostimageactivity");
            // The camera path returns a one-element list; a null URI or path shows a toast and
            // returns, leaving the activity open.
            if (requestCode == 3023) {
                if (cameraUri != null && cameraUri.getPath() != null) {
                    imageUris.add(cameraUri);
                } else {
                    ToastMain.showToast("Couldn't read this image file..", "This image is not available for sharing. Please pick another image");
                    return;
                }
                returnResult("CAMERA");
            } else if (requestCode == 3024) {
                // Every selected item's URI is appended in list order; if data is null an empty
                // list is still returned as GALLERY.
                if (data != null) {
                    for (SelectedMedia media : MediaPicker.getData(data).getSelectedMedia()) {
                        imageUris.add(media.getUri());
                    }
                }
                returnResult("GALLERY");
            }
        } else {
            // A cancelled or failed pick closes the activity without setResult, so the caller
            // receives RESULT_CANCELED.
            finish();
        }
    }

    private void returnResult(String result) {

        Intent data = new Intent();
        // Uri is Parcelable, so the list travels as a parcelable ArrayList; callers read "fileUri"
        // and use "TYPE" to tell the source apart.
        data.putParcelableArrayListExtra("fileUri", imageUris);
        data.putExtra("TYPE", result);
        setResult(RESULT_OK, data);
        Logg.logDebug("Mallika", System.currentTimeMillis() + " finish addpostimageactivity");
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_chat_image, menu);
        return true;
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
        Logg.logDebug("ADDCHATIMAGE", "Activity : onStop");

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ADD_CHAT_IMAGE;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ADD_POST_IMAGE);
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
