/*
 * Builds timestamped file paths for videos, downloaded images and other images, each in its own
 * folder under the external storage root. Each method creates its folder with mkdirs when it is
 * absent and ignores whether that worked. It returns only a path string and does not create the
 * file. Names come from the millisecond clock, so two calls in the same millisecond give the same
 * path.
 */
package com.valrenia.core.utils.utils;

import android.os.Environment;

import java.io.File;

public class FileNameUtils {
    public static String getVideoPath(){
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getPath(), "ValreNia/ValreNia Videos");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The name is "VID_" plus System.currentTimeMillis() plus ".mp4", appended to the absolute
        // folder path after a "/".
        return mediaStorageDir.getAbsolutePath() + "/VID_" + (System.currentTimeMillis()) + ".mp4";
    }

    /**
     * Note the folder spelling "Valrenia Downloads" differs in case from the sibling folders.
     */
    public static String getDownloadsImagePath() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getPath(), "ValreNia/Valrenia Downloads");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir.getAbsolutePath() + "/IMG_" + (System.currentTimeMillis()) + ".jpg";
    }

    public static String getImagePath() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getPath(), "ValreNia/ValreNia Images");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir.getAbsolutePath() + "/IMG_" + (System.currentTimeMillis()) + ".jpg";
    }
}
