package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrenia.core.R;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

/**
 * Pages of an item's photos for the bullet pager of the item detail screen. A tap on a page opens
 * the picture viewer on all the photos, starting at the tapped one.
 */
public class PagerBulletAdapterForImages extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<String> imageUrls;
    private final PeerToPeerItem item;

    public PagerBulletAdapterForImages(Activity activity, ArrayList<String> imageUrls, PeerToPeerItem item) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.item = item;
    }

    /**
     * Redraws the pages (and the pager's bullets) from the current list of URLs.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView image = new ImageView(activity);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        MImageLoader.getInstance().displayImage(imageUrls.get(position), image,
                MDisplayOptionsController.createOptions(R.drawable.default_grey_bg));

        image.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!DialogUtils.checkInternetDialog(activity))
                    return;

                FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.itemPhotoClicked, "ItemId", item.getItemId());

                // open picture viewer on every photo of the item, at the tapped one
                Intent intent = new Intent(activity, ViewPicture.class);
                intent.putExtra("BitmapImages", new ArrayList<>(imageUrls));
                intent.putExtra("PARAM_CURRENTITEM", position);
                intent.putExtra("isPost", false);
                intent.putExtra("callingActivity", 2);
                intent.putExtra("PARAM_ISDOWNLOADABLE", true);
                activity.startActivity(intent);
            }
        });

        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on refresh, since the URLs may have changed after an edit.
        return POSITION_NONE;
    }
}
