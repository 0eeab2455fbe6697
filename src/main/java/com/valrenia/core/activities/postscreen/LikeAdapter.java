/*
 * Feeds a RecyclerView one row per user in a PostLikes object, using rows built by
 * LikedUserBuilder.
 */
package com.valrenia.core.activities.postscreen;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.views.LikedUserBuilder;

public class LikeAdapter extends RecyclerView.Adapter {
    PostLikes likes;
    ValreniaActivity activity;
    public LikeAdapter(ValreniaActivity context, PostLikes likes) {
        this.activity = context;
        this.likes = likes;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The holder is read from the tag of the view that LikedUserBuilder builds; the view type
        // i is not used.
        return (LikedUserBuilder.ViewHolder) LikedUserBuilder.createView(activity).getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        ((LikedUserBuilder.ViewHolder) v).bind(likes.users.get(i));
    }

    @Override
    public int getItemCount() {
        // The row count follows likes.users, so positions passed to onBindViewHolder index that
        // same list.
        return likes.users.size();
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {return 0;}


}
