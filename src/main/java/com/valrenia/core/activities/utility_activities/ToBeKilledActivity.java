package com.valrenia.core.activities.utility_activities;

import android.content.Context;
import android.os.Bundle;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Target of the APP_KILL command: closes every screen of the app and ends its process, so the next
 * launch starts afresh with the data the server pushed.
 */
public class ToBeKilledActivity extends ValreniaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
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
        return new ContentNode(FeatureId.APP_KILL);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }
}
