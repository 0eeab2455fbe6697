package com.valrenia.core.modules.peer_to_peer.Views;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valrenia.core.modules.peer_to_peer.Activities.P2PYourItemsActivity;

/**
 * List of the user's own items. The activity owns the list (it loads the pages and applies the
 * update broadcasts); the adapter shows it as it is and is told to redraw through refreshData.
 */
public class P2PYourItemsAdapter extends RecyclerView.Adapter<P2PYourItemViewBuilder> {

    private final P2PYourItemsActivity activity;

    public P2PYourItemsAdapter(P2PYourItemsActivity activity) {
        this.activity = activity;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public P2PYourItemViewBuilder onCreateViewHolder(ViewGroup parent, int viewType) {
        return P2PYourItemViewBuilder.inflate(activity, parent);
    }

    @Override
    public void onBindViewHolder(P2PYourItemViewBuilder holder, int position) {
        holder.bindItem(activity.items.get(position));
    }

    @Override
    public int getItemCount() {
        return activity.items == null ? 0 : activity.items.size();
    }
}
