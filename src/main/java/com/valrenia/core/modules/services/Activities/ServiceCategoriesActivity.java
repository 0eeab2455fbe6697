/*
 * Shows the services category list by placing a ServicesFragment in the layout's frame container,
 * with a back button that logs an analytics event and closes the screen.
 */
package com.valrenia.core.modules.services.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

public class ServiceCategoriesActivity extends ValreniaActivity {

    Activity activity;

    ImageView backButton;
    ServicesFragment servicesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_categories_activity);
        activity = this;

        setupBackButton();

        // replace swaps out any fragment already in the container, including one restored after
        // recreation, for this new instance.
        servicesFragment = ServicesFragment.newInstance(activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, servicesFragment).commit();


    }

    private void setupBackButton() {
        backButton  = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The event is logged before finish so the back tap is recorded even as the screen
                // closes.
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.SPServices.categoryBack);
                finish();
            }
        });
    }

    @Override
    public ContentNode getContentNode() {
        // Marks this screen as part of the SERVICES feature.
        return new ContentNode(FeatureId.SERVICES);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }


    @Override
    public Context provideContext() {
        return this;
    }


}
