package com.valrenia.core.modules.weekly_tracker.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.weekly_tracker.Controller.ParentTracker_DataController;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Views.ParentTracker_PagerAdapter;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;

/**
 * The tracker opened from a link: one tab per week (pregnancy weeks when "isPregnant", else a
 * kid's weeks), opened at the week named by "scrollToDateId"; the page then scrolls to the section
 * named by "scrollToFeature".
 */
public class ParentTracker_ContainerActivity extends ValreniaActivity {

    public boolean isPregnant = false;
    String scrollToDateId;
    String scrollToFeature;

    ViewPager pager;
    PagerSlidingTabStrip tabStrip;
    ParentTracker_PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_tracker_container);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        isPregnant = getIntent().getBooleanExtra("isPregnant", false);
        scrollToDateId = getIntent().getStringExtra("scrollToDateId");
        scrollToFeature = getIntent().getStringExtra("scrollToFeature");

        pager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pagerAdapter = new ParentTracker_PagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);

        openRequestedDate();
    }

    /**
     * Once the dates are known, moves to the page of the requested date (if it is one of them)
     * and hands the requested section to that page, which scrolls to it when its sections are
     * built.
     */
    void openRequestedDate() {
        ParentTracker_DataController.getInstance().fetchDates(isPregnant, new ParentTracker_DataController.FetchDateDataCallback() {
            @Override
            public void onSuccess(ArrayList<ParentTracker_DateObject> dates) {
                if (isFinishing()) return;
                // The adapter receives the same list, so its page indexes match these.
                pagerAdapter.setDates(dates);
                tabStrip.notifyDataSetChanged();
                for (int i = 0; i < dates.size(); i++) {
                    if (dates.get(i).getDateId().equals(scrollToDateId)) {
                        pager.setCurrentItem(i);
                        ParentTrackerFragment page = (ParentTrackerFragment) pagerAdapter.instantiateItem(pager, i);
                        page.pendingSectionKey = scrollToFeature;
                        pagerAdapter.finishUpdate(pager);
                        break;
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_WEEKLY_TRACKER;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.PREGNANCY_TRACKER, scrollToDateId);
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
