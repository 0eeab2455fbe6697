/*
 * Composes a photo or video post. Picks arrive from the media picker (request 3026) or the
 * AddMedia screen (3027). They are compressed by MediaProcessor, appended to localMedia and shown
 * as deletable rows. In edit mode the post's existing photos (uploadedMedia) and videos (videos)
 * are rendered as rows too. hasMedia and hasText drive sending and the discard prompt. Submitting
 * either opens channel selection or uploads directly, then closes.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.PostDeletableViewBuilder;
import com.valrenia.core.activities.utility_activities.ViewVideoActivity;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.PostUploadController;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MovementMethod;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.SingleClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateMediaPostActivity extends PostCreationBaseActivity {

    @BindView(R.id.ll_scroll)
    ScrollView ll_scroll;
    @BindView(R.id.upload_media)
    View upload_media;
    @BindView(R.id.ll_cont)
    LinearLayout ll_cont;

    Dialog loadingDialog;
    Dialog pickerProgressDialog;

    int layoutRes = R.layout.activity_media_post_creation;
    int pickedCount = 0;
    /**
     * Three lists back the rows: newly picked and compressed items, photos already on the post,
     * and videos already on the post. The last two are replaced from the intent in edit mode.
     */
    ArrayList<LocalMediaObj> localMedia = new ArrayList<>();
    ArrayList<MediaObj> uploadedMedia = new ArrayList<>();
    ArrayList<VideoObject> videos = new ArrayList<>();

    /**
     * hasMedia alone gates canSubmit, while either flag makes exitScreen ask before discarding.
     */
    boolean hasText = false;
    boolean hasMedia = false;

    /**
     * Null-safe emptiness test over all three lists, used after compression and when a picker
     * returns nothing.
     */
    private boolean isMediaEmpty() {
        if (localMedia != null && localMedia.size() > 0) {
            return false;
        }

        if (uploadedMedia != null && uploadedMedia.size() > 0) {
            return false;
        }

        if (videos != null && videos.size() > 0) {
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadIntentData must come first: handleIntentMode reads it to fill the edit lists, and
        // resetState then renders those lists and, for a new post, opens the picker at once.
        super.onCreate(savedInstanceState);
        setupContentView(layoutRes);
        loadIntentData(savedInstanceState);

        handleIntentMode();
        initViews();
        resetState();
        updateSendButton();

    }

    @Override
    protected void initViews() {

        upload_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(
                        FlurryObject.App.NavDrawer.Post.CreatePost.picSelected,
                        "Source",
                        "Gallery");
                openMediaPicker();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty result with nothing attached closes the screen, for example when
        // the user backs out of the picker that resetState opened for a new post.
        if ((resultCode == RESULT_CANCELED || data == null) && isMediaEmpty()) {
            finish();
        }

        // 3026 is the request code openMediaPicker launches with. Every selected item is converted
        // and the whole batch is compressed in one call.
        if (requestCode == 3026) {
            if (data != null) {
                ArrayList<LocalMediaObj> pickedMedia = new ArrayList<>();
                for (SelectedMedia media : MediaPicker.getData(data).getSelectedMedia()) {
                    pickedMedia.add(
                            LocalMediaObj.Builder.fromSelectedMedia(media));
                }
                compressAndAdd(pickedMedia);
            }
        } else if (requestCode == 3027) {
            if (data != null) {

                // The result is parsed as an AddMedia result. An empty selection returns early and
                // leaves the current media untouched.
                AddMedia.ResultData resultData = AddMedia.ResultData.fromIntent(data);
                List<PickedObj> pickedObjects = resultData.getPickedItems();
                if (pickedObjects.size() == 0) {
                    return;
                }

                try {
                    List<LocalMediaObj> localMediaObjs = VaultUtils.extractLocalMedia(pickedObjects);
                    if (localMediaObjs.size() > 0) {
                        Logg.logDebug("TSACTIVITY", "Media" + localMediaObjs.get(0).getOriginalUri());
                    }
                    if (localMediaObjs.size() > 1) {
                        Logg.logDebug("TSACTIVITY", "Multipe Videos Picked. Bug Bug Bug Bug");
                    }
                    compressAndAdd(localMediaObjs);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Any other request code is read as a list of image URIs under the "fileUri" extra,
            // after dismissing any open picker progress dialog.
            try {
                if ((pickerProgressDialog != null) && (pickerProgressDialog.isShowing()) && !isFinishing()) {
                    pickerProgressDialog.dismiss();
                }

                if (resultCode == RESULT_CANCELED || data == null) {
                    ToastMain.showToast("", "No image selected!");
                    return;
                }

                // Here the cap counts local items of any type plus uploaded photos: at 10 or more,
                // nothing is read.
                if (localMedia.size() + uploadedMedia.size() >= 10) {
                    ToastMain.showToast("", "You can't upload more than 10 images");
                    return;
                }
                ArrayList fileUris = new ArrayList<>();

                ArrayList<Uri> original = data.getParcelableArrayListExtra("fileUri");
                // URIs are copied to files until 10 succeed. One that throws IOException is
                // skipped and not counted, so with 12 URIs and the third failing, the first 11
                // give 10 files and the 12th is never read.
                for (Uri uri : original) {
                    try {
                        if (fileUris.size() < 10) {
                            fileUris.add(BitmapUtils.saveImageToFile(uri, this));
                        } else {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                pickedCount = localMedia.size() + uploadedMedia.size();

            } catch (Exception e) {
                Logg.logError("Bitmap parsing error", e != null ? e.getLocalizedMessage() : "");
            }
        }
    }

    @Override
    protected void submit() {
        if (!DialogUtils.checkInternetDialog(this)) {
            return;
        }

        if (!canSubmit()) {
            ToastMain.showToast("", getValidationMessage());
            return;
        }

        styleSendButton(true);

        // Channel selection is shown only when no category was chosen and the user has at least
        // one subscribed channel. Otherwise the post and localMedia upload directly. Either way
        // the screen returns RESULT_OK and closes without waiting.
        if ((selectedCategory == null) &&
                (PostChannelDataController.getInstance().countSubscribed() > 0) ) {
            //show channel panel for selection
            PostUploadController.getInstance().startChannelSelection(this, buildPostObject(), this.isEditMode, this.localMedia);
        }else {
            PostUploadController.getInstance().uploadPost(buildPostObject(), this.localMedia, this.isEditMode, new ValreniaCallbacks.TaskCompletedCallback() {
                @Override
                public void onCompleted(boolean result) {
                }
            });
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean canSubmit() {
        return hasMedia;
    }

    @Override
    protected void exitScreen() {
        // Text alone is enough to trigger the discard prompt here, unlike the link screen.
        if(hasMedia || hasText){
            DialogUtils.showDiscardDialog(this,
                    "Are you sure you want to discard this post?",
                    new DialogUtils.DialogUtilsBinaryCallback() {
                        @Override
                        public void onPositive() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void resetState() {
        super.fillEditText();
        renderExistingMedia();
        addMediaViews(this.localMedia);
        // The intent can hide the add-media button. A new post opens the picker immediately, while
        // an edit waits for the user.
        if (!this.intentData.showAddImage) {
            upload_media.setVisibility(View.GONE);
        }

        if (!this.intentData.isEdit()) {
            openMediaPicker();
        }

        // The watcher is attached after fillEditText, and its initial call picks up any prefilled
        // text into hasText.
        setupTextWatcher();
    }

    @Override
    protected String getValidationMessage() {
        return (!hasMedia)?"Please add an image or video":"Please add an image or video";
    }

    /**
     * Counts only photos, for example 3 uploaded plus 2 local photos gives 10 - 5 = 5 slots,
     * passed to maxCount.
     */
    private int remainingSlots() {
        return 10 - countPhotos();
    }

    private int countPhotos() {
        int imageCount = 0;
        for (LocalMediaObj mediaObj : localMedia) {
            if (mediaObj.getMediaType() == Constants.MediaType.PHOTO) {
                imageCount++;
            }
        }
        return this.uploadedMedia.size() + imageCount;
    }

    private int countVideos() {
        int videoCount = 0;
        for (LocalMediaObj mediaObj : localMedia) {
            if (mediaObj.getMediaType() == Constants.MediaType.VIDEO) {
                videoCount++;
            }
        }
        return this.videos.size() + videoCount;
    }

    private void openMediaPicker() {

        // A single video blocks further picking, and 10 photos do too. Each case shows a toast and
        // the else-chain skips the picker.
        if (countVideos() >= 1) {
            ToastMain.showToast("", "You can't upload more than 1 video");
        } else if (countPhotos() >= 10) {
            ToastMain.showToast("", "You can't upload more than 10 images");
            return;
        } else {
            final MediaPicker.IntentBuilder builder = new MediaPicker.IntentBuilder();
            builder.limit(10000);

            // Once any photo exists, the picker allows only images, multiple at a time, up to the
            // remaining slots. With none, it allows one image or video and sets no count.
            if (countPhotos() > 0) {
                builder
                        .pick(MediaPicker.Pick.IMAGE)
                        .allowMultiple(true)
                        .from(MediaPicker.From.GALLERY_AND_CAMERA)
                        .maxCount(remainingSlots());

            } else {
                builder.pick(MediaPicker.Pick.IMAGE_VIDEO).from(MediaPicker.From.GALLERY_AND_CAMERA);
            }

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
            permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
            permissions.add(Permissions.PermissionType.camera);

            // The picker opens only if every requested permission is granted. A denial logs the
            // two storage permissions but not the camera one.
            askPermissions(permissions, new Permissions.PermissionsCallback() {
                                               @Override
                                               public void onResult(boolean res) {
                                                   if (res) {
                                                       startActivityForResult(builder.build(CreateMediaPostActivity.this), 3026);
                                                   } else {
                                                       FlurryObject.logPermissionEvent(FeatureId.NEW_POST, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                                                       FlurryObject.logPermissionEvent(FeatureId.NEW_POST, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                                                   }
                                               }
                                           }

                    , null, FeatureId.NEW_POST
            );


        }
    }

    protected PostObject buildPostObject() {
        PostObject post = super.createPostObject(CreationType.MEDIA);
        // Edit mode sends the existing lists as the user left them after row removals, alongside
        // any new local items.
        if (this.isEditMode) {
            post.mediaList = this.uploadedMedia;
            post.videos = this.videos;
            post.localMedia = this.localMedia;

        }else {

            //All images are to be uploaded to the server, hence, mediaObj and videos are empty.
            post.mediaList = new ArrayList<>();
            post.videos = new ArrayList<>();
            post.localMedia = this.localMedia;
        }
        return post;
    }

    private void handleIntentMode() {
        // NEW may carry a shared image URI, which starts compression straight away. EDIT loads the
        // post's id and existing media, and sets both flags true so sending is enabled from the
        // start.
        switch (intentData.action) {
            case NEW:
                this.initialText = intentData.getForwardedMessagesOrEmpty();
                if (intentData.prefillImageUri != null) {
                    LocalMediaObj localMedia = LocalMediaObj.Builder.fromUri(Uri.parse(intentData.prefillImageUri));
                    List<LocalMediaObj> localMedias = new ArrayList<>();
                    localMedias.add(localMedia);

                    compressAndAdd(localMedias);
                }
                break;
            case EDIT:
                this.initialText = intentData.getForwardedMessagesOrEmpty();
                this.postId = intentData.postId;
                this.uploadedMedia = intentData.images;
                this.videos = intentData.videos;
                this.hasText = true;
                this.hasMedia = true;
                break;
        }
    }

    /**
     * Each row removes exactly its own object from localMedia when crossed out. hasMedia turns
     * false only when all three lists are empty, and video rows play the compressed file.
     */
    private void addMediaViews(final List<LocalMediaObj> localMedia) {
        for (final LocalMediaObj media : localMedia) {
            PostDeletableViewBuilder.ViewHolder builder = new PostDeletableViewBuilder.ViewHolder(
                    LayoutInflater.from(CreateMediaPostActivity.this).inflate(R.layout.view_post_uploadedimage, null),
                    CreateMediaPostActivity.this);

            final View rowView = builder.bindMedia(media, CreateMediaPostActivity.this);

            builder.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    rowView.setVisibility(View.GONE);
                    CreateMediaPostActivity.this.localMedia.remove(media);

                    //Update the media status.
                    int size = CreateMediaPostActivity.this.uploadedMedia.size() +
                            CreateMediaPostActivity.this.videos.size() +
                            CreateMediaPostActivity.this.localMedia.size();

                    if (size == 0) {
                        hasMedia = false;
                    }

                    updateSendButton();
                }
            });

            if (media.getMediaType() == Constants.MediaType.VIDEO) {
                builder.setPlayClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent i = new Intent(CreateMediaPostActivity.this, ViewVideoActivity.class);
                        i.putExtra("VIDEO", media.getCompressedPath());
                        startActivity(i);
                    }
                });
            }
            ll_cont.addView(rowView);
        }

    }

    public void renderExistingMedia() {
        // Only edit mode has existing media: videos are appended first, then photos, each with a
        // cross that removes it from its own list. Every added row also posts a scroll back to the
        // top.
        if (!isEditMode)
            return;

        for (final VideoObject video : videos) {
            PostDeletableViewBuilder.ViewHolder builder = new PostDeletableViewBuilder.ViewHolder(
                    LayoutInflater.from(CreateMediaPostActivity.this).inflate(R.layout.view_post_uploadedimage, null),
                    CreateMediaPostActivity.this);
            final View rowView = builder.bindUrl(video.thumbnailUrl, Constants.MediaType.VIDEO);
            builder.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    rowView.setVisibility(View.GONE);
                    videos.remove(video);
                    int size = CreateMediaPostActivity.this.uploadedMedia.size() +
                            CreateMediaPostActivity.this.videos.size() +
                            CreateMediaPostActivity.this.localMedia.size();

                    if (size == 0) {
                        hasMedia = false;
                    }

                    updateSendButton();
                }
            });

            builder.setPlayClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent i = new Intent(CreateMediaPostActivity.this, ViewVideoActivity.class);
                    i.putExtra("VIDEO", video.videoUrl);
                    i.putExtra("THUMBNAILURI", video.thumbnailUrl);
                    startActivity(i);
                }
            });

            ll_cont.addView(rowView);
            ll_scroll.post(new Runnable() {
                @Override
                public void run() {
                    ll_scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }

        for (final MediaObj media : uploadedMedia) {
            PostDeletableViewBuilder.ViewHolder builder = new PostDeletableViewBuilder.ViewHolder(
                    LayoutInflater.from(CreateMediaPostActivity.this).inflate(R.layout.view_post_uploadedimage, null),
                    CreateMediaPostActivity.this);
            final View rowView = builder.bindUrl(media.getMediaUrl(), Constants.MediaType.PHOTO);
            builder.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    rowView.setVisibility(View.GONE);
                    uploadedMedia.remove(media);

                    int size = CreateMediaPostActivity.this.uploadedMedia.size() +
                            CreateMediaPostActivity.this.videos.size() +
                            CreateMediaPostActivity.this.localMedia.size();

                    if (size == 0) {
                        hasMedia = false;
                    }

                    updateSendButton();
                }
            });

            ll_cont.addView(rowView);
            ll_scroll.post(new Runnable() {
                @Override
                public void run() {
                    ll_scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    private void dismissKeyboard() {
        // Focus moves to the media container before hiding the keyboard, so the text field does
        // not grab focus again while compression runs.
        et.clearFocus();
        ll_cont.requestFocus();
        KeyboardUtils.hideKeyboard(this, et);
    }


    private void compressAndAdd(final List<LocalMediaObj> mediaObjs) {
        // hasMedia is set before compression and recomputed afterwards. The dialog title follows
        // the first item: a video gives "Loading Video", any other type gives "Loading Images",
        // and an empty list gives "Loading Media". The dialog cannot be cancelled.
        CreateMediaPostActivity.this.hasMedia = true;
        dismissKeyboard();
        loadingDialog = DialogUtils.showLoadingDialog(
                CreateMediaPostActivity.this,
                mediaObjs.size() > 0 ? (mediaObjs.get(0).getMediaType() == Constants.MediaType.VIDEO ? "Loading Video" : "Loading Images") : "Loading Media",
                true);
        loadingDialog.setCancelable(false);

        MediaProcessor
                .getInstance()
                .compressMedia(
                        mediaObjs,
                        new BaseTasks.CompressMediaCallback() {
                            @Override
                            public void onCompressed(final List<LocalMediaObj> successes, List<LocalMediaObj> failures) {
                                // Only successes are kept and failures are dropped. If 3 items are
                                // picked and 1 fails, 2 rows appear. If none succeed and the lists
                                // were empty, hasMedia ends up false.
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                loadingDialog = null;

                                //Add the compressed objects to the list.
                                localMedia.addAll(successes);
                                hasMedia = !isMediaEmpty();

                                // Row creation and scrolling go through runOnUiThread, since they
                                // touch views from inside the compression callback.
                                CreateMediaPostActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMediaViews(successes);
                                        ll_scroll.clearFocus();
                                        ll_scroll.requestFocusFromTouch();
                                        ll_scroll.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ll_scroll.fullScroll(ScrollView.FOCUS_UP);
                                                // The send button is refreshed only after the new
                                                // rows are laid out and scrolled, so it reflects the
                                                // recomputed hasMedia.
                                                updateSendButton();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                );

    }

    private void setupTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                CreateMediaPostActivity.this.et.setCursorVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // hasText is true only when the text has non-whitespace content, so a field of
                // spaces counts as empty for the discard prompt.
                if (CreateMediaPostActivity.this.et.getText().toString().trim() != null &&
                        !CreateMediaPostActivity.this.et.getText().toString().trim().isEmpty()) {
                    CreateMediaPostActivity.this.hasText = true;
                } else {
                    CreateMediaPostActivity.this.hasText = false;
                }

            }
        };

        et.addTextChangedListener(textWatcher);

        // Prefilled text is evaluated once so hasText is correct before the user types anything.
        if (!et.getText().toString().isEmpty())
            textWatcher.afterTextChanged(et.getText());

        et.setMovementMethod(MovementMethod.getInstance());
    }

}
