package com.valrenia.core.activities.referralscreens;

import android.content.Context;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Screen for phone verification, reported under the PHONE_VERIFICATION view and feature id with
 * analytics on.
 */
public class PhoneVerificationActivity extends ValreniaActivity {
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.PHONE_VERIFICATION;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.PHONE_VERIFICATION);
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
