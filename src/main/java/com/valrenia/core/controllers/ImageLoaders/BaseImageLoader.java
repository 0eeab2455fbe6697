package com.valrenia.core.controllers.ImageLoaders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;

/**
 * This is a utility class that easily
 * handles loading of images into imageviews
 * with in an imageView without disturbing
 * the ux i.e. From the user's view point he always sees
 * the last image which got loaded in the image view
 */
abstract class BaseImageLoader {

    /**
     * No state of its own; subclasses supply the loader and its configuration.
     */
    public BaseImageLoader() {

    }


    /**
     * This just loads an image to the image view specified
     * the difference is it stores the image in
     * tags as the same time and makes sure the image displayed
     * is not over ridden from a different hash call
     *
     * @param imageHash  the hash code of the imageUrl
     * @param containerImageView
     */
    public void displayImage(String imageHash,ImageView containerImageView) {
        ImageViewAware imageAware = new ImageViewAware(containerImageView); //wraps the container image view into an image aware
        loadImageAware(imageHash, imageAware, null, null, null, containerImageView);
    }

    /**
     * Displays an image with options similar to {@link #displayImage(String,ImageView)}
     * @param imageHash the hash code of the imageUrl
     * @param containerImageView the container image view
     * @param imageOptions the options using which image is to be displayed
     */
    public void displayImage(String imageHash, ImageView containerImageView,
                             DisplayImageOptions imageOptions) {
        ImageViewAware imageAware = new ImageViewAware(containerImageView);
        loadImageAware(imageHash, imageAware, imageOptions, null, null, containerImageView);
    }

    /**
     * Displays an image with imageloading listener similar to {@link #displayImage(String,ImageView,DisplayImageOptions)}
     * @param imageHash the hash code of the imageUrl
     * @param containerImageView the container image view
     * @param imageOptions  the options using which image is to be displayed
     * @param imageLoadingListener a listener attached to the displayImage call
     */
    public void displayImage(String imageHash, ImageView containerImageView,
                             DisplayImageOptions imageOptions,
                             ImageLoadingListener imageLoadingListener) {
        loadImage(imageHash, containerImageView, imageOptions, imageLoadingListener, null);
    }


    /**
     * Displays an image with imageloading listener similar to {@link #displayImage(String,ImageView,DisplayImageOptions)}
     * @param imageHash the hash code of the imageUrl
     * @param imageAware  the wrapped view of the container image view
     * @param imageOptions  the options using which image is to be displayed
     * @param containerImageView the container image view
     */
    public void displayImage(String imageHash, ImageAware imageAware,
                             DisplayImageOptions imageOptions, ImageView containerImageView) {

        loadImageAware(imageHash, imageAware, imageOptions, null, null, containerImageView);
    }

    private void loadImage(String imageHash, ImageView containerImageView,
                           DisplayImageOptions imageOptions, ImageLoadingListener imageLoadingListener,
                           ImageLoadingProgressListener imageLoadingProgressListener) {

        //wrap the image view
        ImageViewAware imageAware = new ImageViewAware(containerImageView);

        //call load image aware
        loadImageAware(imageHash, imageAware, imageOptions, imageLoadingListener, imageLoadingProgressListener, containerImageView);
    }



