/*
 * Shows the first-run card on its own screen. The fixed action list goes to
 * FtuePostCardViewHolder, which renders once on creation and again whenever a
 * USER_ACTION_STATUS_CHANGED local broadcast arrives, so a task completed elsewhere updates this
 * screen while it is open. The receiver is registered at the end of onCreate and removed in
 * onDestroy, and the back view closes the screen.
 */
package com.valrenia.core.modules.useractions.ftue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueCardController;
import com.valrenia.core.modules.useractions.ftue.Views.FtuePostCardViewHolder;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class FtueCardActivity extends ValreniaActivity {

    @BindView(R.id.card)
    View card;
    @BindView(R.id.back)
    View back;

    FtuePostCardViewHolder viewHolder;
    ArrayList<UserAction>actions;

    int layoutId = R.layout.activity_ftue_card_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftue_card_activity);
        // Binding must come after setContentView so the card and back views exist, and the view
        // holder below is built from the bound card.
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        actions = FtueCardController.getFtueActions();
        viewHolder = new FtuePostCardViewHolder(card,this,actions);
        viewHolder.setFeature(FeatureId.FTUEPAGE);
        // Neither dismissible nor pinned: on its own screen the card shows neither its icon nor
        // the grey strip it has in the feed.
        viewHolder.setIconVisible(false);
        viewHolder.setGreyVisible(false);
        viewHolder.render();

        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Registered only after viewHolder is assigned and first rendered, so the receiver never
        // calls render on a null holder.
        LocalBroadcastHandler.register(refreshReceiver,LocalBroadcastHandler.USER_ACTION_STATUS_CHANGED);

    }
    // Redraws the card whenever a user action's status changes
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewHolder.render();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed screen is no longer redrawn on
        // later broadcasts.
        LocalBroadcastHandler.unregister(refreshReceiver);
    }


    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }

}
