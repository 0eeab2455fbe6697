/*
 * Shows one blog as a pager page: the view binds a RecyclerView, gives it a BlogViewAdapter for
 * the current blog, then asks the server for related blogs and pushes them into that adapter when
 * they arrive. Tapping a suggested blog reuses the same page: it logs analytics for the blog being
 * left and the one opened, replaces the blog field and rebinds. viewStartTime is the shared clock
 * for those analytics; it is set when the view is built and again on each tap.
 */
package com.valrenia.app.modules.blogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BlogsActivityPagerFragment extends ValreniaFragment implements BlogViewAdapter.BlogViewInterface{

    public static String TAG = "BlogsActivityPagerFragment";

    @BindView(R.id.rlv_blogView) RecyclerView rlvBlogView;

    BlogObject blog;
    BlogViewAdapter adapter = null;

    /**
     * Epoch milliseconds when the current blog started showing; stays 0 until onCreateView runs.
     */
    long viewStartTime = 0;

    /**
     * The blog goes into the arguments Bundle as well as the field, because a fragment rebuilt by
     * the system keeps only its arguments; that is why onCreateView reads it back from there.
     */
    public static BlogsActivityPagerFragment newInstance(BlogObject blog) {
        BlogsActivityPagerFragment fragment = new BlogsActivityPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("blog",blog);
        fragment.setArguments(args);
        fragment.blog = blog;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_pager_blog, container, false);
        Bundle bundle = getArguments();
        blog = (BlogObject)bundle.getSerializable("blog");

        ButterKnife.bind(this,root);
        rlvBlogView.setHasFixedSize(true);
        rlvBlogView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlvBlogView.setItemAnimator(new DefaultItemAnimator());


        bindBlog(blog);

        viewStartTime = Calendar.getInstance().getTimeInMillis();

        return root;
    }

    void bindBlog(BlogObject blog){
        // Each call builds a fresh adapter with an empty suggestion list, so suggestions for the
        // previous blog disappear until the new fetch returns.
        adapter = new BlogViewAdapter(getActivity(),this, blog,new ArrayList<>());
        rlvBlogView.setAdapter(adapter);

        loadSuggestedBlogs(blog);
    }

    void loadSuggestedBlogs(BlogObject blog){
        BlogsNetworkController.fetchSuggestedBlogs(blog.shortenedTitle, new BlogsNetworkController.BlogsCallback() {
            @Override
            public void onSuccess(ArrayList<BlogObject> blogs) {
                // A null list or a missing adapter leaves the page as is; errors are ignored the
                // same way.
                if(adapter==null || blogs == null) return;
                adapter.updateBlogs(blogs);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onBlogClicked(BlogObject blog) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Only stays longer than two seconds count as a read, and timespent is whole seconds, e.g.
        // 7,500 ms gives 7.
        if(now-viewStartTime>2000) {
            Map<String, Object> params = new HashMap<>();
            // This runs before this.blog is reassigned below, so the read event names the blog
            // being left.
            params.put("blogPath", this.blog.getBlogSlug());
            params.put("timespent", (now - viewStartTime) / 1000);
            params.put("isSuggestedBlog", true);
            FlurryObject.logEventMap(FlurryObject.EventTags.Blogs.read, params);
        }
        viewStartTime = now;

        this.blog = blog;

        Map<String,Object> params = new HashMap<>();
        params.put("blogPath",this.blog.getBlogSlug());
        params.put("isSuggestedBlog",true);
        FlurryObject.logEventMap(FlurryObject.EventTags.Blogs.viewDetails,params);
        bindBlog(this.blog);
    }

    @Override
    public Context provideContext() {
        return getActivity();
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
