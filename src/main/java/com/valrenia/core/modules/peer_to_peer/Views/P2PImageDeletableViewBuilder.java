/*
 * Builds image tiles that have a cross button, for local or remote pictures. A ViewHolder wraps a
 * root view that must contain a cross view and a landscape_image ImageView. A caller creates the
 * holder, calls one display method to load a picture into the image, and sets the listener that
 * runs when the cross is tapped. Local media is scaled down and not cached, while remote images
 * use a sized URL and both caches.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.views.SingleClickListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class P2PImageDeletableViewBuilder {


    /**
     * Both views are looked up once in the constructor, so the root must already contain ids cross
     * and landscape_image.
     */
    public static class ViewHolder {

        public View view;
        Context context;
        View cross;
        ImageView image;

        public ViewHolder(View root, Context context) {
            this.context = context;
            this.view = root;
            cross = root.findViewById(R.id.cross);
            image = (ImageView) root.findViewById(R.id.landscape_image);
        }

        /**
         * Each bitmap is scaled down by BitmapUtils.scaleDownBitmap with 512 before display, and
         * it is not cached in memory or on disk. The grey placeholder is shown while loading, on
         * an empty URI and on failure. The root view is returned so the caller can add it to a
         * container.
         */
        public View displayLocalMedia(LocalMediaObj localMediaObj) {
            MImageLoader.getInstance().displayImage(localMediaObj.getMediaUrl(), image, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_grey_bg)
                    .showImageForEmptyUri(R.drawable.default_grey_bg)
                    .showImageOnFail(R.drawable.default_grey_bg)
                    .preProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            return BitmapUtils.scaleDownBitmap(bitmap, 512, false);
                        }
                    })
                    .cacheInMemory(false).cacheOnDisk(false).build());
            return view;
        }

        /**
         * Loads the s500 size of the image through ImageController, with both caches on and EXIF
         * orientation taken into account.
         */
        public View displayRemoteImage(String remoteMediaUrl) {

            // prepareImageView runs while the arguments are evaluated, so its background download
            // of the raw URL starts just before the display request.
            MImageLoader.getInstance().displayImage(
                    ImageController.getImageUrl(remoteMediaUrl, ImageController.Size.s500),
                    prepareImageView(remoteMediaUrl),
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.default_grey_bg)
                            .showImageForEmptyUri(R.drawable.default_grey_bg)
                            .showImageOnFail(R.drawable.default_grey_bg)
                            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());

            return view;
        }

        /**
         * The listener is set on the cross only, not on the whole tile.
         */
        public void setCrossClickListener(SingleClickListener singleClickListener) {
            cross.setOnClickListener(singleClickListener);
        }

        // Downloads the image in the background and records whether it is portrait
        private ImageView prepareImageView(final String imageUrl){
            // Single-element lists act as mutable holders that the anonymous task can fill, since
            // it can only capture final locals.
            final List<Bitmap> bitmaps = new ArrayList<>();
            final List<Boolean> isPotratiList = new ArrayList<>();
            AsyncTask<Void, Void, Void> imageDownloadTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        URL imageUrlObj = new URL(imageUrl);
                        // decodeStream can return null for data it cannot decode, and that null is
                        // still added to the list.
                        Bitmap bitmap = BitmapFactory.decodeStream(imageUrlObj.openStream());
                        bitmaps.add(bitmap);
                    } catch (MalformedURLException e) {
                        // A bad URL or a failed read is only printed, and the list is left empty.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Both an empty list and a null bitmap skip the orientation check.
                    if (!bitmaps.isEmpty() && bitmaps.get(0) != null) {
                        // Height >= width counts a square image as portrait; for example, 400x400
                        // adds true and 600x400 (width x height) adds false.
                        if (bitmaps.get(0).getHeight() >= bitmaps.get(0).getWidth()) {
                            isPotratiList.add(true);
                        } else {
                            isPotratiList.add(false);
                        }
                    }

                }
            };
            // The task runs asynchronously, so the method does not wait for the download.
            imageDownloadTask.execute((Void) null);

            // Returns the holder's own image view at once, before the task finishes.
            return image;
        }

    }
}
