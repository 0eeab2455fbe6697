/*
 * Binds a list of DictionaryUser search results to rows built by ServiceSearchItemViewBuilder, for
 * the list in ServicesSearchActivity.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.modules.services.Activities.viewBuilders.ServiceSearchItemViewBuilder;

import java.util.ArrayList;

public class ServicesSearchAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list object itself, so changes the activity makes to it appear once a
     * notify method is called.
     */
    ArrayList<DictionaryUser> items;
    Activity activity;

    public ServicesSearchAdapter(Activity activity, ArrayList<DictionaryUser> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Swaps in a list and redraws every row.
     */
    public void setItems(ArrayList<DictionaryUser> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The builder stores the row's holder as the view's tag. The adapter relies on that to get
        // a holder here, and on the holder being a SearchItemHolder when binding.
        View view = ServiceSearchItemViewBuilder.createSearchItemView(activity);
        return (RecyclerView.ViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ServiceSearchItemViewBuilder.SearchItemHolder) holder).bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private DictionaryUser getItem(int position) {
        return items.get(position);
    }
}
