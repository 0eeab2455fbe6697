package com.lorratec.android.mediapicker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.lorratec.android.mediapicker.Models.MImageObj;
import com.lorratec.android.mediapicker.Models.MediaObj;
import com.lorratec.android.mediapicker.R;
import com.lorratec.android.mediapicker.Utils.PicassoUtils;
import com.lorratec.android.mediapicker.Utils.SingleClickListener;
import com.lorratec.android.mediapicker.Utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * What the picker's screens share: the pick settings of the intent, the selection so far (in the
 * order it was made), the bar that shows it, and the thumbnail loaders.
 */
public abstract class PickerBaseActivity extends FragmentActivity {

    protected MediaPicker.Pick pick;
    protected MediaPicker.From from;
    protected boolean allowMultiple;
    protected int maxCount;
    /**
     * Longest video that may be picked, in milliseconds; 0 means no limit.
     */
    protected int limit;
    protected ArrayList<SelectedMedia> selected = new ArrayList<>();

    private ImageLoader imageThumbnailLoader;
    private ImageLoader videoThumbnailLoader;

    protected View actionbarSelected;
    protected View actionbarUnselected;
    protected TextView tvSelected;
    protected TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pick = MediaPicker.Pick.valueOf(valueOr(intent.getStringExtra(MediaPicker.EXTRA_PICK), MediaPicker.Pick.IMAGE.name()));
        from = MediaPicker.From.valueOf(valueOr(intent.getStringExtra(MediaPicker.EXTRA_FROM), MediaPicker.From.GALLERY.name()));
        allowMultiple = intent.getBooleanExtra(MediaPicker.EXTRA_ALLOW_MULTIPLE, true);
        maxCount = intent.getIntExtra(MediaPicker.EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        limit = intent.getIntExtra(MediaPicker.EXTRA_LIMIT, 0);

        Bundle source = savedInstanceState != null ? savedInstanceState : intent.getExtras();
        ArrayList<SelectedMedia> restored = source != null
                ? source.<SelectedMedia>getParcelableArrayList(MediaPicker.EXTRA_SELECTED) : null;
        if (restored != null) {
            selected.addAll(restored);
        }
    }

    private static String valueOr(String value, String fallback) {
        return value != null ? value : fallback;
    }

    /**
     * Finds the bar views of the layout and wires its back, done and clear buttons.
     */
    protected void setupActionBar() {
        actionbarSelected = findViewById(R.id.actionbar_selected);
        actionbarUnselected = findViewById(R.id.actionbar_unselected);
        tvSelected = (TextView) findViewById(R.id.tv_selected);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.btn_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDone();
            }
        });
        findViewById(R.id.btn_remove_selected).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selected.clear();
                onSelectionChanged();
            }
        });
        refreshActionBar();
    }

    /**
     * Shows the selected-bar with the count while anything is selected, else the title bar.
     */
    protected void refreshActionBar() {
        boolean any = !selected.isEmpty();
        if (actionbarSelected != null) {
            actionbarSelected.setVisibility(any ? View.VISIBLE : View.GONE);
        }
        if (actionbarUnselected != null) {
            actionbarUnselected.setVisibility(any ? View.GONE : View.VISIBLE);
        }
        if (tvSelected != null) {
            tvSelected.setText(selected.size() + " selected");
        }
    }

    protected void onSelectionChanged() {
        refreshActionBar();
    }

    /**
     * Where the item stands in the selection, or -1.
     */
    public int indexOfSelected(MediaObj media) {
        for (int i = 0; i < selected.size(); i++) {
            if (media.isSameMedia(selected.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasSelectedVideo() {
        for (SelectedMedia media : selected) {
            if (media.getMediaType() == MediaPicker.Pick.VIDEO) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tap on an item: takes it out of the selection if it is in, else adds it if the pick
     * settings allow. In single pick the tapped item ends the picker at once.
     */
    public void toggleSelection(MediaObj media) {
        int index = indexOfSelected(media);
        if (index >= 0) {
            selected.remove(index);
            onSelectionChanged();
            return;
        }
        boolean video = media.getMediaType() == MediaPicker.Pick.VIDEO;
        if (video && limit > 0 && media.getDuration() > limit) {
            Toast.makeText(this, "Please pick a video of up to " + Utils.formatDuration(limit), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!allowMultiple) {
            selected.clear();
            selected.add(media.toSelectedMedia());
            finishWithResult(null);
            return;
        }
        if (selected.size() >= maxCount) {
            Toast.makeText(this, "You can pick up to " + maxCount + (maxCount == 1 ? " item" : " items"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (video && hasSelectedVideo()) {
            Toast.makeText(this, "You can pick only one video", Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(media.toSelectedMedia());
        onSelectionChanged();
    }

    /**
     * The done button.
     */
    protected void onDone() {
        finishWithResult(null);
    }

    /**
     * Ends the picker with the selection (and the opened custom folder, if any).
     */
    protected void finishWithResult(String customFolderId) {
        setResult(Activity.RESULT_OK, new ResultData(selected, customFolderId).toIntent());
        finish();
    }

    public ImageLoader getImageThumbnailLoader() {
        if (imageThumbnailLoader == null) {
            imageThumbnailLoader = PicassoUtils.createLoader(this, new PicassoUtils.ImageThumbnailRequestHandler());
        }
        return imageThumbnailLoader;
    }

    public ImageLoader getVideoThumbnailLoader() {
        if (videoThumbnailLoader == null) {
            videoThumbnailLoader = PicassoUtils.createLoader(this, new PicassoUtils.VideoThumbnailRequestHandler());
        }
        return videoThumbnailLoader;
    }

    /**
     * Starts the cover (or thumbnail) load of a media item into the image view.
     */
    public void loadThumbnail(MediaObj media, ImageView imageView) {
        if (media.getMediaType() == MediaPicker.Pick.VIDEO) {
            getVideoThumbnailLoader().displayImage(PicassoUtils.VideoThumbnailRequestHandler.SCHEME + "://" + media.getPath(), imageView);
        } else {
            String param = media instanceof MImageObj ? ((MImageObj) media).getThumbnailParam() : "0:0";
            getImageThumbnailLoader().displayImage(PicassoUtils.ImageThumbnailRequestHandler.buildUri(media.getPath(), param), imageView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(MediaPicker.EXTRA_SELECTED, selected);
    }

    @Override
    protected void onDestroy() {
        if (imageThumbnailLoader != null) {
            imageThumbnailLoader.destroy();
        }
        if (videoThumbnailLoader != null) {
            videoThumbnailLoader.destroy();
        }
        super.onDestroy();
    }

    /**
     * Puts the pick settings and the selection into an intent for another picker screen.
     */
    protected Intent passSettings(Intent intent) {
        intent.putExtra(MediaPicker.EXTRA_PICK, pick.name());
        intent.putExtra(MediaPicker.EXTRA_FROM, from.name());
        intent.putExtra(MediaPicker.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.putExtra(MediaPicker.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(MediaPicker.EXTRA_LIMIT, limit);
        intent.putParcelableArrayListExtra(MediaPicker.EXTRA_SELECTED, selected);
        return intent;
    }
}
