package com.lorratec.android.mediapicker.Utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorratec.android.mediapicker.MediaPicker;
import com.lorratec.android.mediapicker.Models.FolderObj;
import com.lorratec.android.mediapicker.Models.MImageObj;
import com.lorratec.android.mediapicker.Models.MediaObj;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos and videos, and their folders, from MediaStore. The calls block, so
 * run them off the main thread.
 */
public class MediaStoreReader {

    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.ORIENTATION
    };

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION
    };

    /**
     * The gallery's folders holding media of the type (IMAGE or VIDEO), the folder with the
     * newest item first.
     */
    public static List<FolderObj> loadFolders(Context context, MediaPicker.Pick mediaType) {
        Map<String, FolderObj> folders = new LinkedHashMap<>();
        for (MediaObj media : query(context, mediaType, null, null)) {
            String key = media.getBucketId() != null ? media.getBucketId() : "";
            FolderObj folder = folders.get(key);
            if (folder == null) {
                folder = new FolderObj(media.getBucketId(), media.getBucketName(), mediaType, media);
                folders.put(key, folder);
            }
            folder.addOne();
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * The media of the type (IMAGE or VIDEO) in one folder, newest first.
     */
    public static List<MediaObj> loadMedia(Context context, MediaPicker.Pick mediaType, String bucketId) {
        String column = mediaType == MediaPicker.Pick.VIDEO ? MediaStore.Video.Media.BUCKET_ID : MediaStore.Images.Media.BUCKET_ID;
        return query(context, mediaType, column + " = ?", new String[]{bucketId});
    }

    /**
     * The one media item behind a MediaStore content uri, for example a photo the camera has just
     * saved; null if it cannot be read.
     */
    public static MediaObj loadMedia(Context context, MediaPicker.Pick mediaType, Uri contentUri) {
        List<MediaObj> list = query(context, contentUri, mediaType, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<MediaObj> query(Context context, MediaPicker.Pick mediaType, String selection, String[] args) {
        Uri uri = mediaType == MediaPicker.Pick.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return query(context, uri, mediaType, selection, args);
    }

    private static List<MediaObj> query(Context context, Uri uri, MediaPicker.Pick mediaType, String selection, String[] args) {
        List<MediaObj> list = new ArrayList<>();
        boolean video = mediaType == MediaPicker.Pick.VIDEO;
        String order = (video ? MediaStore.Video.Media.DATE_ADDED : MediaStore.Images.Media.DATE_ADDED) + " DESC";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, video ? VIDEO_PROJECTION : IMAGE_PROJECTION, selection, args, order);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = getString(cursor, MediaStore.MediaColumns.DATA);
                if (path == null) {
                    continue;
                }
                long id = getLong(cursor, MediaStore.MediaColumns._ID);
                String bucketId = getString(cursor, MediaStore.Images.Media.BUCKET_ID);
                String bucketName = getString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int width = (int) getLong(cursor, MediaStore.MediaColumns.WIDTH);
                int height = (int) getLong(cursor, MediaStore.MediaColumns.HEIGHT);
                double latitude = getDouble(cursor, MediaStore.Images.Media.LATITUDE);
                double longitude = getDouble(cursor, MediaStore.Images.Media.LONGITUDE);
                long dateTaken = getLong(cursor, MediaStore.Images.Media.DATE_TAKEN);
                if (dateTaken == 0) {
                    // date_added is in seconds
                    dateTaken = getLong(cursor, MediaStore.MediaColumns.DATE_ADDED) * 1000;
                }
                if (dateTaken == 0) {
                    dateTaken = new File(path).lastModified();
                }
                if (video) {
                    int duration = (int) getLong(cursor, MediaStore.Video.Media.DURATION);
                    list.add(new MediaObj(id, path, MediaPicker.Pick.VIDEO, bucketId, bucketName,
                            width, height, latitude, longitude, dateTaken, duration));
                } else {
                    int orientation = (int) getLong(cursor, MediaStore.Images.Media.ORIENTATION);
                    if (width == 0 || height == 0) {
                        // not yet scanned (a photo just taken): the sizes come from the file
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, bounds);
                        width = Math.max(bounds.outWidth, 0);
                        height = Math.max(bounds.outHeight, 0);
                    }
                    // a photo turned by 90 or 270 degrees shows with its sides swapped
                    boolean turned = orientation == 90 || orientation == 270;
                    list.add(new MImageObj(id, path, bucketId, bucketName, turned ? height : width,
                            turned ? width : height, latitude, longitude, dateTaken, orientation));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getDouble(index);
    }
}
