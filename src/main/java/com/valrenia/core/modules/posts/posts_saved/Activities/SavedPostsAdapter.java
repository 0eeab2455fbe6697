/*
 * Supplies the saved-posts list to the RecyclerView, reading straight from the activity's posts
 * list. Items whose type is "post" get view type 1 and a SavedPostViewHolder taken from the
 * inflated card's tag. Every other type gets view type -1 and an EmptyViewHolder that wraps the
 * one emptyView passed in.
 */
package com.valrenia.core.modules.posts.posts_saved.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.modules.posts.posts_saved.Views.SavedPostViewHolder;

import java.util.List;

public class SavedPostsAdapter extends RecyclerView.Adapter {

    /**
     * This one view instance is wrapped by every holder created for a non-post item.
     */
    View emptyView;
    SavedPostsActivity activity;

    private List<PostFeedDataObject> items;

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SavedPostsAdapter(SavedPostsActivity activity, List<PostFeedDataObject> items, View emptyView) {
        this.items = items;
        this.emptyView = emptyView;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // Post items get their own card; the holder is stored as the view's tag
            View view = SavedPostViewHolder.inflateView(activity);
            // inflateView stores the holder as the view's tag, so this cast returns the holder
            // already bound to the new card.
            return (SavedPostViewHolder) view.getTag();
        } else {
            return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PostFeedDataObject stagFeedObj = items.get(position);
        // Only post entries are bound; a holder for any other type keeps the empty view as it is.
        if ("post".equals(stagFeedObj.type)) {
            ((SavedPostViewHolder) viewHolder).bind(stagFeedObj.post);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        String type = items.get(position).type;
        switch (type) {
            case "post":
                viewType = 1;
                break;
        }
        return viewType;
    }
}
