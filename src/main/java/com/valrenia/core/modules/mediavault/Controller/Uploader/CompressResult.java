/*
 * Holds background compression output keyed by media unique id: file paths and image bounds.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader;

import android.graphics.Rect;

import java.util.Map;

class CompressResult {
    Map<String, String> paths;
    Map<String, Rect> thumbnails;
}
