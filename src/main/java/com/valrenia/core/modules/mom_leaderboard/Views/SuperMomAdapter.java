/*
 * Adapts a list of leaderboard entries for a RecyclerView, with a SuperMomHeaderView showing the
 * given title at position 0 and one MomLeaderboardItemView row per entry after it. Position p
 * above 0 maps to items[p - 1], and a null entry is shown as a loading placeholder card. The item
 * count is size + 1, so the header is always present unless the list is null, in which case
 * nothing is shown.
 */
package com.valrenia.core.modules.mom_leaderboard.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.activities.forum.DummyLoadingViewHolder;
import com.valrenia.core.modules.mom_leaderboard.Model.MomLeaderBoardObj;

import java.util.ArrayList;

public class SuperMomAdapter extends RecyclerView.Adapter {
    Activity activity;
    ArrayList<MomLeaderBoardObj> items;
    String title;


    public SuperMomAdapter(ArrayList<MomLeaderBoardObj> items,Activity activity,String title) {
        this.items = items;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // The title is passed as the header's text, and only when the header holder is
                // created.
                return (RecyclerView.ViewHolder) SuperMomHeaderView.inflate(activity,title).getTag();
            case 2:
                return (RecyclerView.ViewHolder) MomLeaderboardItemView.inflate(activity).getTag();
            case 1000: {
                View view = activity.getLayoutInflater().inflate(R.layout.dummy_loader_card, null);
                return new DummyLoadingViewHolder(view, activity);
            }
        }
        // Reached only for an unknown view type; the three types above are the only ones
        // getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only entry rows are bound; the header and the placeholder keep the content they were
        // created with.
        if(getItemViewType(position)==2)
            ((MomLeaderboardItemView)holder).bind(items.get(position-1));
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0)

            return 1;

        // With count size + 1 the bound check always holds for valid positions, so only a null
        // entry yields the placeholder.
        if (position <= items.size() && items.get(position - 1) != null)

            return 2;

        else

            // loading placeholder
            return 1000;
    }
}
