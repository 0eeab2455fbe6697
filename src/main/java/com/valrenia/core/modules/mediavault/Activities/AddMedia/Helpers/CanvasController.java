/*
 * Shows the sticker-editing canvas for the activity's current item. When the view state is
 * STICKERS and the item is local, refresh shows the container, clears the canvas, loads the item
 * as background and adds one StickerImageView per sticker in the activity's working edit layer.
 * Otherwise it hides the container. Each sticker view is placed at its layer's x and y. Editing a
 * sticker moves its layer and makes the activity refresh its action views.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.StickerLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.stickerview.StickerImageView;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.stickerview.StickerView;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.AspectImageView;

public class CanvasController {

    @BindView(R.id.canvasView)
    FrameLayout canvasView;

    @BindView(R.id.canvasBGImage)
    AspectImageView canvasBGImage;

    private boolean visible;
    private final View container;
    private final AddMediaActivity activity;


    /**
     * Background options: empty placeholders, a 500 ms fade-in, memory cache only, and no pre- or
     * post-processing.
     */
    DisplayImageOptions canvasDisplayOptions(final Context context, final LocalMediaObj media, final EditLayer editLayer) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))


                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();


    }


    /**
     * Fills canvasView and canvasBGImage from the container through CanvasController_ViewBinding.
     */
    public CanvasController(AddMediaActivity activity, View container) {
        this.activity = activity;
        this.container = container;
        ButterKnife.bind(this,container);

    }

    /**
     * The sticker view is added and positioned at once, while its bitmap is set later by the
     * loader callback.
     */
    private void addSticker(final StickerLayer layer) {
        final StickerImageView sticker = new StickerImageView(activity);


        // Loads the sticker image asynchronously and sets it on the sticker when it arrives.
        ImageLoader.getInstance().loadImage(layer.getUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                sticker.setImageBitmap(loadedImage);
            }
        });
        canvasView.addView(sticker);
        Logg.logDebug("LLLKKK","addSticker on canvas : " +layer.getX() + " : " + layer.getY());
        Logg.logDebug("LLLKKK","canvas size : " +canvasView.getWidth() + " : " + canvasView.getHeight());
        // setX and setY place the view relative to canvasView, using the layer's stored
        // coordinates.
        sticker.setX(layer.getX());
        sticker.setY(layer.getY());
        sticker.setOnEditListener(new StickerView.EditListener() {
            @Override
            public void onEdited(float first, float x, float y, float last) {
                // edited refers to the same StickerLayer object, so setPosition updates the layer
                // this view was built from. refreshAll then lets the action views reflect it.
                StickerLayer edited = layer;
                edited.setPosition(x, y);
                Logg.logDebug("LLLKKK","onEdited : " +edited.getX() + " : " + edited.getY());
                activity.getActionViewsHolder().refreshAll();
            }
        });
    }

    public void loadBackground(LocalMediaObj media) {

        // The aspect ratio is updated only when both sizes are non-zero, which avoids dividing by
        // a zero height. Otherwise the view keeps its previous ratio.
        if (media.getHeight() != 0 && media.getWidth() != 0) {
            float aspect = media.getWidth() / media.getHeight();
            canvasBGImage.setAspectRatio(aspect);
        }

        MImageLoader.getInstance().displayImage(media.getMediaUrl(),
                canvasBGImage,
                canvasDisplayOptions(activity, media, media.getEditLayer()));
    }



    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.visible = visible;
    }

    public void refresh() {
        // Without a current item or its edit layer, the canvas is left as it is.
        if (activity.getCurrentItem() == null || activity.getCurrentItem().getEditLayer() == null)
            return;
        // dirty is true when the activity's working edit layer differs from the one stored on the
        // current item.
        boolean dirty = !activity.getCurrentItem().getEditLayer().isSameAs(activity.getEditLayer());

        if (activity.getViewState().equals(AddMediaActivity.ViewState.STICKERS)
                && activity.getCurrentItem().isLocal()) {

            LocalMediaObj media = activity.getCurrentItem().getLocalMedia();
            setVisible(true);

            // Clearing first keeps repeated refreshes from stacking duplicate sticker views.
            canvasView.removeAllViews();

            loadBackground(media);

            // Apply all stickers
            if (dirty) {
                // Stickers are drawn from the activity's working edit layer.
                for (StickerLayer layer : activity.getEditLayer().getStickers()) {
                    addSticker(layer);

                }
            } else {
                if (activity.getEditLayer().stickers.size() > 0) {
                    for (StickerLayer layer : activity.getEditLayer().getStickers()) {
                        addSticker(layer);
                    }
                }
            }

        } else {
            // The canvas is hidden in every other view state and for non-local items.
            setVisible(false);
        }
    }
}