    /**
     *
     * @param imageHash - identifies the image url
     * @param imageAware - the image view target backed with an image aware. It holds the place holders
     * @param options   - the display options defined using DisplayImageOptions
     * @param imageLoadingListener - the listener for imageloading - listens to onLoadingStarted,onLoadingComplete, onLoadingFailed
     * @param imageLoadingProgressListener - listens to onProgressUpdate
     * @param containerImageView - the containerImageView into which the imageView wrapped into image aware view goes
     */
    private void loadImageAware(final String imageHash, ImageAware imageAware,
                                DisplayImageOptions options,
                                final ImageLoadingListener imageLoadingListener,
                                ImageLoadingProgressListener imageLoadingProgressListener,
                                final ImageView containerImageView) {

        //A null, "null" or empty image hash clears the image view
        if (imageHash != null && !imageHash.equals("null") && !imageHash.isEmpty()) {

            //just listen for onCompleted, onStarted, if already pending same image is displayed
            if (isLoadedImage(imageHash, containerImageView) && !isPendingImage(imageHash, containerImageView)) {
                // Already shown and no other request pending: replay started and complete to the
                // listener without reloading, with a null bitmap.
                if (imageLoadingListener != null) {
                    imageLoadingListener.onLoadingStarted(imageHash, imageAware.getWrappedView());
                    imageLoadingListener.onLoadingComplete(imageHash, imageAware.getWrappedView(), null);

                }
                return;
            }
            //tracking the image which is to load
            setImageToLoadTag(imageHash, containerImageView);

            getImageLoader().displayImage(imageHash, imageAware, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {
                    if (imageLoadingListener!=null)
                        imageLoadingListener.onLoadingStarted(url, view);
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {
                    // Failure clears the loaded tag so the next call for this hash loads again
                    // instead of being skipped.
                    setLoadedImageTag("", containerImageView);
                    if (imageLoadingListener!=null)
                        imageLoadingListener.onLoadingFailed(url, view, failReason);
                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    //tracking displayed image
                    setLoadedImageTag(imageHash, containerImageView);

                    //if after download we identify that this is not the image which has to be displayed
                    if (isPendingImage(imageHash, containerImageView)) {
                        return;
                    }
                    if (imageLoadingListener!=null)
                        imageLoadingListener.onLoadingComplete(url, view, bitmap);

                }

                @Override
                public void onLoadingCancelled(String url, View view) {
                    setLoadedImageTag("", containerImageView);
                    if (imageLoadingListener!=null)
                        imageLoadingListener.onLoadingCancelled(url, view);
                }
            }, imageLoadingProgressListener);

        }
        else
        {
            // Empty input shows the options' placeholder drawable if one is set, otherwise
            // nothing; both tags are reset so any later hash counts as new.
            getImageLoader().cancelDisplayTask(imageAware);
            if (options!= null && options.shouldShowImageForEmptyUri())
                imageAware.setImageDrawable(options.getImageForEmptyUri(MainApplication.getInstance().getResources()));
            else
            imageAware.setImageDrawable(null);
            setImageToLoadTag("", containerImageView);
            setLoadedImageTag("", containerImageView);

        }
    }

    /**
     *
     * @param imageHash
     * @param imageView
     * @return true only if the passed in a) image hash is not empty, b) if what is already loaded in image view is equal to the image hash
     */
    private boolean isLoadedImage(String imageHash, ImageView imageView) {
        Object loadedTag = imageView.getTag(R.string.tag_iv_loadedimage);
        // Empty, null or "null" hashes never count as loaded.
        if (imageHash == null || imageHash.equals("null") || imageHash.isEmpty())
            return false;
        if (loadedTag instanceof String)
            return loadedTag.equals(imageHash);
        else
            return false;
    }

    /**
     *
     * @param imageHash
     * @param imageView
     * @return true only if the passed in a) image hash is not empty, b) if the image last requested for the image view is not equal to the image hash
     */
    private boolean isPendingImage(String imageHash, ImageView imageView) {
        Object pendingTag = imageView.getTag(R.string.tag_iv_imagetoload);
        // Empty, null or "null" hashes never count as pending.
        if (imageHash == null || imageHash.equals("null") || imageHash.isEmpty())
            return false;
        // True means another hash was requested after this one; no tag yet means not pending.
        if (pendingTag instanceof String)
            return !pendingTag.equals(imageHash);
        else
            return false;
    }

    /**
     *
     * @param imageUrl
     * @param imageView
     * this method records the image last requested for the image view, which might not be what is being displayed
     */
    private void setImageToLoadTag(String imageUrl, ImageView imageView) {
        // Concatenating with "" stores "null" for a null argument, so the tag is always a String.
        imageView.setTag(R.string.tag_iv_imagetoload, "" + imageUrl);
    }

    /**
     *
     * @param imageHash
     * @param imageView
     * this method records the image that has been displayed in the image view
     */
    private void setLoadedImageTag(String imageHash, ImageView imageView) {
        imageView.setTag(R.string.tag_iv_loadedimage, "" + imageHash);
    }

    protected abstract ImageLoader getImageLoader();

    protected abstract ImageLoaderConfiguration createConfiguration();

    public DiskCache getDiskCache() {
        // Delegates to the loader's cache accessor; only valid after initImageLoader.
        return getImageLoader().getDiskCache();
    }

    public void initImageLoader() {
        // Must run once before any displayImage call.
        getImageLoader().init(createConfiguration());
    }



}
