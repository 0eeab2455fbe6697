/*
 * Supplies the app's nav drawer content. loadNavItems clears the title and attaches a
 * NavDrawerMainViewPager to the activity, and the profile button opens the user's own profile
 * through the deeplink controller.
 */
package com.valrenia.app.handlers;

import android.content.Intent;
import android.view.View;

import com.valrenia.app.navdrawer.NavDrawerMainViewPager;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.BaseNavDrawerUIHandler;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

public class NavDrawerUIHandler extends BaseNavDrawerUIHandler {
    public NavDrawerUIHandler(NavDrawerActivity activity) {
        super(activity);
    }

    @Override
    public void loadNavItems() {
        activity.setTitle("");
        // Reads the first configured tab, so the tab handler must already hold at least one tab or
        // get(0) throws.
        FeatureId startTab = MainApplication.getMainController().getTabHandler().getTabs().get(0).feature;
        viewPager = new NavDrawerMainViewPager();
        viewPager.attachActivity(activity);
    }


    @Override
    protected SingleClickListener createProfileClickListener() {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The profile screen is resolved as SELF_PROFILE with NAV_DRAWER as its source. It
                // is started for result under request code 1004, so its result returns to the
                // activity under that code.
                Intent i = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,
                        new ContentNode(FeatureId.SELF_PROFILE, FeatureId.NAV_DRAWER));
                activity.startActivityForResult(i, 1004);
            }
        };
    }
}
