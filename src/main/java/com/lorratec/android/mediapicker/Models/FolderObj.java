package com.lorratec.android.mediapicker.Models;

import com.lorratec.android.mediapicker.MediaPicker;

/**
 * One gallery folder (a MediaStore bucket) of one kind of media (IMAGE or VIDEO); its newest item
 * is the cover.
 */
public class FolderObj {

    private String bucketId;
    private String name;
    private MediaPicker.Pick mediaType;
    private int count;
    private MediaObj cover;

    public FolderObj(String bucketId, String name, MediaPicker.Pick mediaType, MediaObj cover) {
        this.bucketId = bucketId;
        this.name = name;
        this.mediaType = mediaType;
        this.cover = cover;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public MediaPicker.Pick getMediaType() {
        return mediaType;
    }

    public int getCount() {
        return count;
    }

    public void addOne() {
        count++;
    }

    public MediaObj getCover() {
        return cover;
    }
}
