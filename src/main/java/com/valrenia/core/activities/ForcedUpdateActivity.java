/*
 * Screen that asks the user to update the app. onCreate inflates the forced-update layout, hides
 * the action bar and wires the update button. A tap logs a hard-update event and asks
 * ActivityUtils to open the app's store listing, and a long toast appears if that throws. The
 * other overrides hand the base activity this context and the FORCED_UPDATE view.
 */
package com.valrenia.core.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.views.SingleClickListener;

public class ForcedUpdateActivity extends ValreniaActivity {
    private Button updateButton;
    private ValreniaActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forced_update);
        // The action bar is hidden so the update layout fills the screen.
        getSupportActionBar().hide();
        activity = this;

        updateButton = (Button) findViewById(R.id.force_update_button);
        updateButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Any exception from logging or opening the store is caught here, so a failed
                // launch shows the toast and leaves the screen up for another tap instead of
                // crashing.
                try {
                    FlurryObject.logEvent(FlurryObject.App.Main.hardUpdate);
                    ActivityUtils.openInPlayStore(ForcedUpdateActivity.this);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        // Reports this screen to the ValreniaActivity base as the FORCED_UPDATE view.
        return AppState.View.FORCED_UPDATE;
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
