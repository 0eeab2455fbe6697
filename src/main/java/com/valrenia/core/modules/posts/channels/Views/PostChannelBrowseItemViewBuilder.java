/*
 * Shows one channel in the browse strip as a small round image with its name, and opens that
 * channel's post results when tapped. bind sets the image, the name and the click listener.
 * openChannel builds the intent for PostChannelResultActivity and starts it from the stored
 * activity.
 */
package com.valrenia.core.modules.posts.channels.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.posts.channels.Activities.PostChannelResultActivity;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.views.SingleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostChannelBrowseItemViewBuilder extends RecyclerView.ViewHolder {
    View rootView;

    @BindView(R.id.tv_channel_name)
    TextView tv_channel_name;
    @BindView(R.id.civ_channel)
    CircleImageView civ_channel;
    @BindView(R.id.tv_all)
    View tv_all;
    @BindView(R.id.subscribe_tick)
    View subscribe_tick;

    Activity activity;

    private final int layoutRes= R.layout.view_channel_browser_item;

    public static String channelExtraKey="INTENT_CHANNEL";
    public static String channelIdExtraKey="INTENT_CHANNEL_ID";


    public PostChannelBrowseItemViewBuilder(View view, Activity activity) {
        super(view);
        this.activity=activity;
        this.rootView=view;
        ButterKnife.bind(this,rootView);
    }

    public void bind(final PostChannelObject channel)
    {
        // Requests the 100-size image URL and decodes it with RGB565 options, showing
        // default_grey_bg until the image loads.
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(channel.getPic(),ImageController.Size.s100),civ_channel, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
        tv_channel_name.setText(channel.getName());

        rootView.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                // When the connectivity check fails, a tap only shows the dialog and does not open
                // the channel.
                if(!DialogUtils.checkInternetDialog(activity))
                    return;
                openChannel(channel);

            }
        });

        // The subscribe tick is hidden in this view whatever the channel's subscription state.
        subscribe_tick.setVisibility(View.GONE);

    }


    public void openChannel(PostChannelObject channel)
    {
        // Logs the click with the channel name before navigating.
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.Channels.categoriesClick,"channelName",channel.getName());

        // Both the tag and the name get a "#" prefix, so a channel tagged "travel" is searched as
        // "#travel". The auto-group flag is copied from the channel.
        Intent intent=new PostChannelResultActivity.IntentBuilder()
                .setSearchedTag("#"+channel.getTag())
                .setSearchedTagName("#"+channel.getName())
                .setAutoGroupTag(channel.isAutoGroupTag())
                .build(activity);
        activity.startActivity(intent);

    }

}
