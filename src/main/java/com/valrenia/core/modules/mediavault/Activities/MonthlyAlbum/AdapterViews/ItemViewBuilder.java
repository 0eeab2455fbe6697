/*
 * Builds list rows that show up to six media thumbnails for a V86_AlbumAdapterObject. createView
 * inflates the row and attaches a ViewHolder; bind chooses album mode, where slot 0 holds an
 * add-images button and later slots show the album's samples, or recent-media mode, where all six
 * slots show a list. Both modes go through bindImages, which fills one ViewHolderChild per slot,
 * and then set the "+N" counter and the click handling that opens MediaVault or AddMedia. Children
 * pick one of two shared static image option sets by whether the media is local.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ItemViewBuilder {
    private static final int sampleLayoutId = R.layout.item_v86_sample_images;

    /**
     * Used for LocalMediaObj thumbnails: cached in memory only, never on disk.
     */
    private static DisplayImageOptions localImageOptions;
    /**
     * Used for remote thumbnails; identical to the local options except that results are also
     * cached on disk.
     */
    private static DisplayImageOptions remoteImageOptions;

    static {
        // Both sets show the empty drawable while loading, for a missing URI and on failure, and
        // clear the view first. By the displayer's flags, the 500 ms fade runs only for bitmaps
        // fetched from the network.
        localImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();

        remoteImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    /**
     * Inflated with no parent, so the layout params are set by hand: -1 and -2 mean match-parent
     * width and wrap-content height. The tag carries the ViewHolder so the caller can get it back
     * from the view.
     */
    public static View createView(ValreniaFragment frag) {
        View view = LayoutInflater.from(frag.getActivity()).inflate(sampleLayoutId, null);
        view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        ViewHolder viewHolder = new ViewHolder(view, frag);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * One row with six thumbnail slots, shared by album items and the recent-media item.
     * bindImages resets slot visibility and images on every bind, and bindAlbum removes the slot
     * tap listeners that bindMediaList sets.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {
        List<ViewHolderChild> childHolders = new ArrayList<>();
        Boolean isSelected = false;
        @BindView(R.id.btn_addImages)
        View btn_addImages;
        @BindViews({R.id.holder_row1, R.id.holder_row2})
        List<View> holder_rows;
        @BindView(R.id.tv_num_more)
        TextView tv_num_more;
        @BindViews({R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4, R.id.iv_image5, R.id.iv_image6})
        List<View> imageViews;
        @BindViews({R.id.holder_image1, R.id.holder_image2, R.id.holder_image3, R.id.holder_image4, R.id.holder_image5, R.id.holder_image6})
        List<View> imageHolders;

        @BindView(R.id.holder_image1)
        View holder_image1;

        private final ValreniaFragment fragment;
        V86_AlbumAdapterObject adapterObject;
        View rootView;

        /**
         * ButterKnife.bind must run before the loop: it fills imageViews, which the loop reads to
         * build childHolders.
         */
        public ViewHolder(View itemView, final ValreniaFragment fragment) {
            super(itemView);
            this.rootView = itemView;
            this.fragment = fragment;

            ButterKnife.bind(this, itemView);

            for (View childV : imageViews) {
                childHolders.add(new ViewHolderChild(childV));
            }

        }


        @Override
        public void bind(final V86_AlbumAdapterObject item) {
            this.adapterObject = item;
            // The rounded backgrounds, with radius 10, are rebuilt on every bind from the
            // fragment's colors.
            btn_addImages.setBackground(UIHelper.createRoundedDrawable(fragment.getResources().getColor(R.color.camera_background), 10));
            tv_num_more.setBackground(UIHelper.createRoundedDrawable(fragment.getResources().getColor(R.color.more_images_bkg), 10));

            switch (item.type) {
                case ITEM_RECENT_SAMPLES:
                    bindMediaList(item.mediaList);
                    break;
                case ITEM_MILESTONE_SAMPLES:
                case ITEM_SAMPLES:
                    bindAlbum(item.album, item.type);
                    break;
                // Any other type is logged and shown as a toast, and the slots keep whatever the
                // previous bind left in them.
                default:
                    Logg.logDebug("V86_AlbumITEM_BUILDER", "Failure! check immediately");
                    ToastMain.showToast("Failure! check immediately");
            }
        }

        void bindAlbum(final AlbumObj album, final V86_AlbumAdapterObject.Type type) {
            bindImages((List) album.getSamples(), true);
            // A recycled holder may still carry slot listeners from bindMediaList, so they are
            // removed; in album mode a tap on the whole row opens the album.
            for (View imageView : imageViews) {
                imageView.setOnClickListener(null);
                imageView.setClickable(false);
            }

            // childHolders.size() - 1 is the five album slots. With getMediaCount() 8 the counter
            // shows and reads +4 (8 - 5 + 1); with 5 or fewer it is hidden.
            tv_num_more.setVisibility(album.getMediaCount() > childHolders.size() - 1 ? View.VISIBLE : View.GONE);
            tv_num_more.setText("+" + (album.getMediaCount() - (childHolders.size() - 1) + 1));

            rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(!DialogUtils.checkInternetDialog(fragment.getActivity()))
                        return;

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("albumId", album.albumId + "");
                    FlurryObject.logEventWithKeyMap(FlurryObject.App.Album.V86_Album.imageClick, params);
                    Intent intent = new MediaVault.IntentBuilder()
                            .viewType(MediaVault.ViewType.ALBUM)
                            .albumId(album.albumId)
                            .splitType(MediaVault.SplitType.V86_ALBUM)
                            .build(fragment.getActivity());
                    fragment.startActivity(intent);
                }
            });


            btn_addImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera is offered only when the album's month and year match today's.
                    // Milestone albums use album.date and the others use createdAt, so a date from
                    // last March, opened this March, fails the year check.
                    Calendar now = Calendar.getInstance();
                    Calendar albumCal = Calendar.getInstance();
                    if (type == V86_AlbumAdapterObject.Type.ITEM_MILESTONE_SAMPLES)
                        albumCal.setTimeInMillis(album.date);
                    else
                        albumCal.setTimeInMillis(album.createdAt);

                    boolean showCamera = albumCal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                            albumCal.get(Calendar.YEAR) == now.get(Calendar.YEAR);

                    FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.albumsAddPhotos);
                    // albumId goes in as the title, which becomes the AddMedia caption, and name
                    // goes in as the footer; 5002 is the request code returned to the fragment.
                    openAddMedia(album.albumId, album.name, showCamera, 5002);
                }
            });
        }

        void bindMediaList(final List<MediaObj> list) {
            bindImages(list, false);

            // All six slots are used here: with 9 items the counter reads +4 (9 - 6 + 1), and with
            // 6 or fewer items it is hidden.
            tv_num_more.setVisibility(list.size() > childHolders.size() ? View.VISIBLE : View.GONE);
            tv_num_more.setText("+" + (list.size() - childHolders.size() + 1));

            // Only items that got a slot receive a tap listener; each listener captures its own
            // uniqueId but shares the whole list.
            for (int i = 0; i < childHolders.size() && i < list.size(); i++) {
                final String uniqueId = list.get(i).getUniqueId();
                imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSwiper(uniqueId, list);
                    }
                });
            }
        }

        void openSwiper(String source, List<MediaObj> list) {
            Intent intent = new MediaVault.IntentBuilder()
                    .viewType(MediaVault.ViewType.SWIPER)
                    .splitType(MediaVault.SplitType.CURRENT_UPLOADS)
                    .albumIds(new ArrayList(VaultUtils.getMediaNames(list)))
                    .setSource(source)
                    .build(fragment.getActivity());
            fragment.startActivity(intent);
        }

        /**
         * Item j goes to slot start + j. Slots past the end of the list are hidden, and items past
         * the last slot are not shown.
         */
        void bindImages(List<MediaObj> list, boolean isAlbum) {

            // In album mode the first slot is taken by the add-images button
            int start = 0, maxImages = 3;
            if (isAlbum) {
                start = 1;
                btn_addImages.setVisibility(View.VISIBLE);
                holder_image1.setVisibility(View.GONE);
                maxImages = 2;
            } else {
                btn_addImages.setVisibility(View.GONE);
                holder_image1.setVisibility(View.VISIBLE);
            }

            // Every child, including slot 0 in album mode, is cleared before the new items are
            // bound.
            clearChildren();

            for (int i = start, j = 0; i < childHolders.size(); i++, j++) {
                if (j < list.size()) {
                    imageViews.get(i).setVisibility(View.VISIBLE);
                    childHolders.get(i).bind(list.get(j));
                } else {
                    imageViews.get(i).setVisibility(View.GONE);
                }
            }

            // The second row shows only when the list has more than maxImages items. For example,
            // three album samples show it, but three recent items do not.
            if (list.size() <= maxImages)
                holder_rows.get(1).setVisibility(View.GONE);
            else
                holder_rows.get(1).setVisibility(View.VISIBLE);


        }

        /**
         * Returns at once without a connection. Otherwise it asks the host activity, which must be
         * a ValreniaActivity or the cast throws, for storage read, storage write and camera
         * permission. The picker opens only if all of them are granted.
         */
        void openAddMedia(final String title, final String footer, final boolean showCamera, final int requestCode) {
            if(!DialogUtils.checkInternetDialog(fragment.getActivity()))
                return;

            ArrayList<String> permissionNeeded = new ArrayList<String>();
            permissionNeeded.add(Permissions.PermissionType.STORAGE.readExternalStorage);
            permissionNeeded.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
            permissionNeeded.add(Permissions.PermissionType.camera);

            ((ValreniaActivity) fragment.getActivity()).askPermissions(permissionNeeded, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean allPermissionsGranted) {
                    if (allPermissionsGranted) {
                        // Allows up to 10 photos to be picked; a footer is set only when one was
                        // given.
                        AddMedia.IntentBuilder builder = new AddMedia.IntentBuilder()
                                .setLimit(10)
                                .setShowCamera(showCamera)
                                .setPickType(Configuration.PickType.PHOTO)
                                .setCaption(title);
                        if (footer != null)
                            builder.setFooter(footer);
                        fragment.startActivityForResult(builder.build(fragment.getActivity()), requestCode);
                    }
                }
            }, null, FeatureId.JOURNEY);
        }

        void clearChildren() {
            for (ViewHolderChild childHolder : childHolders) {
                childHolder.clear();
            }
        }

    }

    /**
     * Holds the play badge and the rounded image inside one thumbnail slot; it is owned by
     * ViewHolder.childHolders, not by the RecyclerView.
     */
    static class ViewHolderChild {
        @BindView(R.id.play)
        View play;

        @BindView(R.id.iv)
        RoundedImageView iv;
        private final View itemView;


        ViewHolderChild(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Local media load their own URL with memory-only caching; any other media loads the s200
         * URL built from its display URL, which is also cached on disk.
         */
        public void bind(MediaObj mediaObj) {
            iv.setCornerRadius(10f);
            play.setVisibility(mediaObj.isVideo() ? View.VISIBLE : View.GONE);

            if (mediaObj instanceof LocalMediaObj) {
                MImageLoader.getInstance().displayImage(mediaObj.getMediaUrl(), iv, localImageOptions);
            } else {
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(mediaObj.getDisplayUrl(), ImageController.Size.s200), iv, remoteImageOptions);
            }
        }

        /**
         * Sends the literal URI string "null", with no options, to the loader for this child's
         * image view.
         */
        public void clear() {
            MImageLoader.getInstance().displayImage("null", iv, null);
        }
    }
}
