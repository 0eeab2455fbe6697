/*
 * Holds the view holders for a journey list item and its child entries, plus two image loading
 * configurations that differ only in disk caching; ButterKnife injects each holder's fields.
 */
package com.valrenia.core.modules.mediavault.Activities.JourneyFragment.AdapterViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.R;

import java.util.List;

public class ItemViewBuilder {
    private static final int layoutId = R.layout.list_item_journey;
    /**
     * Shows the empty drawable while loading, for a missing URI and on failure, resets the view
     * first, fades in over 500 ms only for images fetched from the network, follows EXIF
     * orientation and caches in memory but not on disk.
     */
    private static DisplayImageOptions fadeImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty).showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty).resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false)).cacheInMemory(true)
            .cacheOnDisk(false).considerExifParams(true)
            .build();

    /**
     * Same settings as fadeImageOptions, except that images are also cached on disk.
     */
    private static DisplayImageOptions fadeImageOptionsAlt = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty).showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty).resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false)).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .build();

    public static class ViewHolder extends  RecyclerView.ViewHolder{
        @BindView (R.id.tv_subtitle)TextView tv_subtitle;
        @BindView (R.id.tv_date)TextView tv_date;
        @BindView (R.id.tv_title)TextView tv_title;
        @BindView (R.id.tv_num_more)TextView tv_num_more;
        @BindView (R.id.iv_icon)ImageView iv_icon;
        @BindView (R.id.iv_edit)ImageView iv_edit;
        /**
         * Three preview slots, bound in this id order.
         */
        @BindViews({R.id.iv_image,R.id.iv_image1,R.id.iv_image2}) List<View> imageViews;
        protected ViewHolder() {
            super(null);
        }
    }

    static class ViewHolderChild{
        @BindView(R.id.play) View play;
        @BindView(R.id.iv) ImageView iv;
    }
}
