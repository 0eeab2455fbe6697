package com.lorratec.android.mediapicker.Activities.SubFolderActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.lorratec.android.mediapicker.Activities.PickerBaseActivity;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.MediaPicker;
import com.lorratec.android.mediapicker.Models.FolderObj;
import com.lorratec.android.mediapicker.Models.MediaObj;
import com.lorratec.android.mediapicker.R;
import com.lorratec.android.mediapicker.Utils.MediaStoreReader;
import com.lorratec.android.mediapicker.Utils.SingleClickListener;
import com.lorratec.android.mediapicker.Views.ImageViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one gallery folder's photos or videos. A tap picks or unpicks an item (numbered in
 * the order picked); done, or a tap in single pick, ends the whole picker. Back returns the
 * selection to the folder list.
 */
public class SubFolderActivity extends PickerBaseActivity {

    public static final String EXTRA_BUCKET_ID = "mediapicker.bucketId";
    public static final String EXTRA_BUCKET_NAME = "mediapicker.bucketName";
    public static final String EXTRA_MEDIA_TYPE = "mediapicker.mediaType";
    /**
     * In the result: true when the picker is to end with the selection.
     */
    public static final String EXTRA_DONE = "mediapicker.done";

    private final List<MediaObj> media = new ArrayList<>();
    private MediaAdapter adapter;
    private String bucketId;
    private MediaPicker.Pick mediaType;

    /**
     * The intent that opens the folder from another picker screen; the settings and selection
     * are put in by the caller.
     */
    public static Intent createIntent(Context context, FolderObj folder) {
        Intent intent = new Intent(context, SubFolderActivity.class);
        intent.putExtra(EXTRA_BUCKET_ID, folder.getBucketId());
        intent.putExtra(EXTRA_BUCKET_NAME, folder.getName());
        intent.putExtra(EXTRA_MEDIA_TYPE, folder.getMediaType().name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subfolder);

        bucketId = getIntent().getStringExtra(EXTRA_BUCKET_ID);
        String typeName = getIntent().getStringExtra(EXTRA_MEDIA_TYPE);
        mediaType = typeName != null ? MediaPicker.Pick.valueOf(typeName) : MediaPicker.Pick.IMAGE;

        setupActionBar();
        String name = getIntent().getStringExtra(EXTRA_BUCKET_NAME);
        if (tvTitle != null) {
            tvTitle.setText(name != null ? name : "");
        }

        GridView gridView = (GridView) findViewById(R.id.gridView);
        adapter = new MediaAdapter();
        gridView.setAdapter(adapter);

        new LoadMediaTask().execute();
    }

    @Override
    protected void onSelectionChanged() {
        super.onSelectionChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void finishWithResult(String customFolderId) {
        Intent intent = new ResultData(selected, customFolderId).toIntent();
        intent.putExtra(EXTRA_DONE, true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new ResultData(selected, null).toIntent();
        intent.putExtra(EXTRA_DONE, false);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    public List<MediaObj> getMedia() {
        return media;
    }

    private class LoadMediaTask extends AsyncTask<Void, Void, List<MediaObj>> {
        @Override
        protected List<MediaObj> doInBackground(Void... voids) {
            return MediaStoreReader.loadMedia(getApplicationContext(), mediaType, bucketId);
        }

        @Override
        protected void onPostExecute(List<MediaObj> result) {
            if (isFinishing()) {
                return;
            }
            media.clear();
            media.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public MediaObj getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return media.get(position).getMediaId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : ImageViewBuilder.createView(SubFolderActivity.this);
            ImageViewBuilder.ViewHolder holder = (ImageViewBuilder.ViewHolder) view.getTag();
            final MediaObj item = getItem(position);
            holder.bind(item);
            holder.setOverlayVisible(item.getMediaType() == MediaPicker.Pick.VIDEO);
            int index = indexOfSelected(item);
            if (index >= 0) {
                holder.showSelectedCount(index + 1);
            } else {
                holder.hideSelectOverlay();
            }
            holder.setClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    toggleSelection(item);
                }
            });
            return view;
        }
    }
}
