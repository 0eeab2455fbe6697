/*
 * Shows one media item in a tile with a date text, a play badge for videos, an upload-status
 * badge, a selection overlay and an image loaded through MImageLoader. bind fills these views and
 * wires a tap to deselect and a long press to select on the SelectableMediaActivity. loadImage
 * then picks the options by media kind: a shared set for local media with a compressed path, a new
 * set per call that scales, rotates and applies edits for other local media, and a disk-cached set
 * for remote media fetched at size s300.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.EditLayerUtils;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.FileUtils;
import com.valrenia.core.views.SingleClickListener;

class SingleImageViewHolder {


    /**
     * Receives the select, deselect and isSelected calls for this tile's media.
     */
    private SelectableMediaActivity activity;
    public View view;
    int layoutId = R.layout.adapter_album_image;


    @BindView(R.id.overlay_selection)
    View overlay_selection;

    @BindView(R.id.tv_bottom)
    TextView tv_bottom;


    @BindView(R.id.iv)
    ImageView iv;

    @BindView(R.id.play)
    View play;

    @BindView(R.id.status_uploaded)
    View status_uploaded;

    @BindView(R.id.status_uploading)
    View status_uploading;


    /**
     * ButterKnife.bind runs before this.view is assigned, which is fine because its lookups use
     * the view parameter.
     */
    SingleImageViewHolder(View view, SelectableMediaActivity activity) {
        this.activity = activity;
        ButterKnife.bind(this, view);
        this.view = view;
        tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);

        iv = (ImageView) view.findViewById(R.id.iv);

        play = view.findViewById(R.id.play);
        status_uploaded = view.findViewById(R.id.status_uploaded);
        status_uploading = view.findViewById(R.id.status_uploading);
        overlay_selection = view.findViewById(R.id.overlay_selection);

    }


    public void bind(final MediaObj media, String ownerName) {

        // String concatenation turns whatever getDateTaken returns into text.
        tv_bottom.setText("" + media.getDateTaken());

        play.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);

        // Local media shows the uploading badge and remote media shows neither badge;
        // status_uploaded is hidden in both branches.
        boolean isLocalMedia = (media instanceof LocalMediaObj);

        if (isLocalMedia) {
            status_uploaded.setVisibility(View.GONE);
            status_uploading.setVisibility(View.VISIBLE);
        } else {
            status_uploaded.setVisibility(View.GONE);
            status_uploading.setVisibility(View.GONE);
        }

        loadImage(media);

        // The listeners are replaced on every bind and each one captures this call's media, so a
        // recycled tile reports the item it shows now.
        setClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SingleImageViewHolder.this.activity.deselect(media);
            }
        });


        setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                SingleImageViewHolder.this.activity.select(media);
                // Returning true consumes the long press, so the click does not also fire on
                // release.
                return true;
            }
        });

        // The overlay reflects selection only at bind time; this holder does not change it when
        // the listeners fire, so a rebind is needed to update it.
        overlay_selection.setVisibility(activity.isSelected(media) ? View.VISIBLE : View.GONE);

    }

    /**
     * Used for local media that already has a compressed path. It shows the empty drawable while
     * loading and for an empty URI or a failure, fades in over 500 ms only for images loaded from
     * the network, and caches in memory only.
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


    /**
     * Same as localDisplayOptions except that images are also cached on disk, for remote
     * thumbnails.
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
     * Built on each call because the post-processor captures this media item. After decoding, the
     * bitmap is passed to BitmapUtils.scaleBitmap with 512, rotated by the orientation FileUtils
     * reads from the media URI, and run through EditLayerUtils.applyEdits when an edit layer
     * exists. This path uses the grey placeholder and no disk cache.
     */
    private DisplayImageOptions buildLocalOptions(final Context context, final LocalMediaObj media) {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_grey)
                .showImageForEmptyUri(R.drawable.empty_grey)
                .showImageOnFail(R.drawable.empty_grey)
                .resetViewBeforeLoading(true)

                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        bitmap = BitmapUtils.scaleBitmap(bitmap, 512, false);
                        Bitmap toSave = BitmapUtils.rotateBitmap(FileUtils.getOrientation(media.getUri(), context), bitmap);

                        if (media.getEditLayer() != null) {
                            return EditLayerUtils.applyEdits(toSave, media.getEditLayer());
                        } else {
                            return toSave;
                        }

                    }
                })

                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
    }


    private void loadImage(MediaObj mediaObj) {

        if (mediaObj instanceof LocalMediaObj) {

            LocalMediaObj localMediaObj = (LocalMediaObj) mediaObj;

            // Media with a compressed path skip the scale, rotate and edit step and use the shared
            // static options; other local media get a new options object on each load.
            DisplayImageOptions displayOptions = localMediaObj.hasCompressedPath() ? localDisplayOptions :
                    buildLocalOptions(MainApplication.getInstance(), localMediaObj);

            MImageLoader.getInstance().displayImage(mediaObj.getMediaUrl(), iv, displayOptions);

        } else {

            // Remote media load from the display URL resized by ImageController to Size.s300, not
            // from getMediaUrl.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(mediaObj.getDisplayUrl(), ImageController.Size.s300), iv, remoteDisplayOptions);

        }


    }


    public void setClickListener(SingleClickListener slc) {
        view.setOnClickListener(slc);
    }


    public void setLongClickListener(View.OnLongClickListener ll) {
        view.setOnLongClickListener(ll);
    }


    /**
     * Lets CompoundImageViewBuilder show or hide the whole tile.
     */
    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}
