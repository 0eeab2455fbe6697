/*
 * Holds the CropImageView that CropCanvasController_ViewBinding fills from the cropImageView id.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import butterknife.BindView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.valrenia.core.R;

public class CropCanvasController {

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
}
