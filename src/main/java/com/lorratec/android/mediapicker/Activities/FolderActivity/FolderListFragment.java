package com.lorratec.android.mediapicker.Activities.FolderActivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.android.mediapicker.ExternalInterface.CustomFolder;
import com.lorratec.android.mediapicker.MediaPicker;
import com.lorratec.android.mediapicker.Models.FolderObj;
import com.lorratec.android.mediapicker.R;
import com.lorratec.android.mediapicker.Utils.MediaStoreReader;
import com.lorratec.android.mediapicker.Utils.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the folder list: the gallery folders holding photos (after the caller's custom
 * folders) or videos, each with its cover, name and count.
 */
public class FolderListFragment extends Fragment {

    private static final String ARG_MEDIA_TYPE = "mediapicker.mediaType";

    private MediaPicker.Pick mediaType;
    /**
     * Custom folders first, then the gallery's FolderObjs.
     */
    private final List<Object> entries = new ArrayList<>();
    private FolderAdapter adapter;

    public static FolderListFragment newInstance(MediaPicker.Pick mediaType) {
        FolderListFragment fragment = new FolderListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MEDIA_TYPE, mediaType.name());
        fragment.setArguments(args);
        return fragment;
    }

    private FolderActivity getFolderActivity() {
        return (FolderActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaType = MediaPicker.Pick.valueOf(getArguments().getString(ARG_MEDIA_TYPE));
        View rootView = inflater.inflate(R.layout.frag_imagesfolder_list, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        adapter = new FolderAdapter();
        gridView.setAdapter(adapter);

        entries.clear();
        if (mediaType == MediaPicker.Pick.IMAGE) {
            entries.addAll(getFolderActivity().getCustomFolders());
        }
        new LoadFoldersTask().execute();
        return rootView;
    }

    private class LoadFoldersTask extends AsyncTask<Void, Void, List<FolderObj>> {
        private final android.content.Context appContext = getActivity().getApplicationContext();

        @Override
        protected List<FolderObj> doInBackground(Void... voids) {
            return MediaStoreReader.loadFolders(appContext, mediaType);
        }

        @Override
        protected void onPostExecute(List<FolderObj> folders) {
            if (!isAdded()) {
                return;
            }
            entries.addAll(folders);
            adapter.notifyDataSetChanged();
        }
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.adapterview_folder, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            TextView tvName = (TextView) view.findViewById(R.id.tv_foldername);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_foldernum);
            final FolderActivity activity = getFolderActivity();
            Object entry = getItem(position);

            if (entry instanceof CustomFolder) {
                final CustomFolder customFolder = (CustomFolder) entry;
                tvName.setText(customFolder.getName());
                tvNum.setText(String.valueOf(customFolder.getCount()));
                activity.getImageThumbnailLoader().displayImage(customFolder.getCoverUrl(), imageView);
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        activity.openCustomFolder(customFolder);
                    }
                });
            } else {
                final FolderObj folder = (FolderObj) entry;
                tvName.setText(folder.getName() != null ? folder.getName() : "");
                tvNum.setText(String.valueOf(folder.getCount()));
                activity.loadThumbnail(folder.getCover(), imageView);
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        activity.openFolder(folder);
                    }
                });
            }
            return view;
        }
    }
}
