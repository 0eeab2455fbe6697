package com.valrenia.core.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.RecyclerViewClickListener;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.ContextUtils;

import java.util.List;

/**
 * One cell of ForumCategoriesGridAdapter for forum and post categories (the cell layout has
 * R.id.category_image and R.id.tv_category_forum, as for P2PCategoryItemViewHolder). A selected
 * category is shown in the accent colour at full opacity, the others grey and dimmed.
 * With Action.SELECT_CATEGORY a tap makes the tapped category the only selected one in the
 * adapter's list and reports its tag to the click listener; the listener refreshes the grid.
 */
public class ForumCategoriesItemViewHolder extends RecyclerView.ViewHolder {

    public enum Action {
        SELECT_CATEGORY
    }

    public interface Callbacks {
        void onCategorySelected(PostForumCategory category);
    }

    private final Activity activity;
    private final View root;
    private final List<PostForumCategory> items;
    private final ImageView image;
    private final TextView name;

    private Action action = Action.SELECT_CATEGORY;
    private RecyclerViewClickListener clickListener;
    private Callbacks callbacks;

    public ForumCategoriesItemViewHolder(View itemView, Activity activity, List<PostForumCategory> items) {
        super(itemView);
        this.activity = activity;
        this.root = itemView;
        this.items = items;
        this.image = (ImageView) itemView.findViewById(R.id.category_image);
        this.name = (TextView) itemView.findViewById(R.id.tv_category_forum);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void bind(final PostForumCategory category) {
        int accentColor = ContextUtils.getContextOrApplication(activity)
                .getResources().getColor(R.color.ColorPrimary);
        int greyColor = ContextUtils.getContextOrApplication(activity)
                .getResources().getColor(R.color.forum_lighter_text_color);

        name.setText(category.name);
        name.setTextColor(category.selected ? accentColor : greyColor);
        image.setAlpha(category.selected ? 1.0f : 0.40f);
        MImageLoader.getInstance().displayImage(category.pic, image
                , MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));

        root.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (action == Action.SELECT_CATEGORY) {
                    for (PostForumCategory c : items) {
                        c.selected = (c == category);
                    }
                }
                if (callbacks != null) {
                    callbacks.onCategorySelected(category);
                }
                if (clickListener != null) {
                    clickListener.onItemClickWithFlag(v, category.tag, category.selected);
                }
            }
        });
    }
}
