/*
 * Hosts an empty base screen for the blocked-user state and launches DialogActivity on top of it.
 * onCreate sets the layout and shows the action bar without a title when one exists, then starts
 * the dialog activity. The overrides report the BLOCKER_USER view and content node, enable
 * analytics and supply this activity as context.
 */
package com.valrenia.core.utils.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

public class DialogBaseActivity extends ValreniaActivity {
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_dialogbase);
        // getSupportActionBar returns null when the theme provides no action bar, so every call to
        // it stays behind this check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().show();
        }

        // Started at the end of onCreate, so the dialog activity opens as soon as this screen is
        // created.
        Intent intent = new Intent(this, DialogActivity.class);
        startActivity(intent);

    }


    @Override
    public AppState.View getDefaultView() {
        return AppState.View.BLOCKER_USER;
    }

    /**
     * @return ContentNode represents current activity
     */
    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.BLOCKER_USER);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return DialogBaseActivity.this;
    }
}
