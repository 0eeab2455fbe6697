/*
 * Holds one set of photo edits: an optional frame, filter and crop transform, plus a list of
 * stickers. It converts that set to and from JSON. fromJson and toJson handle only the frame,
 * filter and transform keys, and each layer class reads or writes its own part. Stickers exist
 * only in memory. isSameAs compares two sets by the JSON text of each layer. merge builds a new
 * set from two, with the second set's frame and filter taking precedence over the first's.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FilterLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FrameLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.StickerLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.TransformLayer;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditLayer implements Serializable{
    FrameLayer frame;
    TransformLayer transform;
    FilterLayer filter;
    /**
     * Starts as an empty list, so addSticker and getStickers need no null check. getStickers
     * returns this same list, so changes made through it show up here.
     */
    List<StickerLayer> stickers = new ArrayList<>();

    public EditLayer() {

    }

    public EditLayer(FilterLayer filter) {
        this.filter = filter;
    }

    public EditLayer(FrameLayer frame) {
        this.frame = frame;
    }


    /**
     * A missing key leaves that layer null. A key that is present but does not hold an object
     * makes getJSONObject throw, and the error is rethrown unchecked, so the caller gets an
     * exception instead of a partly filled layer.
     */
    public static EditLayer fromJson(JSONObject jsonObject) {
        EditLayer editLayer = new EditLayer();
        try {
            editLayer.frame = jsonObject.has("frame") ? FrameLayer.fromJson(jsonObject.getJSONObject("frame")) : null;
            editLayer.filter = jsonObject.has("filter") ? FilterLayer.fromJson(jsonObject.getJSONObject("filter")) : null;
            editLayer.transform = jsonObject.has("transform") ? TransformLayer.fromJson(jsonObject.getJSONObject("transform")): null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return editLayer;
    }
    /**
     * An absent layer writes no key, so running fromJson on this output restores it as null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if(frame!= null) {
                jsonObject.put("frame", frame.toJson());
            }
            if(filter != null) {
                jsonObject.put("filter", filter.toJson());
            }
            if(transform != null) {
                jsonObject.put("transform", transform.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(jsonObject);
    }

    public void setFrame(FrameLayer frame) {
        this.frame = frame;
    }

    public void setFilter(FilterLayer filter) {
        this.filter = filter;
    }

    /**
     * A layer counts as equal when both sides lack it, or when both serialize to the same JSON
     * text. Stickers are not compared. The argument must be non-null.
     */
    public boolean isSameAs(EditLayer editLayer) {
        boolean filterSame = (filter == null && editLayer.filter==null) || (filter != null && editLayer.filter != null &&
                filter.toJson().toString().equals(editLayer.filter.toJson().toString()));
        boolean frameSame = (frame == null && editLayer.frame == null) || (frame != null && editLayer.frame != null &&
                frame.toJson().toString().equals(editLayer.frame.toJson().toString()));
        boolean transformSame = (transform == null && editLayer.transform == null) ||( (transform != null && editLayer.transform != null
                && transform.toJson().toString().equals(editLayer.transform.toJson().toString())));
        return frameSame && filterSame && transformSame;
    }

    public FilterLayer getFilter() {
        return filter;
    }

    public List<StickerLayer> getStickers() {
        return stickers;
    }

    public FrameLayer getFrame() {
        return frame;
    }

    public void addSticker(StickerLayer stickerLayer) {
        stickers.add(stickerLayer);
    }

    /**
     * Only frame and filter are checked, so a set holding just a transform or stickers reports
     * empty.
     */
    public boolean isEmpty() {
        return getFrame() == null && getFilter() == null;
    }

    public TransformLayer getTransform() {
        return transform;
    }

    /**
     * If either side is null, the other is returned unchanged, so two nulls give null. Otherwise
     * each frame and filter is rebuilt into a new object through toJson and fromJson, base first
     * and override second. The override's layer therefore wins when both have one. For example,
     * base with frame A and filter F plus override with frame B gives frame B and filter F.
     * Transform and stickers are not carried into the result.
     */
    public static EditLayer merge(EditLayer base, EditLayer override) {
        EditLayer editLayer = new EditLayer();
        if (base == null) {
            return override;
        }
        if (override == null) {
            return base;
        }
        if (base.getFrame() != null) {
            editLayer.setFrame(FrameLayer.fromJson(base.getFrame().toJson()));
        }
        if (override.getFrame() != null) {
            editLayer.setFrame(FrameLayer.fromJson(override.getFrame().toJson()));
        }
        if (base.getFilter() != null) {
            editLayer.setFilter(FilterLayer.fromJson(base.getFilter().toJson()));
        }
        if (override.getFilter() != null) {
            editLayer.setFilter(FilterLayer.fromJson(override.getFilter().toJson()));
        }
        return editLayer;
    }
}
