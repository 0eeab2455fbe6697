package com.lorratec.android.mediapicker.Models;

import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;

/**
 * A photo or video of the device's gallery, as read from MediaStore: the media the picker hands
 * back, with the folder (bucket) it lies in. Photos are {@link MImageObj}s; videos are plain
 * MediaObjs.
 */
public class MediaObj extends SelectedMedia {

    protected String bucketId;
    protected String bucketName;

    public MediaObj(long id, String path, MediaPicker.Pick mediaType, String bucketId, String bucketName,
                    int width, int height, double latitude, double longitude, long dateTaken, int duration) {
        super(id, path, mediaType, width, height, latitude, longitude, dateTaken, duration);
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * The media alone, as the picker's result carries it.
     */
    public SelectedMedia toSelectedMedia() {
        return new SelectedMedia(getMediaId(), getPath(), getMediaType(), getWidth(), getHeight(), getLatitude(),
                getLongitude(), getDateTaken(), getDuration());
    }
}
