/*
 * Feeds a list of UserAction items into a RecyclerView as FTUE cards. onCreateViewHolder inflates
 * item_ftue_card into a FtueItemViewHolder, and onBindViewHolder hands that holder the item at its
 * position plus the shared FeatureId. The list is the caller's own reference, not a copy, so
 * changes to it show up in getItemCount.
 */
package com.valrenia.core.modules.useractions.ftue.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;

public class FtueAdapter extends RecyclerView.Adapter {


    Activity activity;
    private LayoutInflater inflater;
    ArrayList<UserAction> items;
    FeatureId feature;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFtueViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a FtueItemViewHolder for every view
        // type.
        bindItem((FtueItemViewHolder)holder,position);
    }

    public FtueAdapter(Activity activity, ArrayList<UserAction> actions,FeatureId feature) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        items = actions;
        this.feature = feature;
    }


    public FtueItemViewHolder createFtueViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ftue_card, parent, false);
        return new FtueItemViewHolder(view, activity);
    }

    public void bindItem(FtueItemViewHolder holder,int position) {
        holder.bind(items.get(position),feature);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
