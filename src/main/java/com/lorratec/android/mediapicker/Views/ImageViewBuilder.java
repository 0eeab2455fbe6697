/*
 * Inflates one grid cell for a media picker and keeps its child views in a holder stored as the
 * view's tag, so a reused cell finds its views without searching again. The holder's bind loads a
 * video or image thumbnail through loaders the activity provides, and marks the image view with a
 * "V:" or "I:" prefix plus the path to skip reloading an item that is already shown. The other
 * holder methods show or hide the selection overlay with its number, toggle a second overlay, and
 * attach a click listener to the cell's container.
 */
package com.lorratec.android.mediapicker.Views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.android.mediapicker.Activities.SubFolderActivity.SubFolderActivity;
import com.lorratec.android.mediapicker.Models.MImageObj;
import com.lorratec.android.mediapicker.Models.MediaObj;
import com.lorratec.android.mediapicker.R;
import com.lorratec.android.mediapicker.Utils.PicassoUtils;
import com.lorratec.android.mediapicker.Utils.SingleClickListener;

/**
 * Class is added to help build an image view and return concrete {@link android.view.View} object.
 */
public class ImageViewBuilder {

    /**
     * Inflates an image item view and attaches its {@link ViewHolder} as the tag.
     */
    public static View createView(SubFolderActivity activity) {
        // Inflating with a null parent gives a detached view, and the root's layout attributes are
        // not resolved against any parent at this point.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.adapterview_image, null);
        ViewHolder holder = new ViewHolder(rootView, activity);
        // An adapter can get the holder back with getTag() when it reuses this view instead of
        // building a new one.
        rootView.setTag(holder);
        return rootView;
    }

    public static class ViewHolder {

        public View rootView;

        public View mainContainer;
        public ImageView imageView;
        public ImageView overlay;
        public TextView numberText;
        public View selectOverlay;
        /**
         * Source of the shared video and image thumbnail loaders that bind uses.
         */
        SubFolderActivity activity;

        public ViewHolder(View rootView, SubFolderActivity activity) {
            this.activity = activity;
            this.rootView = rootView;
            mainContainer = rootView.findViewById(R.id.main_cont);
            imageView = (ImageView) rootView.findViewById(R.id.imageview);
            numberText = (TextView) rootView.findViewById(R.id.tv_number);
            selectOverlay = rootView.findViewById(R.id.cont_select_overlay);
            overlay = (ImageView) rootView.findViewById(R.id.overlay);
        }


        /**
         * Example: binding a video at /a.mp4 twice loads once and tags "V:/a.mp4", and the second
         * call skips because the tag matches and a drawable exists; binding an image at the same
         * path then reloads because "I:/a.mp4" differs. Media types other than VIDEO and IMAGE
         * leave the view as it is.
         */
        public void bind(MediaObj object) {
            // check if its loaded already
            switch (object.getMediaType()) {
                case VIDEO:
                    // Reload when the view has never been tagged, last showed another item or
                    // media type, or has no drawable.
                    if (imageView.getTag() == null ||
                            !imageView.getTag().equals("V:" + object.getPath())
                            || imageView.getDrawable() == null) {
                        activity.getVideoThumbnailLoader().displayImage(PicassoUtils.VideoThumbnailRequestHandler.SCHEME + "://" + object.getPath(), imageView);
                        // The tag is set as soon as the load is requested, before the thumbnail
                        // arrives.
                        imageView.setTag("V:" + object.getPath());
                    }
                    break;

                case IMAGE:
                    // Every IMAGE object is cast to MImageObj; any other subclass would throw
                    // ClassCastException here.
                    MImageObj imageObject = (MImageObj) object;
                    if (imageView.getTag() == null ||
                            !imageView.getTag().equals("I:" + object.getPath())
                            || imageView.getDrawable() == null) {
                        // The request URI combines the path with the object's thumbnail parameter,
                        // for the image thumbnail request handler.
                        activity.getImageThumbnailLoader()
                                .displayImage(PicassoUtils.ImageThumbnailRequestHandler.buildUri(object.getPath(), imageObject.getThumbnailParam()),
                                        imageView);
                        imageView.setTag("I:" + object.getPath());
                    }
                    break;
            }
        }

        public void setClickListener(SingleClickListener singleClickListener) {
            mainContainer.setOnClickListener(singleClickListener);
        }

        public void showSelectedCount(int mediaPosition) {
            selectOverlay.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into text, so 3 shows "3".
            numberText.setText("" + mediaPosition);
        }

        public void hideSelectOverlay() {
            // GONE rather than INVISIBLE, so the overlay also stops taking layout space.
            selectOverlay.setVisibility(View.GONE);
        }

        public void setOverlayVisible(boolean val) {
            overlay.setVisibility(val ? View.VISIBLE : View.GONE);
        }
    }
}
