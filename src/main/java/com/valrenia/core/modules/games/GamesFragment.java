/*
 * A navigation tab for games that hands all view and quiz-timer work to a GamesFragmentUIHandler.
 * The handler is created in onCreate, bound to the inflated layout in onCreateView, and then asked
 * to sync quiz timing. onResume syncs again and onPause cancels the countdown. isActive turns true
 * when the GAMES feature is selected and decides whether a sync also starts the countdown.
 * Selecting another feature after that cancels the running countdown.
 */
package com.valrenia.core.modules.games;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

public class GamesFragment extends ValreniaFragment implements NavTabFragment {

    ContentNode contentNode = null;
    GamesFragmentUIHandler uiHandler = null;
    /**
     * Set to true on GAMES selection and not reset to false anywhere in this class.
     */
    Boolean isActive = false;

    public static GamesFragment newInstance() {
        return new GamesFragment();
    }
    public GamesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is made here, before any view exists, so onFeatureSelected or onResume can
        // meet a null handler only before onCreate; both check for that.
        uiHandler = new GamesFragmentUIHandler(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.activity_games, null);
        uiHandler.initViews(mainView);
        // Before GAMES has been selected this sync only refreshes timing data and starts no
        // countdown.
        uiHandler.syncQuizData(isActive);
        return mainView;
    }

    @Override
    protected Context provideContext() {
        return getActivity();
    }

    @Override
    public void onFeatureSelected(FeatureId activeFeature) {
        super.onFeatureSelected(activeFeature);
        if(uiHandler != null) {
            // Selecting GAMES always triggers a new server sync, which restarts the countdown from
            // fresh timing.
            if (activeFeature == FeatureId.GAMES) {
                isActive = true;
                uiHandler.syncQuizData(isActive);
            } else if (isActive)
                uiHandler.cancelTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(uiHandler != null) {
            uiHandler.syncQuizData(isActive);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(uiHandler != null) {
            uiHandler.cancelTimer();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.GAMES;
    }

    @Override
    public void onContentNodeChanged(ContentNode contentNode) {
        this.contentNode = contentNode;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }
}
