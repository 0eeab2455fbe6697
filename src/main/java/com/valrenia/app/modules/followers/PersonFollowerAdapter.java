/*
 * Shows MyFollowersActivity's followers list through FollowUserBuilder rows: it inflates a row,
 * returns the holder stored in the row's tag, and binds the user at each position. The item count
 * reads the list size live, so the activity only has to call notifyDataSetChanged after changing
 * the list.
 */
package com.valrenia.app.modules.followers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PersonFollowerAdapter extends android.support.v7.widget.RecyclerView.Adapter {

    MyFollowersActivity activity;


    public PersonFollowerAdapter(MyFollowersActivity activity){
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = FollowUserBuilder.newView(activity);
        return (FollowUserBuilder.ViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowUserBuilder.ViewHolder h = (FollowUserBuilder.ViewHolder) holder;
        h.bind(activity.followers.get(position));
    }

    @Override
    public int getItemCount() {
        return activity.followers.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
