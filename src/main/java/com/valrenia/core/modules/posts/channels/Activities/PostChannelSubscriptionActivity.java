/*
 * Hosts a channel subscription picker. After the layout is bound, a PostChannelSubscribeSelector
 * wraps the selector view, is titled "All Channels" and fetches the channel list. Leaving through
 * the get-started button or through Back sends a channels-updated post broadcast and closes the
 * screen.
 */
package com.valrenia.core.modules.posts.channels.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.posts.channels.Views.PostChannelSubscribeSelector;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.views.SingleClickListener;

public class PostChannelSubscriptionActivity extends ValreniaActivity {

    @BindView(R.id.selector)
    View selector;
    PostChannelSubscribeSelector subscribeSelector;
    public int layoutId = R.layout.activity_channel_subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
    }

    private void setUpViews() {
        setContentView(R.layout.activity_channel_subscription);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // Binding has to follow setContentView so that the selector view exists when the selector
        // wrapper is built from it.
        ButterKnife.bind(this);

        subscribeSelector = new PostChannelSubscribeSelector(selector, this, null, false);
        subscribeSelector.setTitle("All Channels");
        subscribeSelector.fetchChannels();
        subscribeSelector.setGetStartedListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back sends the same broadcast, so the update goes out on either exit.
                LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.channelsUpdated().toPartialIntent());
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.channelsUpdated().toPartialIntent());
        // The guard calls finish only if the back handling has not already started finishing the
        // activity.
        if (!isFinishing())
            finish();

    }

    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }
}
