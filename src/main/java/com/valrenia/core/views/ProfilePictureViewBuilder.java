/*
 * Shows a profile picture in a circle or a square layout, and falls back to a colored tile with
 * the name's initial when there is no usable image URL. Callers create a ViewHolder, optionally
 * call its setters (size category, disableCircle, border width and color, size in dp), then call
 * bind. bind picks the circle or square views, builds placeholder options from the gender flag and
 * shape, and hands off to loadImage with the dimensions, border and text size that the size
 * category selects. The setters only take effect on the next bind, because bind reads these fields
 * when it runs.
 */
package com.valrenia.core.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.utils.utils.ColorUtils;
import com.valrenia.core.utils.utils.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfilePictureViewBuilder {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // Views
        public TextView circleText, squareText;
        public CircleImageView circleImage;
        public ImageView squareImage;
        public View circleContainer, squareContainer;
        public View rootView;

        // Data
        String imageUrl;
        /**
         * Upper-cased first letter of the name, or 'A' when the name is null or empty. It is shown
         * in the letter tile and also picks the tile's color.
         */
        Character initial;
        /**
         * Nullable: null switches every placeholder to the logo instead of the gendered dummy
         * images.
         */
        Boolean male;
        Boolean showCircle = true;
        /**
         * These are pixel values. width, height and borderWidth reach loadImage only for the none
         * category, and large uses width and height with no border; every other category passes
         * fixed sizes. borderColor is read on every path, with 0 meaning no color.
         */
        int width, height, borderWidth, borderColor;
        DisplayImageOptions displayOptions;
        View.OnClickListener clickListener;

        // Context
        Context context;

        //UI
        ImageController.Size imageSize = ImageController.Size.s100;

        // Size
        public enum SizeCategory {
            /**
             * Go by bind, not the names, for the actual sizes. For example, small_55_150 draws at
             * 40 dp and large_200 at 300 dp.
             */
            mini_20, mini_25, mini_30, mini_30_stroke, small_40, small_40_stroke, small_45, small_50, small_55_150, medium_60, medium_65, large_80_stroke, large_80, large_200, large, none
        }
        SizeCategory sizeCategory = SizeCategory.none;

        static int layoutId = R.layout.layout_profilepicture;


        /**
         * Resets every setting to its default: 50 by 50 pixels, no border, male false, circle on,
         * an s100 image and category none.
         */
        public ViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            rootView = view;

            circleImage =  view.findViewById(R.id.iv_circpic);
            squareImage =  view.findViewById(R.id.iv_squarepic);
            circleText =  view.findViewById(R.id.tv_circpic);
            squareText =  view.findViewById(R.id.tv_squarepic);
            circleContainer = view.findViewById(R.id.cont_circpic);
            squareContainer = view.findViewById(R.id.cont_squarepic);

            width = 50;
            height = 50;
            borderWidth = 0;
            borderColor = 0;
            male = false;
            showCircle = true;
            imageSize = ImageController.Size.s100;
            sizeCategory = SizeCategory.none;

        }

        /**
         * Rebuilt on each bind because male and showCircle may have changed. One drawable serves
         * loading, empty URI and failure: the circle uses the male or female dummy, the square
         * uses the friend dummy pair, and a null male uses the logo for both shapes.
         */
        void buildDisplayOptions(){
            if (male != null) {
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading((showCircle) ? (male ? R.drawable.male_dummy : R.drawable.female_dummy) : (male ? R.drawable.friend_dummy_male : R.drawable.friend_dummy_female))
                        .showImageForEmptyUri((showCircle) ? (male ? R.drawable.male_dummy : R.drawable.female_dummy) : (male ? R.drawable.friend_dummy_male : R.drawable.friend_dummy_female))
                        .showImageOnFail((showCircle) ? (male ? R.drawable.male_dummy : R.drawable.female_dummy) : (male ? R.drawable.friend_dummy_male : R.drawable.friend_dummy_female))
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            }
            else
            {
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.ws_logo)
                        .showImageForEmptyUri(R.drawable.ws_logo)
                        .showImageOnFail(R.drawable.ws_logo)
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            }
        }

        public void bind(String imageUrl, String name, Boolean male, View.OnClickListener listener){

            this.imageUrl = imageUrl;
            // For example, "maria" gives 'M' and "" gives 'A'.
            this.initial = (name != null && name.length() > 0) ? Character.toUpperCase(name.charAt(0)) : 'A';
            this.male = male;
            clickListener = listener;

            // Only one container is visible at a time, and the image and text views are taken from
            // that same shape.
            circleContainer.setVisibility(showCircle ? View.VISIBLE : View.GONE);
            squareContainer.setVisibility(showCircle ? View.GONE : View.VISIBLE);
            ImageView imageView = showCircle ? circleImage : squareImage;
            TextView textView = showCircle ? circleText : squareText;

            buildDisplayOptions();

            // Fixed categories convert dp to pixels with the holder's context on every bind.
            // large_200 uses a 60 sp initial, large_80 uses 25 sp, and the rest keep the layout's
            // text size.
            switch (sizeCategory)
            {
                case none: loadImage(imageView, textView, showCircle, height, width, borderWidth, imageSize, null); break;
                case large: loadImage(imageView, textView, false, height, width, 0, imageSize, null); break;

                case large_200: loadImage(imageView, textView, false, (int)ScreenUtils.dpToPx(300, context), (int)ScreenUtils.dpToPx(300, context), 0, ImageController.Size.s200, 60); break;
                case large_80: loadImage(imageView, textView, false, (int)ScreenUtils.dpToPx(80, context), (int)ScreenUtils.dpToPx(80, context), 0, ImageController.Size.s200, 25); break;
                case large_80_stroke: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(80, context), (int)ScreenUtils.dpToPx(80, context), 5, ImageController.Size.s200, null); break;

                case medium_65: loadImage(imageView, textView, false, (int)ScreenUtils.dpToPx(65, context), (int)ScreenUtils.dpToPx(65, context), 0, ImageController.Size.s200, null); break;
                case medium_60: loadImage(imageView, textView, false, (int)ScreenUtils.dpToPx(60, context), (int)ScreenUtils.dpToPx(60, context), 0, ImageController.Size.s150, null); break;

                case small_55_150: loadImage(imageView, textView, false, (int)ScreenUtils.dpToPx(40, context), (int)ScreenUtils.dpToPx(40, context), 0, ImageController.Size.s150, null); break;
                case small_50: loadImage(imageView, textView, false, (int)ScreenUtils.dpToPx(50, context), (int)ScreenUtils.dpToPx(50, context), 0, ImageController.Size.s100, null); break;
                case small_45: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(45, context), (int)ScreenUtils.dpToPx(45, context), 0, ImageController.Size.s100, null); break;
                case small_40: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(40, context), (int)ScreenUtils.dpToPx(40, context), 0, ImageController.Size.s100, null); break;
                case small_40_stroke: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(40, context), (int)ScreenUtils.dpToPx(40, context), 2, ImageController.Size.s100, null); break;

                case mini_30: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(30, context), (int)ScreenUtils.dpToPx(30, context), 0, ImageController.Size.s50, null); break;
                case mini_30_stroke: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(30, context), (int)ScreenUtils.dpToPx(30, context), 2, ImageController.Size.s50, null); break;
                case mini_25: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(25, context), (int)ScreenUtils.dpToPx(25, context), 0, ImageController.Size.s50, null); break;
                case mini_20: loadImage(imageView, textView, true, (int)ScreenUtils.dpToPx(20, context), (int)ScreenUtils.dpToPx(20, context), 0, ImageController.Size.s50, null); break;
            }

        }



        /**
         * Takes the image path when imageUrl is non-null, non-empty and not the text "null";
         * otherwise it shows the initial. Both paths size the visible view 3 px below the
         * requested size, so 50 by 50 becomes 47 by 47, and both attach the click listener if one
         * was given.
         */
        void loadImage(ImageView imageView, TextView textView, boolean showCircle, int height, int width, int borderWidth, ImageController.Size imageSize, Integer textSize){
            if (imageUrl != null && !"".equals(imageUrl) && !"null".equals(imageUrl)) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height - 3, width - 3);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(imageUrl, imageSize), imageView, displayOptions);
                // A border is applied only when the showCircle argument is true and the view
                // really is a CircleImageView. With a zero width such a view has its border reset
                // to 0, so a recycled holder does not keep an old border.
                if (borderWidth > 0) {
                    if(showCircle && imageView instanceof CircleImageView){
                        ((CircleImageView) imageView).setBorderWidth(borderWidth);
                        // A zero borderColor leaves the view's current border color in place.
                        if (borderColor != 0) {
                            ((CircleImageView) imageView).setBorderColor(borderColor);
                        }
                    }
                    else{

                    }
                } else {if(showCircle && imageView instanceof CircleImageView) ((CircleImageView) imageView).setBorderWidth(0);}
                imageView.setLayoutParams(params);
                if (clickListener != null) imageView.setOnClickListener(clickListener);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height - 3, width - 3);
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(initial + "");
                // A null textSize keeps whatever size the text view already has.
                if (textSize != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                // A positive border width swaps the tile's background for the stroke drawable;
                // otherwise the existing background is kept.
                if (borderWidth > 0) {
                    textView.setBackgroundResource(R.drawable.profilepic_circle_stroke);
                }
                // This cast requires the tile's current background to be a GradientDrawable. The
                // fill color comes from the initial through ColorUtils.
                GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
                gradientDrawable.setColor(ColorUtils.getColorForLetter(initial));
                // A set borderColor draws a 3 px stroke in that color; otherwise a stroke width of
                // 0 removes it.
                if (borderColor != 0) {
                    gradientDrawable.setStroke(3, borderColor);
                } else gradientDrawable.setStroke(0,borderColor);
                textView.setLayoutParams(params);
                if (clickListener != null)
                    textView.setOnClickListener(clickListener);
            }
        }

        public void setSizeCategory(SizeCategory sizeCategory){
            this.sizeCategory = sizeCategory;
        }
        /**
         * Switches to the square views and square placeholders on the next bind. Only a new holder
         * turns the circle back on, since nothing else sets showCircle to true.
         */
        public void disableCircle() {
            showCircle = false;
        }

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setBorderColor(int borderColor){
            this.borderColor = borderColor;
        }

        /**
         * Converts to pixels at once using the context from the constructor. The result affects
         * only the none and large categories.
         */
        public void setSizeDp(float width, float height) {

            this.width = (int) ScreenUtils.dpToPx(width, context);
            this.height = (int) ScreenUtils.dpToPx(height, context);
        }

    }
}
