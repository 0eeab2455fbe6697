/*
 * Describes a colour filter read from JSON and draws it onto bitmaps. applyFilter copies the image
 * through a Paint whose ColorMatrixColorFilter comes from toColorMatrix. It then paints an
 * optional radial gradient over the result. toJson and fromJson use the same keys, and the array
 * helpers convert whole lists of filters.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterLayer implements Serializable {
    private String filterId;
    private String name;
    private Double saturation;
    /**
     * Four numbers used as the red, green, blue and alpha scale factors. An array of any other
     * length is ignored.
     */
    private JSONArray colorScale;
    /**
     * Four rows of five numbers, copied row by row into the 4x5 Android colour matrix.
     */
    private JSONArray colorMatrix;
    /**
     * Each entry has the form [position, colour int] and becomes one gradient stop.
     */
    private JSONArray radialGradient;


    /**
     * When a layer is given, the result is a new ARGB_8888 bitmap of the same size, and the source
     * bitmap is only read.
     */
    public static Bitmap applyFilter(Bitmap b, FilterLayer layer) {
        if (layer == null) return b;
        if (b.isRecycled()) return b;
        Bitmap dest = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(dest);
        cv.drawBitmap(b, 0, 0, layer.toPaint(cv));
        layer.drawRadialGradient(cv);
        return dest;
    }

    /**
     * The gradient is centred on the canvas and its radius is 0.7 of the longer side. For example,
     * a 1000x800 canvas gives centre (500, 400) and radius 700. CLAMP extends the end colours
     * beyond the outermost stops. A stop that fails to parse keeps position 0 and colour 0, and
     * the loop continues with the next stop.
     */
    public void drawRadialGradient(Canvas cv) {
        if (radialGradient == null || radialGradient.length() == 0) return;
        int colors[] = new int[radialGradient.length()];
        float pos[] = new float[radialGradient.length()];
        for(int i = 0 ; i < radialGradient.length(); i++)
            try {
                JSONArray a = radialGradient.getJSONArray(i);
                pos[i] = (float) a.getDouble(0);
                colors[i] = a.getInt(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        int rad = (int) (Math.max(cv.getWidth(), cv.getHeight()) * 0.7);
        Shader shader = new RadialGradient(cv.getWidth()/2, cv.getHeight()/2 , rad, colors, pos, Shader.TileMode.CLAMP);
        Paint p = new Paint();
        p.setShader(shader);
        cv.drawPaint(p);
    }

    /**
     * Saturation is applied first, and the scale is concatenated after it. A four-row colorMatrix
     * then replaces the whole result, which discards saturation and scale. If any row fails to
     * parse, cm keeps the earlier saturation and scale, because the new matrix is assigned only
     * after the loop finishes.
     */
    public ColorMatrix toColorMatrix() {
        ColorMatrix cm = new ColorMatrix();
        if (saturation != null)
            cm.setSaturation((float)saturation.doubleValue());

        if (colorScale != null && colorScale.length() == 4) {
            ColorMatrix scaleMatrix = new ColorMatrix();
            try {
                scaleMatrix.setScale((float) colorScale.getDouble(0), (float) colorScale.getDouble(1),
                        (float) colorScale.getDouble(2), (float) colorScale.getDouble(3));
                cm.postConcat(scaleMatrix);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (colorMatrix !=null && colorMatrix.length() == 4) {
            float[] colArray = new float[4 * 5];
            try {
                for (int c = 0; c < 4; c++) {
                    JSONArray jsonrow = colorMatrix.getJSONArray(c);
                    for (int l = 0; l < 5; l++) {
                        // Row c, column l is stored at index 5*c + l. For example, row 2, column 3
                        // goes to index 13.
                        colArray[5 * c + l] = (float) jsonrow.getDouble(l);
                    }
                }
                cm =  new ColorMatrix(colArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cm;
    }

    public Paint toPaint(Canvas cv) {
        Paint pn = new Paint();
        ColorMatrix cm = toColorMatrix();
        pn.setColorFilter(new ColorMatrixColorFilter(cm));
        return pn;
    }

    /**
     * id and name default to empty strings. The numeric and array fields stay null when absent,
     * and toColorMatrix and drawRadialGradient treat null as no effect. A value of the wrong type
     * is rethrown as a RuntimeException.
     */
    public static FilterLayer fromJson(JSONObject filter) {
        FilterLayer filterLayer = new FilterLayer();
        try {
            filterLayer.filterId = filter.has("id") ? filter.getString("id") : "";
            filterLayer.name = filter.has("name") ? filter.getString("name"): "";
            filterLayer.saturation = filter.has("saturation") ? filter.getDouble("saturation"): null;
            filterLayer.colorScale = filter.has("colorScale")? filter.getJSONArray("colorScale"): null;
            filterLayer.colorMatrix = filter.has("colorMatrix")?filter.getJSONArray("colorMatrix"): null;
            filterLayer.radialGradient = filter.has("radialGradient")?filter.getJSONArray("radialGradient"): null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return filterLayer;
    }


    /**
     * Entries that are not JSON objects are skipped. A RuntimeException from fromJson is not
     * caught, so it ends the whole call.
     */
    public static ArrayList<FilterLayer> fromJsonArray(JSONArray jsonArray) {
        ArrayList<FilterLayer> filters = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                filters.add(FilterLayer.fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filters;
    }

    /**
     * Optional fields are written only when set, which matches the null defaults in fromJson.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.filterId);
            jsonObject.put("name", this.name);
            if (this.saturation != null) {
                jsonObject.put("saturation", this.saturation);
            }
            if (this.colorScale != null) {
                jsonObject.put("colorScale", this.colorScale);
            }
            if (this.colorMatrix != null) {
                jsonObject.put("colorMatrix", this.colorMatrix);
            }

            if (this.radialGradient != null) {
                jsonObject.put("radialGradient", this.radialGradient);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(jsonObject);
    }


    public static JSONArray toJsonArray(List<FilterLayer> filterLayers) {
        JSONArray jsonArray = new JSONArray();
        for(FilterLayer f: filterLayers) {
            jsonArray.put(f.toJson());
        }
        return jsonArray;
    }

    public String getId() {
        return filterId;
    }

}
