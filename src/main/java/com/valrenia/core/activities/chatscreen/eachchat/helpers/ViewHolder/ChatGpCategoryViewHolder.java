/*
 * Binds one category to a recycler row by showing its name and picture, then sets the text color
 * and row opacity from two flags. Fields are filled by ButterKnife in the constructor, so
 * bindCategory must only run on a constructed holder.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.utils.MDisplayOptionsController;

public class ChatGpCategoryViewHolder extends RecyclerView.ViewHolder {
    private final int layoutId = R.layout.item_forum_category;
    Activity activity;
    View rootView;

    @BindView(R.id.tv_category_forum)
    TextView tv_category;

    @BindView(R.id.category_image)
    ImageView category_image;

    public ChatGpCategoryViewHolder(View rootView, Activity activity) {
        super(rootView);
        this.activity = activity;
        this.rootView = rootView;
        // Fills tv_category and category_image from rootView's children; both stay null until this
        // call.
        ButterKnife.bind(this, this.rootView);
    }

    /**
     * Custom names get the primary color at full opacity. Other rows get the lighter text color
     * and are faded to 0.3 opacity only when lastSelected is true. Both flags are boxed, so a null
     * value throws on unboxing.
     */
    public void bindCategory(PostForumCategory c, Boolean isCustomName, Boolean lastSelected) {
        tv_category.setText(c.name);
        MImageLoader.getInstance().displayImage(c.pic, category_image, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
        if(isCustomName){
            tv_category.setTextColor(tv_category.getResources().getColor(R.color.ColorPrimary));
            rootView.setAlpha(1.0f);
        } else {
            tv_category.setTextColor(tv_category.getResources().getColor(R.color.forum_lighter_text_color));
            rootView.setAlpha(lastSelected ? (float)0.3 : 1.0f);
        }
    }
}
