/*
 * Describes a decorative frame read from JSON and draws it around a photo. applyFrame loads the
 * frame image synchronously through Universal Image Loader, then acts on the frame type. A PNG
 * frame is stretched over the photo. A nine-patch frame becomes a border whose padding enlarges
 * the canvas. Any other type just copies the photo. fromJson and toJson use the same keys,
 * FrameType maps the type string, and the array helpers convert lists of frames.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.utils.NinePatchBuilder;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameLayer implements Serializable{
    private String id;
    private String name;
    private String frameUrl;
    /**
     * fromJson sets this to a parsed value or to UNKNOWN, and applyFrame switches on it.
     */
    private FrameType type;
    private Integer width;
    private Integer height;
    /**
     * The first two values of xBounds and yBounds are passed to NinePatchBuilder as the horizontal
     * and vertical stretch ranges.
     */
    private JSONArray xBounds;
    private JSONArray yBounds;
    /**
     * Padding is given as fractions of the frame image's width (left, right) and height (top,
     * bottom), and is scaled to photo pixels in applyFrame.
     */
    private JSONArray paddingX;
    private JSONArray paddingY;

    public static Bitmap applyFrame(Bitmap b, FrameLayer frameLayer) {
        if (frameLayer == null || frameLayer.getFrameUrl() == null) return b;
        if (b.isRecycled()) return b;
        DisplayImageOptions options =  createDisplayOptions();
        // loadImageSync blocks the calling thread until the image is fetched or read from cache. A
        // null result leaves the photo unframed.
        Bitmap frame = ImageLoader.getInstance().loadImageSync( frameLayer.getFrameUrl(), options);
        if (frame == null) return b;

        switch (frameLayer.type){
            case PNG:
                // Output keeps the input size; the photo is drawn over the whole canvas and
                // the frame image is stretched over the whole canvas.
                Bitmap dest = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(dest);
                cv.drawBitmap(b, new Rect(0,0,b.getWidth(), b.getHeight()), new Rect(0,0,
                        b.getWidth(), b.getHeight()), new Paint());
                Paint p = new Paint();

                cv.drawBitmap(frame, new Rect(0,0,frame.getWidth(), frame.getHeight()), new Rect(0,0,
                        cv.getWidth(), cv.getHeight()), p);
                return dest;
            case NINEPATCH:
                try {
                    // ratio converts frame pixels to photo pixels by comparing the shorter sides.
                    // For example, a 1000x800 photo with a 200x200 frame gives 800/200 = 4. With
                    // paddingX [0.1, 0.1], padLeft and padRight are each 200*0.1*4 = 80, so dest
                    // is 1160 pixels wide.
                    float ratio = 1f*Math.min(b.getWidth(), b.getHeight())/Math.min(frame.getWidth(), frame.getHeight());
                    int padLeft = (int) (frame.getWidth() * frameLayer.paddingX.getDouble(0) * ratio);
                    int padRight = (int) (frame.getWidth() * frameLayer.paddingX.getDouble(1) * ratio);
                    int padTop = (int) (frame.getHeight() * frameLayer.paddingY.getDouble(0) * ratio);
                    int padBottom = (int) (frame.getHeight() * frameLayer.paddingY.getDouble(1) * ratio);

                    dest =  Bitmap.createBitmap(padLeft + b.getWidth()+padRight, padTop + b.getHeight() +padBottom,
                            Bitmap.Config.ARGB_8888);
                    cv = new Canvas(dest);

                     // The photo is placed inside the padding at its own size.
                     Rect rPad = new Rect(padLeft, padTop, padLeft + b.getWidth(), padTop+ b.getHeight());
                    NinePatchDrawable patch = new NinePatchBuilder(MainApplication.getInstance().getResources(), frame)
                            .addXStretch((float)frameLayer.xBounds.getDouble(0), (float) frameLayer.xBounds.getDouble(1))
                            .addYStretch((float) frameLayer.yBounds.getDouble(0),(float)frameLayer.yBounds.getDouble(1))
                            .buildDrawable();
                    Rect r= new Rect(0,0,b.getWidth(), b.getHeight());
                    // The nine-patch is drawn at the photo's size into its own bitmap. That bitmap
                    // is then stretched over the whole padded canvas, on top of the photo.
                    Bitmap frameMask =  Bitmap.createBitmap(r.width(),r.height(),Bitmap.Config.ARGB_8888);
                    Canvas cvMask = new Canvas(frameMask);
                    patch.setBounds(0,0,cvMask.getWidth(), cvMask.getHeight());
                    cvMask.setDensity((int)(400 * ratio));
                    patch.draw(cvMask);
                    cv.drawBitmap(b, new Rect(0,0,b.getWidth(), b.getHeight()), rPad, new Paint());
                    cv.drawBitmap(frameMask, new Rect(0,0,r.width(), r.height()), new Rect(0,0,
                            cv.getWidth(),cv.getHeight()), new Paint());
                } catch (JSONException |RuntimeException e) {
                    e.printStackTrace();
                    return b;
                }
                return dest;
            // Any other type, including a missing one, gets the photo drawn at full size with no
            // frame drawn.
            default:
            case UNKNOWN:
                Bitmap dest_temp =  Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cv_temp = new Canvas(dest_temp);
                cv_temp.drawBitmap(b, new Rect(0,0,b.getWidth(), b.getHeight()), new Rect(0,0,
                        b.getWidth(), b.getHeight()), new Paint());
                return dest_temp;
        }
    }
    /**
     * If StringUtils.isEmpty reports the stored URL as empty, a fixed default frame image URL is
     * returned in its place.
     */
    public String getFrameUrl() {
        if (StringUtils.isEmpty(frameUrl))
            return "https://res.cloudinary.com/example-app/image/upload/v1469104024/memoryframes_01.9.png";
        return frameUrl;
    }

    /**
     * The same placeholder drawable is used while loading, for an empty URI and on failure. Images
     * are cached in memory and on disk, so a frame used again is not downloaded again.
     */
    static DisplayImageOptions  createDisplayOptions(){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * A missing type becomes UNKNOWN, and fromString also maps an unrecognised type to UNKNOWN.
     * Missing width, height, URL and arrays stay null. A value of the wrong type is rethrown as a
     * RuntimeException.
     */
    public static FrameLayer fromJson(JSONObject frame) {
        FrameLayer frameLayer = new FrameLayer();
        try {
            frameLayer.id = frame.has("id")?frame.getString("id"):"";
            frameLayer.name = frame.has("name")?frame.getString("name"):"";
            frameLayer.frameUrl = frame.has("frameUrl")?frame.getString("frameUrl"):null;
            frameLayer.type = frame.has("type")?FrameType.fromString(frame.getString("type")):FrameType.UNKNOWN;
            frameLayer.width =frame.has("width")?frame.getInt("width"):null;
            frameLayer.height = frame.has("height")?frame.getInt("height"):null;
            frameLayer.xBounds = frame.has("xBounds")?frame.getJSONArray("xBounds"):null;
            frameLayer.yBounds = frame.has("yBounds")?frame.getJSONArray("yBounds"):null;
            frameLayer.paddingX = frame.has("paddingX")?frame.getJSONArray("paddingX"):null;
            frameLayer.paddingY = frame.has("paddingY")?frame.getJSONArray("paddingY"):null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return frameLayer;
    }

    /**
     * Entries that are not JSON objects are skipped. A RuntimeException from fromJson is not
     * caught, so it ends the whole call.
     */
    public static ArrayList<FrameLayer> fromJsonArray(JSONArray jsonArray) {
        ArrayList<FrameLayer> frames = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                frames.add(FrameLayer.fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return frames;
    }

    /**
     * type is always written as its lowercase string, so fromJson maps it back to the same
     * constant. type must be non-null, otherwise getValue cannot be called. Other optional fields
     * appear only when set.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.id);
            jsonObject.put("name", this.name);
            jsonObject.put("type", this.type.getValue());
            if (this.width != null) {
                jsonObject.put("width", this.width);
            }
            if (this.height != null)
                jsonObject.put("height", this.height);
            if (this.xBounds != null) {
                jsonObject.put("xBounds", this.xBounds);
            }
            if (this.yBounds != null) {
                jsonObject.put("yBounds", this.yBounds);
            }
            if (this.paddingX != null) {
                jsonObject.put("paddingX", this.paddingX);
            }
            if (this.paddingY != null) {
                jsonObject.put("paddingY", this.paddingY);
            }
            if (this.frameUrl != null) {
                jsonObject.put("frameUrl", this.frameUrl);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(jsonObject);
    }


    public static JSONArray toJsonArray(List<FrameLayer> filterLayers) {
        JSONArray jsonArray = new JSONArray();
        for(FrameLayer f: filterLayers) {
            jsonArray.put(f.toJson());
        }
        return jsonArray;
    }

    public String getId() {
        return id;
    }

    public enum FrameType {
        NINEPATCH, PNG, UNKNOWN;

        /**
         * Only the exact lowercase strings from getValue match. Any difference in case, or a null
         * string, gives UNKNOWN.
         */
        public static FrameType fromString(String str) {
            for(FrameType s: FrameType.values()) {
                if (s.getValue().equals(str)) return s;
            }
            return UNKNOWN;
        }
        public String getValue() {
            switch (this) {
                case NINEPATCH: return "ninepatch";
                case PNG: return "png";
                case UNKNOWN:
                default:
                    return "unknown";
            }
        }
    }
}
