package com.lorratec.android.mediapicker.Models;

import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;

/**
 * A photo or video of the device's gallery, as read from MediaStore. Photos are
 * {@link MImageObj}s; videos are plain MediaObjs.
 */
public class MediaObj {

    protected long id;
    protected String path;
    protected MediaPicker.Pick mediaType;
    protected String bucketId;
    protected String bucketName;
    protected int width;
    protected int height;
    protected double latitude;
    protected double longitude;
    protected long dateTaken;
    /**
     * Milliseconds; 0 for photos.
     */
    protected int duration;

    public MediaObj(long id, String path, MediaPicker.Pick mediaType, String bucketId, String bucketName,
                    int width, int height, double latitude, double longitude, long dateTaken, int duration) {
        this.id = id;
        this.path = path;
        this.mediaType = mediaType;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.width = width;
        this.height = height;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTaken = dateTaken;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * IMAGE or VIDEO.
     */
    public MediaPicker.Pick getMediaType() {
        return mediaType;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public int getDuration() {
        return duration;
    }

    public SelectedMedia toSelectedMedia() {
        return new SelectedMedia(id, path, mediaType, width, height, latitude, longitude, dateTaken, duration);
    }

    /**
     * True when the selected media is this item.
     */
    public boolean matches(SelectedMedia selectedMedia) {
        return selectedMedia.getMediaType() == mediaType && selectedMedia.getMediaId() == id
                && (path == null ? selectedMedia.getPath() == null : path.equals(selectedMedia.getPath()));
    }
}
