/*
 * Shows the blog list as short item rows; tapping a row opens BlogActivity with the whole list and
 * the tapped position.
 */
package com.valrenia.app.modules.blogs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.modules.blogs.viewholders.ItemBlogShortViewHolder;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;

import java.util.ArrayList;

public class BlogsFragmentAdapter extends RecyclerView.Adapter {

    String logTag = "BlogsFragmentAdapter";

    Activity activity;
    ArrayList<BlogObject> blogs;

    public BlogsFragmentAdapter(Activity activity, ArrayList<BlogObject> blogs){

        this.activity= activity;
        this.blogs=blogs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is read from the tag of the object that ItemBlogShortViewHolder.create
        // returns, and the cast expects that tag to be an ItemBlogShortViewHolder.
        return (RecyclerView.ViewHolder) ItemBlogShortViewHolder.create(activity).getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ItemBlogShortViewHolder)holder).bindBlog(blogs.get(position));
        // Each bind installs a new listener that captures this position, so a rebind after
        // notifyDataSetChanged keeps the position current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the connectivity check returns false, the tap does nothing.
                if(!DialogUtils.checkInternetDialog(activity)) return;

                Intent intent = new BlogActivity.IntentBuilder().setBlogs(blogs).setPosition(position).buildIntent(activity);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }
}
