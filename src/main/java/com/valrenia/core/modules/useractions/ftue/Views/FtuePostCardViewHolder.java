/*
 * Renders the FTUE welcome card: a greeting with the user's first name above a horizontal list of
 * UserAction cards. The constructor binds the views and keeps the actions. setFeature,
 * setGreyVisible and setIconVisible only store values that render reads, so they must be called
 * before render to take effect. render logs an inflate event, records the first show time in
 * SharedPrefs, and builds a new FtueAdapter on each call.
 */
package com.valrenia.core.modules.useractions.ftue.Views;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueCardController;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.UserUtils;

import java.util.ArrayList;

public class FtuePostCardViewHolder extends RecyclerView.ViewHolder {
    private final int layoutRes = R.layout.post_card_ftue;

    @BindView (R.id.rv_action_items) RecyclerView rv_action_items;
    @BindView(R.id.grey_view) View grey_view;
    @BindView(R.id.tv_bigtitle) TextView tv_bigtitle;
    @BindView(R.id.icon) View icon;
    Activity activity;
    public View v;
    FtueAdapter adapter;
    ArrayList<UserAction> actions;
    /**
     * Both flags default to false, so grey_view and icon stay hidden unless their setters run
     * before render.
     */
    boolean greyVisible = false, iconVisible = false;
    FeatureId feature;

    public FtuePostCardViewHolder(View itemView,Activity activity,ArrayList<UserAction> actions) {
        super(itemView);
        this.activity = activity;
        v = itemView;
        ButterKnife.bind(this,v);
        this.actions = actions;
    }

    public void setFeature(FeatureId feature) {
        this.feature = feature;
    }

    public void setGreyVisible(boolean visible) {
        this.greyVisible = visible;
    }

    public void setIconVisible(boolean visible) {
        this.iconVisible = visible;

    }

    public void render() {

        String params = "{"+ "\"Feature\":\""+ ((feature != null)? feature.getKey():"") + "\"" +", \"Position\":\""+ FtueCardController.getDisplayState().getLabel() + "\"}";
        FlurryObject.logEventWithValue(FlurryObject.App.Ftue.CardView.inflate, "Params", params);

        SharedPrefs s = SharedPrefs.getInstance();
        // "-1" means no show time is stored yet. Once a time is written it is never replaced, so
        // it keeps the millisecond timestamp of the first render.
        if (s.getFtueCardShowTime().equals("-1"))
            s.setFtueCardShowTime("" + System.currentTimeMillis());
        rv_action_items.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        adapter = new FtueAdapter(activity,actions,feature);
        rv_action_items.setAdapter(adapter);
        rv_action_items.setNestedScrollingEnabled(false);
        rv_action_items.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs the same feature-and-position params captured at render on every scroll
                // state change, so a single drag can log several events.
                FlurryObject.logEventWithValue(FlurryObject.App.Ftue.CardView.scroll, "Params", params);
            }
        });

        // Only the first word of the user's stored name appears in the greeting.
        tv_bigtitle.setText("Welcome " + UserUtils.getFirstWord(MainApplication.getInstance().data.userMain.name) + "!");
        grey_view.setVisibility(greyVisible? View.VISIBLE: View.GONE);
        icon.setVisibility(iconVisible? View.VISIBLE: View.GONE);
    }
}
