/*
 * Hosts ReportAbuseFragment for one reported item. IntentBuilder writes the product type, item
 * type and item id as string extras, and parseIntent reads the same keys back into an IntentData.
 * onCreate passes that data to the fragment and places the fragment in the frame container. The
 * screen reports no default view or content node and has analytics turned off.
 */
package com.valrenia.core.activities.reportabuse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;

/**
 * This activity is responsible to create
 * the ReportAbuseFragment that would report
 * abuse of an item
 * <p/>
 * You can create an instance of this activity by using the builder mentioned below
 * <p/>
 * ReportAbuseActivity.IntentBuilder builder = new ReportAbuseActivity.IntentBuilder();
 * builder.setItemType(itemType);
 * builder.setProductType(productType);
 * builder.setItemId(itemId);
 * <p/>
 * Intent reportSpamActivityIntent = builder.build(getApplicationContext());
 * startActivity(reportSpamActivityIntent);
 */


public class ReportAbuseActivity extends ValreniaActivity {

    Fragment fragment;
    private IntentBuilder.IntentData intentData;
    public static String PROFILE_ID_EXTRA = "PROFILE_ID";

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    /**
     * Collects the three report fields and turns them into an intent; each setter returns the
     * builder for chaining.
     */
    public static class IntentBuilder {
        IntentData intentData = new IntentData();

        public IntentBuilder setProductType(ReportSpamController.SPAM_PRODUCT_TYPE productType) {
            intentData.productType = productType;
            return this;
        }

        public IntentBuilder setItemType(ReportSpamController.SPAM_ITEM_TYPE itemType) {
            intentData.itemType = itemType;
            return this;
        }

        public IntentBuilder setItemId(String itemId) {
            intentData.itemId = itemId;
            return this;
        }

        /**
         * Both setProductType and setItemType must be called first, because build calls toString
         * on each and throws NullPointerException when one is unset. itemId may be left null and
         * is then stored as a null extra.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, ReportAbuseActivity.class);
            intent.putExtra("intent_product_type", intentData.productType.toString());
            intent.putExtra("intent_item_type", intentData.itemType.toString());
            intent.putExtra("intent_item_id", intentData.itemId);
            return intent;
        }

        /**
         * parse a intent object with proper params and
         * return the IntentData
         */
        public static IntentData parseIntent(Intent intent) {
            // Each field is filled only when its key is present, so a missing extra leaves it
            // null. The enum fields go through fromString on the text that build wrote with
            // toString, so the keys here must match those in build.
            IntentData intentData = new IntentData();
            if (intent.hasExtra("intent_product_type")) {
                intentData.productType = ReportSpamController.SPAM_PRODUCT_TYPE.fromString(intent.getStringExtra("intent_product_type"));
            }

            if (intent.hasExtra("intent_item_type")) {
                intentData.itemType = ReportSpamController.SPAM_ITEM_TYPE.fromString(intent.getStringExtra("intent_item_type"));
            }
            if (intent.hasExtra("intent_item_id")) {
                intentData.itemId = intent.getStringExtra("intent_item_id");
            }
            return intentData;
        }


        /**
         * Plain holder passed from the intent to the fragment; any of its fields can be null.
         */
        public static class IntentData {
            public ReportSpamController.SPAM_PRODUCT_TYPE productType;
            public ReportSpamController.SPAM_ITEM_TYPE itemType;
            public String itemId;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abuse);

        // finish() only marks the activity to close, so the rest of onCreate still runs. With no
        // intent, intentData stays null, no fragment is made, and onCreate ends at the debug log.
        if (getIntent() != null) {
            intentData = IntentBuilder.parseIntent(getIntent());
        } else {
            finish();
        }

        if (intentData != null) {
            fragment = ReportAbuseFragment.newInstance(this, intentData);
        } else {
            finish();
        }
        if (fragment != null) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace swaps whatever is in frame_container for this fragment, and commit schedules
            // the transaction rather than running it at once.
            transaction.replace(R.id.frame_container, fragment).commit();
            setTitle("Valrenia");
        } else {
            Logg.logDebug("ReportAbuseActivity", "Error in creating fragment");
        }
    }


    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
