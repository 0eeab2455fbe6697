/*
 * Shows one picked photo as a page of the add-media screen, loading it through the shared image
 * loader and drawing any edits on top. newInstance hands in the owning AddMediaActivity, and
 * setPickedObj hands in the item. loadImage runs from both setPickedObj and onCreateView, and
 * returns quietly until the activity, the item and the bound view are all present, so whichever
 * arrives last starts the load. Which edit layer is drawn depends on whether this page is the
 * activity's current item and on the activity's view state. A loading indicator stays visible
 * while a load runs.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.EditLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.EditLayerUtils;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.FileUtils;

public class ImagePreviewFragment extends Fragment {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.loading)
    View loading;

    /**
     * Set only by newInstance; an instance built any other way keeps null here, and loadImage
     * returns without loading.
     */
    private AddMediaActivity activity;
    private PickedObj pickedObj;

    public static ImagePreviewFragment newInstance(AddMediaActivity activity) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Builds the options for each load: scaling and rotation run in the pre-processor, edits in
     * the post-processor. Universal Image Loader applies the pre-processor before a bitmap enters
     * the memory cache and the post-processor after it comes out. Edits are therefore never baked
     * into a cached bitmap, and a changed layer shows on the next load.
     */
    DisplayImageOptions buildDisplayOptions(final Context context, final PickedObj pickedObj, final EditLayer layer) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        Bitmap mybm = null;
                        // Local files are scaled down with a limit of 512 passed to
                        // scaleDownBitmap, then turned upright from the EXIF data at the file's
                        // path. Server images pass through unchanged.
                        if (pickedObj.getMediaObj() instanceof LocalMediaObj) {
                            bitmap = BitmapUtils.scaleDownBitmap(bitmap, 512, false);
                            mybm = BitmapUtils.rotateBitmapByExif(FileUtils.getPathFromUri(((LocalMediaObj) pickedObj.getMediaObj()).getUri(), context), bitmap);
                        } else {
                            return bitmap;
                        }
                        return mybm;
                    }
                })
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // A null layer means no edits, so the bitmap is shown as decoded.
                        if (layer != null) {
                            return EditLayerUtils.applyEdits(bitmap, layer);
                        }
                        return bitmap;
                    }
                })
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheInMemory(!(pickedObj.getMediaObj() instanceof LocalMediaObj))
                .cacheOnDisk(true)
                .build();

        return displayImageOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.image_preview_item, container, false);

        // Views must be bound before loadImage, which returns early while image is null.
        ButterKnife.bind(this, parent);
        initViews();

        loadImage();

        return parent;
    }

    void loadImage() {
        if(activity == null){
            return;
        }
        if(pickedObj == null){
            return;
        }

        if(image == null){
            return;
        }

        // For the current item, the ALL_PHOTOS state draws only the item's own layer; any other
        // state merges that layer with the activity's layer. Other pages show server media without
        // edits and local media with its own layer. Every case requests the s500 size URL.
        if (activity.getCurrentItem().equals(pickedObj)) {
            if (activity.getViewState().equals(AddMediaActivity.ViewState.ALL_PHOTOS)) {
                MImageLoader.getInstance().displayImage(
                        ImageController.getImageUrl(pickedObj.getMediaObj().getMediaUrl(), ImageController.Size.s500),
                        image,
                        buildDisplayOptions(getContext(), pickedObj, pickedObj.getEditLayer()),
                        createLoadingListener());
            } else {
                MImageLoader.getInstance().displayImage(
                        ImageController.getImageUrl(pickedObj.getMediaObj().getMediaUrl(), ImageController.Size.s500),
                        image,
                        buildDisplayOptions(getContext(), pickedObj, EditLayer.merge(pickedObj.getEditLayer(), activity.getEditLayer())),
                        createLoadingListener());
            }
        } else {
            if (pickedObj.getMediaObj() instanceof ServerMediaObj) {
                MImageLoader.getInstance().displayImage(
                        ImageController.getImageUrl(pickedObj.getMediaObj().getMediaUrl(), ImageController.Size.s500),
                        image,
                        buildDisplayOptions(getContext(), pickedObj, (EditLayer) null),
                        createLoadingListener());
            } else {
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(
                        pickedObj.getMediaObj().getMediaUrl(), ImageController.Size.s500),
                        image,
                        buildDisplayOptions(getContext(), pickedObj, pickedObj.getEditLayer()),
                        createLoadingListener());
            }
        }
    }

    /**
     * Each end state (failed, complete or cancelled) hides the indicator that onLoadingStarted
     * showed, so it does not stay visible after a load ends.
     */
    private SimpleImageLoadingListener createLoadingListener() {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loading.setVisibility(View.GONE);
            }
        };
    }

    /**
     * May run before onCreateView; loadImage then returns on the null view, and onCreateView loads
     * the image later.
     */
    public void setPickedObj(PickedObj pickedObj) {
        this.pickedObj = pickedObj;
        loadImage();
    }

    private void initViews() {

    }

    /**
     * When this page becomes the one the user sees, the activity refreshes its action views to
     * match it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity!= null) {
            activity.refreshActionViews();
        }
    }


}
