/*
 * Builds post media tiles that have a remove (cross) button and an optional play overlay. The
 * nested ViewHolder binds either a local media object, picking the portrait or landscape image
 * view from the object's own orientation, or a remote URL, whose orientation is found by
 * downloading and decoding the image in the background. Both bind methods load through
 * MImageLoader with a grey placeholder for loading, empty and failed URIs and return the root item
 * view. Callers attach click handling through the two listener setters.
 */
package com.valrenia.core.activities.postscreen;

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
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.views.SingleClickListener;
import com.valrenia.core.views.TopCropImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PostDeletableViewBuilder {
    public static class ViewHolder {

        Context context;
        View crossButton;
        View playButton;
        ImageView landscapeImage;
        TopCropImageView portraitImage;
        public View itemView;
        /**
         * Options from the latest bindUrl call, kept so the background orientation check can
         * reload the landscape view with the same caching settings.
         */
        private DisplayImageOptions urlOptions;

        public ViewHolder(View view, Context context) {
            this.context = context;
            this.itemView = view;
            crossButton = view.findViewById(R.id.cross);
            playButton = view.findViewById(R.id.play);
            landscapeImage = (ImageView) view.findViewById(R.id.landscape_image);
            portraitImage = (TopCropImageView) view.findViewById(R.id.portrait_image);
        }

        public View bindMedia(LocalMediaObj mediaObj, Context context) {
            // Videos always use the landscape view and show the play button; their mini-thumbnail
            // bitmap is set directly instead of going through the image loader.
            if (mediaObj.getMediaType() == Constants.MediaType.VIDEO) {
                landscapeImage.setVisibility(View.VISIBLE);
                landscapeImage.setImageBitmap(mediaObj.getMiniThumbnail(context));
                portraitImage.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            } else {

                if (mediaObj.isPortrait()) {
                    portraitImage.setVisibility(View.VISIBLE);
                    landscapeImage.setVisibility(View.GONE);
                } else {
                    portraitImage.setVisibility(View.GONE);
                    landscapeImage.setVisibility(View.VISIBLE);
                }

                // Local images pass through BitmapUtils.scaleDownBitmap with 512 before display
                // and are kept out of both the memory and the disk cache.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_grey_bg)
                        .showImageForEmptyUri(R.drawable.default_grey_bg)
                        .showImageOnFail(R.drawable.default_grey_bg)
                        .preProcessor(new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return BitmapUtils.scaleDownBitmap(bitmap, 512, false);
                            }
                        })
                        .cacheInMemory(false)
                        .cacheOnDisk(false).build();

                // The target view must be the one made visible above, because the loader draws
                // into whichever view it is given.
                MImageLoader.getInstance().displayImage(mediaObj.getMediaUrl(), mediaObj.isPortrait() ? portraitImage : landscapeImage, options);
                playButton.setVisibility(View.GONE);
            }
            return itemView;
        }

        public View bindUrl(final String url, final Constants.MediaType mediaType) {
            if (mediaType == Constants.MediaType.VIDEO) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }

            // Remote images are cached in memory and on disk and rotated according to their EXIF
            // data.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_grey_bg)
                    .showImageForEmptyUri(R.drawable.default_grey_bg)
                    .showImageOnFail(R.drawable.default_grey_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
            // Must be stored before pickImageView runs, because its onPostExecute reads urlOptions
            // for the landscape reload.
            urlOptions = options;

            // The displayed image is the s500 variant from ImageController, while pickImageView
            // downloads the raw url only to measure it.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(url, ImageController.Size.s500), pickImageView(url), options);
            return itemView;
        }

        public void setCrossClickListener(SingleClickListener singleClickListener) {
            crossButton.setOnClickListener(singleClickListener);
        }

        public void setPlayClickListener(SingleClickListener singleClickListener) {
            playButton.setOnClickListener(singleClickListener);
        }

        /**
         * Runs a background download of the URL and, once it is decoded, records whether its
         * height is at least its width; a wider image is then shown in the landscape view, while
         * the portrait view is returned for the first load.
         */
        private ImageView pickImageView(final String url) {

            // Lists with at most one element serve as mutable holders shared between this method
            // and the anonymous task.
            final List<Bitmap> bitmaps = new ArrayList<>();
            final List<Boolean> flags = new ArrayList<>();

            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        URL middleImageUrl = new URL(url);
                        // The whole image is decoded only to read its size; a decode failure adds
                        // null and an I/O or URL error adds nothing, and onPostExecute treats both
                        // as no result, leaving the portrait view in place.
                        Bitmap bitmap = BitmapFactory.decodeStream(middleImageUrl.openStream());
                        bitmaps.add(bitmap);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (!bitmaps.isEmpty() && bitmaps.get(0) != null) {
                        // Square images count as portrait: 800x800 gives true, 1200x800 gives
                        // false.
                        if (bitmaps.get(0).getHeight() >= bitmaps.get(0).getWidth()) {
                            flags.add(true);
                        } else {
                            flags.add(false);
                        }
                    }
                    // Only a landscape result changes anything: the portrait view is hidden and
                    // the s500 image is loaded again into the landscape view.
                    if (!flags.isEmpty() && !flags.get(0)) {
                        portraitImage.setVisibility(View.GONE);
                        landscapeImage.setVisibility(View.VISIBLE);
                        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(url, ImageController.Size.s500), landscapeImage, urlOptions);
                    }
                }
            }.execute((Void) null);

            // When called on the main thread, onPostExecute cannot run before this method returns,
            // so flags is still empty here and the portrait view is returned.
            if (!flags.isEmpty()) {
                if (flags.get(0)) {
                    return portraitImage;
                } else {
                    return landscapeImage;
                }
            }
            return portraitImage;

        }
    }
}
