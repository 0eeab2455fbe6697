/*
 * Displays one product advert card: an image loaded from the card's URL and a tap that opens the
 * card's deeplink. createView inflates the layout at full width and wrapped height and stores the
 * holder in the view's tag. bind then starts the image load and wires up the click.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorratec.android.mediapicker.Utils.SingleClickListener;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.forum.Model.ProductAdCard;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;

public class ProductAdCardHolder extends RecyclerView.ViewHolder {


    private static final int layoutRes = R.layout.forum_ad_card;
    /**
     * Used to start the deeplink activity when the image is tapped.
     */
    Activity activity;

    @BindView(R.id.product_img)
    ImageView productImage;

    public ProductAdCardHolder(View view,Activity activity){
        super(view);

        this.activity = activity;
        ButterKnife.bind(this,view);
    }
    public static View createView(Activity activity){

        View view = activity.getLayoutInflater().inflate(layoutRes,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setTag(new ProductAdCardHolder(view, activity));
        return view;
    }

    public void bind(final ProductAdCard card){

        DisplayImageOptions options = MDisplayOptionsController.createOptions(R.drawable.floor_cleaner_ad);
        // The image view is hidden from the start of a load and shown again only when the load
        // completes. The failed and cancelled callbacks change nothing, so after either one the
        // image stays GONE.
        MImageLoader.getInstance().displayImage(card.image, productImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // CENTER_INSIDE fits the whole bitmap inside the view without cropping and never scales it
        // up.
        productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        productImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A null or empty deeplinkUrl makes the tap do nothing. Otherwise the URL is
                // parsed and sent as an ACTION_VIEW intent, which the system routes to whatever
                // handles that URI.
                if(!StringUtils.isNullOrEmpty(card.deeplinkUrl)){
                    activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(card.deeplinkUrl)));
                }
            }
        });

    }

}
