/*
 * Backs a RecyclerView of blogs with a fixed layout. Row 0 shows the header blog in full, row 1 is
 * a suggested-blogs heading, and each later row shows one list blog in short form, reporting taps
 * to the listener.
 */
package com.valrenia.app.modules.blogs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.modules.blogs.viewholders.HeaderSuggestedBlogs;
import com.valrenia.app.modules.blogs.viewholders.ItemBlogShortViewHolder;
import com.valrenia.app.modules.blogs.viewholders.ItemBlogViewHolder;
import com.valrenia.core.models.BlogObject;

import java.util.ArrayList;

public class BlogViewAdapter extends RecyclerView.Adapter {
    String logTag = "BlogViewAdapter";
    /**
     * Rows from 2 onward map to this list; the constructor keeps the caller's list object itself.
     */
    ArrayList<BlogObject> blogs = new ArrayList<>();
    Activity activity;
    BlogViewInterface listener;
    BlogObject headerBlog;


    public BlogViewAdapter(Activity activity, BlogViewInterface listener, BlogObject headerBlog, ArrayList<BlogObject> blogs) {
        this.activity = activity;
        this.listener = listener;
        this.headerBlog = headerBlog;
        this.blogs = blogs;
    }

    public void updateBlogs(ArrayList<BlogObject> newBlogs) {
        // An empty update is ignored, so the previous list stays on screen.
        if (newBlogs.size() == 0) {
            return;
        }
        blogs = newBlogs;
        // The header and items (from position 1) may be new rows, not changed ones: a change notice
        // for rows the list never had leaves a fixed-size RecyclerView without them.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        // View types equal positions, so rows 0 and 1 get their own holders and every row from 2
        // gets a short item holder. Each create call returns a view whose tag holds its holder.
        if (viewType == 0) {
            return (RecyclerView.ViewHolder)ItemBlogViewHolder.create(activity).getTag();
        }

        if (viewType == 1) {
            return (RecyclerView.ViewHolder)HeaderSuggestedBlogs.create(activity).getTag();
        }
        return (RecyclerView.ViewHolder)ItemBlogShortViewHolder.create(activity).getTag();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder datViewHolder, final int position) {
        if (position == 0) {
            ItemBlogViewHolder viewHolder = (ItemBlogViewHolder)datViewHolder;
            viewHolder.bindBlog(headerBlog);
            return;
        }

        // Row 1 needs no data.
        if (position == 1) {
            return;
        }

        // Example: with three blogs, rows 2, 3 and 4 show blogs 0, 1 and 2. The click handler
        // reads the list at click time, so after updateBlogs it uses the new list.
        final int index = position - 2;
        ItemBlogShortViewHolder viewHolder = (ItemBlogShortViewHolder)datViewHolder;

        viewHolder.bindBlog(blogs.get(index));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBlogClicked(blogs.get(index));
            }
        });
    }


    @Override
    public int getItemCount() {
        // With no blogs only row 0 is shown; otherwise the count is the list size plus two, e.g. 3
        // blogs give 5 rows.
        if (blogs.size() == 0) {
            return 1;
        }
        return blogs.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Since every row has its own type, a holder is only ever reused for the same position.
        return position;
    }



    public interface BlogViewInterface {
        void onBlogClicked(BlogObject blogObject);
    }

}
