/*
 * Runs a bitmap through an edit set in a fixed order: crop, then filter, then frame. A null edit
 * set or a recycled bitmap returns the input as it is.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations;

import android.graphics.Bitmap;

import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.EditLayer;

public class EditLayerUtils {
    public static Bitmap applyEdits(Bitmap b, EditLayer editLayer) {
        if (editLayer == null || b.isRecycled()) return b;
        Bitmap crop =  TransformLayer.applyCrop(b,editLayer.getTransform());
        Bitmap filtred = FilterLayer.applyFilter(crop, editLayer.getFilter());
        // The frame is applied last, so its border is neither cropped nor recoloured by the
        // filter.
        Bitmap overlay = FrameLayer.applyFrame(filtred, editLayer.getFrame());
        return overlay;
    }
}
