package com.valrenia.core.modules.weekly_tracker.Activities;

import android.content.Context;
import android.os.Bundle;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Shows the weekly tracker of one kid outside the main screen: the pregnancy tracker for an
 * expected kid, the growth tracker for a born one. It hosts a single ParentTrackerFragment.
 */
public class ParentTrackerActivity extends ValreniaActivity {

    public static String kidIdExtra = "intent_kidId";
    public static String isFutureKidExtra = "intent_isFutureKid";

    ParentTrackerFragment trackerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_tracker);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        String kidId = getIntent().getStringExtra(kidIdExtra);
        boolean isFutureKid = getIntent().getBooleanExtra(isFutureKidExtra, false);

        trackerFragment = ParentTrackerFragment.newInstanceForKid(this, isFutureKid, kidId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_cont, trackerFragment).commit();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_WEEKLY_TRACKER;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.WEEKLY_TRACKER);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
