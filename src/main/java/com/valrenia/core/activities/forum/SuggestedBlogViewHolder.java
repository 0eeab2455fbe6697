/*
 * Shows one suggested blog as a heading plus an optional preview image. createView, the only way
 * to build the holder since the constructor is private, inflates the layout and stores the holder
 * in the view's tag. bind sets the text, optional margins and image, then makes a tap log an
 * analytics event and open the blog through a deep link.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class SuggestedBlogViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.img_blog)
    ImageView imgBlog;
    @BindView(R.id.tv_heading)
    TextView blogHeading;
    /**
     * Uses the default blog image while loading and for empty or failed URLs. The view is reset
     * before each load so a reused row does not show the previous blog's picture. Images fade in
     * over 200 ms and are cached in memory only.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.blog_default_img)
            .showImageForEmptyUri(R.drawable.blog_default_img)
            .showImageOnFail(R.drawable.blog_default_img)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(200,true,false,false))
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();
    Activity activity;

    public static View createView(Activity activity){
        View v = LayoutInflater.from(activity).inflate(R.layout.suggested_blog_view, null);
        SuggestedBlogViewHolder holder= new SuggestedBlogViewHolder(v, activity);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        v.setTag(holder);
        return v;
    }

    private SuggestedBlogViewHolder(View view,Activity activity){
        super(view);
        this.activity = activity;
        ButterKnife.bind(this, view);
    }

    /**
     * Each margin flag adds 10 dp, converted to pixels for the screen, on that side.
     */
    public void bind(final BlogObject blog, boolean topMargin, boolean bottomMargin){
        blogHeading.setText(blog.name);

        // Fresh params on every bind keep margins from an earlier bind from carrying over to a
        // reused view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(topMargin){
            params.topMargin =  (int) ScreenUtils.dpToPx(10,activity);
        }
        if(bottomMargin){
            params.bottomMargin =  (int) ScreenUtils.dpToPx(10,activity);
        }

        itemView.setLayoutParams(params);

        // A null or empty preview image hides the image view entirely instead of showing the
        // placeholder.
        if(TextUtils.isEmpty(blog.previewImage)){
            imgBlog.setVisibility(View.GONE);
        }else{
            imgBlog.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(blog.previewImage, ImageController.Size.s200), imgBlog, displayOptions);
        }

        // The analytics event records the blog slug and marks it as a suggested blog seen from a
        // thread. The deep link itself is keyed by shortenedTitle.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("blogPath",blog.getBlogSlug());
                params.put("isSuggestedBlog",true);
                params.put("feature", "thread");
                FlurryObject.logEventWithParams(FlurryObject.EventTags.Blogs.viewDetails, params);
                Intent intent = MainApplication.getMainController()
                        .getDeeplinkController()
                        .resolveIntent(activity,
                                new ContentNode(FeatureId.BLOG_POST,blog.shortenedTitle));
                activity.startActivity(intent);
            }
        });
    }
}
