/*
 * Feeds the tile strip under the add-media editor, where one adapter serves four modes chosen by
 * the activity's view state: picked media plus an optional add-more tile, stickers, filters and
 * frames. getItemCount and bindListItem both read activity.getViewState() when they are called, so
 * after the state changes the owner must call notifyDataSetChanged for the count and the bindings
 * to match. The filter and frame lists start empty and are filled once the edit options load.
 * Thumbnails go through Universal Image Loader with per-mode DisplayImageOptions that scale,
 * rotate and apply the item's edit layer. Each tile's click calls back into the activity.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.EditLayerUtils;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FilterLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FrameLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.StickerLayer;
import com.valrenia.core.modules.mediavault.Controller.Helpers.MediaEditOptionsController;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.FileUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomRecyclerAdapter extends RecyclerView.Adapter {

    private final AddMediaActivity activity;
    /**
     * This is the same list object the caller passed in, not a copy, so the caller's changes to it
     * show up after the next notifyDataSetChanged.
     */
    private List<PickedObj> pickedItems;

    /**
     * filterLayers and frameLayers are filled only by the edit-options callback in the
     * constructor. Until onLoaded runs, FILTER and FRAMES mode each show only their leading tile.
     */
    private final List<FilterLayer> filterLayers = new ArrayList<>();
    private final List<FrameLayer> frameLayers = new ArrayList<>();
    /**
     * Holds every StickerType constant in declaration order, so position n in STICKERS mode binds
     * stickerTypes.get(n).
     */
    private final List<StickerLayer.StickerType> stickerTypes = new ArrayList<>(Arrays.asList(StickerLayer.StickerType.values()));

    private final MediaEditOptionsController editOptionsController;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        this.bindListItem((ListItemViewHolder)baseHolder, position);
    }
    /**
     * Package-private, so only classes in this package, such as BottomRecyclerHolder, can create
     * the adapter.
     */
    BottomRecyclerAdapter(AddMediaActivity activity, List<PickedObj> pickedItems) {
        this.pickedItems = pickedItems;
        this.activity = activity;

        editOptionsController = MediaEditOptionsController.getInstance();
        // onLoaded replaces both layer lists wholesale and rebinds everything. onError leaves the
        // lists as they were.
        editOptionsController.getEditOptions(new MediaEditOptionsController.EditOptionsDataCallback() {
            @Override
            public void onLoaded(MediaEditOptionsController.EditOptions options) {
                filterLayers.clear();
                filterLayers.addAll(options.getFilterLayers());
                frameLayers.clear();
                frameLayers.addAll(options.getFrameLayers());
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {

            }
        });

    }
    /**
     * Inflates the addmedia_recycler_item layout and wraps it
     * in a new ListItemViewHolder.
     */
    public ListItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.addmedia_recycler_item, parent, false);
        return new ListItemViewHolder(itemView);
    }

    /**
     * Binds the thumbnail and click action of the item at the given position,
     * depending on the activity's current view state.
     */
    public void bindListItem(ListItemViewHolder holder, int position) {
        // Records the last holder bound. RecyclerView binds in any order, so this is not
        // necessarily the holder of the selected item.
        currentHolder = holder;
        // Holders are reused across modes and items, so visibility is reset first. Without this, a
        // tile that last showed a video icon or a hidden add-more slot would carry that state
        // over.
        holder.image.setVisibility(View.VISIBLE);
        holder.play_icon.setVisibility(View.GONE);

        switch (activity.getViewState()) {
            case ALL_PHOTOS: {

                // Position equal to the list size is the extra slot that getItemCount adds. For
                // example, with 3 picked items, positions 0 to 2 are media and position 3 is
                // add-more. canAddMore decides whether that slot shows anything.
                if (position == pickedItems.size()) {
                    // "Add more" tile after the last picked item
                    if (activity.canAddMore()) {
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setImageResource(R.drawable.vault_add_more);
                        holder.setClickListener(addMoreClickListener());
                    } else
                        holder.image.setVisibility(View.GONE);
                } else {
                    PickedObj pickedObj = pickedItems.get(position);
                    MediaObj mediaObj = pickedObj.getMediaObj();

                    // The play icon marks video items only.
                    holder.play_icon.setVisibility(mediaObj.isVideo() ? View.VISIBLE : View.GONE);
                    currentMedia = mediaObj;


                    // A media object that is neither LocalMediaObj nor ServerMediaObj gets no
                    // image and no click listener on this bind.
                    if (mediaObj instanceof LocalMediaObj) {
                        LocalMediaObj localMediaObj = (LocalMediaObj) mediaObj;


                        // Local videos prefer the media object's thumbnail frame. Without one,
                        // they load the URL through localDisplayOptions, which scales and rotates
                        // but applies no edit layer. Local photos use pickedDisplayOptions so
                        // their edits show.
                        if (localMediaObj.getMediaType() == Constants.MediaType.VIDEO) {
                            final Bitmap frame = localMediaObj.getThumbnail(activity);
                            if (frame != null) {
                                holder.image.setImageBitmap(frame);
                            } else
                                ImageLoader.getInstance().displayImage(mediaObj.getMediaUrl(), holder.image, localDisplayOptions(activity, localMediaObj));
                        } else {
                            ImageLoader.getInstance().displayImage(mediaObj.getMediaUrl(), holder.image, pickedDisplayOptions(activity, pickedItems.get(position)));
                        }

                        holder.setClickListener(mediaClickListener(position));
                    } else if (mediaObj instanceof ServerMediaObj) {
                        ServerMediaObj serverMedia = (ServerMediaObj) mediaObj;
                        // Server media is requested at the s150 size through ImageController.
                        // editedDisplayOptions then applies the item's edit layer after loading,
                        // with no pre-scaling step.
                        ImageLoader.getInstance().displayImage(
                                ImageController.getImageUrl(serverMedia.getMediaUrl(), ImageController.Size.s150)
                                , holder.image, editedDisplayOptions(pickedItems.get(position)));
                        holder.setClickListener(mediaClickListener(position));
                    }
                }

                break;
            }
            case STICKERS: {
                StickerLayer.StickerType stickerType = stickerTypes.get(position);
                ImageLoader.getInstance().displayImage(stickerType.getUrl(),
                        holder.image, stickerDisplayOptions());
                holder.setClickListener(stickerClickListener(stickerType));
                break;
            }
            case FILTER: {

                // With no current item there is nothing to preview, so the tile keeps only the
                // visibility reset made above.
                PickedObj current = activity.getCurrentItem();
                if (current == null)
                    return;

                // Tile 0 previews the item with its existing edits only and passes null to the
                // activity. Tile k uses filterLayers.get(k - 1). For example, with 4 filters the
                // strip has 5 tiles, and tile 2 shows filter index 1.
                if (position == 0) {
                    // Every filter tile requests the same s150 URL. Tiles differ only in the layer
                    // handed to filterDisplayOptions, whose post-processor runs on each display.
                    ImageLoader.getInstance().displayImage(
                            ImageController.getImageUrl(current.getMediaObj().getMediaUrl(), ImageController.Size.s150)
                            , holder.image, filterDisplayOptions(activity, current, null));
                    holder.setClickListener(filterClickListener(null));
                } else {
                    FilterLayer filterLayer = filterLayers.get(position - 1);
                    ImageLoader.getInstance().displayImage(
                            ImageController.getImageUrl(current.getMediaObj().getMediaUrl(), ImageController.Size.s150)
                            , holder.image, filterDisplayOptions(activity, current, filterLayer));
                    holder.setClickListener(filterClickListener(filterLayer));
                }


                break;
            }
            case FRAMES: {
                PickedObj current = activity.getCurrentItem();
                if (current == null)
                    return;

                // Mirrors the filter tiles: tile 0 passes a null frame, and tile k maps to
                // frameLayers.get(k - 1).
                if (position == 0) {

                    ImageLoader.getInstance().displayImage(
                            ImageController.getImageUrl(current.getMediaObj().getMediaUrl(), ImageController.Size.s150)
                            , holder.image, frameDisplayOptions(activity, current, null));
                    holder.setClickListener(frameClickListener(null));
                } else {
                    FrameLayer frameLayer = frameLayers.get(position - 1);

                    ImageLoader.getInstance().displayImage(
                            ImageController.getImageUrl(current.getMediaObj().getMediaUrl(), ImageController.Size.s150)
                            , holder.image, frameDisplayOptions(activity, current, frameLayer));
                    holder.setClickListener(frameClickListener(frameLayer));
                }

                    break;
            }
        }
    }

    /**
     * For a real frame, logs the selection with a JSON id payload; for example, id 12 gives
     * {"id":"12"}. The leading tile's null layer skips logging but still reaches applyFrameLayer.
     */
    private SingleClickListener frameClickListener(final FrameLayer layer) {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (layer != null) {
                    String params = "{\"id\":\"" + layer.getId() + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.AddMedia.Frame.selection, "Params", params);
                }
                activity.applyFrameLayer(layer);
            }
        };
    }

    /**
     * Filter version of frameClickListener, with the same null handling and payload shape.
     */
    private SingleClickListener filterClickListener(final FilterLayer layer) {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (layer != null) {
                    String params = "{\"id\":\"" + layer.getId() + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.AddMedia.Filter.selection, "Params", params);
                }
                activity.applyFilterLayer(layer);
            }
        };
    }

    /**
     * Hands the chosen sticker type to the activity, with no event logged here.
     */
    private SingleClickListener stickerClickListener(final StickerLayer.StickerType stickerType) {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.addSticker(stickerType);
            }
        };
    }

    /**
     * Captures the position at bind time. After the list changes, notifyDataSetChanged rebinds and
     * replaces this listener.
     */
    private SingleClickListener mediaClickListener(final int position) {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.setCurrentPage(position);
            }
        };
    }

    /**
     * The add-more tile opens the activity's media picker.
     */
    private SingleClickListener addMoreClickListener() {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.launchPicker();
            }
        };
    }
    /**
     * View holder that keeps references to the views in the item layout.
     */
    static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set to the same view as the inherited itemView. setClickListener attaches listeners
         * through it.
         */
        View itemView;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.play_icon)
        View play_icon;

        ListItemViewHolder(View view) {
            super(view);
            itemView = view;
            // Fills image and play_icon through the ListItemViewHolder view binding, which throws
            // if the layout lacks either id.
            ButterKnife.bind(this, view);
        }

        /**
         * A view keeps one click listener, so each bind replaces the listener from the previous
         * bind.
         */
        public void setClickListener(SingleClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        // Must agree with bindListItem's indexing for the same state. ALL_PHOTOS adds the add-more
        // slot only when not editing an existing item and canAddMedia is true. FILTER and FRAMES
        // add 1 for the leading no-layer tile. Any other state, such as CAPTION, has no tiles.
        switch (activity.getViewState()) {
            case ALL_PHOTOS:

                return activity.isEditingExisting() ? pickedItems.size() : pickedItems.size() + (activity.canAddMedia() ? 1 : 0);
            case STICKERS:
                return stickerTypes.size();
            case FILTER:
                return filterLayers.size() + 1;
            case FRAMES:
                return frameLayers.size() + 1;
        }
        return 0;
    }


    /**
     * currentMedia is set only when a picked media tile is bound, while currentHolder is
     * overwritten on every bind.
     */
    MediaObj currentMedia;
    ListItemViewHolder currentHolder;

    /**
     * Builds options for one filter tile of pickedObj. Placeholders are gray. Local images are
     * scaled to 128 and turned upright by EXIF before caching. The item's edit layer, merged with
     * the filter layer when one is given, is applied just before display. Only non-local media is
     * kept in the memory cache.
     */
    DisplayImageOptions filterDisplayOptions(final Context context, final PickedObj pickedObj, final FilterLayer layer) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gray)
                .showImageForEmptyUri(R.drawable.gray)
                .showImageOnFail(R.drawable.gray)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // Universal Image Loader runs the pre-processor before memory caching and
                        // the post-processor after it. So the cached bitmap stays free of edits,
                        // and each tile applies its own layer.
                        if (pickedObj.getMediaObj() instanceof LocalMediaObj) {
                            bitmap = BitmapUtils.scaleDownBitmap(bitmap, 128, false);
                            // EXIF rotation needs a file path, so the media URL is parsed to a Uri
                            // and resolved to a path through the context.
                            bitmap = BitmapUtils.rotateBitmapByExif(FileUtils.getPathFromUri(Uri.parse(pickedObj.getMediaObj().getMediaUrl()),context), bitmap);
                        }
                        return bitmap;
                    }
                })
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {

                        // A null layer is the leading tile, which shows only the item's own edits.
                        if (layer != null) {
                            // Apply current filter edits too
                            EditLayer filterEdits = new EditLayer(layer);
                            return EditLayerUtils.applyEdits(bitmap, EditLayer.merge(pickedObj.getEditLayer(), filterEdits));
                        }
                        return EditLayerUtils.applyEdits(bitmap, pickedObj.getEditLayer());
                    }
                })
                .resetViewBeforeLoading(true)
                .cacheInMemory(!(pickedObj.getMediaObj() instanceof LocalMediaObj))
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Same pipeline and cache settings as filterDisplayOptions, with a frame layer merged in place
     * of a filter layer.
     */
    DisplayImageOptions frameDisplayOptions(final Context context, final PickedObj pickedObj, final FrameLayer layer) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gray)
                .showImageForEmptyUri(R.drawable.gray)
                .showImageOnFail(R.drawable.gray)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        if (pickedObj.getMediaObj() instanceof LocalMediaObj) {
                            bitmap = BitmapUtils.scaleDownBitmap(bitmap, 128, false);
                            bitmap = BitmapUtils.rotateBitmapByExif(FileUtils.getPathFromUri(Uri.parse(pickedObj.getMediaObj().getMediaUrl()),context), bitmap);
                        }
                        return bitmap;
                    }
                })
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {

                        if (layer != null) {
                            // Apply current edits too
                            EditLayer frameLayer = new EditLayer(layer);
                            return EditLayerUtils.applyEdits(bitmap, EditLayer.merge(pickedObj.getEditLayer(), frameLayer));
                        }
                        return EditLayerUtils.applyEdits(bitmap, pickedObj.getEditLayer());
                    }
                })
                .resetViewBeforeLoading(true)
                .cacheInMemory(!(pickedObj.getMediaObj() instanceof LocalMediaObj))
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Sticker artwork is shown as loaded, with no processing, and is cached in memory only.
     */
    DisplayImageOptions stickerDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gray)
                .showImageForEmptyUri(R.drawable.gray)
                .showImageOnFail(R.drawable.gray)


                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

    }


    /**
     * Casts the media to LocalMediaObj, so it may only be used for local items, as the local-photo
     * branch of bindListItem does. Neither cache is used, so each bind decodes, scales to 128,
     * rotates and applies the edit layer again. The 500 ms fade runs, per its flags, only for
     * loads counted as network, not disk or memory.
     */
    DisplayImageOptions pickedDisplayOptions(final Context context, final PickedObj localMediaObj) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gray)
                .showImageForEmptyUri(R.drawable.gray)
                .showImageOnFail(R.drawable.gray)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {

                        bitmap = BitmapUtils.scaleDownBitmap(bitmap, 128, false);
                        bitmap = BitmapUtils.rotateBitmapByExif(FileUtils.getPathFromUri(((LocalMediaObj) localMediaObj.getMediaObj()).getUri(), context), bitmap);

                        return bitmap;
                    }
                })
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {

                            return EditLayerUtils.applyEdits(bitmap, localMediaObj.getEditLayer());
                    }
                })
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

    }

    /**
     * Used for local videos without a thumbnail frame. It shows empty placeholders instead of gray
     * ones, scales and rotates using the media's own Uri, and applies no edit layer.
     */
    DisplayImageOptions localDisplayOptions(final Context context, final LocalMediaObj media) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {

                        bitmap = BitmapUtils.scaleDownBitmap(bitmap, 128, false);
                        bitmap = BitmapUtils.rotateBitmapByExif(FileUtils.getPathFromUri(media.getUri(), context), bitmap);

                        return bitmap;
                    }
                })
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

    }

    /**
     * Used for server media. There is no pre-processing, the item's edits are applied on each
     * display, and both memory and disk caches are enabled.
     */
    private DisplayImageOptions editedDisplayOptions(final PickedObj pickedObj) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gray)
                .showImageForEmptyUri(R.drawable.gray)
                .showImageOnFail(R.drawable.gray)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {

                        return EditLayerUtils.applyEdits(bitmap, pickedObj.getEditLayer());
                    }
                })

                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


    }
}
