/*
 * Lets the user edit a media's caption. It reads the media id from its launch Intent, looks the
 * media up in VaultController, shows the image with a loading indicator, and fills a text field
 * with the caption. Save sends the text to updateCaption and finishes the activity, setting
 * RESULT_OK only on success. A local broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, reruns loadMedia on album stream updates, so the image and caption follow later
 * changes. If the id no longer resolves to a media, loadMedia closes the screen.
 */
package com.valrenia.core.modules.mediavault.Activities.EditMedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.VaultUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;

import java.util.List;

@Deprecated
public class EditMediaActivity extends ValreniaActivity {

    /**
     * Parsed in onCreate before loadMedia, which depends on its media id.
     */
    Configuration config;

    @BindView(R.id.btn_save)
    View btn_save;
    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * Replaced on each loadMedia run; save uses whichever object is held when it is clicked.
     */
    MediaObj media;

    /**
     * Options for local images: each bitmap goes through scaleDownBitmap with 512 before display,
     * is cached in memory but not on disk, and its EXIF data is taken into account.
     */
    static DisplayImageOptions localImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return BitmapUtils.scaleDownBitmap(bitmap, 512, false);
                }
            })
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();

    /**
     * Same placeholders and caching as for local images, but with no preprocessing step.
     */
    static DisplayImageOptions remoteImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_edit);

        ButterKnife.bind(this);

        // Update broadcasts reach loadMedia from here until onDestroy unregisters the receiver.
        LocalBroadcastHandler.register(mediaUpdateReceiver, LocalBroadcastHandler.VAULT_MEDIA_UPLOAD);

        // Without the extra, the media id is null and the lookup in loadMedia decides the outcome.
        config = Configuration.fromIntent(getIntent());

        loadMedia();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View.OnClickListener saveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current field text for the media held at click time; a failure
                // finishes the screen without setting a result, so the caller sees the default
                // canceled result.
                VaultController.getInstance().updateCaption(media, editText.getText().toString(), new VaultController.MediaUpdateCallback() {
                    @Override
                    public void onMediaUpdated() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onMediaUpdateFailed(String msg) {
                        // TODO Error handling
                        finish();
                    }
                });
            }
        };
        btn_save.setOnClickListener(saveListener);
    }

    private void loadMedia(){
        // This runs again on every album stream update. The caption field is reset from stored
        // data only while it still shows the previously loaded caption, so an unsaved edit is kept.
        MediaObj shown = media;
        media = VaultController.getInstance().getMedia(config.getMediaId());
        // When the id resolves to no media, the screen shows a toast and finishes, and the return
        // keeps the code below from using null.
        if(media == null){
            ToastMain.showToast(null, "No such Media");
            finish();
            return;
        }

        // If the old caption was Beach and the field still reads Beach, the field is reset to the
        // stored caption, but if the user typed Beach day it is left alone; a null caption counts
        // as an empty string.
        if(shown == null || editText.getText().toString().equals(shown.getCaption() == null ? "" : shown.getCaption().toString())){
            editText.setText(media.getCaption());
            // Places the cursor at the end of the loaded caption.
            editText.setSelection(editText.getText().length());
        }

        // The image is requested at the s500 size, and local media use the options that scale the
        // bitmap down first.
        MImageLoader.getInstance().displayImage(
                ImageController.getImageUrl(media.getDisplayUrl(), ImageController.Size.s500),
                imageView,
                media instanceof LocalMediaObj?localImageOptions:remoteImageOptions,
                new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The image is hidden and the loading view shown until one of the three
                        // end callbacks below swaps them back.
                        imageView.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        imageView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    private BroadcastReceiver mediaUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug("MediaEditor", "mediaUpdateListener : "+intent.getExtras().toString());

            // Only albumStreamUpdated is handled, and it reloads without looking at which ids
            // changed.
            VaultUpdateBroadcastObj.dispatch(intent, new VaultUpdateBroadcastObj.UpdateListener() {
                @Override
                public void albumStreamUpdated(List<String> ids) {
                    loadMedia();
                }
            });
        }
    };

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.VAULT_EDITMEDIA;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.EDITMEDIA);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed here so no reload runs after the activity is destroyed.
        LocalBroadcastHandler.unregister(mediaUpdateReceiver);
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
