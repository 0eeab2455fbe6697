/*
 * Shows a list of FriendObject rows in a RecyclerView, creating each row with FriendViewBuilder
 * and taking the holder from the row's tag. Each row is filled through populate, and the count
 * follows the size of the list it was given.
 */
package com.valrenia.app.modules.friends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.views.FriendViewBuilder;

import java.util.List;

/**
 * compact is stored but populate always receives false for both flags.
 */
public class FriendsListAdapter extends RecyclerView.Adapter {


    ValreniaActivity activity;
    boolean compact = true;
    List<FriendObject> friends;

    public FriendsListAdapter(ValreniaActivity activity, boolean compact, List<FriendObject> friends) {
        this.activity = activity;
        this.compact = compact;
        this.friends = friends;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = FriendViewBuilder.createView(activity);
        return (FriendViewBuilder.FriendViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewBuilder.FriendViewHolder h = (FriendViewBuilder.FriendViewHolder) holder;
        // Both populate flags are passed as false for every row, regardless of the adapter's
        // settings.
        h.populate(friends.get(position),false,false);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
