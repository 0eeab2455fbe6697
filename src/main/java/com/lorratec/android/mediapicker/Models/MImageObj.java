package com.lorratec.android.mediapicker.Models;

import com.lorratec.android.mediapicker.MediaPicker;

/**
 * A photo of the device's gallery. Its thumbnail is read from MediaStore by its id, turned by its
 * orientation.
 */
public class MImageObj extends MediaObj {

    private int orientation;

    public MImageObj(long id, String path, String bucketId, String bucketName, int width, int height,
                     double latitude, double longitude, long dateTaken, int orientation) {
        super(id, path, MediaPicker.Pick.IMAGE, bucketId, bucketName, width, height, latitude, longitude, dateTaken, 0);
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * What the image thumbnail loader needs beside the path: the MediaStore id and the rotation,
     * as "id:orientation".
     */
    public String getThumbnailParam() {
        return getMediaId() + ":" + orientation;
    }
}
