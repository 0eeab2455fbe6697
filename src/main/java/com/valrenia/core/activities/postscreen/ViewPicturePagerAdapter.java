/*
 * Backs a ViewPager that shows one full-screen image page per URL in imageUrls. instantiateItem
 * inflates each page, requests its image through MImageLoader at the s500 size with a grey
 * placeholder, and shows a progress bar until the load ends. The page view itself is returned as
 * the key object, which isViewFromObject compares by identity and destroyItem removes. The same
 * click listener is set on the image of every page.
 */
package com.valrenia.core.activities.postscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.views.TouchImageView;

import java.util.ArrayList;

public class ViewPicturePagerAdapter extends PagerAdapter {
    ArrayList<String> imageUrls;
    Context context;
    LayoutInflater inflater;
    View.OnClickListener clickListener;

    public ViewPicturePagerAdapter(Context context, ArrayList<String> imageUrls, View.OnClickListener clickListener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageUrls = imageUrls;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // The page count follows the list given at construction; the list is held, not copied, so
        // callers must notify the adapter after changing it.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so comparing by identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added to the container by hand below, so the view
        // can be returned as the page key.
        View itemView = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
        final TouchImageView image = (TouchImageView) itemView.findViewById(R.id.image);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.loading);

        // The grey background shows while loading, for an empty URL and on failure. Caching in
        // memory and on disk lets a page rebuilt after paging away be served from cache, and EXIF
        // parameters are taken into account when decoding.
        DisplayImageOptions opt = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_grey_bg)
                .showImageForEmptyUri(R.drawable.default_grey_bg)
                .showImageOnFail(R.drawable.default_grey_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();

        MImageLoader.getInstance().displayImage(ImageController.getImageUrl
                (imageUrls.get(position), ImageController.Size.s500), image, opt, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                image.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                image.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                image.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                image.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });


        image.setOnClickListener(clickListener);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of layout_fullscreen_image to be a LinearLayout; any other
        // root type would throw ClassCastException here.
        container.removeView((LinearLayout) object);
    }


}
