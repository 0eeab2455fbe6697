/*
 * Holds the fixed header row of the weekly leaderboard list. inflate builds the view from
 * header_mom_leaderboard and stores the holder in the view's tag, where MomLeaderboardAdapter
 * reads it back.
 */
package com.valrenia.core.modules.mom_leaderboard.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.valrenia.core.R;

public class MomLeaderboardHeaderView extends RecyclerView.ViewHolder {

    private Activity activity;

    int layoutRes = R.layout.header_mom_leaderboard;

    private View headerView;

    public MomLeaderboardHeaderView(View v,Activity activity) {
        super(v);
        headerView = v;
        this.activity = activity;
        ButterKnife.bind(this, headerView);
    }

    /**
     * Inflating with a null parent means layout parameters on the layout's root element are not
     * applied.
     */
    public static View inflate(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.header_mom_leaderboard, null);
        v.setTag(new MomLeaderboardHeaderView(v,activity));
        return v;
    }
}
