/*
 * Hosts the search screen. onCreate inflates activity_search, builds a SearchFragment bound to
 * this activity, places it in frame_container and sets the title. The ValreniaActivity hooks
 * return this activity as the context and null for the default view, the content node and the
 * analytics flag.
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

public class SearchActivity extends ValreniaActivity{

    Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        fragment = SearchFragment.newInstance(this);

        if (fragment != null)
        {
           // replace clears whatever fragment already sits in frame_container, so the container
           // ends up holding only this new SearchFragment.
           getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            setTitle("ValreNia");
        }
        else
        {
            Logg.logError("SearchActivity", "Error in creating fragment");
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
    public ContentNode getContentNode()
    {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }
}
