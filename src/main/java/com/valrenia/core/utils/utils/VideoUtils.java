package com.valrenia.core.utils.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Reading picked videos: their file path, a frame to show, and their size and length.
 */
public class VideoUtils {

    /**
     * A video's frame size and length (milliseconds).
     */
    public static class VideoMetadata {
        public int width;
        public int height;
        public long durationMillis;
    }

    /**
     * The file path of a picked video: the uri's own path for a file uri, else the media store's
     * file for it.
     */
    public static String getVideoPathFromUri(Uri uri, Context context) throws IOException {
        if (uri == null) {
            throw new IOException("no video uri");
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            throw new IOException("cannot resolve " + uri);
        }
        try {
            if (!cursor.moveToFirst()) {
                throw new IOException("cannot resolve " + uri);
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            if (path == null) {
                throw new IOException("no file for " + uri);
            }
            return path;
        } finally {
            cursor.close();
        }
    }

    /**
     * A frame of the video at the path (or file uri).
     */
    public static Bitmap getVideoThumbnail(String pathOrUri) {
        if (pathOrUri == null) {
            return null;
        }
        String path = pathOrUri.startsWith("file://") ? Uri.parse(pathOrUri).getPath() : pathOrUri;
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * A frame of the video, shrunk by the given factor.
     */
    public static Bitmap getScaledVideoThumbnail(String path, int shrinkFactor) {
        Bitmap frame = getVideoThumbnail(path);
        if (frame == null || shrinkFactor <= 1) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / shrinkFactor),
                Math.max(1, frame.getHeight() / shrinkFactor), true);
    }

    public static VideoMetadata getVideoMetadata(String path, Context context) throws IOException {
        if (path == null || !new File(path).exists()) {
            throw new IOException("no video at " + path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoMetadata metadata = new VideoMetadata();
            metadata.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metadata.durationMillis = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return metadata;
        } catch (RuntimeException e) {
            throw new IOException("cannot read video " + path, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
