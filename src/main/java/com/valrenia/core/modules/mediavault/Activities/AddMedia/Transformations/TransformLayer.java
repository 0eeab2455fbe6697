/*
 * Holds a crop rectangle as fractions of the image size and applies it to bitmaps. fromJson fills
 * any missing edge with the full-image default, toJson writes all edges back, and applyCrop
 * converts the fractions to pixels.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransformLayer {
    private String name;
    /**
     * Each edge is a fraction from 0 to 1, measured from the top or left. The defaults keep the
     * whole image.
     */
    private double cropTop=0;
    private double cropBottom=1;
    private double cropLeft=0;
    private double cropRight=1;


    /**
     * Each fraction is multiplied by the bitmap size and truncated. For example, a 1000x800 bitmap
     * with cropLeft 0.1, cropRight 0.9, cropTop 0 and cropBottom 0.5 gives an 800x400 region
     * starting at (100, 0). Bitmap.createBitmap throws if the region is empty or extends outside
     * the bitmap, so right must exceed left and bottom must exceed top.
     */
    public static Bitmap applyCrop(Bitmap b, TransformLayer transform) {
        if (transform == null)
            return b;
        // An identity matrix, so the region is copied without scaling or rotation.
        Matrix matrix = new Matrix();
        int top = (int) (transform.getCropTop() * b.getHeight());
        int bottom = (int) (transform.getCropBottom() * b.getHeight());
        int left = (int) (transform.getCropLeft() * b.getWidth());
        int right = (int) (transform.getCropRight() * b.getWidth());
        Logg.logError("TEST CROP : ", "top : " + transform.toJson());
        Logg.logError("TEST ORIGINAL : ", "width : " + b.getWidth() + " height : "
                + b.getHeight() + " left : " + left + " right : " + right);
        return Bitmap.createBitmap(b, left, top, right - left, bottom - top, matrix, true);
    }

    /**
     * Missing keys keep the full-image defaults. A value of the wrong type is rethrown as a
     * RuntimeException.
     */
    public static TransformLayer fromJson(JSONObject jsonObject) {
        TransformLayer transformLayer = new TransformLayer();
        try {
            transformLayer.name = jsonObject.has("name") ? jsonObject.getString("name") : "";
            transformLayer.cropTop = jsonObject.has("cropTop") ? jsonObject.getDouble("cropTop") : 0;
            transformLayer.cropLeft = jsonObject.has("cropLeft") ? jsonObject.getDouble("cropLeft") : 0;
            transformLayer.cropRight = jsonObject.has("cropRight") ?
                    jsonObject.getDouble("cropRight") : 1;
            transformLayer.cropBottom = jsonObject.has("cropBottom") ?
                    jsonObject.getDouble("cropBottom") : 1;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return transformLayer;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", this.name);
            jsonObject.put("cropTop", this.cropTop);
            jsonObject.put("cropLeft", this.cropLeft);
            jsonObject.put("cropRight", this.cropRight);
            jsonObject.put("cropBottom", this.cropBottom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(jsonObject);
    }

    public double getCropTop() {
        return cropTop;
    }

    public double getCropBottom() {
        return cropBottom;
    }

    public double getCropLeft() {
        return cropLeft;
    }

    public double getCropRight() {
        return cropRight;
    }
}
