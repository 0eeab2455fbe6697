package com.valrenia.core.views;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

/**
 * Views are injected by the generated binding class.
 */
public class PostCategoryItemViewHolder extends RecyclerView.ViewHolder {

    @BindView
    ImageView category_image;

    @BindView
    TextView category_text;

    protected PostCategoryItemViewHolder() {
        // No item view is passed to super, so this holder has no usable itemView.
        super(null);
    }
}
