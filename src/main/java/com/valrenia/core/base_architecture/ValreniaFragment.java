package com.valrenia.core.base_architecture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.FeatureTimeAnalyticsController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Base of the app's fragments. A fragment counts as shown while it is resumed and visible to the
 * user, and, for a tab of the main pager, while its feature is the selected tab; while shown it is
 * reported to analytics (when isTrackingEnabled) and its time is summed (when
 * shouldTrackFeatureTime).
 */
public abstract class ValreniaFragment extends Fragment {

    private boolean shown = false;
    private long shownAt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(shouldTrackFeatureTime())) {
            FeatureTimeAnalyticsController.getInstance().registerFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onHidden();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            onShown();
        } else {
            onHidden();
        }
    }

    /**
     * The main pager calls this on the tab being left and on the tab being opened, with the
     * feature of the opened tab.
     */
    public void onFeatureSelected(FeatureId activeFeature) {
        ContentNode node = getContentNode();
        if (node != null && node.feature == activeFeature && isResumed()) {
            onShown();
        } else {
            onHidden();
        }
    }

    /**
     * Hands the fragment the content node it is to show, e.g. a tab of the main pager opened
     * through a link or a notification. Fragments that show content by node override this.
     */
    public void onContentNodeChanged(ContentNode contentNode) {
    }

    /**
     * Called by the host screen once it is ready for the fragment to start its work (a search tab
     * once the query is typed, a quiz page once the quiz has loaded). Fragments that wait for
     * their host override this.
     */
    public void onReady() {
    }

    private void onShown() {
        if (shown) {
            return;
        }
        shown = true;
        shownAt = System.currentTimeMillis();
        if (Boolean.TRUE.equals(isTrackingEnabled())) {
            AnalyticsController.getInstance().onViewShown(getDefaultView(), getContentNode());
        }
    }

    private void onHidden() {
        if (!shown) {
            return;
        }
        shown = false;
        if (Boolean.TRUE.equals(shouldTrackFeatureTime())) {
            FeatureTimeAnalyticsController.getInstance().logFragmentTime(this, System.currentTimeMillis() - shownAt, false);
        }
        if (Boolean.TRUE.equals(isTrackingEnabled())) {
            AnalyticsController.getInstance().onViewHidden(getDefaultView(), getContentNode());
        }
    }

    /**
     * The context the fragment hands to helpers; its activity unless a fragment says otherwise.
     */
    protected Context provideContext() {
        return getActivity();
    }

    /**
     * Whether the time the fragment is shown is summed by FeatureTimeAnalyticsController.
     */
    public Boolean shouldTrackFeatureTime() {
        return false;
    }

    /**
     * Whether the fragment is reported to analytics while shown.
     */
    public abstract Boolean isTrackingEnabled();

    /**
     * The view reported to analytics for this fragment.
     */
    public abstract AppState.View getDefaultView();

    /**
     * The content this fragment shows.
     */
    public abstract ContentNode getContentNode();
}
