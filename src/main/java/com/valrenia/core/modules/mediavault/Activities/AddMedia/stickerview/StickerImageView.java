package com.valrenia.core.modules.mediavault.Activities.AddMedia.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker showing an image.
 */
public class StickerImageView extends StickerView {

    private ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getMainView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
        }
        return imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        ((ImageView) getMainView()).setImageBitmap(bitmap);
    }
}
