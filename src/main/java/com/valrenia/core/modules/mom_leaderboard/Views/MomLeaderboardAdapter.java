/*
 * Adapts a list of leaderboard entries for a RecyclerView, with one header row at position 0
 * followed by one WeeklyLeaderboardItemView row per entry. Position p above 0 maps to items[p -
 * 1], and a null entry is shown as a loading placeholder card. The item count is size + 1, so the
 * header is always present unless the list itself is null, in which case nothing is shown. The
 * list is held by reference, so changes the caller makes to it appear after a notify call.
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

public class MomLeaderboardAdapter extends RecyclerView.Adapter {
    Activity activity;
    ArrayList<MomLeaderBoardObj> items;


    public MomLeaderboardAdapter(ArrayList<MomLeaderBoardObj> items,Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the header, 2 is an entry row and 1000 is the placeholder; any other type
        // returns null.
        switch (viewType) {
            case 1:
                // inflate stores the holder in the view's tag, which is read back here.
                return (RecyclerView.ViewHolder) MomLeaderboardHeaderView.inflate(activity).getTag();
            case 2:
                return (RecyclerView.ViewHolder) WeeklyLeaderboardItemView.inflate(activity).getTag();
            case 1000: {
                View view = activity.getLayoutInflater().inflate(R.layout.dummy_loader_card, null);
                return new DummyLoadingViewHolder(view, activity);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only entry rows are bound; the header and the placeholder show fixed content.
        if(getItemViewType(position)==2)
            ((WeeklyLeaderboardItemView)holder).bind(items.get(position-1));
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

        // Because the count is size + 1, every position RecyclerView asks about satisfies the
        // bound check, so the null check alone selects the placeholder.
        if (position <= items.size() && items.get(position - 1) != null)

            return 2;

        else

            // loading placeholder
            return 1000;
    }
}
