package com.valrenia.core.activities.forum;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Tips on how to become a Super Mom, opened from the tip row of the mom leaderboard card.
 */
public class SuperMomTipsActivity extends ValreniaActivity {

    static final String TITLE = "How to become a Super Mom";
    static final String[] TIPS = {
            "Answer questions in the forum: every like your answers get counts towards your rank for the week.",
            "Earn at least 5 likes in a week to appear on the weekly leaderboard.",
            "Helpful, detailed answers from your own experience get the most likes.",
            "The moms with the most answer likes at the end of the week become Super Moms."
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(FeaturedAnswersTipsActivity.buildTipsView(this, TITLE, TIPS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.WEEKLY_LEADERBORD);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }
}
