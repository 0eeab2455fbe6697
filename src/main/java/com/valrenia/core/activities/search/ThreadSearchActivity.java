/*
 * Hosts the thread picker. onCreate inflates activity_thread_search, builds a ThreadSearchFragment
 * for this activity, places it in frame_container and sets the title. It answers true for
 * analytics, returns itself as the context and returns null for the default view and the content
 * node.
 */
package com.valrenia.core.activities.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;

public class ThreadSearchActivity extends ValreniaActivity{

    Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_search);
        fragment = ThreadSearchFragment.newInstance(this);

        if (fragment != null)
        {
           // replace removes any fragment already in frame_container, leaving only the new
           // ThreadSearchFragment there.
           getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            setTitle("ValreNia");
        }
        else
        {
            Logg.logError("SearchActivity", "Error in creating fragment");
        }
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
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
    public ContentNode getContentNode()
    {
        return null;
    }
}
