/*
 * Recycler holder for one post category row, with an image and a label that ButterKnife fills in;
 * the constructor only passes the item view up.
 */
package com.valrenia.core.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.valrenia.core.R;

public class PostCategoryItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.category_image)
    ImageView category_image;

    @BindView(R.id.category_text)
    TextView category_text;

    protected PostCategoryItemViewHolder(View itemView) {
        super(itemView);
    }
}
