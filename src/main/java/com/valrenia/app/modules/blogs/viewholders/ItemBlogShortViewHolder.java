package com.valrenia.app.modules.blogs.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.utils.MDisplayOptionsController;

/**
 * One row of a blog list: preview image, category, title and preview text. Taps are handled by
 * the adapter on itemView.
 */
public class ItemBlogShortViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.img_blog) ImageView imgBlog;
    @BindView(R.id.tv_category) TextView tvCategory;
    @BindView(R.id.tv_heading) TextView tvHeading;
    @BindView(R.id.tv_preview) TextView tvPreview;

    Activity activity;

    /**
     * The holder is kept in the tag of the returned view; adapters read it back with getTag().
     */
    public static View create(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_blog_short, null);
        ItemBlogShortViewHolder holder = new ItemBlogShortViewHolder(view, activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(holder);
        return view;
    }

    private ItemBlogShortViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Rows are recycled, so every part's visibility is set on each bind.
     */
    public void bindBlog(BlogObject blog) {
        bindTop(blog, tvHeading, tvCategory, imgBlog, ImageController.Size.s200);
        if (show(tvPreview, blog.previewBody)) tvPreview.setText(Html.fromHtml(blog.previewBody));
    }

    /**
     * The title, category and image that both blog holders show; the image at the given size.
     */
    static void bindTop(BlogObject blog, TextView heading, TextView category, ImageView image, ImageController.Size size) {
        heading.setText(blog.name);
        if (show(category, blog.category)) category.setText(blog.category);
        if (show(image, blog.previewImage)) {
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(blog.previewImage, size), image, MDisplayOptionsController.createOptions(R.drawable.blog_default_img));
        }
    }

    /**
     * Shows the view when its value is there, else hides it; tells whether it is shown.
     */
    static boolean show(View view, String value) {
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        return !TextUtils.isEmpty(value);
    }
}
