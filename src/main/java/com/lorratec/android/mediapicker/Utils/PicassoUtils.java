package com.lorratec.android.mediapicker.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorratec.android.mediapicker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnail loading of the picker, on the project's image loader (Universal Image Loader): each
 * loader gets its own downloader that serves a thumbnail uri scheme through a
 * {@link RequestHandler} (video frames, MediaStore photo thumbnails); other uris (http, file)
 * load as usual.
 */
public class PicassoUtils {

    /**
     * Makes the bitmap behind one kind of thumbnail uri.
     */
    public interface RequestHandler {
        boolean canHandle(String uri);

        Bitmap load(Context context, String uri) throws IOException;
    }

    /**
     * A loader of its own (not the app's shared one), serving the handler's uris. Destroy it when
     * the screen that made it goes.
     */
    public static ImageLoader createLoader(Context context, RequestHandler handler) {
        Context appContext = context.getApplicationContext();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(appContext)
                .threadPoolSize(2)
                .memoryCacheSizePercentage(5)
                .imageDownloader(new ThumbnailDownloader(appContext, handler))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader loader = new ThumbnailLoader();
        loader.init(configuration);
        return loader;
    }

    /**
     * Uris "videothumbnail://" + path of a video file: a frame of the video.
     */
    public static class VideoThumbnailRequestHandler implements RequestHandler {

        public static final String SCHEME = "videothumbnail";

        @Override
        public boolean canHandle(String uri) {
            return uri != null && uri.startsWith(SCHEME + "://");
        }

        @Override
        public Bitmap load(Context context, String uri) throws IOException {
            String path = uri.substring((SCHEME + "://").length());
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap == null) {
                throw new IOException("No thumbnail for video " + path);
            }
            return bitmap;
        }
    }

    /**
     * Uris made by {@link #buildUri}: the photo's MediaStore thumbnail, or the photo itself scaled
     * down, turned upright.
     */
    public static class ImageThumbnailRequestHandler implements RequestHandler {

        public static final String SCHEME = "imagethumbnail";
        private static final String PARAM = "param";
        /**
         * Longest side a thumbnail decoded from the file itself is brought down to (at least).
         */
        private static final int THUMBNAIL_SIZE = 512;

        /**
         * @param path           the photo's file
         * @param thumbnailParam "id:orientation" (MediaStore id and rotation in degrees)
         */
        public static String buildUri(String path, String thumbnailParam) {
            return new Uri.Builder()
                    .scheme(SCHEME)
                    .encodedAuthority("")
                    .path(path)
                    .appendQueryParameter(PARAM, thumbnailParam)
                    .build()
                    .toString();
        }

        @Override
        public boolean canHandle(String uri) {
            return uri != null && uri.startsWith(SCHEME + ":");
        }

        @Override
        public Bitmap load(Context context, String uriString) throws IOException {
            Uri uri = Uri.parse(uriString);
            String path = uri.getPath();
            long id = 0;
            int orientation = 0;
            String param = uri.getQueryParameter(PARAM);
            if (param != null) {
                String[] parts = param.split(":");
                try {
                    id = Long.parseLong(parts[0]);
                    if (parts.length > 1) {
                        orientation = Integer.parseInt(parts[1]);
                    }
                } catch (NumberFormatException e) {
                    id = 0;
                }
            }

            Bitmap bitmap = null;
            if (id > 0) {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
            if (bitmap == null && path != null) {
                bitmap = decodeSampled(path);
            }
            if (bitmap == null) {
                throw new IOException("No thumbnail for image " + path);
            }
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        }

        private static Bitmap decodeSampled(String path) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sampleSize = 1;
            while (bounds.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE && bounds.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Serves the handler's uris; any other uri goes the downloader's usual way.
     */
    static class ThumbnailDownloader extends BaseImageDownloader {

        private final RequestHandler handler;

        ThumbnailDownloader(Context context, RequestHandler handler) {
            super(context);
            this.handler = handler;
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            if (handler.canHandle(imageUri)) {
                Bitmap bitmap = handler.load(context, imageUri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return new ByteArrayInputStream(out.toByteArray());
            }
            return super.getStream(imageUri, extra);
        }
    }

    /**
     * The image loader's constructor is protected; a subclass lets the picker keep loaders of its
     * own beside the app's shared instance.
     */
    static class ThumbnailLoader extends ImageLoader {
        ThumbnailLoader() {
            super();
        }
    }
}
