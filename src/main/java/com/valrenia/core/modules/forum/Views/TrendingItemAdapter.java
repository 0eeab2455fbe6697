/*
 * Adapts a list of trending items to rows of a single layout, each held by a
 * TrendingItemViewHolder. onCreateViewHolder inflates a row at full width and wrapped height.
 * onBindViewHolder forwards to bindItem, which passes the item and whether it is the last one.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.valrenia.core.R;
import com.valrenia.core.modules.forum.Model.TrendingCardItemObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrendingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an immutable empty list and is then replaced by the constructor's argument; the
     * adapter keeps a reference to that same list, not a copy.
     */
    public List<TrendingCardItemObject> items = Collections.emptyList();
    private LayoutInflater inflater;
    private Activity activity;

    TrendingItemAdapter(Activity activity, ArrayList<TrendingCardItemObject> cardItemObjects){
        this.activity  = activity;
        inflater = LayoutInflater.from(activity);
        items = cardItemObjects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }


    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public TrendingItemViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.forum_card_trending_item,null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return new TrendingItemViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TrendingItemViewHolder)holder, position);
    }

    /**
     * A null entry is skipped, leaving a reused holder showing what it showed before. With 4
     * items, position 3 gets true and positions 0 to 2 get false.
     */
    public void bindItem(TrendingItemViewHolder itemViewHolder, int position){
        // The second argument marks the last item of the list
        if(items.get(position)!=null)
            itemViewHolder.bind(items.get(position), position == items.size()-1);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
