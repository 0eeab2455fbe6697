/*
 * Fills one trending forum row from a TrendingCardItemObject. It loads the item's image at the 150
 * size, shows the title and subtitle only when they are non-empty, and makes a click open the
 * item's deep link. The constructor binds the annotated views through ButterKnife and looks up the
 * bottom separator on its own, so bind must come after construction. A null item collapses the
 * whole row instead.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.TrendingCardItemObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class TrendingItemViewHolder extends RecyclerView.ViewHolder {

    private final int layoutResId = R.layout.forum_card_trending_item ;
    public View rootView;

    @BindView(R.id.image) ImageView image;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.description) TextView description;


    Activity activity;
    View bottomSeparator;

    public TrendingItemViewHolder(View view, Activity act) {
        super(view);
        this.activity = act;
        this.rootView = view;
        ButterKnife.bind(this,rootView);
        bottomSeparator = rootView.findViewById(R.id.bottom_seperator);
    }

    /**
     * Called once per item shown; a recycled holder gets the new item's texts, image and click
     * target each time.
     */
    public void bind(final TrendingCardItemObject item, boolean hideSeparator){
        if(item == null){
            rootView.setVisibility(View.GONE);
            return;
        }

        // The image URL is derived from item.image at the s150 size, and the cached display
        // options let repeated binds reuse the loaded bitmap.
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(item.image, ImageController.Size.s150), image, MDisplayOptionsController.createCachedOptions());

        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // hidden or shown state. For example, an empty title after a titled item hides the name
        // view again.
        if(!StringUtils.isEmpty(item.title)){
            name.setVisibility(View.VISIBLE);
            name.setText(item.title);
        }else{
            name.setVisibility(View.GONE);
        }

        if(!StringUtils.isEmpty(item.subTitle)){
            description.setVisibility(View.VISIBLE);
            description.setText(item.subTitle);
        }else{
            description.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, and it captures the final item parameter, so a
        // click always acts on the item bound last.
        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The event is logged before the link is resolved, so clicks count even when
                // nothing opens.
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFeed.popularClick, "deeplink", item.deeplinkUrl);
                ContentNode node = LinkAnalyzer.resolve(item.deeplinkUrl);
                // Links that resolve to the browser are not opened from here
                if(node != null && node.feature != FeatureId.BROWSER){
                    Intent intent1 = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
                    activity.startActivity(intent1);
                }
            }
        });

        if(hideSeparator){
            if(bottomSeparator != null){
                bottomSeparator.setVisibility(View.GONE);
            }
        }
    }
}
