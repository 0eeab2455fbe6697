/*
 * Shows one forum category as a rounded image with its name under it, inside a RecyclerView row.
 * The constructor binds the two views through ButterKnife, and bindCategory fills them from a
 * category. Selection is shown through text color and image opacity, except inside
 * NavDrawerActivity.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.ContextUtils;

public class P2PCategoryItemViewHolder extends RecyclerView.ViewHolder {
    private final int layoutId = R.layout.item_category_square;

    @BindView(R.id.category_image) RoundedImageView image;
    @BindView(R.id.tv_category_forum) TextView name;

    Activity activity;
    View root;
    PostForumCategory category;

    /**
     * ButterKnife.bind must run here, before bindCategory, or the image and name fields stay null.
     */
    public P2PCategoryItemViewHolder(View itemView, Activity activity, PostForumCategory category) {
        super(itemView);
        this.activity=activity;
        this.root=itemView;
        this.category=category;
        ButterKnife.bind(this, root);
    }

    public void bindCategory(PostForumCategory category){
        // Both colors are resolved on every bind, through the activity or the application context.
        int accentColor = ContextUtils.getContextOrApplication(activity)
                .getResources().getColor(R.color.ColorPrimary);
        int greyColor = ContextUtils.getContextOrApplication(activity)
                .getResources().getColor(R.color.forum_lighter_text_color);

        name.setText(category.name);

        // Inside NavDrawerActivity the name is always grey whether or not the category is
        // selected, and the image alpha is not changed.
        if( activity instanceof NavDrawerActivity) {
            name.setTextColor(greyColor);
        }else{
            name.setTextColor(category.selected ? accentColor : greyColor);
            // A selected category is drawn fully opaque; an unselected one is dimmed to 40% so the
            // selected tile stands out.
            image.setAlpha(category.selected ? 1.0f : 0.40f);
        }
        // default_grey_bg is shown while the picture loads, using the RGB565 display options.
        MImageLoader.getInstance().displayImage(category.pic, image
                , MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
    }

}
