/*
 * Builds Universal Image Loader DisplayImageOptions for common cases. Each factory starts from a
 * Builder that honours EXIF orientation, then applies shared helpers for the cache flags,
 * placeholder drawables and RGB_565 decoding, and calls build(). createOptionsBuilder returns the
 * Builder unbuilt so callers can add more settings.
 */
package com.valrenia.core.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MDisplayOptionsController {

    public enum CacheType {
        /**
         * Chooses which caches createOptionsWithCache turns on: both, disk only, memory only, or
         * neither.
         */
        ALL, DISK, MEMORY, NONE
    }

    /**
     * The Builder is changed in place, so the caller keeps using the same instance afterwards.
     */
    public static void setCacheFlags(Builder displayOptions, boolean isMemoryCache, boolean isDiskCache) {
        displayOptions.cacheInMemory(isMemoryCache).cacheOnDisk(isDiskCache);
    }

    public static void setPlaceholders(Builder displayOptions, int resourceId) {
        // One drawable covers loading, failure and empty URI alike; createSizedOptions splits
        // empty URI off.
        displayOptions.showImageOnLoading(resourceId).showImageOnFail(resourceId).showImageForEmptyUri(resourceId);
    }

    public static void setRgb565(Builder displayOptions) {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha.
        displayOptions.bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Turns off both caches, so each display loads the image again from its source.
     */
    public static DisplayImageOptions createOptions(int drawableResource) {
        Builder displayOptions = new Builder().considerExifParams(true);
        setCacheFlags(displayOptions, false, false);
        setPlaceholders(displayOptions, drawableResource);
        return displayOptions.build();
    }

    /**
     * Placeholders are set first; the switch then picks the cache flags, for example DISK gives
     * memory false and disk true.
     */
    public static DisplayImageOptions createOptionsWithCache(int drawableResource, CacheType cacheType) {
        Builder displayOptions = new Builder().considerExifParams(true);
        setPlaceholders(displayOptions, drawableResource);

        switch (cacheType) {
            case ALL:
                setCacheFlags(displayOptions, true, true);
                break;

            case DISK:
                setCacheFlags(displayOptions, false, true);
                break;

            case MEMORY:
                setCacheFlags(displayOptions, true, false);
                break;

            case NONE:
            // NONE shares its branch with default, so both caches are off.
            default:
                setCacheFlags(displayOptions, false, false);
                break;
        }
        return displayOptions.build();
    }

    /**
     * Both caches are on, but no placeholders are set, so nothing shows while loading or on
     * failure.
     */
    public static DisplayImageOptions createCachedOptions() {
        Builder displayOptions = new Builder().considerExifParams(true);
        setCacheFlags(displayOptions, true, true);
        return displayOptions.build();
    }

    /**
     * Returns a builder with memory and disk caching enabled, for further customisation.
     */
    public static Builder createOptionsBuilder() {
        Builder builder = new Builder().considerExifParams(true);
        setCacheFlags(builder, true, true);
        return builder;
    }

    public static DisplayImageOptions createMemoryCacheOptions(int drawableResource) {
        Builder displayOptions = new Builder().considerExifParams(true);
        setCacheFlags(displayOptions, true, false);
        setPlaceholders(displayOptions, drawableResource);
        return displayOptions.build();
    }

    public static DisplayImageOptions createDiskCacheOptions(int drawableResource) {
        Builder displayOptions = new Builder().considerExifParams(true);
        setCacheFlags(displayOptions, false, true);
        setPlaceholders(displayOptions, drawableResource);
        return displayOptions.build();
    }

    /**
     * Like fully cached options, but decodes to RGB_565 to cut memory for images without
     * transparency.
     */
    public static DisplayImageOptions createRgb565Options(int drawableResource) {
        Builder displayOptions = new Builder().considerExifParams(true);
        setCacheFlags(displayOptions, true, true);
        setPlaceholders(displayOptions, drawableResource);
        setRgb565(displayOptions);
        return displayOptions.build();
    }

    public static DisplayImageOptions createStretchedOptions(int drawableResource) {
        Builder displayOptions = new Builder().considerExifParams(true);
        setCacheFlags(displayOptions, true, true);
        setPlaceholders(displayOptions, drawableResource);
        setRgb565(displayOptions);
        // EXACTLY_STRETCHED scales the decoded image to exactly the target size, stretching it up
        // if it is smaller.
        displayOptions.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        return displayOptions.build();
    }

    /**
     * Creates cached DisplayImageOptions with one placeholder for empty uris and another for the remaining states.
     */
    public static DisplayImageOptions createSizedOptions(int drawableResourceEmpty, int drawableResourceError) {
        Builder displayOptions = new Builder().considerExifParams(true);

        setCacheFlags(displayOptions, true, true);
        // For example, createSizedOptions(e, x) shows x while loading and on failure, and e only
        // when the URI is empty.
        displayOptions.showImageOnLoading(drawableResourceError).showImageOnFail(drawableResourceError).showImageForEmptyUri(drawableResourceEmpty);

        return displayOptions.build();
    }
}
