/*
 * Full-screen host for ForumFragment. onCreate hides the action bar, makes the back button finish
 * the activity, and puts a new fragment in the container. The activity then forwards each activity
 * result to that fragment. Back presses close the activity directly, and analytics are turned off
 * for it.
 */
package com.valrenia.core.activities.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;

public class ForumMainActivity extends ValreniaActivity {

    private ForumFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }

        // backButton is a field declared below onCreate; its click closes the activity just like
        // onBackPressed.
        backButton = (ImageView) findViewById(R.id.sp_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // The second argument is false here; the fragment replaces whatever is already in the
        // container.
        fragment = ForumFragment.newInstance(this, false);
        fm.beginTransaction().replace(R.id.fragment_cont_settings,
                fragment).commit();
    }

    ImageView backButton;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result to the fragment made in onCreate, so onCreate must have run first.
        fragment.onActivityResult(requestCode,resultCode,intent);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_VIEW_FORUM;
    }
}
