/*
 * A RecyclerView holder that shows a post's images in one of two modes: a condensed grid or an
 * expanded vertical list. The grid has a one-image, two-image or three-tile arrangement with a
 * "+N" counter; the list has one inflated row per media item. bindImages picks the mode from
 * imageType. In grid mode the expanded flag decides the source: the post's local photos,
 * downscaled and not disk-cached, or its remote mediaList, loaded at size s500 through
 * ImageController. Every bind sets the visibility of each sibling layout, so a recycled holder
 * never keeps the previous post's arrangement. Tapping a remote image first passes an internet
 * check, then opens ViewPicture with the post's URLs, position and counters as extras.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.views.TopCropImageView;

import java.util.ArrayList;
import java.util.List;

public class PostImagesViewBuilder{

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        Activity activity;

        /**
         * condensedLayout holds the grid arrangements and expandedLayout holds the list; each bind
         * path shows at most one of the two.
         */
        View condensedLayout;
        FrameLayout singleImagesFrame, twoImagesLeftFrame, twoImagesRightFrame;
        TopCropImageView singleImagePortrait;
        ImageView singleImageLandscape, singleImageDefault, twoImagesLeftImage, twoImagesRightImage;


        TopCropImageView portraitLeftImage;
        ImageView topRightPortraitImage, bottomRightPortraitImage;
        ImageView landscapeTopImage, bottomLeftLandscapeImage, bottomRightLandscapeImage;
        ProgressBar singleImagesProgress, twoImagesLeftProgress, twoImagesRightProgress, threeImagesMiddleProgress, threeImagesBottomProgress;

        RelativeLayout singleImagesLayout, twoImagesLayout, threeImagesLayout;
        LinearLayout threePortraitLayout, threeLandscapeLayout;
        TextView threeImagesMoreLandscape, threeImagesMorePortrait;

        // EXPANDED_IMAGE views
        LinearLayout expandedLayout;

        /**
         * Read only by bindImageLayout, where true selects the local photos and the default false
         * selects the remote media list.
         */
        public boolean expanded=false;

        public void setExpanded(boolean expanded)
        {
            this.expanded=expanded;
        }

        /**
         * All child views are looked up once here, and each lookup returns null if the row's
         * layout lacks that id.
         */
        public ViewHolder(View row, Activity activity) {
            super(row);
            this.activity = activity;
            this.view = row;
            condensedLayout = row.findViewById(R.id.condensed_layout);

            singleImagesFrame = (FrameLayout) row.findViewById(R.id.single_images_frame);
            twoImagesLeftFrame = (FrameLayout) row.findViewById(R.id.two_images_left_frame);
            twoImagesRightFrame = (FrameLayout) row.findViewById(R.id.two_images_right_frame);

            singleImagePortrait = (TopCropImageView) row.findViewById(R.id.single_images_image_portrait);
            singleImageLandscape = (ImageView) row.findViewById(R.id.single_images_image_landscape);
            singleImageDefault = (ImageView) row.findViewById(R.id.single_images_default);
            twoImagesLeftImage = (ImageView) row.findViewById(R.id.two_images_left_image);
            twoImagesRightImage = (ImageView) row.findViewById(R.id.two_images_right_image);

            portraitLeftImage = (TopCropImageView) row.findViewById(R.id.portrait_left_image);
            topRightPortraitImage = (ImageView) row.findViewById(R.id.top_right_portrait_image);
            bottomRightPortraitImage = (ImageView) row.findViewById(R.id.bottom_right_portrait_image);
            landscapeTopImage = (ImageView)row.findViewById(R.id.landscape_top_image);
            bottomLeftLandscapeImage = (ImageView)row.findViewById(R.id.bottom_left_landscape_image);
            bottomRightLandscapeImage = (ImageView)row.findViewById(R.id.bottom_right_landscape_image);

            singleImagesProgress = (ProgressBar) row.findViewById(R.id.single_images_progress);
            twoImagesLeftProgress = (ProgressBar) row.findViewById(R.id.two_images_left_progress);
            twoImagesRightProgress = (ProgressBar) row.findViewById(R.id.two_images_right_progress);

            singleImagesLayout = (RelativeLayout) row.findViewById(R.id.single_images_layout);
            twoImagesLayout = (RelativeLayout) row.findViewById(R.id.two_images_layout);
            threeImagesLayout = (RelativeLayout) row.findViewById(R.id.three_images_layout);
            threePortraitLayout = (LinearLayout) row.findViewById(R.id.three_portrait_layout);
            threeLandscapeLayout = (LinearLayout) row.findViewById(R.id.three_landscape_layout);
            threeImagesMoreLandscape = (TextView)row.findViewById(R.id.three_images_more_landscape);
            threeImagesMorePortrait = (TextView)row.findViewById(R.id.three_images_more_portrait);

            expandedLayout = (LinearLayout)row.findViewById(R.id.expanded_layout);

        }



        /**
         * A type of 0 binds the grid and 1 binds the expanded list; any other value does nothing,
         * leaving the last bind on screen.
         */
        public void bindImages(PostObject post, int imageType)
        {
            switch (imageType)
            {
                case 0:
                    bindImageLayout(post);
                    break;
                case 1:
                    bindExpandedImages(post);
            }
        }

        /**
         * The list is always built from post.mediaList, whatever the expanded flag says.
         */
        private void bindExpandedImages(PostObject post)
        {
            // An empty or null list hides both layouts and returns early, so no previous images
            // stay on screen.
            if(post.mediaList == null || post.mediaList.size() == 0)
            {
                expandedLayout.removeAllViews();
                expandedLayout.setVisibility(View.GONE);
                condensedLayout.setVisibility(View.GONE);
                return;
            }

            expandedLayout.setVisibility(View.VISIBLE);
            // The grid is hidden so the list and the grid never show together.
            condensedLayout.setVisibility(View.GONE);


            // Old rows are removed before new ones are added, otherwise a reused holder would keep
            // stacking rows from earlier posts.
            expandedLayout.removeAllViews();

            // One row is added per media item, in list order; four items give four rows.
            for(MediaObj mediaObj : post.mediaList)
            {
                addExpandedImage(post, mediaObj);
            }

        }
        /**
         * Inflates one list row, picks which of its three ImageViews receives the picture, and
         * opens the viewer at this item when tapped.
         */
        private void addExpandedImage(final PostObject postObject, final MediaObj mediaObj)
        {
            View item = LayoutInflater.from(activity).inflate(R.layout.layout_post_expandedimage, null);

            ImageView imageLandscape = (ImageView)item.findViewById(R.id.image_landscape);
            ImageView imagePortrait = (ImageView)item.findViewById(R.id.image_portrait);
            ImageView imageDefault = (ImageView)item.findViewById(R.id.image_default);
            // The default view is used for local media; remote media switches below to the
            // portrait or landscape view.
            ImageView imageToOpen = imageDefault;
            final ProgressBar progressBar = (ProgressBar)item.findViewById(R.id.progress);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // For local media the isPortrait flag is not consulted, and only the default view is
            // visible.
            if(mediaObj.isLocal())
            {
                imageLandscape.setVisibility(View.GONE);
                imagePortrait.setVisibility(View.GONE);
                imageDefault.setVisibility(View.VISIBLE);
            }
            else
            {
                imageToOpen = mediaObj.isPortrait()?imagePortrait:imageLandscape;
                imageLandscape.setVisibility(mediaObj.isPortrait()?View.GONE:View.VISIBLE);
                imagePortrait.setVisibility(mediaObj.isPortrait()?View.VISIBLE:View.GONE);
                imageDefault.setVisibility(View.GONE);
            }

            // Every row asks for the s500 size through ImageController, local items included.
            String url = ImageController.getImageUrl(mediaObj.getMediaUrl(), ImageController.Size.s500);
            MImageLoader.getInstance().displayImage(url, imageToOpen, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The spinner is made visible and tinted each time a load starts; each of the
                    // three end callbacks hides it again.
                    progressBar.getIndeterminateDrawable().setColorFilter(0xCCCCCCCC, PorterDuff.Mode.MULTIPLY);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If checkInternetDialog returns false, the tap stops here and no viewer is
                    // started.
                    if( !(DialogUtils.checkInternetDialog(activity)))
                        return;

                    Intent viewPictureIntent = new Intent(activity, ViewPicture.class);
                    // The URL list is copied into an ArrayList for the extras. The start position
                    // comes from indexOf(mediaObj), so the third item opens at 2, and an equal
                    // earlier item would take the earlier index.
                    viewPictureIntent.putExtra("BitmapImages", new ArrayList<String>(postObject.getMediaUrls()));
                    viewPictureIntent.putExtra("PARAM_CURRENTITEM", postObject.mediaList.indexOf(mediaObj));
                    viewPictureIntent.putExtra("isPost", true);
                    // Downloading in the viewer is allowed only when the post's userType is
                    // SERVICEADMIN.
                    viewPictureIntent.putExtra("PARAM_ISDOWNLOADABLE", postObject.userType == Constants.UserType.SERVICEADMIN);
                    viewPictureIntent.putExtra("postId", postObject.postId);
                    viewPictureIntent.putExtra("comments", postObject.commentNum);
                    viewPictureIntent.putExtra("likes", postObject.favouritesNum);
                    viewPictureIntent.putExtra("isFav", postObject.isLiked);
                    viewPictureIntent.putExtra("body", postObject.body);
                    viewPictureIntent.putExtra("callingActivity", 0);
                    activity.startActivity(viewPictureIntent);

                }
            });

            // The row is added with a MATCH_PARENT width and WRAP_CONTENT height.
            expandedLayout.addView(item, lp);
        }

        /**
         * Grid bind for local photos. Orientation comes from comparing pixel height with width, so
         * a square or 800x600 photo counts as landscape and 600x800 counts as portrait.
         */
        private void bindLocalImages(PostObject postObject)
        {
            List<LocalMediaObj> photos = postObject.getPhotos();

            if(photos==null || photos.size()==0)
            {
                condensedLayout.setVisibility(View.GONE);
                expandedLayout.setVisibility(View.GONE);
                // Clears every grid ImageView so a holder reused from another post shows none of
                // its pictures.
                clearImages();
                return;
            }

            condensedLayout.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);


            // The photo count picks the arrangement: one, two, or three-and-more, all handled by
            // default.
            switch (photos.size())
            {
                case 1:
                    singleImagesLayout.setVisibility(View.VISIBLE);
                    twoImagesLayout.setVisibility(View.GONE);
                    threeImagesLayout.setVisibility(View.GONE);

                    // Local photos never use the default view, so it is hidden before the portrait
                    // or landscape view is chosen.
                    singleImageDefault.setVisibility(View.GONE);
                    if(photos.get(0).getHeight() > photos.get(0).getWidth())
                    {
                        singleImageLandscape.setVisibility(View.GONE);
                        singleImagePortrait.setVisibility(View.VISIBLE);
                        loadLocalImage(singleImagePortrait, photos.get(0));
                    }
                    else
                    {
                        singleImageLandscape.setVisibility(View.VISIBLE);
                        singleImagePortrait.setVisibility(View.GONE);
                        loadLocalImage(singleImageLandscape, photos.get(0));
                    }
                    break;

                case 2:
                    singleImagesLayout.setVisibility(View.GONE);
                    twoImagesLayout.setVisibility(View.VISIBLE);
                    threeImagesLayout.setVisibility(View.GONE);
                    loadLocalImage(twoImagesLeftImage, photos.get(0));
                    loadLocalImage(twoImagesRightImage, photos.get(1));
                    break;

                default:
                    singleImagesLayout.setVisibility(View.GONE);
                    twoImagesLayout.setVisibility(View.GONE);
                    threeImagesLayout.setVisibility(View.VISIBLE);

                    if(!photos.isEmpty())
                    {
                        // Only the first photo's shape decides the three-tile arrangement; photos
                        // two and three fill their tiles whatever their shape.
                        if(photos.get(0).getHeight() > photos.get(0).getWidth())
                        {
                            threePortraitLayout.setVisibility(View.VISIBLE);
                            threeLandscapeLayout.setVisibility(View.GONE);

                            loadLocalImage(portraitLeftImage, photos.get(0));
                            loadLocalImage(topRightPortraitImage, photos.get(1));
                            loadLocalImage(bottomRightPortraitImage, photos.get(2));

                            // Only three tiles are loaded, and the counter shows how many photos
                            // are not shown: five photos give "+2".
                            if(photos.size()>3)
                            {
                                threeImagesMorePortrait.setVisibility(View.VISIBLE);
                                threeImagesMoreLandscape.setVisibility(View.GONE);
                                threeImagesMorePortrait.setText("+"+(photos.size()-3));
                            }
                            else{
                                threeImagesMorePortrait.setVisibility(View.GONE);
                                threeImagesMoreLandscape.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            threePortraitLayout.setVisibility(View.GONE);
                            threeLandscapeLayout.setVisibility(View.VISIBLE);

                            loadLocalImage(landscapeTopImage, photos.get(0));
                            loadLocalImage(bottomLeftLandscapeImage, photos.get(1));
                            loadLocalImage(bottomRightLandscapeImage, photos.get(2));

                            if(photos.size()>3)
                            {
                                threeImagesMoreLandscape.setVisibility(View.VISIBLE);
                                threeImagesMorePortrait.setVisibility(View.GONE);
                                threeImagesMoreLandscape.setText("+"+(photos.size()-3));
                            }
                            else{
                                threeImagesMoreLandscape.setVisibility(View.GONE);
                                threeImagesMorePortrait.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Grid bind for remote media; it has the same structure as the local bind but reads
         * post.mediaList and the media's own isLocal and isPortrait flags.
         */
        private void bindRemoteImages(final PostObject post)
        {

            if(post.mediaList == null || post.mediaList.size()==0)
            {
                condensedLayout.setVisibility(View.GONE);
                expandedLayout.setVisibility(View.GONE);
                // Clears every grid ImageView so a holder reused from another post shows none of
                // its pictures.
                clearImages();
                return;
            }


            condensedLayout.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);


            switch (post.mediaList.size())
            {
                case 1:
                    singleImagesLayout.setVisibility(View.VISIBLE);
                    twoImagesLayout.setVisibility(View.GONE);
                    threeImagesLayout.setVisibility(View.GONE);
                    if(!post.mediaList.isEmpty()) {
                        // A single item flagged as local goes into the default view, still
                        // requested at size s500.
                        if(post.mediaList.get(0).isLocal())
                        {
                            loadImage(singleImageDefault, post.mediaList.get(0).getMediaUrl(), singleImagesProgress, post, ImageController.Size.s500);
                            singleImageLandscape.setVisibility(View.GONE);
                            singleImagePortrait.setVisibility(View.GONE);
                            singleImageDefault.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            singleImageDefault.setVisibility(View.GONE);
                            // Remote orientation comes from isPortrait, not from comparing height
                            // and width as the local bind does.
                            if(post.mediaList.get(0).isPortrait())
                            {
                                loadImage(singleImagePortrait, post.mediaList.get(0).getMediaUrl(), singleImagesProgress, post, ImageController.Size.s500);
                                singleImageLandscape.setVisibility(View.GONE);
                                singleImagePortrait.setVisibility(View.VISIBLE);
                            }

                            else
                            {
                                loadImage(singleImageLandscape, post.mediaList.get(0).getMediaUrl(), singleImagesProgress, post, ImageController.Size.s500);
                                singleImagePortrait.setVisibility(View.GONE);
                                singleImageLandscape.setVisibility(View.VISIBLE);
                            }
                        }


                    }
                    break;

                case 2:
                    singleImagesLayout.setVisibility(View.GONE);
                    twoImagesLayout.setVisibility(View.VISIBLE);
                    threeImagesLayout.setVisibility(View.GONE);
                    // With two items, shape is ignored and both are shown side by side.
                    loadImage(twoImagesLeftImage, post.mediaList.get(0).getMediaUrl(), twoImagesLeftProgress, post, ImageController.Size.s500);
                    loadImage(twoImagesRightImage, post.mediaList.get(1).getMediaUrl(), twoImagesRightProgress, post, ImageController.Size.s500);
                    break;

                default:
                    singleImagesLayout.setVisibility(View.GONE);
                    twoImagesLayout.setVisibility(View.GONE);
                    threeImagesLayout.setVisibility(View.VISIBLE);

                    if(!post.mediaList.isEmpty())
                    {
                        // The first item's isPortrait picks either a tall left tile with two on
                        // the right, or a wide top tile with two below.
                        if(post.mediaList.get(0).isPortrait())
                        {
                            threePortraitLayout.setVisibility(View.VISIBLE);
                            threeLandscapeLayout.setVisibility(View.GONE);

                            loadImage(portraitLeftImage, post.mediaList.get(0).getMediaUrl(), twoImagesLeftProgress, post, ImageController.Size.s500);
                            loadImage(topRightPortraitImage, post.mediaList.get(1).getMediaUrl(), threeImagesMiddleProgress, post, ImageController.Size.s500);
                            loadImage(bottomRightPortraitImage, post.mediaList.get(2).getMediaUrl(), threeImagesBottomProgress, post, ImageController.Size.s500);

                            // set see more text
                            if(post.mediaList.size()>3)
                            {
                                threeImagesMorePortrait.setVisibility(View.VISIBLE);
                                threeImagesMoreLandscape.setVisibility(View.GONE);
                                // Four or more items show the number left out, for example seven
                                // items give "+4".
                                threeImagesMorePortrait.setText("+"+(post.mediaList.size()-3));
                            }
                            else{
                                threeImagesMorePortrait.setVisibility(View.GONE);
                                threeImagesMoreLandscape.setVisibility(View.GONE);
                            }
                        }

                        else
                        {
                            threePortraitLayout.setVisibility(View.GONE);
                            threeLandscapeLayout.setVisibility(View.VISIBLE);

                            loadImage(landscapeTopImage, post.mediaList.get(0).getMediaUrl(), twoImagesLeftProgress, post, ImageController.Size.s500);
                            loadImage(bottomLeftLandscapeImage, post.mediaList.get(1).getMediaUrl(), threeImagesMiddleProgress, post, ImageController.Size.s500);
                            loadImage(bottomRightLandscapeImage, post.mediaList.get(2).getMediaUrl(), threeImagesBottomProgress, post, ImageController.Size.s500);

                            // set see more text
                            if(post.mediaList.size()>3)
                            {
                                threeImagesMoreLandscape.setVisibility(View.VISIBLE);
                                threeImagesMorePortrait.setVisibility(View.GONE);
                                threeImagesMoreLandscape.setText("+"+(post.mediaList.size()-3));
                            }
                            else{
                                threeImagesMoreLandscape.setVisibility(View.GONE);
                                threeImagesMorePortrait.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }

        // expanded holders show the post's local photos, the others its remote media
        private void bindImageLayout(PostObject post)
        {
            if(expanded)
            {
                bindLocalImages(post);
            }
            else
            {
                bindRemoteImages(post);
            }

        }


        /**
         * Loads one remote image with the grey placeholder for loading, empty and failed states,
         * memory and disk caching, RGB_565 and EXIF orientation. The listener's callbacks are all
         * empty. It also sets a click listener on the ImageView, which replaces any listener set
         * by an earlier bind of a reused view.
         */
        private void loadImage(ImageView imageView, final String imageUrl, final ProgressBar view, final PostObject post, ImageController.Size size)
        {
            // Only the loader gets the sized URL; the click extras below carry the original
            // imageUrl.
            String url = ImageController.getImageUrl(imageUrl, size);

            MImageLoader.getInstance().displayImage(url, imageView,
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.default_grey_bg)
                            .showImageForEmptyUri(R.drawable.default_grey_bg)
                            .showImageOnFail(R.drawable.default_grey_bg)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .build(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if( !(DialogUtils.checkInternetDialog(activity)))
                        return;

                    Intent viewPictureIntent = new Intent(activity, ViewPicture.class);
                    // A single-item post sends the one URL as "BitmapImage". Otherwise the whole
                    // list goes under "BitmapImages" with the start position found by
                    // indexOf(imageUrl), so tapping the second of three opens at 1.
                    if(post.mediaList.size() == 1) {
                        viewPictureIntent.putExtra("BitmapImage", imageUrl);
                    }
                    else {
                        viewPictureIntent.putExtra("BitmapImages", new ArrayList<String>(post.getMediaUrls()));
                        viewPictureIntent.putExtra("PARAM_CURRENTITEM", post.getMediaUrls().indexOf(imageUrl));
                    }
                    viewPictureIntent.putExtra("isPost", true);
                    viewPictureIntent.putExtra("postId", post.postId);
                    viewPictureIntent.putExtra("comments", post.commentNum);
                    viewPictureIntent.putExtra("likes", post.favouritesNum);
                    viewPictureIntent.putExtra("isFav", post.isLiked);
                    viewPictureIntent.putExtra("body", post.body);
                    viewPictureIntent.putExtra("callingActivity", 0);
                    // Downloading in the viewer is allowed only when the post's userType is
                    // SERVICEADMIN.
                    viewPictureIntent.putExtra("PARAM_ISDOWNLOADABLE", post.userType == Constants.UserType.SERVICEADMIN);
                    activity.startActivity(viewPictureIntent);

                }
            });
        }

        /**
         * Loads a local photo from its media URL with the grey placeholders. The preProcessor
         * scales the decoded bitmap down with a limit of 300 before it is cached in memory, and
         * disk caching is off. No click listener is set here.
         */
        private void loadLocalImage(ImageView imageView, LocalMediaObj mediaObj)
        {
                MImageLoader.getInstance().displayImage(mediaObj.getMediaUrl(), imageView, new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_grey_bg)
                        .showImageForEmptyUri(R.drawable.default_grey_bg)
                        .showImageOnFail(R.drawable.default_grey_bg)
                        .preProcessor(new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return BitmapUtils.scaleDownBitmap(bitmap, 300, false);
                            }
                        })
                        .cacheInMemory(true)
                        .cacheOnDisk(false)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build());
        }

        /**
         * Sends a null URL to the loader for each of the eleven grid ImageViews; it is called only
         * from the empty-input paths of the two grid binds, and the list rows are not touched.
         */
        private void clearImages()
        {

            MImageLoader.getInstance().displayImage(null, singleImagePortrait);
            MImageLoader.getInstance().displayImage(null, singleImageLandscape);
            MImageLoader.getInstance().displayImage(null, singleImageDefault);
            MImageLoader.getInstance().displayImage(null, twoImagesLeftImage);
            MImageLoader.getInstance().displayImage(null, twoImagesRightImage);
            MImageLoader.getInstance().displayImage(null, portraitLeftImage);
            MImageLoader.getInstance().displayImage(null, topRightPortraitImage);
            MImageLoader.getInstance().displayImage(null, bottomRightPortraitImage);
            MImageLoader.getInstance().displayImage(null, landscapeTopImage);
            MImageLoader.getInstance().displayImage(null, bottomLeftLandscapeImage);
            MImageLoader.getInstance().displayImage(null, bottomRightLandscapeImage);
        }


    }

}
