/*
 * Rewrites an image URL on the app's CDN into a sized variant of the form cdnUrl + "image/" +
 * "WxH" (with ",c_fill" when filling) + "/" + last path segment. URLs that are empty, null, not on
 * either CDN host, or asked for an HD size are returned unchanged.
 */
package com.valrenia.core.controllers;

import com.valrenia.core.utils.Settings;

public class ImageController {

    public static String IMAGE_PATH = "image/";

    public enum Size {
        s50,
        s100,
        s150,
        s200,
        s300,
        s400,
        s500,
        s800,
        sHD;

        /**
         * sHD maps to 0, which getImageUrl treats as invalid, so an HD request always returns the
         * original URL.
         */
        public int getPixels() {
            switch (this) {
                case s50:
                    return 50;
                case s100:
                    return 100;
                case s150:
                    return 150;
                case s200:
                    return 200;
                case s300:
                    return 300;
                case s400:
                    return 400;
                case s500:
                    return 500;
                case s800:
                    return 800;
                case sHD:
                    return 0;
                default:
                    return 0;
            }
        }
    }

    public enum CropStyle {
        FIT,
        FILL;
    }

    /**
     * Uses a square size with FIT cropping.
     */
    public static String getImageUrl(String originalImageUrl, Size height) {
        return getImageUrl(originalImageUrl, height, CropStyle.FIT);
    }

    public static String getImageUrl(String originalImageUrl, Size height, CropStyle style) {
        return getImageUrl(originalImageUrl, height, height, style);
    }

    public static String getImageUrl(String originalImageUrl, Size width, Size height, CropStyle style) {
        // A zero in either dimension, which only sHD produces, counts as invalid.
        boolean invalid = height.getPixels() == 0 || width.getPixels() == 0;
        if (originalImageUrl == null || originalImageUrl.length() == 0 || (!originalImageUrl.contains(Settings.getCdnHost()) && !originalImageUrl.contains(Settings.getBetaCdnHost())) || invalid) {
            return originalImageUrl;
        }

        // The last path segment is taken as the image hash; for a URL ending in "/abc" it is
        // "abc".
        String imageHash = originalImageUrl.substring(originalImageUrl.lastIndexOf('/') + 1, originalImageUrl.length());
        String cdnUrl;

        // The beta host is checked first, so a URL that contains both hosts is mapped to the beta
        // CDN.
        if(originalImageUrl.contains(Settings.getBetaCdnHost())) {
            cdnUrl = Settings.getBetaCdnUrl();
        } else if(originalImageUrl.contains(Settings.getCdnHost())) {
            cdnUrl = Settings.getCdnUrl();
        }  else {
            return originalImageUrl;
        }

        String imageUrl = cdnUrl + IMAGE_PATH;

        // With s200 by s100 and FILL this gives cdnUrl + "image/200x100,c_fill/abc".
        imageUrl += width.getPixels() + "x" + height.getPixels();
        if (style == CropStyle.FILL) {
            imageUrl += ",c_fill";
        }
        imageUrl += "/" + imageHash;
        return imageUrl;
    }
}
