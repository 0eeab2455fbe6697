/*
 * Creates image files, writes bitmaps as JPEG into the folders that FileNameUtils names, turns
 * content Uris into file paths and reads EXIF orientation. saveBitmap and saveBitmapToDownloads
 * both go through writeBitmap, which picks the folder, compresses at quality 80 and then notifies
 * the media scanner. getOrientation chains getPathFromUri, getExifOrientation and
 * BitmapUtils.exifToDegrees, and turns any IOException along the way into 0.
 */
package com.valrenia.core.utils.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Logg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Names the file "IMG_" plus a yyyyMMdd_HHmmss timestamp under the public Pictures directory,
     * without creating the file. The timestamp has one-second resolution, so calls within the same
     * second share a name. A null result means the folder could not be made.
     */
    static File createImageFile () {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ValreNia Images");
        if (!mediaStorageDir.exists()) {
            //start creating directories
            if (!mediaStorageDir.mkdirs()) {
                Logg.logError("ERROR", "Oops! Failed create Image directory to store images");
                return null;   //if failed to create a directory return null
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
    }

    public static Uri createImageUri() {
        if (FileUtils.createImageFile() == null) {
            return null;
        }
        else {
            return  Uri.fromFile(FileUtils.createImageFile());
        }
    }

    public static String saveBitmap(Bitmap bmp) {
        return writeBitmap(bmp, false);
    }
    public static String saveBitmapToDownloads(Bitmap bmp) {
        return writeBitmap(bmp, true);
    }

    /**
     * Works in two queries. The first column of the uri's first row is cut after its last ':', so
     * "image:42" becomes "42". That id is then looked up as _ID in the external MediaStore images
     * table, and its DATA column is read. Any exception along the way, such as a null cursor, an
     * empty result or a missing column, leaves the result as selectedImageUri.getPath().
     */
    public static String getPathFromUri(Uri selectedImageUri, Context context){
        String picturePath = selectedImageUri.getPath();
        try {
            Cursor cursor = context.getContentResolver().query(selectedImageUri, null, null, null, null);
            cursor.moveToFirst();
            String document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            cursor.close();

            cursor = context.getContentResolver().query(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.Media._ID + " = ? ", new String[] { document_id }, null);
            cursor.moveToFirst();
            picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }catch(Exception e) {
            // fall back to the path known so far
        }
        return picturePath;
    }

    /**
     * An IOException or SecurityException is printed, and the path is returned whether or not the
     * write worked.
     */
    private static String writeBitmap(Bitmap bmp, boolean toDownloads) {
        //create Now image file
        String imagePath;
        if (toDownloads) {
            imagePath = FileNameUtils.getDownloadsImagePath();
        }
        else {
            imagePath = FileNameUtils.getImagePath();
        }
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            // On API 19 and above only the new file is scanned. Older versions get an
            // ACTION_MEDIA_MOUNTED broadcast for the whole external storage root.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + imagePath);
                mediaScanIntent.setData(contentUri);
                MainApplication.getInstance().sendBroadcast(mediaScanIntent);
            } else {
                MainApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Writes the same quality-80 JPEG to the images folder as saveBitmap but sends no media scan
     * broadcast. It returns "" when opening, writing or closing the stream throws.
     */
    public static String saveBitmapToImageDir(Bitmap bmp) {
        //create Now image file
        String imagePath = FileNameUtils.getImagePath();
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            return "";
        }
        return imagePath;
    }

    /**
     * The rotation, in degrees, that turns the image at the uri upright (0 when its EXIF data
     * cannot be read).
     */
    public static int getOrientation(Uri uri, Context context) {
        try {
            return BitmapUtils.exifToDegrees(getExifOrientation(getPathFromUri(uri, context)));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getExifOrientation(String src) throws IOException {
        // Starts at 1. A missing tag gives ORIENTATION_NORMAL and a non-numeric tag leaves 1. An
        // IOException from reading the file goes to the caller, and getOrientation maps it to 0.
        int orientation = 1;
        try {
            ExifInterface exif = new ExifInterface(src);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
        } catch (NumberFormatException e) {
            // Do nothing
        }
        return orientation;
    }
}
