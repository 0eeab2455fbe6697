package com.lorratec.android.mediapicker.Activities.FolderActivity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.lorratec.android.mediapicker.Activities.PickerBaseActivity;
import com.lorratec.android.mediapicker.Activities.SubFolderActivity.SubFolderActivity;
import com.lorratec.android.mediapicker.ExternalInterface.CustomFolder;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.MediaPicker;
import com.lorratec.android.mediapicker.Models.FolderObj;
import com.lorratec.android.mediapicker.Models.MediaObj;
import com.lorratec.android.mediapicker.R;
import com.lorratec.android.mediapicker.Utils.MediaStoreReader;
import com.lorratec.android.mediapicker.Utils.SingleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's first screen, opened by {@link MediaPicker.IntentBuilder}: the gallery's folders
 * (a Photos and a Videos tab when both may be picked), a camera button when the camera is
 * allowed, and the selection bar. Picking from the camera only opens the camera at once.
 */
public class FolderActivity extends PickerBaseActivity {

    private static final int REQUEST_FOLDER = 7101;
    private static final int REQUEST_CAMERA = 7102;
    private static final String STATE_CAMERA_URI = "mediapicker.cameraUri";

    private ArrayList<CustomFolder> customFolders = new ArrayList<>();
    /**
     * The MediaStore row the camera writes to, while the camera is open.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        ArrayList<CustomFolder> folders = getIntent().getParcelableArrayListExtra(MediaPicker.EXTRA_CUSTOM_FOLDERS);
        if (folders != null) {
            customFolders = folders;
        }
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_URI) != null) {
            cameraUri = Uri.parse(savedInstanceState.getString(STATE_CAMERA_URI));
        }

        setupActionBar();
        if (tvTitle != null) {
            tvTitle.setText(pick == MediaPicker.Pick.IMAGE ? "Select photos"
                    : pick == MediaPicker.Pick.VIDEO ? "Select videos" : "Select photos or videos");
        }
        View btnCamera = findViewById(R.id.btn_camera);
        btnCamera.setVisibility(from == MediaPicker.From.GALLERY_AND_CAMERA ? View.VISIBLE : View.GONE);
        btnCamera.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openCamera();
            }
        });

        if (from == MediaPicker.From.CAMERA) {
            if (savedInstanceState == null) {
                openCamera();
            }
            return;
        }

        List<MediaPicker.Pick> tabs = new ArrayList<>();
        switch (pick) {
            case IMAGE:
                tabs.add(MediaPicker.Pick.IMAGE);
                break;
            case VIDEO:
                tabs.add(MediaPicker.Pick.VIDEO);
                break;
            case IMAGE_VIDEO:
                tabs.add(MediaPicker.Pick.IMAGE);
                tabs.add(MediaPicker.Pick.VIDEO);
                break;
            case VIDEO_IMAGE:
                tabs.add(MediaPicker.Pick.VIDEO);
                tabs.add(MediaPicker.Pick.IMAGE);
                break;
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FolderPagerAdapter(getSupportFragmentManager(), tabs));
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        tabStrip.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
    }

    public List<CustomFolder> getCustomFolders() {
        return customFolders;
    }

    public void openFolder(FolderObj folder) {
        startActivityForResult(passSettings(SubFolderActivity.createIntent(this, folder)), REQUEST_FOLDER);
    }

    /**
     * A custom folder ends the picker: the caller opens it, with the selection made so far.
     */
    public void openCustomFolder(CustomFolder customFolder) {
        finishWithResult(customFolder.getId());
    }

    void openCamera() {
        boolean video = pick == MediaPicker.Pick.VIDEO;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            endIfCameraOnly();
            return;
        }
        try {
            cameraUri = getContentResolver().insert(collection, values);
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        if (cameraUri == null) {
            Toast.makeText(this, "Could not save to the gallery", Toast.LENGTH_SHORT).show();
            endIfCameraOnly();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (video && limit > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Math.max(1, limit / 1000));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void endIfCameraOnly() {
        if (from == MediaPicker.From.CAMERA) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER) {
            if (data != null) {
                selected.clear();
                selected.addAll(ResultData.fromIntent(data).getSelectedMedia());
                onSelectionChanged();
                if (resultCode == Activity.RESULT_OK && data.getBooleanExtra(SubFolderActivity.EXTRA_DONE, false)) {
                    finishWithResult(null);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            Uri uri = cameraUri;
            cameraUri = null;
            if (uri == null) {
                endIfCameraOnly();
                return;
            }
            MediaPicker.Pick type = pick == MediaPicker.Pick.VIDEO ? MediaPicker.Pick.VIDEO : MediaPicker.Pick.IMAGE;
            MediaObj media = resultCode == Activity.RESULT_OK ? MediaStoreReader.loadMedia(this, type, uri) : null;
            if (media == null || new File(media.getPath()).length() == 0) {
                // nothing was taken: the empty gallery row goes again
                getContentResolver().delete(uri, null, null);
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
                }
                endIfCameraOnly();
                return;
            }
            if (!allowMultiple) {
                selected.clear();
            }
            selected.add(media.toSelectedMedia());
            finishWithResult(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) {
            outState.putString(STATE_CAMERA_URI, cameraUri.toString());
        }
    }

    private static class FolderPagerAdapter extends FragmentPagerAdapter {

        private final List<MediaPicker.Pick> tabs;

        FolderPagerAdapter(FragmentManager fm, List<MediaPicker.Pick> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            return FolderListFragment.newInstance(tabs.get(position));
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position) == MediaPicker.Pick.VIDEO ? "Videos" : "Photos";
        }
    }
}
