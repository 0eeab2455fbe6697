/*
 * Shows one RecyclerView row with up to two media thumbnails, each with a remove cross. bind takes
 * the pair for the row, hides any slot whose item is null, and passes cross taps to the
 * AdapterActionInterface as the item's unique id. Each slot is a ViewHolderChild that loads its
 * thumbnail through MImageLoader with one of three option sets: shared options for local items
 * with a compressed path, per-item options that process the bitmap for other local items, and
 * disk-cached options for remote items.
 */
package com.valrenia.core.modules.mediavault.Activities.AlbumCreation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.EditLayerUtils;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    AdapterActionInterface actionListener;

    /**
     * There is one child per imageViews entry, in the same order, so index 0 is iv_image1 and
     * index 1 is iv_image2; bind relies on this pairing.
     */
    List<ViewHolderChild> childHolders = new ArrayList<>();

    /**
     * Used for local items with a compressed path, caching in memory only and leaving EXIF
     * rotation to the loader; the FadeInBitmapDisplayer flags allow the 500 ms fade only for loads
     * reported as coming from the network.
     */
    private static DisplayImageOptions localDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false))
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();


    // Scales, rotates by EXIF and applies any edit layer before display
    private static DisplayImageOptions buildLocalOptions(final Context context, final LocalMediaObj localMediaObj) {
        // Built anew on each call because the post-processor captures this item's uri and edit
        // layer; EXIF is handled inside the processor, so considerExifParams is not set here.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .resetViewBeforeLoading(true)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // Scaling comes first, so rotation and edits run on the smaller bitmap,
                        // and the edits are applied to the already rotated image.
                        bitmap = BitmapUtils.scaleDownBitmap(bitmap, 500, false);
                        bitmap = BitmapUtils.rotateBitmapByExif(FileUtils.getPathFromUri(localMediaObj.getUri(), context), bitmap);

                        // Items without an edit layer skip the edit step.
                        if(localMediaObj.getEditLayer() != null) {
                            bitmap = EditLayerUtils.applyEdits(bitmap, localMediaObj.getEditLayer());
                        }

                        return bitmap;
                    }
                })
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
    }



    /**
     * Remote thumbnails are also cached on disk, unlike both local option sets.
     */
    private static DisplayImageOptions remoteDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();



    /**
     * Two slots per row; the cross at the same index removes that slot's item.
     */
    @BindViews({R.id.iv_image1, R.id.iv_image2})
    List<View> imageViews;

    @BindViews({R.id.cross_1, R.id.cross_2})
    List<View> cross;

    private static final int layoutId = R.layout.creatalbum_image_holder;



    /**
     * Inflating with a null root drops the layout's own root params, so full-width, wrap-height
     * params are set by hand; the holder is stored as the view's tag.
     */
    public static View create(Activity activity, AdapterActionInterface actionListener) {
        View itemView = LayoutInflater.from(activity).inflate(layoutId, null);
        itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setTag(new ItemViewHolder(itemView, activity, actionListener));
        return itemView;
    }

    public ItemViewHolder(View itemView, Activity activity, AdapterActionInterface actionListener) {
        super(itemView);
        this.activity = activity;
        this.actionListener = actionListener;
        // Binding must come before the loop, which reads imageViews.
        ButterKnife.bind(this, itemView);

        for(View v: imageViews) {
            childHolders.add(new ViewHolderChild(v));
        }
    }

    /**
     * A null argument hides that slot and its cross instead of binding a child.
     */
    public void bind(final MediaObj first, final MediaObj second) {

        if(first != null) {
            childHolders.get(0).bind(first);
            imageViews.get(0).setVisibility(View.VISIBLE);
            cross.get(0).setVisibility(View.VISIBLE);
        } else {
            imageViews.get(0).setVisibility(View.GONE);
            cross.get(0).setVisibility(View.GONE);
        }

        if(second != null) {
            childHolders.get(1).bind(second);
            imageViews.get(1).setVisibility(View.VISIBLE);
            cross.get(1).setVisibility(View.VISIBLE);
        } else {
            imageViews.get(1).setVisibility(View.GONE);
            cross.get(1).setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind so each cross acts on the items of the current
        // binding; a cross hidden with GONE for a null item cannot be tapped.
        cross.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMedia(first);
            }
        });

        cross.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMedia(second);
            }
        });


    }

    /**
     * Sends only the unique id; the listener handles the removal and any refresh.
     */
    void removeMedia(MediaObj obj) {
        actionListener.onRemoveMedia(obj.getUniqueId());
    }


    /**
     * One thumbnail slot: the image plus a play overlay that is shown only for videos.
     */
    static class ViewHolderChild {

        @BindView(R.id.iv)
        ImageView iv;

        @BindView(R.id.play)
        View play;

        private final View itemView;

        ViewHolderChild(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }


        public void bind(MediaObj obj) {

            play.setVisibility((obj.isVideo()) ? View.VISIBLE : View.GONE);

            // Local items load their media url with local options, and all other items load the
            // s300 size url that ImageController builds from the display url.
            if(obj instanceof LocalMediaObj) {
                LocalMediaObj localMediaObj = (LocalMediaObj) obj;
                DisplayImageOptions localOptions;
                // Items with a compressed path share the static options, and the rest get fresh
                // options with the processing step on each bind.
                if(localMediaObj.hasCompressedPath()) {
                    localOptions = localDisplayOptions;
                } else {
                    localOptions = buildLocalOptions(MainApplication.getInstance(), localMediaObj);
                }
                MImageLoader.getInstance().displayImage(obj.getMediaUrl(), iv, localOptions);
            } else {
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(obj.getDisplayUrl(), ImageController.Size.s300), iv, remoteDisplayOptions);
            }
        }
    }
}
