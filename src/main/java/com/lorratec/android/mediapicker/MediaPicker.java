package com.lorratec.android.mediapicker;

import android.content.Context;
import android.content.Intent;

import com.lorratec.android.mediapicker.Activities.FolderActivity.FolderActivity;
import com.lorratec.android.mediapicker.ExternalInterface.CustomFolder;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;

import java.util.ArrayList;

/**
 * Entry point of the picker: {@link IntentBuilder} makes the intent that opens the device's
 * gallery (or camera) for a result, and {@link #getData(Intent)} reads that result back.
 */
public class MediaPicker {

    /**
     * What may be picked. IMAGE_VIDEO and VIDEO_IMAGE allow both; the first named kind is shown
     * first. A picked item reports IMAGE or VIDEO as its own type.
     */
    public enum Pick {
        IMAGE, VIDEO, IMAGE_VIDEO, VIDEO_IMAGE;

        public boolean allowsImages() {
            return this != VIDEO;
        }

        public boolean allowsVideos() {
            return this != IMAGE;
        }
    }

    /**
     * Where the media comes from: the gallery, the camera straight away, or the gallery with a
     * camera button.
     */
    public enum From {
        GALLERY, CAMERA, GALLERY_AND_CAMERA
    }

    public static final String EXTRA_PICK = "mediapicker.pick";
    public static final String EXTRA_FROM = "mediapicker.from";
    public static final String EXTRA_ALLOW_MULTIPLE = "mediapicker.allowMultiple";
    public static final String EXTRA_MAX_COUNT = "mediapicker.maxCount";
    public static final String EXTRA_LIMIT = "mediapicker.limit";
    public static final String EXTRA_CUSTOM_FOLDERS = "mediapicker.customFolders";
    public static final String EXTRA_SELECTED = "mediapicker.selected";
    public static final String EXTRA_CUSTOM_FOLDER_ID = "mediapicker.customFolderId";

    /**
     * Reads the picker's result intent (the data of onActivityResult).
     */
    public static ResultData getData(Intent intent) {
        return ResultData.fromIntent(intent);
    }

    public static class IntentBuilder {

        private Pick pick = Pick.IMAGE;
        private From from = From.GALLERY;
        private boolean allowMultiple = true;
        private int maxCount = Integer.MAX_VALUE;
        /**
         * Longest video that may be picked, in milliseconds; 0 means no limit.
         */
        private int limit = 0;
        private ArrayList<CustomFolder> customFolders = new ArrayList<>();

        public IntentBuilder pick(Pick pick) {
            this.pick = pick;
            return this;
        }

        public IntentBuilder from(From from) {
            this.from = from;
            return this;
        }

        public IntentBuilder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        /**
         * Most items that may be picked in one go.
         */
        public IntentBuilder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /**
         * Longest video that may be picked, in milliseconds.
         */
        public IntentBuilder limit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Adds a folder of the caller's own (for example an album) to the folder list. Picking it
         * ends the picker with {@link ResultData#isCustomFolderSelected()}.
         */
        public IntentBuilder addCustomFolder(CustomFolder customFolder) {
            customFolders.add(customFolder);
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, FolderActivity.class);
            intent.putExtra(EXTRA_PICK, pick.name());
            intent.putExtra(EXTRA_FROM, from.name());
            intent.putExtra(EXTRA_ALLOW_MULTIPLE, allowMultiple);
            intent.putExtra(EXTRA_MAX_COUNT, allowMultiple ? maxCount : 1);
            intent.putExtra(EXTRA_LIMIT, limit);
            intent.putParcelableArrayListExtra(EXTRA_CUSTOM_FOLDERS, customFolders);
            return intent;
        }
    }
}
