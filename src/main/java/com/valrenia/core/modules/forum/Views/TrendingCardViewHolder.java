/*
 * Shows a trending card: an optional title above a vertical list of trending items with nested
 * scrolling turned off. bind hides the whole card for a null card. Otherwise it builds a new
 * TrendingItemAdapter over the card's items on each call, so nothing from a previous card
 * survives.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.modules.forum.Model.TrendingCard;
import com.valrenia.core.utils.utils.StringUtils;

public class TrendingCardViewHolder extends RecyclerView.ViewHolder {

    private final int layoutRes = R.layout.forum_card_trending;

    Activity activity;
    public View view;
    /**
     * Holds the adapter made by the latest bind.
     */
    TrendingItemAdapter adapter;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.rv_items)
    RecyclerView rv_items;


    public TrendingCardViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        this.view = view;

        ButterKnife.bind(this, this.view);
    }

    /**
     * A null card hides the view; a non-null card makes it visible again.
     */
    public void bind(final TrendingCard card){

        if(card==null){
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        rv_items.setNestedScrollingEnabled(false);
        rv_items.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false));
        adapter = new TrendingItemAdapter(activity, card.trendingItems);
        rv_items.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        rv_items.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // A null or empty title hides the title view, so a reused card never keeps the previous
        // card's title.
        if(!StringUtils.isNullOrEmpty(card.title)){
            title.setVisibility(View.VISIBLE);
            title.setText(card.title);
        }
        else{
            title.setVisibility(View.GONE);
        }


    }

}
