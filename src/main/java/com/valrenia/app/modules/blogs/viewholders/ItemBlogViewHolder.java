package com.valrenia.app.modules.blogs.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.models.BlogObject;

/**
 * The whole blog shown at the top of a blog page: cover image, category, title, author and the
 * body, whose HTML is rendered as styled text with working links.
 */
public class ItemBlogViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.img_blog) ImageView imgBlog;
    @BindView(R.id.tv_category) TextView tvCategory;
    @BindView(R.id.tv_heading) TextView tvHeading;
    @BindView(R.id.tv_author) TextView tvAuthor;
    @BindView(R.id.tv_body) TextView tvBody;

    Activity activity;

    /**
     * The holder is kept in the tag of the returned view; the adapter reads it back with getTag().
     */
    public static View create(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_blog, null);
        ItemBlogViewHolder holder = new ItemBlogViewHolder(view, activity);
        // Inflating with a null parent drops the layout's own params, so the row width is set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(holder);
        return view;
    }

    private ItemBlogViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
        tvBody.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Empty parts (no image, category or author) are hidden rather than left blank.
     */
    public void bindBlog(BlogObject blog) {
        if (blog == null) return;

        ItemBlogShortViewHolder.bindTop(blog, tvHeading, tvCategory, imgBlog, ImageController.Size.s500);
        if (ItemBlogShortViewHolder.show(tvAuthor, blog.author == null ? null : blog.author.name)) tvAuthor.setText(blog.author.name);

        // A blog without a body shows its preview text instead.
        String body = TextUtils.isEmpty(blog.body) ? blog.previewBody : blog.body;
        tvBody.setText(Html.fromHtml(body == null ? "" : body));
    }
}
