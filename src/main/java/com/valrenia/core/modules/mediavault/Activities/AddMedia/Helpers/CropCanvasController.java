package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import butterknife.BindView;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Holds only the crop view binding.
 */
public class CropCanvasController {

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
}
