package com.lorratec.android.mediapicker.ExternalInterface;

import android.content.Intent;

import com.lorratec.android.mediapicker.MediaPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's result: the picked media in the order they were picked, and the caller's custom
 * folder if the user opened one.
 */
public class ResultData {

    private List<SelectedMedia> selectedMedia;
    private String customFolderId;

    public ResultData(List<SelectedMedia> selectedMedia, String customFolderId) {
        this.selectedMedia = selectedMedia != null ? selectedMedia : new ArrayList<SelectedMedia>();
        this.customFolderId = customFolderId;
    }

    public static ResultData fromIntent(Intent intent) {
        ArrayList<SelectedMedia> list = intent.getParcelableArrayListExtra(MediaPicker.EXTRA_SELECTED);
        return new ResultData(list, intent.getStringExtra(MediaPicker.EXTRA_CUSTOM_FOLDER_ID));
    }

    /**
     * Puts this result into the intent that the picker returns.
     */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(MediaPicker.EXTRA_SELECTED, new ArrayList<>(selectedMedia));
        if (customFolderId != null) {
            intent.putExtra(MediaPicker.EXTRA_CUSTOM_FOLDER_ID, customFolderId);
        }
        return intent;
    }

    public List<SelectedMedia> getSelectedMedia() {
        return selectedMedia;
    }

    /**
     * True when the user opened one of the caller's custom folders.
     */
    public boolean isCustomFolderSelected() {
        return customFolderId != null;
    }

    /**
     * The id given to {@link CustomFolder.Builder#create} for the opened custom folder, or null.
     */
    public String getCustomFolderId() {
        return customFolderId;
    }
}
