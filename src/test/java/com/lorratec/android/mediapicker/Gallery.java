package com.lorratec.android.mediapicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's gallery for a test: MediaStore's provider ("media") holding the photos the test puts
 * there, real JPEG files in the app's files dir, in folders (buckets).
 */
public class Gallery extends ContentProvider {

    private static final List<Object[]> rows = new ArrayList<>();
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED};

    /** Registers the gallery anew (empty) in this test's Android. */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Saves a width x height photo of one colour into the folder; gives its file. */
    public static File addPhoto(String folder, String name, int color, int width, int height, long dateTaken) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        rows.add(new Object[]{(long) rows.size() + 1, file.getPath(), String.valueOf(folder.hashCode()), folder, width, height,
                dateTaken, dateTaken / 1000});
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        boolean images = uri.getPath().contains("/images/");
        long id = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] row = rows.get(i);
            if (!images || (id >= 0 && !row[0].equals(id)) || (args != null && args.length > 0 && !args[0].equals(row[2]))) {
                continue;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
