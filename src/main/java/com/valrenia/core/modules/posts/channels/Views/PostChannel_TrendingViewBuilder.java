/*
 * Recycler view holder for a trending-posts cell made of three portrait images; bindPlaceholders
 * shows the three-portrait layout and asks MImageLoader to display each image with options built
 * from the default_grey_bg drawable.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.utils.MDisplayOptionsController;

public class PostChannel_TrendingViewBuilder extends RecyclerView.ViewHolder {

    @BindView(R.id.three_portrait_layout)
    View three_portrait_layout;

    @BindView(R.id.portrait_left_image)
    ImageView portrait_left_image;

    @BindView(R.id.top_right_portrait_image)
    ImageView top_right_portrait_image;

    @BindView(R.id.bottom_right_portrait_image)
    ImageView bottom_right_portrait_image;


    private final int layoutId = R.layout.item_trending_posts;
    View view;
    Activity activity;

    /**
     * Binds the four view fields from v, which is also kept as view; binding must happen here
     * because bindPlaceholders uses those fields directly.
     */
    public PostChannel_TrendingViewBuilder(View v, Activity acti){
        super(v);
        this.activity = acti;
        this.view = v;
        ButterKnife.bind(this, this.view);
    }

    /**
     * Makes three_portrait_layout visible, then loads the bottom-right, top-right and left
     * portraits in that order, each with a fresh options object built from default_grey_bg.
     */
    public void bindPlaceholders(){
        three_portrait_layout.setVisibility(View.VISIBLE);

        MImageLoader.getInstance().displayImage("", bottom_right_portrait_image, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));


        MImageLoader.getInstance().displayImage("", top_right_portrait_image, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));


        MImageLoader.getInstance().displayImage("", portrait_left_image, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));

    }



    /**
     * Public static keys available to other classes; this holder never reads them itself.
     */
    static public String intentChannelKey = "INTENT_CHANNEL";
    static public String intentChannelIdKey = "INTENT_CHANNEL_ID";
}
