/*
 * Builds the strip of channels to browse. loadChannels fetches the list through the
 * PostChannelDataController singleton, and populateChannels then inflates one
 * PostChannelBrowseItemViewBuilder row per channel into ll_channels. The all-channels view opens
 * PostChannelSubscriptionActivity. populateChannels reads the list stored in channels, so it must
 * run only after a successful load.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.modules.posts.channels.Activities.PostChannelSubscriptionActivity;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class PostChannelBrowseViewBuilder extends RecyclerView.ViewHolder {

    public View rootView;
    Activity activity;
    @BindView(R.id.ll_channels)
    LinearLayout ll_channels;

    @BindView(R.id.tv_allchannels)
    View tvAllChannels;
    @BindView(R.id.scroll_view)
    View scrollView;


    /**
     * Set only by a successful load and null before that.
     */
    ArrayList<PostChannelObject> channels;
    int layoutRes = R.layout.channel_browse_view;

    public PostChannelBrowseViewBuilder(View itemView, Activity activity) {

        super(itemView);
        this.activity = activity;
        rootView = itemView;
        ButterKnife.bind(this, rootView);
        tvAllChannels.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.startActivity(new Intent(activity, PostChannelSubscriptionActivity.class));
            }
        });
    }


    public void loadChannels() {
        PostChannelDataController.getInstance().getChannels(new PostChannelDataController.FetchDataCallback() {
            @Override
            public void onLoaded(ArrayList<PostChannelObject> channels) {
                PostChannelBrowseViewBuilder.this.channels = channels;

                // The scroll view is shown on success and hidden on error, so a failed fetch hides
                // the whole strip.
                scrollView.setVisibility(View.VISIBLE);
                populateChannels();
            }

            @Override
            public void onError() {
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    private void populateChannels() {
        // Clearing first means a repeated load replaces the rows instead of appending to them. An
        // empty list leaves the container empty but still visible.
        ll_channels.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            // Views are inflated without a parent, so their root layout attributes are ignored and
            // ll_channels applies its default layout params. Each channel adds two children, the
            // item and then a spacer, so three channels give six children.
            View view = activity.getLayoutInflater().inflate(R.layout.view_channel_browser_item, null);
            View viewSpace = activity.getLayoutInflater().inflate(R.layout.empty_space, null);
            PostChannelBrowseItemViewBuilder builder = new PostChannelBrowseItemViewBuilder(view, activity);
            builder.bind(channels.get(i));
            // Storing the holder as the view's tag keeps it reachable from the row view.
            view.setTag(builder);

            ll_channels.addView(view);
            ll_channels.addView(viewSpace);
        }
    }
}
