package com.valrenia.core.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;

import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.EditLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.EditLayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap shaping (square crop, circle, scaling, EXIF rotation) and the reading and writing of
 * picked images.
 */
public class BitmapUtils {

    /**
     * Longest side of an image prepared for upload.
     */
    private static final int UPLOAD_MAX_SIDE = 1024;
    private static final int UPLOAD_JPEG_QUALITY = 80;
    /**
     * Longest side of an avatar after preprocessing.
     */
    private static final int AVATAR_MAX_SIDE = 200;
    /**
     * Longest side of a message thumbnail before blurring.
     */
    private static final int THUMBNAIL_MAX_SIDE = 64;

    /**
     * The centred square of the bitmap.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == height) {
            return bitmap;
        }
        int side = Math.min(width, height);
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }

    /**
     * The bitmap made smaller so that its longest side is at most maxSide; smaller bitmaps are
     * returned as they are.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap, int maxSide, boolean filter) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float ratio = (float) maxSide / longest;
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide, boolean filter) {
        return scaleDownBitmap(bitmap, maxSide, filter);
    }

    public static Bitmap scaleBitmapTo(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap turned by the given number of degrees.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap turned upright as the EXIF orientation of the file at path says. An unreadable
     * file leaves it as it is.
     */
    public static Bitmap rotateBitmapByExif(String path, Bitmap bitmap) {
        if (path == null) {
            return bitmap;
        }
        try {
            return rotateBitmap(exifToDegrees(FileUtils.getExifOrientation(path)), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The bitmap cut to a circle on a transparent square.
     */
    public static Bitmap makeCircularBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap square = cropToSquare(bitmap);
        int side = square.getWidth();
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = side / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    /**
     * An avatar as loaded for a chat: square and no larger than it is shown.
     */
    public static Bitmap preprocessBitmap(Bitmap bitmap) {
        return scaleDownBitmap(cropToSquare(bitmap), AVATAR_MAX_SIDE, true);
    }

    public static Bitmap processBitmap(Bitmap bitmap) {
        return preprocessBitmap(bitmap);
    }

    /**
     * Copies a picked image into the app's image folder and returns the copy's path.
     */
    public static String saveImageToFile(Uri uri, Context context) throws IOException {
        String path = FileNameUtils.getImagePath();
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return path;
    }

    /**
     * The width and height of the image at the uri, read without decoding it.
     */
    public static Rect getImageBounds(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * Prepares a picked image for upload: read at no more than 1024 px on its longest side,
     * turned upright, with the user's edits applied, and written as a JPEG in the app's image
     * folder. Returns that file's path.
     */
    public static String compressAndSaveImage(Uri uri, EditLayer editLayer, Context context) throws IOException {
        Bitmap bitmap = decodeSampled(context, uri, UPLOAD_MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        bitmap = scaleDownBitmap(bitmap, UPLOAD_MAX_SIDE, true);
        bitmap = rotateBitmapByExif(FileUtils.getPathFromUri(uri, context), bitmap);
        bitmap = EditLayerUtils.applyEdits(bitmap, editLayer);

        String path = FileNameUtils.getImagePath();
        OutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_JPEG_QUALITY, out);
        } finally {
            out.close();
        }
        return path;
    }

    /**
     * A small, blurred picture of the image file, sent with an image message so that the
     * receiver sees something while the image downloads. blurFactor is how many times the picture
     * is shrunk before it is enlarged back.
     */
    public static Bitmap loadBlurredThumbnail(File file, int blurFactor, Activity activity) throws IOException {
        Bitmap bitmap = decodeSampled(activity, Uri.fromFile(file), THUMBNAIL_MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        bitmap = scaleDownBitmap(bitmap, THUMBNAIL_MAX_SIDE, true);
        bitmap = rotateBitmapByExif(file.getPath(), bitmap);
        int factor = Math.max(1, blurFactor);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / factor), Math.max(1, height / factor), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }

    private static Bitmap decodeSampled(Context context, Uri uri, int maxSide) throws IOException {
        Rect bounds = getImageBounds(context, uri);
        int longest = Math.max(bounds.width(), bounds.height());
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
