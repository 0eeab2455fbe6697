package com.valrenia.core.activities.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

/**
 * The settings screen (drawer item and SETTINGS links): hosts UserSettingsFragment.
 */
public class SettingsActivity extends ValreniaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.settings_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, UserSettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.SETTINGS_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SETTINGS);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
