/*
 * Shows one picked video as a page of the add-media screen: a thumbnail, a play button that opens
 * the video in ViewVideoActivity, and a caption field. onCreate takes the host activity, and
 * setPickedObj supplies the item. loadContent runs from onCreateView and from setPickedObj once
 * the views are bound, so the content loads whichever arrives last. Only local media gets a
 * thumbnail and a play action; other media only fills the caption text.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.activities.utility_activities.ViewVideoActivity;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.FileUtils;
import com.valrenia.core.views.SingleClickListener;

public class VideoPreviewFragment extends Fragment {

    @BindView(R.id.video_thumb)
    ImageView video_thumb;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.cont_edittext)
    View cont_edittext;
    @BindView(R.id.play)
    ImageView play;
    private AddMediaActivity activity;
    private PickedObj pickedObj;

    /**
     * Used only when no mini thumbnail exists. It scales with a limit of 1024 and turns the frame
     * upright from the EXIF data at the file's path, with both caches off so no decoded bitmap is
     * kept.
     */
    DisplayImageOptions buildDisplayOptions(final Context context, final LocalMediaObj localMediaObj) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        Bitmap mybm = null;
                        bitmap = BitmapUtils.scaleDownBitmap(bitmap, 1024, false);
                        mybm = BitmapUtils.rotateBitmapByExif(FileUtils.getPathFromUri(localMediaObj.getUri(), context), bitmap);
                        return mybm;
                    }
                })
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        return displayImageOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host, so the fragment must live in an AddMediaActivity or this throws
        // ClassCastException.
        activity = (AddMediaActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.video_preview_item, container, false);

        ButterKnife.bind(this, parent);
        // Lets the caption wrap onto at most three lines instead of scrolling sideways.
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(3);
        // onCreateView reads activity without a null check and depends on the assignment in
        // onCreate(Bundle).
        editText.setHint(activity.getCaptionText());
        // The caption container starts hidden, and nothing in this class shows it again.
        cont_edittext.setVisibility(View.GONE);

        initViews();

        loadContent();

        return parent;
    }

    void loadContent() {
        if(this.activity == null){
            return;
        }

        if (pickedObj == null) {
            return;
        }

        editText.setText(pickedObj.getDisplayCaption());

        // Prefers the thumbnail the local object can give directly, and falls back to loading from
        // its display URL.
        if (pickedObj.getMediaObj() instanceof LocalMediaObj) {
            final LocalMediaObj localMedia = (LocalMediaObj) pickedObj.getMediaObj();
            Bitmap bitmap = localMedia.getMiniThumbnail(activity);
            if (bitmap != null) {
                video_thumb.setImageBitmap(bitmap);
            } else {
                MImageLoader.getInstance().displayImage(
                        localMedia.getDisplayUrl(),
                        video_thumb,
                        buildDisplayOptions(getContext(), localMedia));
            }

            // Each load sets a new listener that replaces the old one, so play opens the current
            // item's original URI, passed as a string under the VIDEO extra.
            play.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Intent intent = new Intent(activity, ViewVideoActivity.class);
                    intent.putExtra("VIDEO",localMedia.getOriginalUri().toString());
                    activity.startActivity(intent);
                }
            });
        }
    }

    public void setPickedObj(PickedObj pickedObj) {
        this.pickedObj = pickedObj;
        if (editText != null && video_thumb != null && play != null) {
            // only load when views have been initialized
            loadContent();
        }
    }

    private void initViews() {

    }

}
