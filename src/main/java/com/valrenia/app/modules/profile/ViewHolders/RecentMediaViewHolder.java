/*
 * Shows the recent-photos card of the user profile: up to five thumbnails over two rows, or an
 * empty panel with an upload button when there are no photos. ViewHolder creates one
 * ViewHolderChild per thumbnail slot in its constructor. bindProfile hands the photos to
 * showMedia, which loads each slot, clears unused ones and hides empty rows. The add and upload
 * buttons both go through openMediaPicker, which checks connectivity and permissions before
 * starting the picker for a result from the fragment; tapping a thumbnail opens a full-screen
 * viewer.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.app.R;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.UIHelper;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class RecentMediaViewHolder {

    /**
     * Wraps one thumbnail slot: bindMedia fills it, and clear empties it so a slot left over from
     * an earlier bind shows no stale media.
     */
    static class ViewHolderChild {

        @BindView(R.id.iv)
        RoundedImageView iv;

        @BindView(R.id.play)
        View play;

        private final View itemView;

        ViewHolderChild(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this,itemView);
        }

        public void bindMedia(MediaObj mediaObj) {
            iv.setCornerRadius(10);
            play.setVisibility(mediaObj.isVideo()?View.VISIBLE:View.GONE);

            // Local items load straight from their media URL with disk caching off; remote items
            // load from a 200-size display URL with disk caching on.
            if(mediaObj instanceof LocalMediaObj) {
                MImageLoader.getInstance().displayImage(mediaObj.getMediaUrl(), iv, localImageOptions);
            }
            else {
                String url = ImageController.getImageUrl(mediaObj.getDisplayUrl(), ImageController.Size.s200);
                MImageLoader.getInstance().displayImage(url, iv, remoteImageOptions);
            }
        }

        public void clear() {
            // Loading a null URI replaces whatever the slot showed before.
            MImageLoader.getInstance().displayImage(null, iv, null);
            play.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder {

        @BindViews({ R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4 ,R.id.iv_image5 })
        List<View> imageViews;

        @BindViews({R.id.row1, R.id.row2 })
        List<View> rows;

        @BindView(R.id.btn_addImages)
        View btn_addImages;

        @BindView(R.id.btn_completeJourney)
        View btnCompleteJourney;

        @BindView(R.id.btn_uploadPhotos)
        View btnEmptyViewUploadPhotos;

        @BindView(R.id.no_photos)
        View emptyView;

        public String logTag = "RecentMediaViewHolder";
        ValreniaFragment fragment;
        /**
         * Filled once in the constructor in the same order as imageViews, so index i of both lists
         * refers to the same slot.
         */
        List<ViewHolderChild> childHolders = new ArrayList<>();

        public ViewHolder(View itemView, ValreniaFragment fragment) {
            super(itemView);
            this.fragment = fragment;
            ButterKnife.bind(this,itemView);
            for (View v : imageViews)
                childHolders.add(new ViewHolderChild(v));
        }

        @Override
        public void bindProfile(ParentProfileData profileData) {

            // photos must be non-null. With photos, row visibility is left to showMedia. Without
            // photos, both rows and the add and journey buttons are hidden and the empty panel is
            // shown.
            if (profileData.photos.size() > 0) {
                showMedia(profileData.photos);
                btn_addImages.setVisibility(View.VISIBLE);
                btnCompleteJourney.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                for (View v : rows)
                    v.setVisibility(View.GONE);
                btn_addImages.setVisibility(View.GONE);
                btnCompleteJourney.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            // Listeners are set on every bind whichever branch ran, replacing earlier ones; the
            // add and upload buttons share one picker path.
            btn_addImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMediaPicker();
                }
            });

            btnEmptyViewUploadPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaPicker();
                }
            });

            btnCompleteJourney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.OPEN_JOURNEY_TAB));
                }
            });
        }

        /**
         * Logs the count, tints the add button, then walks the five slots: slot i shows item i if
         * one exists, otherwise it is cleared, and items past the fifth are not shown. Example:
         * three items fill slots 0 to 2 and clear slots 3 and 4.
         */
        void showMedia(List<MediaObj> mediaObjs) {
            Logg.logDebug(logTag,"" + mediaObjs.size() );

            btn_addImages.setBackground(UIHelper.createRoundedDrawable(fragment.getActivity().getColor(R.color.camera_background),10));

            for (int i = 0; i < childHolders.size(); i++) {
                if (i < mediaObjs.size()) {
                    // obj is captured as final so each slot's listener opens its own item.
                    final MediaObj obj = mediaObjs.get(i);
                    childHolders.get(i).bindMedia(mediaObjs.get(i));

                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openPicture(obj.getMediaUrl());
                        }
                    });
                } else childHolders.get(i).clear();
            }

            // A row stays visible only when at least one item falls into it (two per row)
            for (int i = 0; i < rows.size(); i++) {
                // Example: with three items, row 0 shows (3 > 0) and row 1 shows (3 > 2); with two
                // items, row 1 hides (2 <= 2).
                if (mediaObjs.size() <= i * 2) rows.get(i).setVisibility(View.GONE);
                else rows.get(i).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns early when offline. Otherwise it asks for storage read, storage write and camera
         * permissions, and only if all are granted opens the picker for up to ten photos with the
         * camera offered. The result comes back under request code 5003.
         */
        public void openMediaPicker() {
            if (!DialogUtils.checkInternetDialog(fragment.getActivity())) return;
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
            permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
            permissions.add(Permissions.PermissionType.camera);
            // The cast assumes the hosting activity is a ValreniaActivity.
            final ValreniaActivity activity = (ValreniaActivity) fragment.getActivity();

            activity.askPermissions(permissions, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean allGranted) {
                    if (allGranted) {
                        Intent i = new AddMedia.IntentBuilder()
                                .setLimit(10)
                                .setShowCamera(true)
                                .setPickType(Configuration.PickType.PHOTO)
                                .build(activity);
                        // Starting from the fragment rather than the activity delivers the result
                        // to the fragment's own result callback.
                        fragment.startActivityForResult(i, 5003);
                    }
                }
            }, null, FeatureId.JOURNEY);
        }

        /**
         * Passes a 500-size URL built from the item's media URL and marks the viewer as not
         * editable and as neither a profile nor a user picture.
         */
        private void openPicture(String path) {
            Intent intent = new Intent(fragment.getActivity(), ViewPicture.class);
            intent.putExtra("BitmapImage", ImageController.getImageUrl(path, ImageController.Size.s500));
            intent.putExtra("PARAM_ISEDITABLE", false);
            intent.putExtra("PARAM_ISPROFILE", false);
            intent.putExtra("PARAM_ISUSERPICTURE", false);
            fragment.startActivity(intent);
        }
    }

    public static View createView(ValreniaFragment fragment) {
        View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_userprofile_recentmedia, null);
        v.setTag(new ViewHolder(v, fragment));
        return v;
    }

    /**
     * Shared by every slot: the empty drawable stands in while loading, for missing URIs and on
     * failure, and images fade in over 500 ms.
     */
    private static DisplayImageOptions localImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false,false))
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();

    /**
     * Same as localImageOptions, except that results are also cached on disk.
     */
    private static DisplayImageOptions remoteImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false,false))
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
}
